/*
 * Sends what the client needs to show a unit that came into sight. write sends the tag, the fixed
 * fields, then each collection as an int count followed by its entries; readFields rebuilds both
 * collections in that same order, so the two methods must change together.
 */
package talderix.communication.messages;

import talderix.client.Action;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A unit has come into sight: where it is, the actions it may run now (client Actions, for the
 * player's own units) and its properties, name -> value Strings.
 */
public class UnitVisibleMessage extends Message {
	static final int TAG = 25;

	public int handle;
	public String name;
	public double x;
	public double y;
	public String type;
	public Set unblockedActions;
	public java.util.Map properties;

	public UnitVisibleMessage() {
	}

	public UnitVisibleMessage(int handle, String name, double x, double y, String type, Set unblockedActions, java.util.Map properties) {
		this.handle = handle;
		this.name = name;
		this.x = x;
		this.y = y;
		this.type = type;
		this.unblockedActions = unblockedActions;
		this.properties = properties;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(TAG);
		out.writeInt(handle);
		out.writeUTF(name);
		out.writeDouble(x);
		out.writeDouble(y);
		out.writeUTF(type);
		// Each action goes out as four fields: name, description, parameter type and the
		// instantaneous flag; an entry that is not an Action fails the cast.
		out.writeInt(unblockedActions.size());
		for (Iterator i = unblockedActions.iterator(); i.hasNext();) {
			Action a = (Action) i.next();
			out.writeUTF(a.getName());
			out.writeUTF(a.getDescription());
			out.writeInt(a.getParameterType());
			out.writeBoolean(a.isInstantaneous());
		}
		out.writeInt(properties.size());
		for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			out.writeUTF(key);
			// Keys and values must be Strings; writeUTF throws on a null value.
			out.writeUTF((String) properties.get(key));
		}
	}

	protected void readFields(DataInputStream in) throws IOException {
		handle = in.readInt();
		name = in.readUTF();
		x = in.readDouble();
		y = in.readDouble();
		type = in.readUTF();
		unblockedActions = new LinkedHashSet();
		for (int n = in.readInt(); n > 0; n--) {
			// Java evaluates the constructor's arguments left to right, so the four reads match
			// the order write sent them in, and the LinkedHashSet keeps the sender's order of
			// actions.
			unblockedActions.add(new Action(in.readUTF(), in.readUTF(), in.readInt(), in.readBoolean()));
		}
		properties = new Hashtable();
		// A count of zero or less reads nothing; a repeated key keeps its last value.
		for (int n = in.readInt(); n > 0; n--) {
			properties.put(in.readUTF(), in.readUTF());
		}
	}
}
