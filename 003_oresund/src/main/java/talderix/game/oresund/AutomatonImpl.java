/*
 * Runs one cell of the terrain grid as a state machine whose state is one of the int codes below.
 * Every state change goes through setColour, which sets the cell's display colour from
 * stateToColour and then its state. update receives the neighbour states and moves cells at random
 * between SURVIVOR, WATER and BRIDGE, returning what to queue next. handleEvent reacts to "Crash"
 * and to the "Rescue" events sent by the Rescue action. CITY, FOREST and LAND have colours, but
 * update never changes them.
 */
package talderix.game.oresund;

import talderix.server.automaton.Automaton;
import talderix.server.automaton.AutomatonEvent;
import talderix.server.automaton.AutomatonReturn;
import talderix.server.automaton.AutomatonReturnNoAction;
import talderix.server.automaton.AutomatonReturnQueueNeighbours;
import talderix.server.automaton.AutomatonReturnQueueSelf;
import talderix.server.automaton.AutomatonReturnQueueSelfAndNeighbours;
import talderix.server.core.UnitEvent;

import java.util.HashMap;

public class AutomatonImpl extends Automaton {

	final static String CITY_EVENT_STRING = "CITY";
	final static String SURVIVOR_EVENT_STRING = "SURVIVOR";
	final static String WATER_EVENT_STRING = "WATER";
	final static String FOREST_EVENT_STRING = "FOREST";
	final static String LAND_EVENT_STRING = "LAND";
	final static String BRIDGE_EVENT_STRING = "BRIDGE";

	/**
	 * These codes are the cell states. Move and Rescue repeat 2 and 3 as their own survivor and
	 * water constants, so changing a value here breaks their terrain checks.
	 */
	final static int CITY = 1;
	final static int SURVIVOR = 2;
	final static int WATER = 3;
	final static int FOREST = 4;
	final static int LAND = 5;
	final static int BRIDGE = 6;

	/**
	 * Maps each state code to a three-part colour passed to setCurrentColor. Its key set is also
	 * the list of valid states that initialize and setColour check against.
	 */
	final static HashMap stateToColour = new HashMap();
	static {
		Integer[] colour;
		colour = new Integer[3];		
		colour[0] = new Integer(255);
		colour[1] = new Integer(255);
		colour[2] = new Integer(0);
		stateToColour.put(new Integer(SURVIVOR), colour);
		
		colour = new Integer[3];
		colour[0] = new Integer(204);
		colour[1] = new Integer(204);
		colour[2] = new Integer(204);
		stateToColour.put(new Integer(LAND), colour);
		
		colour = new Integer[3];
		colour[0] = new Integer(153);
		colour[1] = new Integer(204);
		colour[2] = new Integer(255);
		stateToColour.put(new Integer(WATER), colour);
		
		colour = new Integer[3];
		colour[0] = new Integer(153);
		colour[1] = new Integer(153);
		colour[2] = new Integer(153);
		stateToColour.put(new Integer(CITY), colour);
		
		colour = new Integer[3];
		colour[0] = new Integer(102);
		colour[1] = new Integer(254);
		colour[2] = new Integer(153);
		stateToColour.put(new Integer(FOREST), colour);
		
		colour = new Integer[3];
		colour[0] = new Integer(254);
		colour[1] = new Integer(22);
		colour[2] = new Integer(16);
		stateToColour.put(new Integer(BRIDGE), colour);
	}
			

	public UnitEvent getUnitEventForCurrentState(String terrainTypeString) {
		return null;
	}

	/**
	 * An unknown start state throws IllegalArgumentException before the cell is given any colour
	 * or state.
	 */
	public void initialize(int state) throws IllegalArgumentException {
		if (!stateToColour.keySet().contains(new Integer(state))) {
			throw new IllegalArgumentException("Non-existent state");
		}
		setColour(state);
	}

	/**
	 * For a survivor, a 0.2 chance turns the cell into water and returns no action; otherwise it
	 * requeues itself with 3000. Water turns into a survivor with a 0.1 chance, and only if some
	 * entry of neighbours is SURVIVOR.
	 */
	public AutomatonReturn update(int[][] neighbours) {
		switch (this.getState()) {
			case SURVIVOR : {
				if (Math.random() < 0.2)
					setColour(WATER);
				else
					return new AutomatonReturnQueueSelf(3000);
			}
			break;
			case WATER : { 
				if (Math.random() < 0.1 && existsNeighboursWithState(neighbours, SURVIVOR)) {
					setColour(SURVIVOR);
					return new AutomatonReturnQueueSelfAndNeighbours(3000, 300);
				}
			}
			break;
			// A bridge leaves the BRIDGE state on its first update: with a 0.96 chance it becomes
			// water, otherwise a survivor. Both branches return, so control never falls through
			// into default.
			case BRIDGE :
                if(Math.random() < 0.96){
                    setColour(WATER);
                    return new AutomatonReturnQueueNeighbours(15);
                } else {
                    setColour(SURVIVOR);
                    return new AutomatonReturnQueueSelfAndNeighbours(3000, 15);
                }
				
			default :
				break;
		}
		return new AutomatonReturnNoAction();
	}

	/**
	 * "Crash" forces water from any state, CITY and LAND included. "Rescue" changes only a
	 * SURVIVOR cell, so a second rescue of the same cell does nothing. Any other event name
	 * returns no action.
	 */
	public AutomatonReturn handleEvent(AutomatonEvent automatonEvent) {
		if (automatonEvent.getEventName().equals("Crash")) {
			setColour(WATER);			
			return new AutomatonReturnQueueSelfAndNeighbours(30, 150);
		}
		else if (automatonEvent.getEventName().equals("Rescue")) {
            if (this.getState() == SURVIVOR){
                setColour(WATER);
            }
		}
		
		return new AutomatonReturnNoAction();
	}

	/**
	 * This is the only place in the class that changes state. An unknown code throws before
	 * anything is changed.
	 */
	private void setColour(int state) throws IllegalArgumentException {

		if (!stateToColour.keySet().contains(new Integer(state)))
			throw new IllegalArgumentException("Non-existent state");
		Integer[] colour = (Integer[]) stateToColour.get(new Integer(state));
		if (colour != null) {
			setCurrentColor(
				colour[0].intValue(),
				colour[1].intValue(),
				colour[2].intValue());
			setState(state);
		} else
			throw new IllegalArgumentException("Non-existent state");
	}

	/**
	* Checks whether there exists neighbours with given state.
	*/
	private boolean existsNeighboursWithState(int[][] neighbours, int state) {
		// Reads all nine entries of a 3 by 3 block, so neighbours must be at least that large or
		// an ArrayIndexOutOfBoundsException is thrown.
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				if (neighbours[i][j] == state)
					return true;
		return false;
	}

}
