/*
 * A message with only a tag: write sends the single byte 6, and reading adds nothing after it.
 */
package talderix.communication.messages;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Leaves a started game.
 */
public class AbortGameMessage extends Message {
	static final int TAG = 6;

	public AbortGameMessage() {
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
	}
}
