/*
 * Moves a unit toward a target unit and attacks it on each tick once it is in range. The
 * unit-argument initiate picks step length and attack radius from the attacker's type name, and
 * the other two initiate overloads throw. Each checkPoint ends the action when the target is
 * destroyed and errors when the target can no longer be seen. Otherwise it sends an ATTACK event
 * if the target is close enough, or spends fuel and steps closer, then requeues itself 10 time
 * units later.
 */
package talderix.game.testgame;

import talderix.server.core.Action;
import talderix.server.core.ActionReturn;
import talderix.server.core.ActionReturnCompleted;
import talderix.server.core.ActionReturnError;
import talderix.server.core.ActionReturnRequeue;

public class AttackAction extends Action
{
    /**
     * These constants let behaviourState record which branch the previous checkPoint took, so a
     * status message is sent only when the unit switches between attacking and closing in;
     * repeated ticks in the same branch return a null message.
     */
    private final int NONE_BEHAVIOUR = 0;
    private final int ATTACKING_BEHAVIOUR = 1;
    private final int MOVEMENT_BEHAVIOUR = 2;

    private double addX, addY, stepLength;
    private int attackFactor, behaviourState = NONE_BEHAVIOUR;
    private double attackRadiusSquared;

    @Override
    public void initiate(int id, int unitID) {
            throw (new IllegalArgumentException("This action must be instantiated with a point as an argument."));
    }

    @Override
    public void initiate(int id, int unitID, int argumentUnitID) {
            super.initiate(id, unitID, argumentUnitID);
            
            // Unit type is chosen by name suffix. 35 squared is 1225 and 25 squared is 625, so
            // helicopters hit from up to 35 units away and tanks and other units from up to 25.
            if (getUnit().getUnitType().getName().endsWith("Helicopter"))
            {
            	stepLength = 2;
            	attackFactor = 1;
                        attackRadiusSquared = 1225;
            }
            else if (getUnit().getUnitType().getName().endsWith("Tank"))
            {
                stepLength = 0.9;
                attackFactor = 3;
                attackRadiusSquared = 625;
            }
            else
            {
            	stepLength = 1;
            	attackFactor = 3;
            	attackRadiusSquared = 625;
            }
    }

    @Override
    public void initiate(int id, int unitID, double targetX, double targetY)
    {
    		throw (new IllegalArgumentException("This action must be instantiated with a unit as an argument."));
    }

    @Override
    public ActionReturn checkPoint() {
            // This test comes first, so a destroyed target completes the action before its
            // position or visibility is read.
            if (getArgumentUnit().isDestroyed()) {
                    return new ActionReturnCompleted("Attack successful! Target destroyed!");
            }

            String eventOutput = null;
            double x = getUnit().getX();
            double y = getUnit().getY();
            double targetX = getArgumentUnit().getX();
            double targetY = getArgumentUnit().getY();
            double dx = targetX - x;
            double dy = targetY - y;
            double distance2 = dx*dx+dy*dy;

            if (!canSeePosition(targetX, targetY)) {
                    return new ActionReturnError("Target lost, aborting attack!");
            }
            else if (dx*dx+dy*dy <= attackRadiusSquared)
            {
                    // The ATTACK event carries a fixed factor of 10, which the event handler
                    // subtracts from the target's health.
                    sendEventToUnit(getArgumentUnit(), "ATTACK", 10);
                    if (behaviourState != ATTACKING_BEHAVIOUR)
                    {
                    	eventOutput = "Target is withing range! Attacking!";
                    	behaviourState = ATTACKING_BEHAVIOUR;
                    }
            }
            else{
            	if (behaviourState != MOVEMENT_BEHAVIOUR)
            	{
            		eventOutput = "Target is too far away range! Closing in!";
            		behaviourState = MOVEMENT_BEHAVIOUR;
            	}
                    
                    double fuel = getUnit().getDoubleProperty("Fuel");

                    // Below 10 fuel, the matching movement action (Fly for helicopters, Move for
                    // other units) is blocked on the unit and the attack aborts; otherwise each
                    // step costs 1 fuel before moving.
                    if (fuel < 10)
                    {
                        if (getUnit().getUnitType().getName().endsWith("Helicopter"))
                            getUnit().addBlockedAction("Fly");
                        else
                            getUnit().addBlockedAction("Move");

                        return (new ActionReturnError("Unit out of fuel - cannot move towards target. Attack aborted!"));
                    }
                    else
                    {
                        getUnit().setProperty("Fuel", fuel-1);
                    }

                    // The step is recomputed every tick because the target may move: the direction
                    // is scaled to stepLength. For example, a tank at dx 30, dy 40 (distance 50)
                    // moves by 0.54 and 0.72.
                    double length = Math.sqrt(distance2);
                    addX = dx*stepLength/length;
                    addY = dy*stepLength/length;
                    double newX = x+addX;
                    double newY = y+addY;
                    // Ground units entering a cell whose automaton state is 2 (burning) send
                    // themselves a FIRE event; helicopters skip this check. The int cast truncates
                    // the new position to a cell index.
                    if (!getUnit().getUnitType().getName().endsWith("Helicopter"))
                    {
                    	if (getAutomatonState((int)newX, (int)newY) == 2)
                    		sendEventToUnit(getUnit(), "FIRE", 0);
                    }
                    getUnit().setPosition(newX, newY);
            }
            return new ActionReturnRequeue(10, eventOutput);
    }
}
