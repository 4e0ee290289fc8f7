/*
 * Reports a unit's new position as its handle and two coordinates: write sends the tag, a
 * four-byte handle and two eight-byte doubles, x before y, and readFields reads them back in that
 * order.
 */
package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A visible unit has moved.
 */
public class UnitPositionUpdateMessage extends Message {
	static final int TAG = 26;

	public int handle;
	public double x;
	public double y;

	public UnitPositionUpdateMessage() {
	}

	public UnitPositionUpdateMessage(int handle, double x, double y) {
		this.handle = handle;
		this.x = x;
		this.y = y;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		out.writeInt(handle);
		out.writeDouble(x);
		out.writeDouble(y);
	}

	protected void readFields(DataInputStream in) throws IOException {
		handle = in.readInt();
		x = in.readDouble();
		y = in.readDouble();
	}
}
