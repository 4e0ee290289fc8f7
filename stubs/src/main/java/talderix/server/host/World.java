/* A plain stand-in of the game server: one game's state, on a virtual clock. */
package talderix.server.host;

import talderix.server.automaton.Automaton;
import talderix.server.automaton.AutomatonEvent;
import talderix.server.automaton.AutomatonReturn;
import talderix.server.core.Action;
import talderix.server.core.ActionReturn;
import talderix.server.core.ActionReturnCompleted;
import talderix.server.core.ActionReturnRequeue;
import talderix.server.core.EventHandler;
import talderix.server.core.Unit;
import talderix.server.core.UnitEvent;
import talderix.server.core.UnitType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.PriorityQueue;
import java.util.Properties;
import java.util.Vector;

/**
 * One game's state, driven on one thread by a virtual clock in milliseconds: an automaton a map
 * cell, the units, and the queue of cell updates and action checkpoints.
 */
public class World {
	private int width, height;
	private Automaton[][] cells;
	/** The roles, in the order of the configuration. */
	private Vector roles;
	/** The units, handle 1 first; destroyed ones stay here but are out of play. */
	private Vector units = new Vector();
	/** Unit type name -> icon file bytes. */
	private Hashtable icons = new Hashtable();
	/** Action name -> class name. */
	private Hashtable actionClasses = new Hashtable();
	/** Action name -> talderix.client.Action, as the client is told of it. */
	private Hashtable actions = new Hashtable();
	/** Action id -> running Action. */
	private Hashtable running = new Hashtable();
	/** Action id -> Boolean, once ended. */
	private Hashtable outcomes = new Hashtable();
	/** Unit handle -> Vector of message Strings. */
	private Hashtable messages = new Hashtable();
	private PriorityQueue queue = new PriorityQueue();
	private long now = 0;
	private long sequence = 0;
	private long nextId = 1;

	/** A queued cell update (action null) or action checkpoint. */
	private static class Entry implements Comparable {
		long time, sequence;
		int x, y;
		Long id;
		Action action;

		public int compareTo(Object o) {
			Entry e = (Entry) o;
			if (time != e.time) return time < e.time ? -1 : 1;
			return sequence < e.sequence ? -1 : (sequence > e.sequence ? 1 : 0);
		}
	}

	/**
	 * Loads a game's configuration, resource talderix/game/&lt;game&gt;/game.properties. Every
	 * cell is queued for an update at time 0.
	 *
	 * @throws IllegalArgumentException for an unknown game or a broken configuration
	 */
	public static World load(String game) {
		String folder = "talderix/game/" + game + "/";
		if (World.class.getClassLoader().getResource(folder + "game.properties") == null) {
			throw new IllegalArgumentException("Unknown game: " + game);
		}
		Properties p = new Properties();
		try {
			p.load(new ByteArrayInputStream(read(folder + "game.properties")));
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		World world = new World();
		String[] rows = new String(read(folder + p.getProperty("map"))).trim().split("\\s+");
		world.width = rows[0].length();
		world.height = rows.length;
		world.cells = new Automaton[world.width][world.height];
		for (int y = 0; y < world.height; y++) {
			for (int x = 0; x < world.width; x++) {
				world.cells[x][y] = (Automaton) create(p.getProperty("automaton"));
				world.cells[x][y].initialize(Character.digit(rows[y].charAt(x), 10));
				world.queueCell(x, y, 0);
			}
		}
		world.roles = list(p.getProperty("roles"));
		Hashtable types = new Hashtable();
		Vector typeNames = list(p.getProperty("unittypes"));
		for (int i = 0; i < typeNames.size(); i++) {
			String name = (String) typeNames.get(i);
			String key = "unittype." + name + ".";
			Vector actionNames = list(p.getProperty(key + "actions", ""));
			types.put(name, new UnitType(name, (EventHandler) create(p.getProperty(key + "handler")),
					Double.parseDouble(p.getProperty(key + "sight")), actionNames));
			world.icons.put(name, read(folder + p.getProperty(key + "icon")));
			for (int j = 0; j < actionNames.size(); j++) {
				String action = (String) actionNames.get(j);
				String a = "action." + action + ".";
				world.actionClasses.put(action, p.getProperty(a + "class"));
				world.actions.put(action, new talderix.client.Action(action, p.getProperty(a + "description", ""),
						Integer.parseInt(p.getProperty(a + "parameter", "0")), Boolean.valueOf(p.getProperty(a + "instant")).booleanValue()));
			}
		}
		Vector keys = list(p.getProperty("units"));
		for (int i = 0; i < keys.size(); i++) {
			String key = "unit." + keys.get(i) + ".";
			UnitType type = (UnitType) types.get(p.getProperty(key + "type"));
			Unit unit = (Unit) create(p.getProperty("unittype." + type.getName() + ".class"));
			String[] position = p.getProperty(key + "position").split(",");
			unit.setUp(world, i + 1, p.getProperty(key + "name"), p.getProperty(key + "role"), type,
					Double.parseDouble(position[0].trim()), Double.parseDouble(position[1].trim()));
			String[] properties = p.getProperty(key + "properties", "").split(";");
			for (int j = 0; j < properties.length; j++) {
				int at = properties[j].indexOf('=');
				if (at < 0) continue;
				String value = properties[j].substring(at + 1).trim();
				try {
					unit.getProperties().put(properties[j].substring(0, at).trim(), Double.valueOf(value));
				} catch (NumberFormatException e) {
					unit.getProperties().put(properties[j].substring(0, at).trim(), value);
				}
			}
			world.units.add(unit);
		}
		return world;
	}

	private static byte[] read(String resource) {
		InputStream in = World.class.getClassLoader().getResourceAsStream(resource);
		if (in == null) throw new IllegalArgumentException("Missing resource: " + resource);
		try {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	private static Object create(String className) {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create " + className + ": " + e);
		}
	}

	/** The comma-separated items, trimmed. */
	private static Vector list(String items) {
		Vector list = new Vector();
		String[] parts = items.split(",");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().length() > 0) list.add(parts[i].trim());
		}
		return list;
	}

	/** Runs every update and checkpoint due within the next ms milliseconds, in time order. */
	public void advance(long ms) {
		long end = now + ms;
		while (!queue.isEmpty() && ((Entry) queue.peek()).time <= end) {
			Entry e = (Entry) queue.poll();
			now = e.time;
			if (e.action == null) update(e.x, e.y);
			else checkPoint(e.id, e.action);
		}
		now = end;
	}

	/** @throws IllegalArgumentException off the map */
	public int getState(int x, int y) {
		return cell(x, y).getState();
	}

	/** The unit, or null when unknown or destroyed. */
	public Unit getUnit(int handle) {
		if (handle < 1 || handle > units.size()) return null;
		Unit unit = (Unit) units.get(handle - 1);
		return unit.isDestroyed() ? null : unit;
	}

	/** Starts an action without argument, as a client of that role; returns its id. */
	public long act(String role, int unit, String action) {
		return start(role, unit, action, 0, 0, 0, 0);
	}

	/** Starts an action on a point. */
	public long act(String role, int unit, String action, double x, double y) {
		return start(role, unit, action, 1, x, y, 0);
	}

	/** Starts an action on a unit. */
	public long act(String role, int unit, String action, int target) {
		return start(role, unit, action, 2, 0, 0, target);
	}

	/** null while running (or aborted), TRUE completed, FALSE failed or refused. */
	public Boolean outcome(long id) {
		return (Boolean) outcomes.get(Long.valueOf(id));
	}

	public void abort(long id) {
		running.remove(Long.valueOf(id));
	}

	/** The unit's messages so far, oldest first. */
	public java.util.List messages(int unit) {
		Vector list = (Vector) messages.get(Integer.valueOf(unit));
		if (list == null) {
			list = new Vector();
			messages.put(Integer.valueOf(unit), list);
		}
		return list;
	}

	public boolean isOutsideMap(double x, double y) {
		return x < 0 || y < 0 || x >= width || y >= height;
	}

	/** @throws IllegalArgumentException off the map */
	public void sendEventToAutomaton(int x, int y, String name, int factor) {
		apply(x, y, cell(x, y).handleEvent(new AutomatonEvent(name, factor)));
	}

	/** True when the point is within the sight radius of a living unit of the role. */
	public boolean canSee(String role, double x, double y) {
		for (int i = 0; i < units.size(); i++) {
			Unit u = (Unit) units.get(i);
			double dx = u.getX() - x, dy = u.getY() - y, sight = u.getUnitType().getSight();
			if (!u.isDestroyed() && u.getRole().equals(role) && dx * dx + dy * dy <= sight * sight) return true;
		}
		return false;
	}

	/** Called by a unit that has entered another cell: it gets that cell's event for its type. */
	public void entered(Unit unit) {
		if (isOutsideMap(unit.getX(), unit.getY())) return;
		UnitEvent event = cells[(int) unit.getX()][(int) unit.getY()].getUnitEventForCurrentState(unit.getUnitType().getName());
		if (event != null) unit.getUnitType().getEventHandler().handleEvent(event, unit);
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	/** The cell's colour, 0xRRGGBB. */
	int getColor(int x, int y) {
		return cells[x][y].getCurrentColor();
	}

	Vector getRoles() {
		return roles;
	}

	Hashtable getIcons() {
		return icons;
	}

	/** All units, destroyed ones too, handle 1 first. */
	Vector getUnits() {
		return units;
	}

	/** The action as the client is told of it. */
	talderix.client.Action getAction(String name) {
		return (talderix.client.Action) actions.get(name);
	}

	/** The cells whose centre is within the sight radius of a living unit of the role. */
	boolean[][] sight(String role) {
		boolean[][] seen = new boolean[width][height];
		for (int i = 0; i < units.size(); i++) {
			Unit u = (Unit) units.get(i);
			if (u.isDestroyed() || !u.getRole().equals(role)) continue;
			double sight = u.getUnitType().getSight();
			for (int x = Math.max(0, (int) (u.getX() - sight)); x < Math.min(width, u.getX() + sight + 1); x++) {
				for (int y = Math.max(0, (int) (u.getY() - sight)); y < Math.min(height, u.getY() + sight + 1); y++) {
					double dx = x + 0.5 - u.getX(), dy = y + 0.5 - u.getY();
					if (dx * dx + dy * dy <= sight * sight) seen[x][y] = true;
				}
			}
		}
		return seen;
	}

	private Automaton cell(int x, int y) {
		if (isOutsideMap(x, y)) throw new IllegalArgumentException("Outside the map: " + x + "," + y);
		return cells[x][y];
	}

	private void queueCell(int x, int y, long delay) {
		Entry e = new Entry();
		e.time = now + delay;
		e.sequence = sequence++;
		e.x = x;
		e.y = y;
		queue.add(e);
	}

	private void update(int x, int y) {
		int[][] states = new int[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				states[i][j] = isOutsideMap(x - 1 + i, y - 1 + j) ? 0 : cells[x - 1 + i][y - 1 + j].getState();
			}
		}
		apply(x, y, cells[x][y].update(states));
	}

	/** Queues the cells the return names, and gives its event to the units on them. */
	private void apply(int x, int y, AutomatonReturn r) {
		double[][] delays = r.getDelays();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				int cx = x - 1 + i, cy = y - 1 + j;
				if (delays[i][j] < 0 || isOutsideMap(cx, cy)) continue;
				queueCell(cx, cy, (long) delays[i][j]);
				if (r.getUnitEvent() == null) continue;
				for (int k = 0; k < units.size(); k++) {
					Unit u = (Unit) units.get(k);
					if (!u.isDestroyed() && Math.floor(u.getX()) == cx && Math.floor(u.getY()) == cy) {
						u.getUnitType().getEventHandler().handleEvent(r.getUnitEvent(), u);
					}
				}
			}
		}
	}

	private long start(String role, int unit, String name, int kind, double x, double y, int target) {
		Long id = Long.valueOf(nextId++);
		Unit u = getUnit(unit);
		if (u == null || !u.getRole().equals(role) || !u.getUnitType().getActions().contains(name)
				|| u.getBlockedActions().contains(name)) {
			outcomes.put(id, Boolean.FALSE);
			return id.longValue();
		}
		Action action = (Action) create((String) actionClasses.get(name));
		action.setUp(this, name);
		try {
			if (kind == 0) action.initiate(id.intValue(), unit);
			else if (kind == 1) action.initiate(id.intValue(), unit, x, y);
			else action.initiate(id.intValue(), unit, target);
		} catch (IllegalArgumentException e) {
			outcomes.put(id, Boolean.FALSE);
			return id.longValue();
		}
		running.put(id, action);
		checkPoint(id, action);
		return id.longValue();
	}

	/** Runs a checkpoint of a running action; Completed or Error ends it. */
	private void checkPoint(Long id, Action action) {
		if (running.get(id) != action) return;
		if (action.getUnit().isDestroyed()) {
			running.remove(id);
			outcomes.put(id, Boolean.FALSE);
			return;
		}
		ActionReturn r = action.checkPoint();
		if (r.getMessage() != null) messages(action.getUnit().getHandle()).add(r.getMessage());
		if (r instanceof ActionReturnRequeue) {
			Entry e = new Entry();
			e.time = now + ((ActionReturnRequeue) r).getDelay();
			e.sequence = sequence++;
			e.id = id;
			e.action = action;
			queue.add(e);
		} else {
			running.remove(id);
			outcomes.put(id, Boolean.valueOf(r instanceof ActionReturnCompleted));
		}
	}
}
