/*
 * Sends the client's reply to a ping as one tag byte, 7, with no fields after it.
 */
package talderix.communication.messages;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The client's answer to a PingMessage.
 */
public class PingReplyMessage extends Message {
	static final int TAG = 7;

	public PingReplyMessage() {
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
	}
}
