package talderix.client;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * A single piece placed on the board.
 */

public class Piece {

	/**
	 * The handle alone decides equality and the hash code; name, type and position play no part.
	 */
	final int handle;
	Position position = new Position();
	String name;
	String type;
	boolean selected = false;
	Hashtable properties = new Hashtable();
	Vector messages = new Vector();
	//This may be overridden by the unit/, it is a list of default possible actions
	Vector actions = new Vector();
	ActionQueue actionQueue = new ActionQueue();
	Action currentAction = null;

	/** Number of messages to keep for later retrieval */
	public static final int MAX_MESSAGES = 40;

	public String toString() {
		return "Piece "+name+" of type "+type+", handle "+handle;
	}

	/**
	 * Empty name and type are used because the setters copy their argument, and copying a null
	 * String throws.
	 */
	public Piece(int handle)
	{
		this(handle, new Position(0.0,0.0), "","");
	}
	public Piece(
		int handle,
		Position position,
		String name,
		String type
		)
	{
		this.handle = handle;

		this.setPosition(position);
		this.setName(name);
		this.setType(type);
	}

	/**
	 * Setters and getters copy the position and the strings, so a value passed in or returned
	 * cannot change the stored one.
	 */
	public void setPosition(Position position) { this.position = new Position(position); }
	public void setName(String name) { this.name = new String(name); }
	public void setType(String type) { this.type = new String(type); }
	public void setSelected(boolean selected) { this.selected = selected; }
	public void setProperty(Property p) { properties.put(p.getName(),p); }
	public void setProperty(String propname, String newvalue) { setProperty(new Property(propname, newvalue)); }
	public int getHandle() { return handle; }
	public Position getPosition() { return new Position(position); }
	public Image getSymbol() { return Symbols.getPieceSymbol(getType()); }
	public String getName() { return new String(name); }
	public String getType() { return new String(type); }
	public boolean isSelected() { return selected; }
	/** Returns an Enumeration containing all possible actions for this piece.
	 */
	public Enumeration getActions() { return actions.elements(); }
	/** Returns the value of the specified property as Property object */
	public Property getProperty(String propname)
	{
		Property ans = null;
		// Any exception from the lookup or the copy is swallowed, so a missing property yields
		// null.
		try { ans = new Property((Property)properties.get(propname)); }
		catch (Exception e) {}

		return ans;
	}
	/** Returns an Enumeration containing all past messages for this unit. 
	 *  This is usually used for a unit history, often using getNumberOfMessages(). 
	 */
	public Enumeration getMessages() { return messages.elements(); }
	public int getNumberOfMessages() { return messages.size(); }
	/** Returns array of all properties that currently have values */
	public Property[] getProperties() {
		// Copies of every stored property, sorted by Property's natural order.
		Property[] ans = new Property[properties.size()];
		Enumeration valenum = properties.elements();
		for (int i = 0; i < ans.length; i++) {
			try { ans[i] = new Property((Property)valenum.nextElement()); }
			catch (Exception e) { ans[i] = null; }
		}

		Arrays.sort(ans);

		return ans;
	}
	/** Returns all Actions currently queued for execution. */
	public Vector getAllQueuedActions() { return actionQueue.actions(); }
	/** Returns the Action this Piece is currently performing (or null).
	 *  This is usually one that was fetched with executeNextAction(), and has not yet aborted.
	 */
	public Action getExecutingAction() { return currentAction; }

	/**
	 * A null or non-Piece argument ends in a caught exception and gives false.
	 */
	public boolean equals(Object obj) {
		try { return ((Piece)obj).getHandle() == handle; }
		catch (Exception e) { return false; }
	}
	public int hashCode() { return handle; }

	public void addAction(Action act) {
		// An action already present, by Action.equals, is not added a second time.
		if (!actions.contains(act))
			actions.addElement(act);
	}
	public void removeAction(Action act) { actions.removeElement(act); }
	public void removeAllActions() { actions.removeAllElements(); }
	public void removeProperty(String propname) { properties.remove(propname); }
	/** Add a message to the Piece's internal message buffer.
	 */
	public void addMessage(String msg) {
		// Null and empty messages are dropped; once 40 are stored, the oldest are removed before
		// appending.
		if (msg == null || msg.equals(""))
			return;
		while (messages.size() >= MAX_MESSAGES)
			messages.removeElementAt(0);
		messages.add(msg);
	}
	/** Add an Action to the queue of this Piece.
	 */
	public void queue(Action act) { actionQueue.put(act); }
	/** Abort the given Action in the queue.
	 *  This only works if the Action is pending (has not started executing).
	 *  Otherwise it has no effect.
	 */
	public void abortQueuedAction(Action act) { actionQueue.remove(act); }
	/** Abort whichever Action the Piece is currently executing, if any.
	 *  Also aborts all pending Actions.
	 */
	public void abortAllExecutingActions() {
		// Pending actions are dropped before the current one is cleared.
		actionQueue.empty();
		currentAction = null;
	}
	/** Start executing the next pending Action in the queue.
	 *  Returns the new executing Action.
	 */
	public Action executeNextAction()
	{
		currentAction = actionQueue.get();

		return currentAction;
	}


	/** Draw the unit symbol rectangled by @param bounds to @param g */
	public void paint(Graphics g, Rectangle bounds) {
		//Symbol
		Image img = getSymbol();
		if (img == null)
			return;
		// The symbol is stretched to fill the bounds; without a symbol nothing is drawn, not even
		// the selection frame.
		g.drawImage(img, bounds.x, bounds.y, bounds.width, bounds.height, null);

		//Red frame surrounding if selected
		if (isSelected()) {
			g.setColor(Color.red);
			// Two one-pixel red frames inside the bounds: with 20x20 bounds, the outer frame spans
			// 0-19 and the inner 1-18 from the top-left corner.
			g.drawRect(bounds.x, bounds.y,
				bounds.width - 1, bounds.height - 1);
			g.drawRect(bounds.x + 1, bounds.y + 1,
				bounds.width - 3, bounds.height - 3);
		}

	}

}
