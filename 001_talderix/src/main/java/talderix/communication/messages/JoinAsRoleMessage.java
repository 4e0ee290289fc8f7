package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the server to let the player join as this role.
 */
public class JoinAsRoleMessage extends Message {
	static final int TAG = 2;

	public String role;

	public JoinAsRoleMessage() {
	}

	public JoinAsRoleMessage(String role) {
		this.role = role;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		out.writeUTF(role);
	}

	protected void readFields(DataInputStream in) throws IOException {
		role = in.readUTF();
	}
}
