/*
 * Unloads the acting unit's survivors to another unit within reach in a single checkpoint,
 * restoring its Volume to MaxVolume. The receiver's Volume drops by the unloaded amount through a
 * "Transfer" event that the unit event handlers apply. On success the blocked "Rescue" action is
 * released.
 */
package talderix.game.oresund;

import talderix.server.core.Action;
import talderix.server.core.ActionReturn;
import talderix.server.core.ActionReturnCompleted;

public class Transfer extends Action {

	private double addX;
	private double addY;
	
	private double stepLength = 2;
	private int range = 500;
	
	public void initiate(int actionId, int unit) {
		throw new IllegalArgumentException("This action must be instanciated with a unit as an argument.");
	}

	public void initiate(int actionId, int unit, int argumentUnit) {
		super.initiate(actionId, unit, argumentUnit);
	}

	
	public void initiate(int actionId, int unit, double argumentX, double argumentY) {
		throw new IllegalArgumentException("This action must be instanciated with a unit as an argument.");
		
	}

	@Override
	public ActionReturn checkPoint() {
		double x = getUnit().getX();
		double y = getUnit().getY();
		
		double argX = getArgumentUnit().getX();
		double argY = getArgumentUnit().getY();
		double difX = argX-x;
		double difY = argY - y;
		String eventMessage = "";
		// The squared distance is compared with 500, giving a reach of about 22.4. Example: Volume
		// 2 and MaxVolume 10 leave 8 to unload; a receiver with 20 ends with 12, while one with
		// exactly 8 is refused. Every outcome completes, so a refusal is not retried.
		if (difX*difX + difY*difY <= range) {
			double volume = getUnit().getDoubleProperty("Volume");
			double maxVolume = getUnit().getDoubleProperty("MaxVolume");
			if (getArgumentUnit().getDoubleProperty("Volume") > (maxVolume - volume)) {
				eventMessage = "Transfer Survivors";
				getUnit().setProperty("Volume", maxVolume);
				sendEventToUnit(getArgumentUnit(), "Transfer",
				(int)(maxVolume - volume));
				getUnit().removeBlockedAction("Rescue");
			} else eventMessage = "No enough place for survivors";
		} else eventMessage = "Target is too far away range!";

		
		return new ActionReturnCompleted(eventMessage);

	}

}
