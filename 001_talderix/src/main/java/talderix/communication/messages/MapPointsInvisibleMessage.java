package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Several map points have left sight: 8 bytes a point, a 4-byte x and a 4-byte y,
 * big-endian.
 */
public class MapPointsInvisibleMessage extends Message {
	static final int TAG = 37;

	public byte[] invisible;

	public MapPointsInvisibleMessage() {
	}

	public MapPointsInvisibleMessage(byte[] invisible) {
		this.invisible = invisible;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		writeBytes(out, invisible);
	}

	protected void readFields(DataInputStream in) throws IOException {
		invisible = readBytes(in);
	}
}
