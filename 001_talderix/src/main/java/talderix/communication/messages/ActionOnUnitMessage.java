/*
 * An action request aimed at another unit: after the common fields written by writeAction under
 * tag 11, it appends that unit's int handle.
 */
package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An action on another unit, given by its handle.
 */
public class ActionOnUnitMessage extends ActionMessage {
	static final int TAG = 11;

	/**
	 * Handle of the unit the action is done to; target is the unit that performs it.
	 */
	public int unit;

	public ActionOnUnitMessage() {
	}

	public ActionOnUnitMessage(long id, int target, String type, int unit) {
		super(id, target, type);
		this.unit = unit;
	}

	public void write(DataOutputStream out) throws IOException {
		writeAction(out, TAG);
		out.writeInt(unit);
	}

	protected void readFields(DataInputStream in) throws IOException {
		super.readFields(in);
		unit = in.readInt();
	}
}
