package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Several map points in sight with their colours: 11 bytes a point, a 4-byte x, a 4-byte y
 * and a 3-byte colour, all big-endian.
 */
public class MapUpdatesMessage extends Message {
	static final int TAG = 35;

	public byte[] changes;

	public MapUpdatesMessage() {
	}

	public MapUpdatesMessage(byte[] changes) {
		this.changes = changes;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		writeBytes(out, changes);
	}

	protected void readFields(DataInputStream in) throws IOException {
		changes = readBytes(in);
	}
}
