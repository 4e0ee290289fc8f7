package talderix.game.firefighter;

import talderix.server.core.EventHandler;
import talderix.server.core.Unit;
import talderix.server.core.UnitEvent;

/**
 * Dummy class to handle events. No unit events are handled.
 * 
 */
public class FirefighterEventHandler extends EventHandler {

	/**
	 * Does nothing.
	 * 
	 * 
	 * @param unitEvent
	 *            the unit event that needs to be handled
	 * @param unit
	 *            the current unit reference for this Unit
	 */
	public void handleEvent(UnitEvent unitEvent, Unit unit) {

	}
}
