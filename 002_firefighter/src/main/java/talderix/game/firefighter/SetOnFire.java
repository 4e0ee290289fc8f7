package talderix.game.firefighter;

import talderix.server.core.Action;
import talderix.server.core.ActionReturn;
import talderix.server.core.ActionReturnCompleted;

/**
 * Action that sets the ground at the unit's position on fire.
 * 
 */
public class SetOnFire extends Action {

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

	/* The event specifier ids */
	private final static String MOVE_ACTION_ID = "MOVE";

	/**
	 * Initiate the action.
	 * 
	 * @param actionId
	 *            the id of the action.
	 * @param priority
	 *            The priority of the action.
	 */
	public void initiate(int actionId, int priority) {
		// Only this two-argument form is accepted; the other initiate overloads throw.
		super.initiate(actionId, priority);

	}

	/**
	 * Not supported; the action takes no argument.
	 * 
	 * @param actionId
	 *            the id of the action.
	 * @param priority
	 *            the priority of the action.
	 * @param something
	 *            a dummy.
	 */
	public void initiate(int actionId, int priority, int something) {
		throw new IllegalArgumentException(
				"This action must be instantiated with void as argument.");
	}

	/**
	 * Not supported; the action takes no argument.
	 * 
	 * @param actionId
	 *            the id of the action.
	 * @param priority
	 *            the priority of this action
	 * @param argumentX
	 *            unused.
	 * @param argumentY
	 *            unused.
	 */
	public void initiate(int actionId, int priority, double argumentX, double argumentY) {
		throw new IllegalArgumentException(
				"This action must be instantiated with void as argument.");
	}

	/**
	 * This method is run in checkpoint. It sends a fire event to the automaton
	 * at the unit's position and completes.
	 */
	public ActionReturn checkPoint() {

		// The unit position is truncated to the grid cell it stands on. AutomatonImpl only acts on
		// FIRE when that cell is NON_BURNING_TREE; any other state leaves it unchanged.
		sendEventToAutomaton((int) getUnit().getX(), (int) getUnit().getY(),
				AutomatonImpl.FIRE_EVENT_STRING, 10);
		// The action ends after this single checkpoint and is not requeued.
		return new ActionReturnCompleted("Ground set on fire!");
	}
}
