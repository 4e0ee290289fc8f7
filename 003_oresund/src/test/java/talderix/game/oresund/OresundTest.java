/*
 * Checks the Oresund game's rules through World. load builds the scenario; act issues an action by
 * role, unit id and parameters and returns an id whose result outcome reports; advance moves
 * simulated time in ms; messages gives a unit's log, whose last line the tests check. Each test
 * loads a fresh world, so units and map always start as the scenario sets them. count tallies
 * AutomatonImpl cell states over all or part of the 120x90 map.
 */
package talderix.game.oresund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import talderix.server.core.Unit;
import talderix.server.host.World;

/**
 * The Oresund game's rules as the stand-in hosts them. The sea covers x 30 to 89, the bridge rows
 * 43 to 47 across it; the base station, helicopter 1 and ship 1 are close together on the west
 * shore, helicopter 2 far inland on the east.
 */
public class OresundTest {

	private static final String ROLE = "Rescue";
	/**
	 * Unit ids as act and getUnit take them.
	 */
	private static final int BASE = 1, HELICOPTER = 2, FAR_HELICOPTER = 3, SHIP = 4;

	/**
	 * Counts cells of one state in the half-open box [x0,x1) by [y0,y1), clipped to the 120x90
	 * map, so a box may run past the edge.
	 */
	private static int count(World w, int state, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = Math.max(0, x0); x < Math.min(120, x1); x++)
			for (int y = Math.max(0, y0); y < Math.min(90, y1); y++)
				if (w.getState(x, y) == state)
					n++;
		return n;
	}

	private static Object last(List messages) {
		// Last line of a unit's message log.
		return messages.get(messages.size() - 1);
	}

	@Test
	public void theBridgeFallsLeavingSurvivorsWhoDrownInTime() {
		World w = World.load("oresund");
		w.advance(100);
		// Just 100 ms in, no bridge cell is left.
		assertEquals(0, count(w, AutomatonImpl.BRIDGE, 0, 0, 120, 90));
		// Each of the 300 bridge cells is left a survivor with odds 0.04.
		assertTrue(count(w, AutomatonImpl.SURVIVOR, 0, 0, 120, 90) > 0);
		// A survivor drowns with odds 0.2 every 3 s; ten minutes leave none.
		w.advance(600000);
		assertEquals(0, count(w, AutomatonImpl.SURVIVOR, 0, 0, 120, 90));
	}

	@Test
	public void helicopterFliesAnywhereForOneFuelAStep() {
		World w = World.load("oresund");
		Unit helicopter = w.getUnit(HELICOPTER);
		// From the shore out over the sea: 20 cells in steps of 2.
		long id = w.act(ROLE, HELICOPTER, "Fly", 47.5, 33.5);
		w.advance(1000);
		assertEquals(Boolean.TRUE, w.outcome(id));
		assertEquals(47.5, helicopter.getX(), 0);
		// Ten steps of 2 and the arrival leave 89 fuel.
		assertEquals(89, helicopter.getDoubleProperty("Fuel"), 0);
		// An odd distance ends a step short, within reach of the point.
		id = w.act(ROLE, HELICOPTER, "Fly", 50.5, 33.5);
		w.advance(1000);
		assertEquals(Boolean.TRUE, w.outcome(id));
		assertEquals(50.5, helicopter.getX(), 0);

		// With no fuel, Fly fails at once, without any advance, and is blocked.
		helicopter.setProperty("Fuel", 0);
		assertEquals(Boolean.FALSE, w.outcome(w.act(ROLE, HELICOPTER, "Fly", 27.5, 33.5)));
		assertTrue(helicopter.getBlockedActions().contains("Fly"));
	}

	@Test
	public void shipSailsOverTheSeaForFiveFuelAStepButNotOntoLand() {
		World w = World.load("oresund");
		Unit ship = w.getUnit(SHIP);
		// Nine steps of 0.5 and the checkpoint that arrives.
		long id = w.act(ROLE, SHIP, "Move", 40.5, 32.5);
		w.advance(1000);
		assertEquals(Boolean.TRUE, w.outcome(id));
		assertEquals(40.5, ship.getX(), 0);
		// Nine steps and the arrival, at 5 fuel each, cost 50 and leave 250.
		assertEquals(250, ship.getDoubleProperty("Fuel"), 0);

		id = w.act(ROLE, SHIP, "Move", 20.5, 32.5);
		w.advance(1000);
		assertEquals(Boolean.FALSE, w.outcome(id));
		assertEquals("Cannot move to land!", last(w.messages(SHIP)));
		// The ship stops at x 30, the sea's west edge.
		assertEquals(30, ship.getX(), 1e-9);
	}

	@Test
	public void rescuePicksUpTheSurvivorsInReachOneVolumeEachAndIsBlockedWhenFull() {
		World w = World.load("oresund");
		w.advance(100);
		int sx = 30, sy = 43;
		// Scans the bridge rows from x 30, row by row, for the first survivor left after the
		// collapse.
		while (w.getState(sx, sy) != AutomatonImpl.SURVIVOR)
			if (++sx == 90) {
				sx = 30;
				sy++;
			}
		Unit helicopter = w.getUnit(HELICOPTER);
		w.act(ROLE, HELICOPTER, "Fly", sx + 0.5, sy + 0.5);
		// Survivors only drown 3 s after they appear.
		w.advance(500);
		assertEquals(sx + 0.5, helicopter.getX(), 0);
		// Survivors in a 21x21 box centred on the helicopter's cell, i.e. within 10 cells each
		// way.
		int survivors = count(w, AutomatonImpl.SURVIVOR, sx - 10, sy - 10, sx + 11, sy + 11);
		long id = w.act(ROLE, HELICOPTER, "Rescue");
		// Room for 10: the rest stay in the water and Rescue fails.
		assertEquals(Boolean.valueOf(survivors <= 10), w.outcome(id));
		assertEquals(Math.max(0, 10 - survivors), helicopter.getDoubleProperty("Volume"), 0);
		assertEquals(Math.max(0, survivors - 10),
				count(w, AutomatonImpl.SURVIVOR, sx - 10, sy - 10, sx + 11, sy + 11));
		if (survivors <= 10)
			assertEquals("Rescue sucessful", last(w.messages(HELICOPTER)));

		// The inland helicopter has no survivor in reach, yet Rescue still succeeds.
		id = w.act(ROLE, FAR_HELICOPTER, "Rescue");
		assertEquals(Boolean.TRUE, w.outcome(id));
		assertEquals("No one here!", last(w.messages(FAR_HELICOPTER)));

		helicopter.setProperty("Volume", 0);
		assertEquals(Boolean.FALSE, w.outcome(w.act(ROLE, HELICOPTER, "Rescue")));
		assertEquals("Unit out of space. ", last(w.messages(HELICOPTER)));
		assertTrue(helicopter.getBlockedActions().contains("Rescue"));
	}

	@Test
	public void transferHandsTheSurvivorsToAUnitCloseEnoughWithRoom() {
		World w = World.load("oresund");
		Unit ship = w.getUnit(SHIP), base = w.getUnit(BASE);
		// Volume 0 means a full hold, so Rescue is blocked.
		ship.setProperty("Volume", 0);
		w.act(ROLE, SHIP, "Rescue");
		assertTrue(ship.getBlockedActions().contains("Rescue"));
		long id = w.act(ROLE, SHIP, "Transfer", BASE);
		assertEquals(Boolean.TRUE, w.outcome(id));
		assertEquals("Transfer Survivors", last(w.messages(SHIP)));
		// 30 volume moves: the ship's Volume goes back to 30, the base's falls to 470, and Rescue
		// is unblocked.
		assertEquals(30, ship.getDoubleProperty("Volume"), 0);
		assertEquals(470, base.getDoubleProperty("Volume"), 0);
		assertFalse(ship.getBlockedActions().contains("Rescue"));

		w.getUnit(FAR_HELICOPTER).setProperty("Volume", 0);
		w.act(ROLE, FAR_HELICOPTER, "Transfer", BASE);
		// The message text is compared verbatim, wording included.
		assertEquals("Target is too far away range!", last(w.messages(FAR_HELICOPTER)));
		assertEquals(0, w.getUnit(FAR_HELICOPTER).getDoubleProperty("Volume"), 0);

		// With the base's Volume at 30, the transfer is refused and the ship keeps Volume 0.
		base.setProperty("Volume", 30);
		ship.setProperty("Volume", 0);
		w.act(ROLE, SHIP, "Transfer", BASE);
		assertEquals("No enough place for survivors", last(w.messages(SHIP)));
		assertEquals(0, ship.getDoubleProperty("Volume"), 0);
	}

	@Test
	public void refuelFillsTheTankFromAUnitCloseEnoughWhichPaysForIt() {
		World w = World.load("oresund");
		Unit helicopter = w.getUnit(HELICOPTER), ship = w.getUnit(SHIP), base = w.getUnit(BASE);
		helicopter.setProperty("Fuel", 0);
		w.act(ROLE, HELICOPTER, "Fly", 47.5, 33.5);
		assertTrue(helicopter.getBlockedActions().contains("Fly"));
		long id = w.act(ROLE, HELICOPTER, "Refuel", BASE);
		assertEquals(Boolean.TRUE, w.outcome(id));
		assertEquals("Refuel", last(w.messages(HELICOPTER)));
		// The tank fills to 100 and the base pays the same 100: 5000 to 4900.
		assertEquals(100, helicopter.getDoubleProperty("Fuel"), 0);
		assertEquals(4900, base.getDoubleProperty("Fuel"), 0);
		assertFalse(helicopter.getBlockedActions().contains("Fly"));

		ship.setProperty("Fuel", 0);
		w.act(ROLE, SHIP, "Move", 40.5, 32.5);
		assertTrue(ship.getBlockedActions().contains("Move"));
		w.act(ROLE, SHIP, "Refuel", BASE);
		assertEquals(300, ship.getDoubleProperty("Fuel"), 0);
		// The ship fills to 300, costing the base 300: 4900 to 4600.
		assertEquals(4600, base.getDoubleProperty("Fuel"), 0);
		assertFalse(ship.getBlockedActions().contains("Move"));

		w.getUnit(FAR_HELICOPTER).setProperty("Fuel", 0);
		w.act(ROLE, FAR_HELICOPTER, "Refuel", BASE);
		// Refuel's out-of-range message differs from Transfer's.
		assertEquals("Target is too far away range! Closing in!", last(w.messages(FAR_HELICOPTER)));
		assertEquals(0, w.getUnit(FAR_HELICOPTER).getDoubleProperty("Fuel"), 0);

		// 50 fuel at the base cannot fill 100, so nothing is taken.
		base.setProperty("Fuel", 50);
		helicopter.setProperty("Fuel", 0);
		w.act(ROLE, HELICOPTER, "Refuel", BASE);
		assertEquals("No enough Fuel!", last(w.messages(HELICOPTER)));
		assertEquals(50, base.getDoubleProperty("Fuel"), 0);
	}
}
