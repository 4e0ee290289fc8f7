/* A plain stand-in of the game server: serves one game to clients over TCP. */
package talderix.server.host;

import talderix.communication.messages.AbortActionMessage;
import talderix.communication.messages.AbortGameMessage;
import talderix.communication.messages.AcceptConnectionMessage;
import talderix.communication.messages.ActionMessage;
import talderix.communication.messages.ActionOnPositionMessage;
import talderix.communication.messages.ActionOnUnitMessage;
import talderix.communication.messages.AvailableRolesMessage;
import talderix.communication.messages.DisconnectMessage;
import talderix.communication.messages.GetAvailableRolesMessage;
import talderix.communication.messages.GetMapMessage;
import talderix.communication.messages.JoinAsRoleMessage;
import talderix.communication.messages.MapMessage;
import talderix.communication.messages.Message;
import talderix.communication.messages.PingMessage;
import talderix.communication.messages.StartGameMessage;
import talderix.communication.messages.TimeUpdateMessage;

import java.awt.Dimension;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.LinkedHashSet;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Serves one game over TCP: java talderix.server.host.Host &lt;game&gt; &lt;port&gt;. The World
 * runs in real time while a client is joined, on the game thread, which does all the game's work
 * and all the writing to clients; each client's reader thread hands what it reads to the game
 * thread.
 */
public class Host implements Runnable {
	private World world;
	/** Session and Message pairs from the reader threads; a null Message ends the session. */
	private LinkedBlockingQueue inbox = new LinkedBlockingQueue();
	/** The joined sessions. */
	private Vector sessions = new Vector();

	public Host(World world) {
		this.world = world;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("Usage: java talderix.server.host.Host <game> <port>");
			System.exit(1);
		}
		World world = null;
		try {
			world = World.load(args[0]);
		} catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
		ServerSocket server = new ServerSocket(Integer.parseInt(args[1]));
		Host host = new Host(world);
		new Thread(host, "game").start();
		System.out.println("Serving " + args[0] + " on port " + server.getLocalPort());
		while (true) {
			new Thread(new Session(host, server.accept())).start();
		}
	}

	/** Called by a reader thread. */
	void post(Session session, Message message) {
		inbox.add(new Object[] { session, message });
	}

	/** The game thread: messages, the World's clock, what each client sees, the time and pings. */
	public void run() {
		long start = System.currentTimeMillis(), last = start, nextSync = start;
		int seconds = 0;
		while (true) {
			try {
				Object[] item = (Object[]) inbox.poll(10, TimeUnit.MILLISECONDS);
				while (item != null) {
					handle((Session) item[0], (Message) item[1]);
					item = (Object[]) inbox.poll();
				}
				long now = System.currentTimeMillis();
				// The game runs while a client plays it, so the first player sees it from its start.
				if (!sessions.isEmpty()) world.advance(now - last);
				last = now;
				if (now >= nextSync) {
					nextSync = now + 200;
					for (int i = 0; i < sessions.size(); i++) ((Session) sessions.get(i)).sync(world);
				}
				if (now - start >= (seconds + 1) * 1000L) {
					seconds++;
					String time = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
					for (int i = 0; i < sessions.size(); i++) {
						((Session) sessions.get(i)).send(new TimeUpdateMessage(time));
						if (seconds % 5 == 0) ((Session) sessions.get(i)).send(new PingMessage());
					}
				}
			} catch (InterruptedException e) {
				return;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private void handle(Session s, Message m) {
		if (m == null || m instanceof DisconnectMessage || m instanceof AbortGameMessage) {
			s.close();
			sessions.remove(s);
		} else if (m instanceof GetAvailableRolesMessage) {
			s.send(new AvailableRolesMessage(new LinkedHashSet(world.getRoles())));
		} else if (m instanceof JoinAsRoleMessage) {
			if (world.getRoles().contains(((JoinAsRoleMessage) m).role)) {
				s.role = ((JoinAsRoleMessage) m).role;
				s.send(new AcceptConnectionMessage());
			} else {
				s.send(new AvailableRolesMessage(new LinkedHashSet(world.getRoles())));
			}
		} else if (m instanceof GetMapMessage) {
			s.send(mapMessage());
		} else if (m instanceof StartGameMessage) {
			if (s.role != null && !sessions.contains(s)) sessions.add(s);
		} else if (m instanceof ActionMessage && sessions.contains(s)) {
			ActionMessage a = (ActionMessage) m;
			long id;
			if (m instanceof ActionOnPositionMessage) {
				id = world.act(s.role, a.target, a.type, ((ActionOnPositionMessage) m).x, ((ActionOnPositionMessage) m).y);
			} else if (m instanceof ActionOnUnitMessage) {
				id = world.act(s.role, a.target, a.type, ((ActionOnUnitMessage) m).unit);
			} else {
				id = world.act(s.role, a.target, a.type);
			}
			s.actions.put(Long.valueOf(a.id), Long.valueOf(id));
		} else if (m instanceof AbortActionMessage) {
			Long id = (Long) s.actions.remove(Long.valueOf(((AbortActionMessage) m).id));
			if (id != null) world.abort(id.longValue());
		}
	}

	/** The map with today's colours, and the icons. */
	private MapMessage mapMessage() {
		int width = world.getWidth(), height = world.getHeight();
		byte[] rgb = new byte[width * height * 3];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int color = world.getColor(x, y), i = (y * width + x) * 3;
				rgb[i] = (byte) (color >> 16);
				rgb[i + 1] = (byte) (color >> 8);
				rgb[i + 2] = (byte) color;
			}
		}
		return new MapMessage(new Dimension(width, height), rgb, world.getIcons());
	}
}
