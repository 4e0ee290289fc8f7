/*
 * Creates a unit starting with 100 fuel, which moves spend, and 100 health.
 */
package talderix.game.testgame;

import talderix.server.core.Unit;

public class TestUnit extends Unit
{
	public TestUnit()
	{
		setProperty("Fuel", 100.0);
		setProperty("Health", 100.0);
	}
}
