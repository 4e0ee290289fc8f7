/* A plain stand-in of the game server: only what the games call. */
package talderix.server.core;

import java.util.Vector;

/**
 * A kind of unit: its name, event handler, sight radius in cells and the names of its actions.
 */
public class UnitType {
	private String name;
	private EventHandler eventHandler;
	private double sight;
	private Vector actions;

	public UnitType(String name, EventHandler eventHandler, double sight, Vector actions) {
		this.name = name;
		this.eventHandler = eventHandler;
		this.sight = sight;
		this.actions = actions;
	}

	public String getName() {
		return name;
	}

	public EventHandler getEventHandler() {
		return eventHandler;
	}

	public double getSight() {
		return sight;
	}

	/** The action names, in the order of the configuration. */
	public Vector getActions() {
		return actions;
	}
}
