/*
 * Tops up the acting unit's Fuel to MaxFuel from another unit within reach, in a single
 * checkpoint. The donor pays through a "Tanka" event, which the unit event handlers subtract from
 * its Fuel. On success the blocked "Fly" action of a helicopter, or the blocked "Move" action of
 * any other unit, is released.
 */
package talderix.game.oresund;

import talderix.server.core.Action;
import talderix.server.core.ActionReturn;
import talderix.server.core.ActionReturnCompleted;

public class Refuel extends Action {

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
		throw new IllegalArgumentException("This action must be instantiated with a unit as an argument.");
		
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
		// range is compared with the squared distance, so the reach is about 22.4. Example: fuel
		// 30 and MaxFuel 100 need 70; a donor holding 80 gives 70 and keeps 10, while one holding
		// exactly 70 is refused by the strict test. Every outcome returns ActionReturnCompleted,
		// so a refusal is not retried.
		if (difX*difX + difY*difY <= range) {
			double fuel = getUnit().getDoubleProperty("Fuel");
			double maxFuel = getUnit().getDoubleProperty("MaxFuel");
			if (getArgumentUnit().getDoubleProperty("Fuel") > (maxFuel - fuel)) {
				eventMessage = "Refuel";
				getUnit().setProperty("Fuel", maxFuel);
				// The amount is truncated to int before it is sent.
				sendEventToUnit(getArgumentUnit(), "Tanka",
				(int)(maxFuel - fuel));
				if (getUnit() instanceof Helicopter) {
					getUnit().removeBlockedAction("Fly");
				} else 
					getUnit().removeBlockedAction("Move");
			} else eventMessage = "No enough Fuel!";
		} else eventMessage = "Target is too far away range! Closing in!";

		
		return new ActionReturnCompleted(eventMessage);

	}

}
