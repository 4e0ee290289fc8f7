package talderix.communication.messages;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the server for the roles a player may join as.
 */
public class GetAvailableRolesMessage extends Message {
	static final int TAG = 1;

	public GetAvailableRolesMessage() {
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
	}
}
