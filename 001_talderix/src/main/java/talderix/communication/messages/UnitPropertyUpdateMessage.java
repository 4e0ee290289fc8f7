/*
 * Sends one changed property of a unit: its handle, the property name and the new value as
 * strings. write puts the tag first, and readFields reads the three fields after it in the order
 * write sends them.
 */
package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A property of a visible unit has a new value.
 */
public class UnitPropertyUpdateMessage extends Message {
	static final int TAG = 27;

	public int handle;
	public String key;
	public String newValue;

	public UnitPropertyUpdateMessage() {
	}

	public UnitPropertyUpdateMessage(int handle, String key, String newValue) {
		this.handle = handle;
		this.key = key;
		this.newValue = newValue;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		out.writeInt(handle);
		out.writeUTF(key);
		out.writeUTF(newValue);
	}

	protected void readFields(DataInputStream in) throws IOException {
		handle = in.readInt();
		key = in.readUTF();
		newValue = in.readUTF();
	}
}
