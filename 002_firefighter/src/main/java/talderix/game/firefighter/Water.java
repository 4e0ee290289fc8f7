package talderix.game.firefighter;

import talderix.server.core.Action;
import talderix.server.core.ActionReturn;
import talderix.server.core.ActionReturnCompleted;
import talderix.server.core.ActionReturnError;

/**
 * Water action for firefighter. Uses water carried by the unit and sends a
 * water event to every burning tree within range of the unit.
 * 
 */
public class Water extends Action {

	/* The event String associated with water */
	private final static String WATER_EVENT_STRING = "WATER";

	/* The state of the grid that indicates a burning tree */
	private static final int BURNING_TREE_STATE = 2;

	/* Amount of water expended */
	private static final int WATER_AMOUNT = 5;

	/* The range of the water action */
	private static final int range = 5;

	/**
	 * Initiate the Water action
	 * 
	 * @param actionId
	 *            the id of the action
	 * 
	 * @param priority
	 *            Priority of the action.
	 */
	public void initiate(int actionId, int priority) {
		super.initiate(actionId, priority);
	}

	/**
	 * Not supported; the action takes no argument.
	 * 
	 * @param actionId
	 *            Id of the action.
	 * @param priority
	 *            Priority of the action.
	 * @param something
	 *            a dummy.
	 */
	public void initiate(int actionId, int priority, int something) {
		throw new IllegalArgumentException(
				"This action must be instantiated without any argument.");
	}

	/**
	 * Not supported; the action takes no argument.
	 * 
	 * @param actionId
	 *            Id of the action.
	 * @param priority
	 *            the priority of this action
	 * @param argumentX
	 *            unused.
	 * @param argumentY
	 *            unused.
	 */
	public void initiate(int actionId, int priority, double argumentX, double argumentY) {
		throw new IllegalArgumentException(
				"This action must be instantiated without any argument.");
	}

	/**
	 * This method is run in checkpoint. It decrements the water level and
	 * sends a water event to each burning tree in range.
	 * 
	 * @return a return indicating the status of the action.
	 */
	public ActionReturn checkPoint() {

		/* Check water level and possibly decrese it */
		double currentWater = ((Double) getUnit().getProperty("Water"))
				.doubleValue();
		// Below 5 units the action is blocked and fails without touching any cell.
		if (currentWater < WATER_AMOUNT) {
			getUnit().addBlockedAction(getId());
			return new ActionReturnError("Unit out of Water. ");
		}
		// The full 5 units are spent once per action, before the scan, whether or not any burning
		// tree is in range.
		getUnit().setProperty("Water", currentWater - WATER_AMOUNT);

		/* Get the unit position */
		double positionx = getUnit().getX();
		double positiony = getUnit().getY();

		/* For each direction set water event. */
		for (int offsetX = -range; offsetX <= range; offsetX++) {
			for (int offsetY = -range; offsetY <= range; offsetY++) {
				// Catching per cell lets the scan continue past cells off the map.
				try {
					// Only burning trees get the event. AutomatonImpl turns them into half-burnt
					// trees, which then stay that way.
					if (getAutomatonState((int) positionx + offsetX, (int) positiony
							+ offsetY) == BURNING_TREE_STATE) {

						/*
						 * Send the event for the automaton to handle.
						 */

						sendEventToAutomaton((int) positionx + offsetX, (int) positiony
								+ offsetY, WATER_EVENT_STRING, WATER_AMOUNT);
					}
				} catch (IllegalArgumentException e) {

					/* Invalid positions are ignored. */

				}
			}
		}
		return new ActionReturnCompleted();
	}
}
