/*
 * Moves a ground unit in a straight line to a map point at 0.9 units per tick, requeuing every 10
 * time units. It uses the same fuel, arrival and map-edge steps as flying. It also sets the unit
 * on fire when it enters a burning automaton cell.
 */
package talderix.game.testgame;

import talderix.server.core.Action;
import talderix.server.core.ActionReturn;
import talderix.server.core.ActionReturnCompleted;
import talderix.server.core.ActionReturnError;
import talderix.server.core.ActionReturnRequeue;

public class MoveAction extends Action
{
    private double addX, addY, stepLength = 0.9;

    @SuppressWarnings("static-access")
	@Override
    public void initiate(int id, int unitID, double targetX, double targetY)
    {
        super.initiate(id, unitID, targetX, targetY);
        double x = getUnit().getX();
        double y = getUnit().getY();
        double dx = targetX - x;
        double dy = targetY - y;
        double ratio = (Math.sqrt(dx*dx+dy*dy)/stepLength);
        addX = dx/ratio;
        addY = dy/ratio;
    }

    @Override
    public ActionReturn checkPoint() {
        double fuel = getUnit().getDoubleProperty("Fuel");
        // With under 10 fuel this action is blocked on the unit. Fuel is charged before the
        // arrival test, so even the final snap costs 1.
        if (fuel < 10)
        {
            getUnit().addBlockedAction(getId());
            return (new ActionReturnError("Unit out of fuel - cannot move."));
        }
        getUnit().setProperty("Fuel", fuel-1);

        double x = getUnit().getX();
        double y = getUnit().getY();
        double goalX = getArgumentX();
        double goalY = getArgumentY();
        if (Math.abs(x-goalX) < stepLength && Math.abs(y-goalY) < stepLength)
        {
            getUnit().setPosition(goalX, goalY);
            return (new ActionReturnCompleted());
        }
        if (isOutsideMap(x+addX, y+addY))
        {
            return (new ActionReturnError("Cannot move out of the map."));
        }
        double newX = x+addX;
        double newY = y+addY;
        // Floor maps the new position to its automaton cell. State 2 (burning) sends the unit a
        // FIRE event, which the handler turns into 5 damage.
        if (getAutomatonState((int)Math.floor(newX), (int)Math.floor(newY)) == 2)
        	sendEventToUnit(getUnit(), "FIRE", 0);
        getUnit().setPosition(newX, newY);
        return (new ActionReturnRequeue(10));
    }
}
