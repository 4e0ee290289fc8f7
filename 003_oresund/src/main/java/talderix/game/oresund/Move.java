/*
 * Moves a unit toward a target point in half-unit steps, charging 5 fuel per checkpoint, and only
 * onto cells whose automaton state is water or survivor. initiate fixes the step offset from the
 * start position. Each checkPoint charges fuel and completes when the unit is within one unit on
 * both axes. It fails on a step off the map or onto any other terrain, and otherwise steps and
 * requeues after 10.
 */
package talderix.game.oresund;

import talderix.server.core.Action;
import talderix.server.core.ActionReturn;
import talderix.server.core.ActionReturnCompleted;
import talderix.server.core.ActionReturnError;
import talderix.server.core.ActionReturnRequeue;

public class Move extends Action {
	
	private double addY;
	private double addX;
	private final static String FUEL_PROPERTY_STRING = "Fuel";
	private final static String WATER_PROPERTY_STRING = "Water";
	private final static String VOLUME_PROPERTY_STRING = "Volume";
	
	private final static int FUEL_DECREASE_PER_MOVE = 5;
	private final static double stepLength = 1;
	private final static int WATER_STATE = 3;
	private final static int SURVIVOR_STATE = 2;
	
	public void initiate(int actionId, int unit) {
		throw new IllegalArgumentException("This action must be instanciated with a point as an argument.");
	}

	public void initiate(int actionId, int unit, int argumentUnit) {
		throw new IllegalArgumentException("This action must be instanciated with a point as an argument.");

	}

	
	public void initiate(int actionId, int unit, double argumentX, double argumentY) {
		super.initiate(actionId, unit, argumentX, argumentY);
		
		double x = getUnit().getX();
		double y = getUnit().getY();
		double difX = argumentX - x;
		double difY = argumentY - y;
		// Example: from (0,0) to (3,4) the distance is 5, so norm is 5 and the offset is (0.3,
		// 0.4), a step of length 0.5. A zero distance gives NaN offsets, but the arrival test
		// completes the action first.
		double norm = Math.sqrt(difX*difX + difY*difY) / stepLength;
		this.addX = difX/norm/2;
		this.addY = difY/norm/2;
	}

	@Override
	public ActionReturn checkPoint() {
		double fuel = getUnit().getDoubleProperty(FUEL_PROPERTY_STRING);
		// At least 5 fuel is needed; below that the action is blocked under its own id and fails.
		// Fuel is spent even on a checkpoint that arrives or is refused.
		if (fuel < FUEL_DECREASE_PER_MOVE) {
			getUnit().addBlockedAction(getId());
			return new ActionReturnError("Unit out of fuel - cannot move.");
		}
		else 
			getUnit().setProperty(FUEL_PROPERTY_STRING, (fuel - FUEL_DECREASE_PER_MOVE));
			
		double x = getUnit().getX();
		double y = getUnit().getY();
				
		// If we are at the destination, remove the action from the queue.
		double argX = getArgumentX();
		double argY = getArgumentY();
				
		// The test is strict, so a unit exactly 1 away on an axis still takes a step.
		if (Math.abs(x - argX) < stepLength && Math.abs(y - argY) < stepLength) {
			// Jump to the correct position.
			getUnit().setPosition(argX, argY);
			return new ActionReturnCompleted();
		}
		
		// If we're heading outside the map return error.
		if (isOutsideMap(x + addX, y + addY))
			return new ActionReturnError("Cannot move out of the map.");
		
		// Move one step forward.
		double newX = x + addX;
		double newY = y + addY;
		// The new position is truncated to int to choose the cell. Only states 3 and 2, WATER and
		// SURVIVOR in AutomatonImpl, allow the step. Land, city, forest and bridge cells fail the
		// action without moving the unit.
		if(this.getAutomatonState((int)newX, (int)newY) == WATER_STATE || this.getAutomatonState((int)newX, (int)newY) == SURVIVOR_STATE){

			getUnit().setPosition(newX, newY);
		}
		else{
			return new ActionReturnError("Cannot move to land!");
		}
		
		// Don't remove the action from the queue but requeue after delayTime.
		return new ActionReturnRequeue(10);
	}

}
