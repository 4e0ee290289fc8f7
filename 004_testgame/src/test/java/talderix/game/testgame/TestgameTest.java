package talderix.game.testgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import talderix.server.core.Unit;
import talderix.server.host.World;

/**
 * The test game's rules as the stand-in hosts them. Red and Blue face each other in a clearing
 * (x 20 to 99, y 25 to 64) of a forest that burns at x 10 to 13, y 39 to 42. Red: tank (30.5,
 * 40.5), helicopter (29.5, 35.5), radar (25.5, 45.5); Blue: tank (54.5, 40.5), helicopter (55.5,
 * 35.5), radar (60.5, 45.5).
 */
public class TestgameTest {

	private static final int RED_TANK = 1, RED_HELICOPTER = 2, RED_RADAR = 3, BLUE_TANK = 4, BLUE_HELICOPTER = 5,
			BLUE_RADAR = 6;

	private static int count(World w, int state) {
		int n = 0;
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 90; y++)
				if (w.getState(x, y) == state)
					n++;
		return n;
	}

	private static Object last(List messages) {
		return messages.get(messages.size() - 1);
	}

	@Test
	public void fireSpreadsBurnsOutAndHurtsAllButHelicopters() {
		World w = World.load("testgame");
		Unit tank = w.getUnit(RED_TANK), helicopter = w.getUnit(RED_HELICOPTER);
		int burning = count(w, 2);
		// The first steps, taken at once, enter the burning cells at x 29, y 38 to 41.
		w.act("Red", RED_TANK, "Move", 29.5, 40.5);
		w.act("Red", RED_HELICOPTER, "Fly", 29.5, 45.5);
		// 5 for stepping into fire, 5 for the cell's FIRE on entering it.
		assertEquals(90, tank.getDoubleProperty("Health"), 0);
		assertEquals(100, helicopter.getDoubleProperty("Health"), 0);
		// A burning cell burns out with odds 0.1 at each update, every 105 ms at most.
		w.advance(60000);
		assertEquals(0, count(w, 2));
		assertTrue(count(w, 3) > 10 * burning);
	}

	@Test
	public void moveAndFlyGoToThePointForOneFuelAStepAndAreBlockedBelowTen() {
		World w = World.load("testgame");
		Unit tank = w.getUnit(RED_TANK), helicopter = w.getUnit(RED_HELICOPTER);
		long move = w.act("Red", RED_TANK, "Move", 40.5, 40.5);
		long fly = w.act("Red", RED_HELICOPTER, "Fly", 29.5, 45.5);
		w.advance(500);
		assertEquals(Boolean.TRUE, w.outcome(move));
		assertEquals(Boolean.TRUE, w.outcome(fly));
		assertEquals(40.5, tank.getX(), 0);
		assertEquals(45.5, helicopter.getY(), 0);
		// Eleven steps of 0.9 and four of 2.5, each with the checkpoint that arrives.
		assertEquals(88, tank.getDoubleProperty("Fuel"), 0);
		assertEquals(95, helicopter.getDoubleProperty("Fuel"), 0);

		tank.setProperty("Fuel", 9);
		helicopter.setProperty("Fuel", 9);
		assertEquals(Boolean.FALSE, w.outcome(w.act("Red", RED_TANK, "Move", 30.5, 40.5)));
		assertEquals("Unit out of fuel - cannot move.", last(w.messages(RED_TANK)));
		assertTrue(tank.getBlockedActions().contains("Move"));
		assertEquals(Boolean.FALSE, w.outcome(w.act("Red", RED_HELICOPTER, "Fly", 29.5, 35.5)));
		assertTrue(helicopter.getBlockedActions().contains("Fly"));
	}

	@Test
	public void attackClosesInThenHitsUntilTheTargetIsDestroyed() {
		World w = World.load("testgame");
		Unit tank = w.getUnit(RED_TANK);
		// The radar is 30.4 away, out of the tank's reach of 25.
		long id = w.act("Red", RED_TANK, "Attack", BLUE_RADAR);
		w.advance(1000);
		assertEquals(Boolean.TRUE, w.outcome(id));
		assertEquals(Arrays.asList(new String[] { "Target is too far away range! Closing in!",
				"Target is withing range! Attacking!", "Attack successful! Target destroyed!" }),
				w.messages(RED_TANK));
		// Seven steps of 0.9, then ten hits of 10 on 100 Health.
		assertEquals(93, tank.getDoubleProperty("Fuel"), 0);
		assertNull(w.getUnit(BLUE_RADAR));

		// Out of fuel while out of reach: the tank gives up and may not move.
		Unit blueTank = w.getUnit(BLUE_TANK);
		blueTank.setProperty("Fuel", 9);
		assertEquals(Boolean.FALSE, w.outcome(w.act("Blue", BLUE_TANK, "Attack", RED_RADAR)));
		assertTrue(blueTank.getBlockedActions().contains("Move"));
	}

	@Test
	public void instantAttackHitsOnceInReachAndOtherwiseSaysWhy() {
		World w = World.load("testgame");
		long id = w.act("Red", RED_TANK, "Instant attack", BLUE_TANK);
		assertEquals(Boolean.TRUE, w.outcome(id));
		assertEquals("Instant attack performed OK.", last(w.messages(RED_TANK)));
		assertEquals(90, w.getUnit(BLUE_TANK).getDoubleProperty("Health"), 0);

		id = w.act("Red", RED_TANK, "Instant attack", BLUE_RADAR);
		assertEquals(Boolean.TRUE, w.outcome(id));
		assertEquals("Target outside the attack radius. Instant attack aborted.", last(w.messages(RED_TANK)));
		assertEquals(100, w.getUnit(BLUE_RADAR).getDoubleProperty("Health"), 0);

		// The blue helicopter flies out of sight of every red unit.
		w.act("Blue", BLUE_HELICOPTER, "Fly", 115.5, 85.5);
		w.advance(1000);
		id = w.act("Red", RED_TANK, "Instant attack", BLUE_HELICOPTER);
		assertEquals(Boolean.TRUE, w.outcome(id));
		assertEquals("Target lost, instant attack aborted.", last(w.messages(RED_TANK)));
		id = w.act("Red", RED_TANK, "Attack", BLUE_HELICOPTER);
		assertEquals(Boolean.FALSE, w.outcome(id));
		assertEquals("Target lost, aborting attack!", last(w.messages(RED_TANK)));
	}

	@Test
	public void otherUnitTypesAttackFromATanksReach() {
		World w = World.load("testgame");
		Unit radar = w.getUnit(RED_RADAR);
		radar.getUnitType().getActions().add("Instant attack");
		radar.getUnitType().getActions().add("Attack");
		// The red tank is 7.1 away.
		assertEquals(Boolean.TRUE, w.outcome(w.act("Red", RED_RADAR, "Instant attack", RED_TANK)));
		assertEquals("Instant attack performed OK.", last(w.messages(RED_RADAR)));
		long id = w.act("Red", RED_RADAR, "Attack", RED_TANK);
		w.advance(1000);
		assertEquals(Boolean.TRUE, w.outcome(id));
		assertEquals(25.5, radar.getX(), 0);
	}

	@Test
	public void moveFastRunsOnWithoutEnding() {
		World w = World.load("testgame");
		long id = w.act("Red", RED_TANK, "Move fast");
		w.advance(10000);
		assertNull(w.outcome(id));
	}
}
