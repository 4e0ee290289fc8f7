/*
 * Reports that a unit's action became blocked or free again. It carries the action's name,
 * description, parameter type and instant flag, so the client gets the whole action and not just a
 * reference to it. write and readFields handle the same six fields in one fixed order after tag
 * 31.
 */
package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A unit's action is blocked (isBlocked true) or free again (false).
 */
public class ActionBlockedMessage extends Message {
	static final int TAG = 31;

	public int handle;
	public boolean isBlocked;
	public String name;
	public String description;
	public int paramType;
	public boolean instant;

	public ActionBlockedMessage() {
	}

	public ActionBlockedMessage(int handle, boolean isBlocked, String name, String description, int paramType, boolean instant) {
		this.handle = handle;
		this.isBlocked = isBlocked;
		this.name = name;
		this.description = description;
		this.paramType = paramType;
		this.instant = instant;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		out.writeInt(handle);
		out.writeBoolean(isBlocked);
		out.writeUTF(name);
		out.writeUTF(description);
		out.writeInt(paramType);
		out.writeBoolean(instant);
	}

	/**
	 * This order must match write field for field; any change shifts every later field and also
	 * the start of the next message on the stream.
	 */
	protected void readFields(DataInputStream in) throws IOException {
		handle = in.readInt();
		isBlocked = in.readBoolean();
		name = in.readUTF();
		description = in.readUTF();
		paramType = in.readInt();
		instant = in.readBoolean();
	}
}
