/*
 * Applies damage events to a unit: FIRE removes 5 health from non-helicopters, and ATTACK removes
 * the event's factor from any unit. If health would reach zero or below, the unit is marked
 * destroyed instead. For example, 8 health hit by ATTACK 10 becomes -2, so the unit is destroyed.
 * A FIRE on a helicopter falls through to the ATTACK test and is ignored.
 */
package talderix.game.testgame;

import talderix.server.core.EventHandler;
import talderix.server.core.Unit;
import talderix.server.core.UnitEvent;

public class TestUnitEventHandler extends EventHandler
{
    @Override
    public void handleEvent(UnitEvent event, Unit unit)
    {
    	if (event.getName().equals("FIRE") && !unit.getUnitType().getName().endsWith("Helicopter"))
    	{
    		double health = (Double)unit.getProperty("Health");
    		health -= 5.0;
    		if (health >0)
    			unit.setProperty("Health", health);
    		else
    			unit.markAsDestroyed();
    	}
        else if (event.getName().equals("ATTACK"))
        {
            double health = (Double)unit.getProperty("Health");
            health -= event.getFactor();
            if (health >0)
                unit.setProperty("Health", health);
            else
                unit.markAsDestroyed();
        }
    }
}
