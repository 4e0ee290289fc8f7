package talderix.communication.client;

import talderix.communication.messages.Message;
import talderix.communication.messages.MessageQueue;

import java.io.IOException;

/**
 * Writer thread for a joined game. It takes one message at a time from the queue and writes it to
 * the server stream. A write failure reports a lost connection and ends the loop.
 */
public class DataOutputExchangeHandler implements Runnable {
	private MessageQueue queue;
	private ServerConnection sc;
	private ServerAmbassador i_am_working_for;
	private volatile boolean die;
	private volatile Thread thread;

	public DataOutputExchangeHandler(MessageQueue queue, ServerConnection sc, ServerAmbassador sa) {
		this.queue = queue;
		this.sc = sc;
		i_am_working_for = sa;
		die = false;
	}

	public void addMessageToQueue(Message m) {
		queue.put(m);
	}

	public void run() {
		thread = Thread.currentThread();
		while (!die) {
			Message m;
			try {
				m = queue.take();
			}
			catch (InterruptedException e) {
				break;
			}
			try {
				m.write(sc.getDataOutputStream());
				sc.getDataOutputStream().flush();
			}
			catch (IOException e) {
				i_am_working_for.connectionLost();
				break;
			}
		}
	}

	/** Ends the loop; a thread waiting for the next message is woken to see it. */
	public void kill() {
		die = true;
		Thread t = thread;
		if (t != null) t.interrupt();
	}
}
