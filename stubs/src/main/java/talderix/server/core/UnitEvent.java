/* A plain stand-in of the game server: only what the games call. */
package talderix.server.core;

/**
 * An event for a unit, handled by its unit type's EventHandler.
 */
public class UnitEvent {
	private String name;
	private int factor;

	public UnitEvent(String name, int factor) {
		this.name = name;
		this.factor = factor;
	}

	public String getName() {
		return name;
	}

	public int getFactor() {
		return factor;
	}
}
