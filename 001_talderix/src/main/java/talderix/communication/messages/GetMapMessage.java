package talderix.communication.messages;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the server for the map and the unit icons.
 */
public class GetMapMessage extends Message {
	static final int TAG = 3;

	public GetMapMessage() {
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
	}
}
