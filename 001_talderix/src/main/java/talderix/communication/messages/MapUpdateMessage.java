/*
 * Gives one visible map point its colour: tag 34, then x, y and the colour as 4-byte ints;
 * MapUpdatesMessage packs many points with 3-byte colours instead.
 */
package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A map point in sight has this colour, 0xRRGGBB.
 */
public class MapUpdateMessage extends Message {
	static final int TAG = 34;

	public int x;
	public int y;
	/**
	 * Written as a full 4-byte int, so the top byte is sent too; for a 0xRRGGBB value it is zero.
	 */
	public int color;

	public MapUpdateMessage() {
	}

	public MapUpdateMessage(int x, int y, int color) {
		this.x = x;
		this.y = y;
		this.color = color;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(color);
	}

	protected void readFields(DataInputStream in) throws IOException {
		x = in.readInt();
		y = in.readInt();
		color = in.readInt();
	}
}
