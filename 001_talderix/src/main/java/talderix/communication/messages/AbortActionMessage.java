/*
 * Asks the server to stop one action; on the wire it is the tag byte 8 followed by the action's id
 * as an 8-byte long.
 */
package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the server to stop the action with this id.
 */
public class AbortActionMessage extends Message {
	static final int TAG = 8;

	public long id;

	public AbortActionMessage() {
	}

	public AbortActionMessage(long id) {
		this.id = id;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		out.writeLong(id);
	}

	/**
	 * Reads only the id, because Message.read has already taken the tag to pick this class.
	 */
	protected void readFields(DataInputStream in) throws IOException {
		id = in.readLong();
	}
}
