/*
 * Names by handle a unit that has gone out of sight: write sends the tag byte and a four-byte
 * handle, and readFields reads the handle back after the tag.
 */
package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A unit is out of sight; it may come back.
 */
public class UnitDeletedMessage extends Message {
	static final int TAG = 29;

	public int handle;

	public UnitDeletedMessage() {
	}

	public UnitDeletedMessage(int handle) {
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
