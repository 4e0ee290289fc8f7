/* A plain stand-in of the game server: only what the games call, and what its host needs. */
package talderix.server.core;

import talderix.server.host.World;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * A unit in play. A game's unit class extends this one and has a no-arg constructor; the World
 * places it with setUp.
 */
public class Unit {
	private World world;
	private int handle;
	private String name;
	private String role;
	private UnitType unitType;
	private double x, y;
	private Hashtable properties = new Hashtable();
	private Set blockedActions = new HashSet();
	private boolean destroyed = false;

	/** Called once by the World when it puts the unit in play. */
	public void setUp(World world, int handle, String name, String role, UnitType unitType, double x, double y) {
		this.world = world;
		this.handle = handle;
		this.name = name;
		this.role = role;
		this.unitType = unitType;
		this.x = x;
		this.y = y;
	}

	public int getHandle() {
		return handle;
	}

	public String getName() {
		return name;
	}

	public String getRole() {
		return role;
	}

	public UnitType getUnitType() {
		return unitType;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/** Moves the unit; on entering another cell it gets that cell's event for its type. */
	public void setPosition(double x, double y) {
		boolean entered = Math.floor(x) != Math.floor(this.x) || Math.floor(y) != Math.floor(this.y);
		this.x = x;
		this.y = y;
		if (entered && world != null) world.entered(this);
	}

	/** The stored value: numbers are Double, other values String; null if none. */
	public Object getProperty(String name) {
		return properties.get(name);
	}

	public double getDoubleProperty(String name) {
		return ((Double) properties.get(name)).doubleValue();
	}

	public void setProperty(String name, double value) {
		properties.put(name, Double.valueOf(value));
	}

	/** The properties, name -> value. */
	public Hashtable getProperties() {
		return properties;
	}

	public void addBlockedAction(String action) {
		blockedActions.add(action);
	}

	public void removeBlockedAction(String action) {
		blockedActions.remove(action);
	}

	/** The names of the blocked actions. */
	public Set getBlockedActions() {
		return blockedActions;
	}

	/** The unit leaves play. */
	public void markAsDestroyed() {
		destroyed = true;
	}

	public boolean isDestroyed() {
		return destroyed;
	}
}
