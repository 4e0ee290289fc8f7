package talderix.game.firefighter;

import talderix.server.automaton.Automaton;
import talderix.server.automaton.AutomatonEvent;
import talderix.server.automaton.AutomatonReturn;
import talderix.server.automaton.AutomatonReturnNoAction;
import talderix.server.automaton.AutomatonReturnQueueSelective;
import talderix.server.automaton.AutomatonReturnQueueSelfAndNeighbours;
import talderix.server.core.UnitEvent;

import java.util.HashMap;

/**
 * Example of how to implement an Automaton. An automaton runs on one coordinate
 * in the geMAS 2D map.
 */
public class AutomatonImpl extends Automaton {

	/* Variable for keeping track of how long time a cell has been on fire */
	int burningTime = 0;

	/* Amount of water; not used by this automaton */
	int waterAmount = 0;

	/* Short for event string for events telling us if there's a fire nearby */
	final static String FIRE_EVENT_STRING = "FIRE";

	/* Short for event string for events telling us that water is applied */
	final static String WATER_EVENT_STRING = "WATER";

	/*
	 * The possible states, these are used as identifiers by geMAS. In order
	 * for the application to survive between runs, make sure these variables
	 * are consistent between runs. Initialization is done in initialize().
	 */
	final static int BURNING_TREE = 2;
	final static int NON_BURNING_TREE = 1;
	final static int BURNT_TREE = 3;
	final static int ROCK = 4;
	final static int GROUND = 5;
	final static int WATER = 6;
	final static int HALF_BURNT_TREE = 7;

	/**
	 * Not used by this automaton.
	 * 
	 * @return always null.
	 */
	public UnitEvent getUnitEventForCurrentState(String eventType) {
		return null;

	}

	/* The mapping between states and colours (in RGB values) */
	final static HashMap stateToColour = new HashMap();

	static {
		// The keys put here are the full set of valid states; initialize() and setColour() reject
		// any id not listed. Each value is an RGB triple read as indices 0, 1 and 2.
		stateToColour.put(new Integer(NON_BURNING_TREE), new Integer[] { new Integer(206),
				new Integer(255), new Integer(198) });
		stateToColour.put(new Integer(BURNING_TREE), new Integer[] { new Integer(255),
				new Integer(70), new Integer(5) });
		stateToColour.put(new Integer(BURNT_TREE), new Integer[] { new Integer(0),
				new Integer(0), new Integer(0) });
		stateToColour.put(new Integer(ROCK), new Integer[] { new Integer(237),
				new Integer(192), new Integer(165) });
		stateToColour.put(new Integer(GROUND), new Integer[] { new Integer(245),
				new Integer(90), new Integer(25) });
		stateToColour.put(new Integer(WATER), new Integer[] { new Integer(0),
				new Integer(151), new Integer(211) });
		stateToColour.put(new Integer(HALF_BURNT_TREE), new Integer[] { new Integer(42),
				new Integer(42), new Integer(42) });
	}

	/**
	 * Initialize the state to correspond to the given state (argument). The
	 * states correspond to the identiers of the available states, which has to
	 * be consistent over different runs.
	 * 
	 * @param state
	 *            Integer to indicate which state the Automaton shuld be in.
	 * @throws IllegalArgumentException
	 *             if the state argument does not correspond to an existing
	 *             state.
	 */
	public void initialize(int state) throws IllegalArgumentException {
		if (!stateToColour.keySet().contains(new Integer(state))) {
			throw new IllegalArgumentException("Non-existent state");
		}
		setColour(state);
	}

	/**
	 * Updates the automaton. It looks at the current state and the state of the
	 * cells around the current cell, and returns an appropriate action.
	 * 
	 * @param gridState
	 *            A 3x3 matrix indicating the current states around this cell.
	 * 
	 */
	public AutomatonReturn update(int gridState[][]) {
		// Only NON_BURNING_TREE and BURNING_TREE change on update. Every other state, including
		// HALF_BURNT_TREE, returns no action and stays as it is.
		switch (getState()) {
		case NON_BURNING_TREE:
			if (existsNeighboursWithState(gridState, BURNING_TREE)) {
				// A tree next to fire ignites with probability 0.75. The requeue of itself and its
				// neighbours is returned whether or not it ignited.
				if (Math.random() < 0.75) {
					setColour(BURNING_TREE);
				}
				return new AutomatonReturnQueueSelfAndNeighbours(500, 500);
			}
			break;
		case BURNING_TREE:
			burningTime = burningTime + 1;
			// burningTime / 10 is integer division. It is 0 for updates 1 to 9, so the test
			// practically always holds and the tree keeps spreading fire. From update 10 on it is
			// 1, Math.random() > 1 never holds, and the tree becomes BURNT_TREE.
			if ((Math.random() > burningTime / 10)) {
					return fireReturn(gridState);
			} else {
				setColour(BURNT_TREE);
			}
			break;
		default:
			break;
		}
		return new AutomatonReturnNoAction();
	}

	/**
	 * Handles the events that the automaton currently listens to. In this
	 * example, this means FIRE and WATER events.
	 * 
	 * FIRE - a non-burning tree starts to burn.
	 * 
	 * WATER - a burning tree becomes a half burnt tree.
	 * 
	 * @param event
	 *            AutomatonEvent which wants handling.
	 * @return AutomatonReturn containing the relevant returns.
	 */
	public AutomatonReturn handleEvent(AutomatonEvent event) {
		/*
		 * Check if the event is a fire and if the tree is non-burning. If so,
		 * make it burn.
		 */
		if ((event.getEventName().equals(FIRE_EVENT_STRING))
				&& (getState() == NON_BURNING_TREE)) {
			// Unlike update(), a FIRE event ignites a non-burning tree with certainty. Events
			// arriving in any other state fall through to no action.
			setColour(BURNING_TREE);
			return new AutomatonReturnQueueSelfAndNeighbours(250, 500);
		} else if ((event.getEventName().equals(WATER_EVENT_STRING))
				&& (getState() == BURNING_TREE)) {
			// HALF_BURNT_TREE has no case in update(), so a watered tree stops burning for good
			// and is not requeued.
			setColour(HALF_BURNT_TREE);

		}

		return new AutomatonReturnNoAction();
	}

	/**
	 * Set the colour of the Automaton and change state.
	 * 
	 * @param state
	 *            to change to.
	 * @throws IllegalArgumentException
	 *             if the state argument does not correspond to an existing
	 *             state.
	 */
	private void setColour(int state) throws IllegalArgumentException {
		if (!stateToColour.keySet().contains(new Integer(state))) {
			throw new IllegalArgumentException("Non-existent state");
		}
		Integer[] colour = (Integer[]) stateToColour.get(new Integer(state));
		if (colour != null) {
			// Colour is set before the state. Both come from the same map entry, so they cannot
			// disagree.
			setCurrentColor(colour[0], colour[1], colour[2]);
			setState(state);
		} else {
			throw new IllegalArgumentException("Non-existent state");
		}
	}

	/**
	 * Get the fire return: queues non-burning neighbours with a random delay
	 * and requeues this cell.
	 */
	private AutomatonReturn fireReturn(int gridState[][]) {
		double[][] delays = new double[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Only non-burning neighbours get a delay, between 500 and 1500; -1 marks cells
				// that are not queued.
				if (gridState[i][j] == NON_BURNING_TREE) {
					delays[i][j] = 500 + Math.random() * 1000;
				} else {
					delays[i][j] = -1;
				}
			}

		}
		// The centre is this burning cell itself. It is always requeued, after 150 to 1150, so
		// burningTime keeps advancing.
		delays[1][1] = 150 + Math.random() * 1000;
		return new AutomatonReturnQueueSelective(delays);
	}

	/**
	 * Checks if any of the neighbours to the Automaton has given state.
	 * 
	 * @param gridState
	 *            the gridstate as a 3x3 matrix.
	 * @param state
	 *            which is to be checked against.
	 * @return true if any of the neighbours has the given state, false
	 *         otherwise.
	 */
	private boolean existsNeighboursWithState(int gridState[][], int state) {
		// The scan includes the centre cell, gridState[1][1], as well as the eight neighbours.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (gridState[i][j] == state) {
					return true;
				}
			}
		}
		return false;
	}
}
