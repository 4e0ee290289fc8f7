package talderix.client;

import java.util.Vector;

/**
 * The actions a piece has queued, first in first out.
 */
public class ActionQueue {
	private Vector actions = new Vector();

	public synchronized void put(Action act) { actions.addElement(act); }
	/** Takes the next action off the queue; null when the queue is empty. */
	public synchronized Action get() {
		if (actions.isEmpty())
			return null;
		Action act = (Action)actions.elementAt(0);
		actions.removeElementAt(0);
		return act;
	}
	public synchronized void empty() { actions.removeAllElements(); }
	/**
	 * Removes that very object: queued actions of the same name are equal, so equals would pick
	 * the first of them.
	 */
	public synchronized void remove(Action act) {
		for (int i = 0; i < actions.size(); i++) {
			if (actions.elementAt(i) == act) {
				actions.removeElementAt(i);
				return;
			}
		}
	}
	/** A copy of the queued actions, first one first. */
	public synchronized Vector actions() { return new Vector(actions); }
}
