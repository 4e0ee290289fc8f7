/*
 * Applies unit events to the unit's properties: "Transfer" lowers Volume by the event factor,
 * "Tanka" lowers Fuel by it, and other names change nothing.
 */
package talderix.game.oresund;

import talderix.server.core.EventHandler;
import talderix.server.core.Unit;
import talderix.server.core.UnitEvent;

public class ShipEventHandler extends EventHandler {

	public void handleEvent(UnitEvent unitEvent, Unit eventUnit) {
		if (unitEvent.getName().equals("Transfer"))
			eventUnit.setProperty("Volume", eventUnit.getDoubleProperty("Volume") - (unitEvent.getFactor()));
		else if (unitEvent.getName().equals("Tanka"))
			eventUnit.setProperty("Fuel", eventUnit.getDoubleProperty("Fuel") - (unitEvent.getFactor()));
	}
}
