/*
 * Picks up survivors from the grid around the unit, using one unit of Volume for each survivor
 * cell. Volume counts free space: it must be at least 1 to start. Each survivor found lowers it
 * and sends a "Rescue" event to that cell, which AutomatonImpl turns back into water. Transfer
 * later restores Volume to MaxVolume.
 */
package talderix.game.oresund;

import talderix.server.core.Action;
import talderix.server.core.ActionReturn;
import talderix.server.core.ActionReturnCompleted;
import talderix.server.core.ActionReturnError;

public class Rescue extends Action {

	private static final String WATER_EVENT_STRING = "WATER";
	private static final String VOLUME_EVENT_STRING = "VOLUME";
	private static final int BURNING_TREE_STATE = 2;
	private static final int SURVIVOR = 2;
	private static final int VOLUME_AMOUNT = 1;
	private final static int range = 10;
		
	public void initiate(int actionId, int unit) {
		super.initiate(actionId, unit);
	}

	public void initiate(int actionId, int unit, int argumentUnit) {
		throw new IllegalArgumentException("This action must be instanciated without any argument.");
	}
	
	 
	public void initiate(int actionId, int unit, double argumentX, double argumentY) {
		throw new IllegalArgumentException("This action must be instanciated without any argument.");
		
	}

	
	@Override
	public ActionReturn checkPoint() {
		
		if (getUnit().getDoubleProperty("Volume") < VOLUME_AMOUNT) {
			getUnit().addBlockedAction(getId());
			return new ActionReturnError("Unit out of space. ");
		} 
				
		double x = getUnit().getX();
		double y = getUnit().getY();
		String eventMessage = "No one here!";
		
		// Scan the surrounding square for survivors.
		for (int i = -range; i <= range; i++) {
			for (int j = -range; j <= range; j++) {
				try{					
					if (getAutomatonState((int)x+i, (int) y+j) == SURVIVOR) {
						double volume = getUnit().getDoubleProperty("Volume");
						if (volume >= VOLUME_AMOUNT) { 
							getUnit().setProperty("Volume", (volume-VOLUME_AMOUNT));
							sendEventToAutomaton((int) x+i, (int) y+j,
							"Rescue", 
							VOLUME_AMOUNT);
							eventMessage = "Rescue sucessful";
						} else {
							// Running out of space mid-scan blocks Rescue and fails the action,
							// but survivors already taken stay taken.
							getUnit().addBlockedAction("Rescue");
							return new ActionReturnError("Unit out of space. ");
						}
					}
				} catch (IllegalArgumentException exception) {
										
				}
			}
		}
			
		return new ActionReturnCompleted(eventMessage);
	
	}

}
