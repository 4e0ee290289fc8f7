/* A plain stand-in of the game server: one client's connection. */
package talderix.server.host;

import talderix.client.Action;
import talderix.communication.messages.ActionBlockedMessage;
import talderix.communication.messages.ActionCompletedMessage;
import talderix.communication.messages.ActionFailedMessage;
import talderix.communication.messages.MapPointInvisibleMessage;
import talderix.communication.messages.MapPointsInvisibleMessage;
import talderix.communication.messages.MapUpdateMessage;
import talderix.communication.messages.MapUpdatesMessage;
import talderix.communication.messages.Message;
import talderix.communication.messages.UnitDeletedMessage;
import talderix.communication.messages.UnitDestroyedMessage;
import talderix.communication.messages.UnitMessageMessage;
import talderix.communication.messages.UnitPositionUpdateMessage;
import talderix.communication.messages.UnitPropertyUpdateMessage;
import talderix.communication.messages.UnitVisibleMessage;
import talderix.server.core.Unit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * One client. Its thread reads messages and posts them to the Host; everything else runs on the
 * game thread: send, and sync, which sends what the role sees that differs from what was sent.
 */
class Session implements Runnable {
	private Host host;
	private Socket socket;
	private DataInputStream in;
	private DataOutputStream out;
	/** The role joined as, or null. */
	String role;
	/** Client action id -> World action id, until answered. */
	Hashtable actions = new Hashtable();
	/** The colour sent for each cell, -1 where it is not in sight. */
	private int[][] sent;
	/** Unit handle -> Shown, the units the client has. */
	private Hashtable shown = new Hashtable();

	/** What the client has of a unit. */
	private static class Shown {
		double x, y;
		Hashtable properties;
		Set unblocked;
		int messages;
	}

	Session(Host host, Socket socket) throws IOException {
		this.host = host;
		this.socket = socket;
		socket.setTcpNoDelay(true);
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	public void run() {
		try {
			while (true) host.post(this, Message.read(in));
		} catch (IOException e) {
			host.post(this, null);
		}
	}

	/** A write failure closes the socket, so the reader ends the session. */
	void send(Message m) {
		try {
			m.write(out);
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	void sync(World world) {
		int width = world.getWidth(), height = world.getHeight();
		if (sent == null) {
			sent = new int[width][height];
			for (int x = 0; x < width; x++) Arrays.fill(sent[x], -1);
		}
		boolean[][] seen = world.sight(role);
		ByteArrayOutputStream changes = new ByteArrayOutputStream(), hidden = new ByteArrayOutputStream();
		int changed = 0, lost = 0, cx = 0, cy = 0, color = 0, hx = 0, hy = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int c = seen[x][y] ? world.getColor(x, y) : -1;
				if (c == sent[x][y]) continue;
				sent[x][y] = c;
				if (c >= 0) {
					put(changes, x, 4);
					put(changes, y, 4);
					put(changes, c, 3);
					changed++;
					cx = x;
					cy = y;
					color = c;
				} else {
					put(hidden, x, 4);
					put(hidden, y, 4);
					lost++;
					hx = x;
					hy = y;
				}
			}
		}
		if (changed == 1) send(new MapUpdateMessage(cx, cy, color));
		else if (changed > 1) send(new MapUpdatesMessage(changes.toByteArray()));
		if (lost == 1) send(new MapPointInvisibleMessage(hx, hy));
		else if (lost > 1) send(new MapPointsInvisibleMessage(hidden.toByteArray()));

		Vector units = world.getUnits();
		for (int i = 0; i < units.size(); i++) {
			Unit u = (Unit) units.get(i);
			int handle = u.getHandle();
			Shown s = (Shown) shown.get(Integer.valueOf(handle));
			boolean own = u.getRole().equals(role);
			if (u.isDestroyed() || !(own || !world.isOutsideMap(u.getX(), u.getY()) && seen[(int) u.getX()][(int) u.getY()])) {
				if (s != null) send(u.isDestroyed() ? (Message) new UnitDestroyedMessage(handle) : new UnitDeletedMessage(handle));
				shown.remove(Integer.valueOf(handle));
				continue;
			}
			Hashtable properties = new Hashtable();
			for (Iterator k = u.getProperties().keySet().iterator(); k.hasNext();) {
				Object key = k.next();
				properties.put(key, String.valueOf(u.getProperties().get(key)));
			}
			Set unblocked = new LinkedHashSet();
			Vector names = u.getUnitType().getActions();
			for (int j = 0; own && j < names.size(); j++) {
				if (!u.getBlockedActions().contains(names.get(j))) unblocked.add(world.getAction((String) names.get(j)));
			}
			if (s == null) {
				send(new UnitVisibleMessage(handle, u.getName(), u.getX(), u.getY(), u.getUnitType().getName(), unblocked, properties));
				s = new Shown();
				s.x = u.getX();
				s.y = u.getY();
				s.properties = properties;
				s.unblocked = unblocked;
				shown.put(Integer.valueOf(handle), s);
			}
			if (s.x != u.getX() || s.y != u.getY()) {
				send(new UnitPositionUpdateMessage(handle, u.getX(), u.getY()));
				s.x = u.getX();
				s.y = u.getY();
			}
			for (Iterator k = properties.keySet().iterator(); k.hasNext();) {
				String key = (String) k.next();
				if (!properties.get(key).equals(s.properties.get(key))) {
					send(new UnitPropertyUpdateMessage(handle, key, (String) properties.get(key)));
				}
			}
			s.properties = properties;
			for (Iterator k = unblocked.iterator(); k.hasNext();) {
				Action a = (Action) k.next();
				if (!s.unblocked.contains(a)) send(blocked(handle, false, a));
			}
			for (Iterator k = s.unblocked.iterator(); k.hasNext();) {
				Action a = (Action) k.next();
				if (!unblocked.contains(a)) send(blocked(handle, true, a));
			}
			s.unblocked = unblocked;
			List messages = world.messages(handle);
			for (; own && s.messages < messages.size(); s.messages++) {
				send(new UnitMessageMessage(handle, (String) messages.get(s.messages)));
			}
		}

		for (Iterator i = actions.keySet().iterator(); i.hasNext();) {
			Long id = (Long) i.next();
			Boolean outcome = world.outcome(((Long) actions.get(id)).longValue());
			if (outcome == null) continue;
			send(outcome.booleanValue() ? (Message) new ActionCompletedMessage(id.longValue()) : new ActionFailedMessage(id.longValue()));
			i.remove();
		}
	}

	private static ActionBlockedMessage blocked(int handle, boolean isBlocked, Action a) {
		return new ActionBlockedMessage(handle, isBlocked, a.getName(), a.getDescription(), a.getParameterType(), a.isInstantaneous());
	}

	/** Writes the value's lowest n bytes, big-endian. */
	private static void put(ByteArrayOutputStream b, int value, int n) {
		for (int i = n - 1; i >= 0; i--) b.write(value >> (8 * i));
	}
}
