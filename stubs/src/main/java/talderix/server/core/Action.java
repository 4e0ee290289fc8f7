/* A plain stand-in of the game server: only what the games call, and what its host needs. */
package talderix.server.core;

import talderix.server.host.World;

/**
 * An action a unit runs. The World makes a new instance for each request, calls setUp, one of
 * the initiate methods (an IllegalArgumentException refuses the request), then checkPoint at
 * once and again after each requeue delay.
 */
public abstract class Action {
	private World world;
	private String name;
	private Unit unit;
	private Unit argumentUnit;
	private double argumentX, argumentY;

	/** Called by the World before initiate. */
	public void setUp(World world, String name) {
		this.world = world;
		this.name = name;
	}

	/**
	 * @param actionId the id of the action
	 * @param unit the handle of the unit that runs it
	 */
	public void initiate(int actionId, int unit) {
		this.unit = world.getUnit(unit);
	}

	/** As initiate(int, int), on the unit with handle argumentUnit, which must be in play. */
	public void initiate(int actionId, int unit, int argumentUnit) {
		this.unit = world.getUnit(unit);
		this.argumentUnit = world.getUnit(argumentUnit);
		if (this.argumentUnit == null) throw new IllegalArgumentException("No such unit.");
	}

	/** As initiate(int, int), on the point (argumentX, argumentY). */
	public void initiate(int actionId, int unit, double argumentX, double argumentY) {
		this.unit = world.getUnit(unit);
		this.argumentX = argumentX;
		this.argumentY = argumentY;
	}

	public abstract ActionReturn checkPoint();

	/** The action's name, as in the unit type's list. */
	public String getId() {
		return name;
	}

	public Unit getUnit() {
		return unit;
	}

	public Unit getArgumentUnit() {
		return argumentUnit;
	}

	public double getArgumentX() {
		return argumentX;
	}

	public double getArgumentY() {
		return argumentY;
	}

	public boolean isOutsideMap(double x, double y) {
		return world.isOutsideMap(x, y);
	}

	/** @throws IllegalArgumentException off the map */
	public int getAutomatonState(int x, int y) {
		return world.getState(x, y);
	}

	/** @throws IllegalArgumentException off the map */
	public void sendEventToAutomaton(int x, int y, String name, int factor) {
		world.sendEventToAutomaton(x, y, name, factor);
	}

	public void sendEventToUnit(Unit unit, String name, int factor) {
		unit.getUnitType().getEventHandler().handleEvent(new UnitEvent(name, factor), unit);
	}

	/** True when the point is within sight of a living unit of this unit's role. */
	public boolean canSeePosition(double x, double y) {
		return world.canSee(unit.getRole(), x, y);
	}
}
