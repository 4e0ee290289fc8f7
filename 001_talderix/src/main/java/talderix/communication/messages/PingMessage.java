package talderix.communication.messages;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Checks that the client is still there; it answers with a PingReplyMessage.
 */
public class PingMessage extends Message {
	static final int TAG = 23;

	public PingMessage() {
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
	}
}
