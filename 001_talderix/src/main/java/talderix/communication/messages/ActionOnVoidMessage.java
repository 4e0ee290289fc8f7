/*
 * An action request with no parameter: only tag 9 and the common id, target and type, which
 * ActionMessage.readFields reads back as they are.
 */
package talderix.communication.messages;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An action without a parameter.
 */
public class ActionOnVoidMessage extends ActionMessage {
	static final int TAG = 9;

	public ActionOnVoidMessage() {
	}

	public ActionOnVoidMessage(long id, int target, String type) {
		super(id, target, type);
	}

	public void write(DataOutputStream out) throws IOException {
		writeAction(out, TAG);
	}
}
