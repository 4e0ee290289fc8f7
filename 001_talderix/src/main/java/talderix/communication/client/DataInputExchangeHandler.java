/*
 * Runs on its own thread, reading server messages one at a time from the connection's input stream
 * and turning each into a call on the client, such as moving, adding or removing pieces, updating
 * the map or reporting action results. Ping replies go back through the output handler's queue
 * rather than the stream. Packed map batches are unpacked from big-endian bytes into coordinate
 * and colour arrays before the client sees them. A read failure or an unknown message ends the
 * loop and reports a lost connection to the ambassador. kill stops the loop from another thread.
 */
package talderix.communication.client;

import talderix.client.Action;
import talderix.client.Client;
import talderix.client.Position;
import talderix.client.Property;
import talderix.communication.messages.ActionBlockedMessage;
import talderix.communication.messages.ActionCompletedMessage;
import talderix.communication.messages.ActionFailedMessage;
import talderix.communication.messages.MapPointInvisibleMessage;
import talderix.communication.messages.MapPointsInvisibleMessage;
import talderix.communication.messages.MapUpdateMessage;
import talderix.communication.messages.MapUpdatesMessage;
import talderix.communication.messages.Message;
import talderix.communication.messages.PingMessage;
import talderix.communication.messages.PingReplyMessage;
import talderix.communication.messages.TimeUpdateMessage;
import talderix.communication.messages.UnitDeletedMessage;
import talderix.communication.messages.UnitDestroyedMessage;
import talderix.communication.messages.UnitMessageMessage;
import talderix.communication.messages.UnitPositionUpdateMessage;
import talderix.communication.messages.UnitPropertyUpdateMessage;
import talderix.communication.messages.UnitVisibleMessage;

public class DataInputExchangeHandler implements Runnable {
	private ServerConnection sc;
	private Client cl;
	private ServerAmbassador	     i_am_working_for;
	/**
	 * Volatile so that a kill from another thread is seen by the reading loop, which checks it
	 * before each read and again before dispatch.
	 */
	private volatile boolean die;
	private DataOutputExchangeHandler DEHOutput;

	public DataInputExchangeHandler(ServerConnection sc, Client cl, ServerAmbassador sa, DataOutputExchangeHandler DEHOutput) {
		this.sc		     = sc;
		this.cl		     = cl;
		i_am_working_for     = sa;
		die = false;
		this.DEHOutput = DEHOutput;
	}

	public void run() {
		while (!die) {
			try {
				Message m = Message.read(sc.getDataInputStream());
				handleMessage(m);
			}
			catch (Exception e) {
				// Any failure, including the unknown-message exception from handleMessage, ends
				// the thread. The ambassador only notifies the client if its state is not already
				// disconnected, so a socket closed after disconnect stays silent.
				i_am_working_for.connectionLost();
				break;
			}

			Thread.yield();
		}
	}

	/**
	 * Only stops the loop at its next check; a read that is already blocked waits until a message
	 * arrives or the stream fails.
	 */
	public void kill() {
		die = true;
	}

	/**
	 * Maps a signed byte to 0..255 (byte -1 gives 255), so that shifted bytes carry no sign bits
	 * into the higher ones.
	 */
	private int getInt(byte[] array, int offset) {
		int r = array[offset];
		if (r < 0) return r + 256;
		else return r;
	}

	/**
	 * Each point takes 8 bytes, a big-endian 4-byte x then a 4-byte y; for example, bytes 0,0,1,2
	 * give x = 258. Bytes past the last multiple of 8 are dropped by the integer division.
	 */
	private void makeMapPointsInvisible(byte[] points) {
		int[] x = new int[points.length / 8];
		int[] y = new int[points.length / 8];
		for (int i = 0; i < points.length / 8; i++) {
			x[i] = (getInt(points, i * 8) << 24) + (getInt(points, i * 8 + 1) << 16) + (getInt(points, i * 8 + 2) << 8) + getInt(points, i * 8 + 3);
			y[i] = (getInt(points, i * 8 + 4) << 24) + (getInt(points, i * 8 + 5) << 16) + (getInt(points, i * 8 + 6) << 8) + getInt(points, i * 8 + 7);
		}
		cl.hideMapPoints(x, y);
	}

	/**
	 * Each change takes 11 bytes: a 4-byte x, a 4-byte y, then a 3-byte colour; for example,
	 * colour bytes 255,128,0 give 0xFF8000. A partial trailing record is ignored.
	 */
	private void makeMapUpdates(byte[] changes) {
		int[] x = new int[changes.length / 11];
		int[] y = new int[changes.length / 11];
		int[] c = new int[changes.length / 11];
		for (int i = 0; i < changes.length / 11; i++) {
			x[i] = (getInt(changes, i * 11) << 24) + (getInt(changes, i * 11 + 1) << 16) + (getInt(changes, i * 11 + 2) << 8) + getInt(changes, i * 11 + 3);
			y[i] = (getInt(changes, i * 11 + 4) << 24) + (getInt(changes, i * 11 + 5) << 16) + (getInt(changes, i * 11 + 6) << 8) + getInt(changes, i * 11 + 7);
			c[i] = (getInt(changes, i * 11 + 8) << 16) + (getInt(changes, i * 11 + 9) << 8) + getInt(changes, i * 11 + 10);
		}
		cl.mapUpdate(x, y, c);
	}

	private void handleMessage(Message m) throws Exception {
		// A message read just before kill is discarded rather than applied.
		if (die) return;
		if (m instanceof PingMessage) {
			// Queued for the output thread, so this thread never writes to the socket.
			DEHOutput.addMessageToQueue(new PingReplyMessage());
		}
		else if (m instanceof UnitPositionUpdateMessage) {
			UnitPositionUpdateMessage msg = (UnitPositionUpdateMessage) m;
			cl.updatePiece(msg.handle, new Position(msg.x, msg.y));
		}
		else if (m instanceof UnitPropertyUpdateMessage) {
			UnitPropertyUpdateMessage msg = (UnitPropertyUpdateMessage) m;
			// The client takes an array of properties, so the single update is wrapped in a
			// one-element array.
			Property[] nw = new Property[1];
			nw[0] = new Property(msg.key, msg.newValue);
			cl.updatePiece(msg.handle, nw);
		}
		else if (m instanceof UnitMessageMessage) {
			UnitMessageMessage msg = (UnitMessageMessage) m;
			cl.unitMessage(msg.handle, msg.message);
		}
		else if (m instanceof TimeUpdateMessage) {
			TimeUpdateMessage msg = (TimeUpdateMessage) m;
			cl.timeUpdate(msg.time);
		}
		else if (m instanceof UnitVisibleMessage) {
			UnitVisibleMessage msg = (UnitVisibleMessage) m;
			cl.addPiece(msg.handle, msg.name, new Position(msg.x, msg.y),
					msg.unblockedActions, msg.properties, msg.type);
		}
		else if (m instanceof ActionBlockedMessage) {
			ActionBlockedMessage msg = (ActionBlockedMessage) m;
			// A blocked action is removed from the piece and an unblocked one is added back, both
			// built from the same message fields.
			if (msg.isBlocked) {
				cl.removePieceAction(msg.handle, new Action(msg.name, msg.description, msg.paramType, msg.instant));
			}
			else {
				cl.addPieceAction(msg.handle, new Action(msg.name, msg.description, msg.paramType, msg.instant));
			}
		}
		else if (m instanceof MapUpdateMessage) {
			MapUpdateMessage msg = (MapUpdateMessage) m;
			cl.mapUpdate(msg.x, msg.y, msg.color);
		}
		else if (m instanceof UnitDeletedMessage) {
			UnitDeletedMessage msg =(UnitDeletedMessage) m;
			cl.removePiece(msg.handle);
		}
		else if (m instanceof UnitDestroyedMessage) {
			UnitDestroyedMessage msg =(UnitDestroyedMessage) m;
			cl.destroyPiece(msg.handle);
		}
		else if (m instanceof MapPointInvisibleMessage) {
			MapPointInvisibleMessage msg = (MapPointInvisibleMessage) m;
			cl.hideMapPoint(msg.x, msg.y);
		}
		else if (m instanceof ActionCompletedMessage) {
			ActionCompletedMessage msg = (ActionCompletedMessage) m;
			cl.actionReply(msg.handle, true);
		}
		else if (m instanceof ActionFailedMessage) {
			ActionFailedMessage msg = (ActionFailedMessage) m;
			cl.actionReply(msg.handle, false);
		}
		else if (m instanceof MapPointsInvisibleMessage) {
			MapPointsInvisibleMessage msg = (MapPointsInvisibleMessage) m;
			makeMapPointsInvisible(msg.invisible);
		}
		else if (m instanceof MapUpdatesMessage) {
			MapUpdatesMessage msg = (MapUpdatesMessage) m;
			makeMapUpdates(msg.changes);
		}
		else throw new Exception("Wrong message!");
	}
}
