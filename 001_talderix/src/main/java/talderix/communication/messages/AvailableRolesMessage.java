/*
 * Lists the roles on offer: a tag byte 20, an int count, then each role as a UTF string in the
 * set's iteration order.
 */
package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The roles a player may join as (Strings), in the order the server gives them.
 */
public class AvailableRolesMessage extends Message {
	static final int TAG = 20;

	public Set roles;

	public AvailableRolesMessage() {
	}

	public AvailableRolesMessage(Set roles) {
		this.roles = roles;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		out.writeInt(roles.size());
		for (Iterator i = roles.iterator(); i.hasNext();) {
			out.writeUTF((String) i.next());
		}
	}

	/**
	 * A LinkedHashSet keeps the roles in the order they arrived; a repeated name is kept once, and
	 * a count of zero or less gives an empty set.
	 */
	protected void readFields(DataInputStream in) throws IOException {
		roles = new LinkedHashSet();
		for (int n = in.readInt(); n > 0; n--) {
			roles.add(in.readUTF());
		}
	}
}
