/*
 * Flies a unit in a straight line to a map point at 2.5 units per tick, spending 1 fuel per tick
 * and requeuing every 10 time units. The point initiate fixes the per-tick step vector once. Each
 * checkPoint checks fuel, snaps to the goal when close, refuses a step that would leave the map
 * and otherwise moves.
 */
package talderix.game.testgame;

import talderix.server.core.Action;
import talderix.server.core.ActionReturn;
import talderix.server.core.ActionReturnCompleted;
import talderix.server.core.ActionReturnError;
import talderix.server.core.ActionReturnRequeue;

public class FlyAction extends Action
{
    private static final double DELTA = 0.00001;

	private double addX, addY, stepLength = 2.5;

    @Override
    public void initiate(int id, int unitID) {
            throw new IllegalArgumentException("This action must be instantiated with a point as an argument.");
    }

    @Override
    public void initiate(int id, int unitID, int argumentUnitID) {
            throw new IllegalArgumentException("This action must be instantiated with a point as an argument.");
    }

    @SuppressWarnings("static-access")
	@Override
    public void initiate(int id, int unitID, double targetX, double targetY)
    {
    	super.initiate(id, unitID, targetX, targetY);
        double x = getUnit().getX();
        double y = getUnit().getY();
        double dx = targetX - x;
        double dy = targetY - y;
        // ratio is the number of steps to the goal; for example, a target 10 to the east gives a
        // ratio of 4 and addX of 2.5. A zero distance gives NaN steps, but checkPoint then snaps
        // to the goal on its first call before using them.
        double ratio = (Math.sqrt(dx*dx+dy*dy)/stepLength);
        addX = dx/ratio;
        addY = dy/ratio;
    }

    @Override
    public ActionReturn checkPoint() {
        double fuel = getUnit().getDoubleProperty("Fuel");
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
        // Arrival is tested per axis, with each coordinate within one step, not by circular
        // distance.
        if (Math.abs(x-goalX) < stepLength && Math.abs(y-goalY) < stepLength)
        {
            getUnit().setPosition(goalX, goalY);
            return (new ActionReturnCompleted());
        }
        if (isOutsideMap(x+addX, y+addY))
        {
            return (new ActionReturnError("Cannot fly out of the map."));
        }
        double newX = x+addX;
        double newY = y+addY;
        getUnit().setPosition(newX, newY);
        return (new ActionReturnRequeue(10));
    }
}
