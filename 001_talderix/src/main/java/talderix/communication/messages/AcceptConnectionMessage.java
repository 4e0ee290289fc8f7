package talderix.communication.messages;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The server's answer to a JoinAsRoleMessage with a role it accepts.
 */
public class AcceptConnectionMessage extends Message {
	static final int TAG = 21;

	public AcceptConnectionMessage() {
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
	}
}
