/*
 * Carries a text message from a unit, keyed by the unit's handle: write sends the tag, the handle
 * and then the text, and readFields reads handle and text in that same order, so the two must
 * change together.
 */
package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message from one of the player's units.
 */
public class UnitMessageMessage extends Message {
	static final int TAG = 28;

	public int handle;
	public String message;

	public UnitMessageMessage() {
	}

	public UnitMessageMessage(int handle, String message) {
		this.handle = handle;
		this.message = message;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		out.writeInt(handle);
		out.writeUTF(message);
	}

	protected void readFields(DataInputStream in) throws IOException {
		handle = in.readInt();
		message = in.readUTF();
	}
}
