/* A plain stand-in of the game server: only what the games call. */
package talderix.server.core;

/**
 * Handles the events sent to the units of one unit type.
 */
public abstract class EventHandler {

	public abstract void handleEvent(UnitEvent unitEvent, Unit unit);
}
