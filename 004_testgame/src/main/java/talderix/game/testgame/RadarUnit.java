/*
 * Creates a unit that starts with 100 health, which damage events reduce.
 */
package talderix.game.testgame;

import talderix.server.core.Unit;

public class RadarUnit extends Unit
{
	public RadarUnit()
	{
		setProperty("Health", 100.0);
	}
}
