package talderix.communication.messages;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Tells the server that the client is ready for the game's traffic.
 */
public class StartGameMessage extends Message {
	static final int TAG = 4;

	public StartGameMessage() {
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
	}
}
