package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the server to run an action of the unit target. id is the client's id of the action, type
 * the action's name; the subclasses add the parameter.
 */
public abstract class ActionMessage extends Message {
	public long id;
	public int target;
	public String type;

	public ActionMessage() {
	}

	public ActionMessage(long id, int target, String type) {
		this.id = id;
		this.target = target;
		this.type = type;
	}

	/** Writes the tag and the fields all actions have. */
	protected void writeAction(DataOutputStream out, int tag) throws IOException {
		out.writeByte(tag);
		out.writeLong(id);
		out.writeInt(target);
		out.writeUTF(type);
	}

	protected void readFields(DataInputStream in) throws IOException {
		id = in.readLong();
		target = in.readInt();
		type = in.readUTF();
	}
}
