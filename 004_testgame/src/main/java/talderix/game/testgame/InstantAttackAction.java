/*
 * Makes a single attack attempt on a target unit and completes in every case, never moving the
 * attacker. The unit-argument initiate sets the attack radius from the attacker's type name: 35
 * for helicopters and 25 otherwise. The other overloads throw. checkPoint completes with a message
 * for a destroyed target, a lost target, an ATTACK sent or a target out of range.
 */
package talderix.game.testgame;

import talderix.server.core.Action;
import talderix.server.core.ActionReturn;
import talderix.server.core.ActionReturnCompleted;

public class InstantAttackAction extends Action
{
	private double addX, addY, stepLength;
	private int attackFactor;
	private boolean isAttacking = false;
	private double attackRadiusSquared;

	@Override
	public void initiate(int id, int unitID) {
		throw new IllegalArgumentException("This action must be instanciated with a point as an argument.");
	}

	@Override
	public void initiate(int id, int unitID, int argumentUnitID) {
		super.initiate(id, unitID, argumentUnitID);

		if (getUnit().getUnitType().getName().endsWith("Helicopter"))
		{        	
			stepLength = 2.0;
			attackFactor = 2;
			attackRadiusSquared = 1225;
		}
		else if (getUnit().getUnitType().getName().endsWith("Tank"))
		{
			stepLength = 0.9;
			attackFactor = 8;
			attackRadiusSquared = 625;
		}
		else
		{
			stepLength = 1.0;
			attackFactor = 3;
			attackRadiusSquared = 625;
		}
	}

	@Override
	public void initiate(int id, int unitID, double targetX, double targetY)
	{
		throw new IllegalArgumentException("This action must be instanciated with a unit as an argument.");
	}

	@Override
	public ActionReturn checkPoint()
	{
		if (getArgumentUnit().isDestroyed())
		{
			return new ActionReturnCompleted("Attack successful! Target destroyed!");
		}

		String eventOutput = null;

		double x = getUnit().getX();
		double y = getUnit().getY();
		double targetX = getArgumentUnit().getX();
		double targetY = getArgumentUnit().getY();
		double dx = targetX - x;
		double dy = targetY - y;

		// A lost or distant target still returns Completed rather than an error; only the message
		// differs.
		if (!canSeePosition(targetX, targetY))
		{
			eventOutput = "Target lost, instant attack aborted.";
		}
		else if (dx * dx + dy * dy <= attackRadiusSquared)
		{
			// The ATTACK factor is fixed at 10 whatever the attacker's type.
			sendEventToUnit(getArgumentUnit(), "ATTACK", 10);
			eventOutput = "Instant attack performed OK."; 
		}
		else
		{
			eventOutput = "Target outside the attack radius. Instant attack aborted.";
		}

		return new ActionReturnCompleted(eventOutput);
	}
}
