package talderix.communication.messages;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Ends a session before the game has started.
 */
public class DisconnectMessage extends Message {
	static final int TAG = 5;

	public DisconnectMessage() {
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
	}
}
