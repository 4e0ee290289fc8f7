/*
 * Names by handle a unit that has been destroyed: write sends the tag byte and a four-byte handle,
 * and readFields reads that handle back once the tag is consumed.
 */
package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A unit is destroyed and leaves the game.
 */
public class UnitDestroyedMessage extends Message {
	static final int TAG = 30;

	public int handle;

	public UnitDestroyedMessage() {
	}

	public UnitDestroyedMessage(int handle) {
		this.handle = handle;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		out.writeInt(handle);
	}

	protected void readFields(DataInputStream in) throws IOException {
		handle = in.readInt();
	}
}
