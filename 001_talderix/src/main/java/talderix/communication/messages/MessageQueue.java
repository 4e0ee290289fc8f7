package talderix.communication.messages;

import java.util.Vector;

/**
 * Messages waiting to be written, first in first out. take waits until there is one.
 */
public class MessageQueue {
	private Vector messages = new Vector();

	public synchronized void put(Message m) {
		messages.addElement(m);
		notifyAll();
	}

	public synchronized Message take() throws InterruptedException {
		while (messages.isEmpty()) wait();
		Message m = (Message) messages.firstElement();
		messages.removeElementAt(0);
		return m;
	}
}
