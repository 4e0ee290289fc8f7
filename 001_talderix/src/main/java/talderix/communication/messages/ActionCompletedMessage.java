/*
 * Tells the client that the action with this id has completed; on the wire it is tag 32 followed
 * by the id as an 8-byte long.
 */
package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The action with this id (handle) has completed.
 */
public class ActionCompletedMessage extends Message {
	static final int TAG = 32;

	/**
	 * A long like ActionMessage.id, not an int like the unit handles in other messages.
	 */
	public long handle;

	public ActionCompletedMessage() {
	}

	public ActionCompletedMessage(long handle) {
		this.handle = handle;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		out.writeLong(handle);
	}

	protected void readFields(DataInputStream in) throws IOException {
		handle = in.readLong();
	}
}
