/*
 * An action request whose parameter is a map point: writeAction sends tag 10, id, target and type,
 * and then x and y follow as 8-byte doubles.
 */
package talderix.communication.messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An action on a position of the map.
 */
public class ActionOnPositionMessage extends ActionMessage {
	static final int TAG = 10;

	public double x;
	public double y;

	public ActionOnPositionMessage() {
	}

	public ActionOnPositionMessage(long id, int target, String type, double x, double y) {
		super(id, target, type);
		this.x = x;
		this.y = y;
	}

	public void write(DataOutputStream out) throws IOException {
		writeAction(out, TAG);
		out.writeDouble(x);
		out.writeDouble(y);
	}

	/**
	 * The superclass reads id, target and type first, in the order writeAction wrote them, so x
	 * and y come last.
	 */
	protected void readFields(DataInputStream in) throws IOException {
		super.readFields(in);
		x = in.readDouble();
		y = in.readDouble();
	}
}
