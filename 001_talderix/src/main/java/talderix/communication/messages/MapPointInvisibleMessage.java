/*
 * Reports that one map point has left sight, as tag 36 followed by int x and y;
 * MapPointsInvisibleMessage packs many such points into one byte array.
 */
package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A map point has left sight.
 */
public class MapPointInvisibleMessage extends Message {
	static final int TAG = 36;

	/**
	 * Integer map-point coordinates, not the doubles that ActionOnPositionMessage uses.
	 */
	public int x;
	public int y;

	public MapPointInvisibleMessage() {
	}

	public MapPointInvisibleMessage(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		out.writeInt(x);
		out.writeInt(y);
	}

	protected void readFields(DataInputStream in) throws IOException {
		x = in.readInt();
		y = in.readInt();
	}
}
