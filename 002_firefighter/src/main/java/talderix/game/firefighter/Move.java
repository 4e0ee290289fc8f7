package talderix.game.firefighter;

import talderix.server.core.Action;
import talderix.server.core.ActionReturn;
import talderix.server.core.ActionReturnCompleted;
import talderix.server.core.ActionReturnError;
import talderix.server.core.ActionReturnRequeue;

/**
 * Unique move action for firefighter. This actions is used to move the
 * firefighter unit on the input grid. The steps taken by a unit per coordinate
 * (i.e. movement speed) is definable, but set to 1 in this example. Check the
 * fuel level before any step is taken, and complete the action when the goal is
 * reached.
 * 
 */
public class Move extends Action {

	/**
	 * Set once in initiate() and added to the position on every checkpoint; with stepLength 1
	 * their vector has length 1.
	 */
	private double addX; // The added value of X per step.
	private double addY; // The added value of Y per step.

	/* The property specifier for Fuel */
	private static final String FUEL_PROPERTY_STRING = "Fuel";

	/* The property specifier for Water */
	private static final String WATER_PROPERTY_STRING = "Water";

	/* The decrease in fuel per move */
	private static final int FUEL_DECREASE_PER_MOVE = 1;

	/* The step length to next position per time step */
	private static final double stepLength = 1.0;

	/* The state of the grid that indicates water */
	private final static int WATER_STATE = 6;

	/**
	 * Not supported; the move action needs a point as argument.
	 * 
	 * @param actionId
	 *            the id of the action.
	 * @param priority
	 *            the priority of this action
	 */
	public void initiate(int actionId, int priority) {
		throw new IllegalArgumentException(
				"This action must be instanciated with a point as an argument.");
	}

	/**
	 * Not supported; the move action needs a point as argument.
	 * 
	 * @param actionId
	 *            the id of the action.
	 * @param priority
	 *            the priority of this action.
	 * @param argument
	 *            unused.
	 */
	public void initiate(int actionId, int priority, int argument) {
		throw new IllegalArgumentException(
				"This action must be instanciated with a point as an argument.");
	}

	/**
	 * Initiate the move action. This method's purpose is to precompute vector
	 * directions such that the unit only needs to add these to its coordinates.
	 * 
	 * @param actionId
	 *            the id of the action.
	 * @param priority
	 *            the prioritiy of the action.
	 * @param argumentX
	 *            the x coordinate to move to.
	 * @param argumentY
	 *            the y coordinate to move to.
	 */
	public void initiate(int actionId, int priority, double argumentX, double argumentY) {

		/* Run the superclass implementatino of initiate */
		super.initiate(actionId, priority, argumentX, argumentY);

		/* Get the positions for later use */
		double positionX = getUnit().getX();
		double positionY = getUnit().getY();

		/* Calculate the distance to goal */
		double distanceX = argumentX - positionX;
		// distanceToGoal is the number of steps to the goal. Example: from (0, 0) to (3, 4) the
		// distance is 5, so addX is 0.6 and addY is 0.8.
		double distanceY = argumentY - positionY;

		/* Calculate distance to goal */
		double distanceToGoal = Math.sqrt(distanceX * distanceX
				+ distanceY * distanceY)
				/ stepLength;

		/* Set the 'step vectors' */
		addX = distanceX / distanceToGoal;
		// If the target equals the current position both components are NaN. checkPoint() tests
		// for the goal before stepping, so they are never applied.
		addY = distanceY / distanceToGoal;
	}

	/**
	 * This method is run in checkpoint. In this example, the action
	 * decrements the fuel level, then checks whether it is at the goal
	 * position, in which case it is completed, and otherwise moves one step.
	 */
	public ActionReturn checkPoint() {

		/* Check fuel level and possibly decrese it */
		double currentFuel = getUnit().getDoubleProperty(FUEL_PROPERTY_STRING);
		// Fuel is paid before the goal check. The checkpoint that completes the move also costs
		// one unit, and a unit with less than one unit left is blocked even when already at the
		// goal.
		if (currentFuel < FUEL_DECREASE_PER_MOVE) {
			getUnit().addBlockedAction(getId());
			return new ActionReturnError("Unit out of fuel - cannot move.");
		}
		// Fuel spent here is not returned when the step below ends in an error.
		getUnit().setProperty(FUEL_PROPERTY_STRING, currentFuel - FUEL_DECREASE_PER_MOVE);

		/* Get the current unit coordinate */
		double currentX = getUnit().getX();
		double currentY = getUnit().getY();

		/* Get the target coordinate */
		double targetX = getArgumentX();
		double targetY = getArgumentY();

		/*
		 * Completed means the unit is in place. If the action is not done, it
		 * will be requeued the specified time. If an error occurs, return it.
		 */

		/* If the goal is reached */
		if (Math.abs(currentX - targetX) < 1 && Math.abs(currentY - targetY) < 1) {
			/*
			 * Also remember to correct the coordinate to avoid rounding errors
			 */
			getUnit().setPosition(targetX, targetY);

			return new ActionReturnCompleted();
		}

		/* If the goal is not yet reached, take another step. */
		if (isOutsideMap(currentX + addX, currentY + addY)) {
			// The map bound is checked on the next position, so the unit stops before leaving the
			// map rather than after.
			return new ActionReturnError("Cannot move out of the map.");
		}

		/* Always ask before setting anywhere on the map */

		double nextX = currentX + addX;
		double nextY = currentY + addY;

		// Coordinates are truncated toward zero to pick the grid cell, so x = 2.9 reads cell 2.
		int state = getAutomatonState((int) nextX, (int) nextY);

		// A water cell blocks the step; the unit stays where it is.
		if (state == WATER_STATE) {
			return new ActionReturnError("Cannot move to water!");
		}

		getUnit().setPosition(nextX, nextY);

		/* Requeue the action to be next checked point in 30 ms */
		return new ActionReturnRequeue(30);
	}
}
