/*
 * Flies a unit in a straight line toward a target point, one fixed step per checkpoint, and
 * charges one fuel on every checkpoint. initiate works out the step offset once, from the start
 * position. checkPoint then charges fuel, snaps to the target when it is close, refuses to leave
 * the map, and otherwise steps and requeues after 10. Unlike Move, it never checks the terrain
 * under the unit.
 */
package talderix.game.oresund;

import talderix.server.core.Action;
import talderix.server.core.ActionReturn;
import talderix.server.core.ActionReturnCompleted;
import talderix.server.core.ActionReturnError;
import talderix.server.core.ActionReturnRequeue;

public class Fly extends Action {

	/**
	 * Offset added on each checkpoint. It is fixed at initiate, and each step has length 2 *
	 * stepLength.
	 */
	private double addY;
	private double addX;
	private final static String FUEL_PROPERTY_STRING = "Fuel";
	private final static String VOLUME_PROPERTY_STRING = "Volume";
	private final static int FUEL_DECREASE_PER_MOVE = 1;
	private final static double stepLength = 1;
	private final static int WATER_STATE = 3;
	private final static int SURVIVOR_STATE = 2;

	public void initiate(int actionId, int unit) {
		throw new IllegalArgumentException("This action must be instantiated with a point as an argument.");
	}

	public void initiate(int actionId, int unit, int argumentUnit) {
		throw new IllegalArgumentException("This action must be instantiated with a point as an argument.");

	}

	public void initiate(int actionId, int unit, double argumentX, double argumentY) {
		super.initiate(actionId, unit, argumentX, argumentY);
		double x = getUnit().getX();
		double y = getUnit().getY();
		double difX = argumentX - x;
		double difY = argumentY - y;
		// Example: from (0,0) to (6,8) the distance is 10, so norm is 10 and the offset is (1.2,
		// 1.6), a step of length 2. When start and target are the same point, norm is 0 and the
		// offsets become NaN, but checkPoint's arrival test completes the action before they are
		// used.
		double norm = Math.sqrt(difX * difX + difY * difY) / stepLength;
		this.addX = difX / norm*2;
		this.addY = difY / norm*2;
	}

	@Override
	public ActionReturn checkPoint() {
		double fuel = getUnit().getDoubleProperty(FUEL_PROPERTY_STRING);
		// Fuel is charged before the arrival test, so even the checkpoint that arrives costs one.
		// With an empty tank the action is blocked under its own id and fails.
		if (fuel < FUEL_DECREASE_PER_MOVE) {
			getUnit().addBlockedAction(getId());
			return new ActionReturnError("Unit out of fuel - cannot move.");
		} else
			getUnit().setProperty(FUEL_PROPERTY_STRING, (fuel - FUEL_DECREASE_PER_MOVE));

		double x = getUnit().getX();
		double y = getUnit().getY();

		// If we are at the destination, remove the action from the queue.
		double argX = getArgumentX();
		double argY = getArgumentY();

		// Arrival means being within stepLength on both axes.
		if (Math.abs(x - argX) <= stepLength && Math.abs(y - argY) <= stepLength) {
			// Jump to the correct position.
			getUnit().setPosition(argX, argY);
			return new ActionReturnCompleted();
		}

		// If we're heading outside the map return error.
		if (isOutsideMap(x + addX, y + addY))
			return new ActionReturnError("Cannot fly out of the map.");

		// Move one step forward.
		double newX = x + addX;
		double newY = y + addY;
		getUnit().setPosition(newX, newY);

		// Don't remove the action from the queue but requeue after delayTime.
		return new ActionReturnRequeue(10);
	}

}
