package talderix.game.firefighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import talderix.server.core.Unit;
import talderix.server.host.World;

/**
 * The firefighter game's rules as the stand-in hosts them. Engine 1 stands in the forest at
 * (45.5, 45.5), west of the lake; on row 40 the lake covers x 51 to 68.
 */
public class FirefighterTest {

	private static final String ROLE = "Firefighters";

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
	public void setOnFireLightsTheTreeAndTheFireSpreadsAndBurnsOut() {
		World w = World.load("firefighter");
		w.advance(0);
		int lake = count(w, AutomatonImpl.WATER);
		long id = w.act(ROLE, 1, "SetOnFire");
		assertEquals(Boolean.TRUE, w.outcome(id));
		assertEquals("Ground set on fire!", last(w.messages(1)));
		assertEquals(AutomatonImpl.BURNING_TREE, w.getState(45, 45));

		// A tree burns for ten updates, each at most 1150 ms after the last.
		w.advance(20000);
		assertEquals(AutomatonImpl.BURNT_TREE, w.getState(45, 45));
		assertTrue(count(w, AutomatonImpl.BURNT_TREE) > 1000);
		// The fire has reached the lake, 5 cells away, and the water has not burnt.
		assertEquals(AutomatonImpl.BURNT_TREE, w.getState(49, 45));
		assertEquals(lake, count(w, AutomatonImpl.WATER));
	}

	@Test
	public void moveStepsToThePointForOneFuelAStepButNotIntoTheLakeOrOffTheMap() {
		World w = World.load("firefighter");
		Unit engine = w.getUnit(1);
		long id = w.act(ROLE, 1, "Move", 45.5, 40.5);
		w.advance(1000);
		assertEquals(Boolean.TRUE, w.outcome(id));
		assertEquals(45.5, engine.getX(), 0);
		assertEquals(40.5, engine.getY(), 0);
		// Five steps and the checkpoint that arrives.
		assertEquals(194, engine.getDoubleProperty("Fuel"), 0);

		id = w.act(ROLE, 1, "Move", 60.5, 40.5);
		w.advance(1000);
		assertEquals(Boolean.FALSE, w.outcome(id));
		assertEquals("Cannot move to water!", last(w.messages(1)));
		assertEquals(50.5, engine.getX(), 0);

		id = w.act(ROLE, 1, "Move", -5.5, 40.5);
		w.advance(3000);
		assertEquals(Boolean.FALSE, w.outcome(id));
		assertEquals("Cannot move out of the map.", last(w.messages(1)));
		assertEquals(0.5, engine.getX(), 1e-9);

		engine.setProperty("Fuel", 0);
		assertEquals(Boolean.FALSE, w.outcome(w.act(ROLE, 1, "Move", 5.5, 40.5)));
		assertEquals("Unit out of fuel - cannot move.", last(w.messages(1)));
		assertTrue(engine.getBlockedActions().contains("Move"));
	}

	@Test
	public void waterTurnsTheBurningTreesHalfBurntForFiveWaterAndIsBlockedWhenShort() {
		World w = World.load("firefighter");
		Unit engine = w.getUnit(1);
		w.advance(0);
		w.act(ROLE, 1, "SetOnFire");
		// By now only the tree and its neighbours can burn, all within the reach of Water.
		w.advance(700);
		long id = w.act(ROLE, 1, "Water");
		assertEquals(Boolean.TRUE, w.outcome(id));
		assertEquals(25, engine.getDoubleProperty("Water"), 0);
		assertEquals(AutomatonImpl.HALF_BURNT_TREE, w.getState(45, 45));
		assertEquals(0, count(w, AutomatonImpl.BURNING_TREE));
		// Half-burnt trees light nothing: the fire is out.
		w.advance(10000);
		assertEquals(0, count(w, AutomatonImpl.BURNING_TREE));
		assertEquals(AutomatonImpl.HALF_BURNT_TREE, w.getState(45, 45));

		for (int i = 0; i < 5; i++)
			assertEquals(Boolean.TRUE, w.outcome(w.act(ROLE, 1, "Water")));
		assertEquals(0, engine.getDoubleProperty("Water"), 0);
		assertEquals(Boolean.FALSE, w.outcome(w.act(ROLE, 1, "Water")));
		assertEquals("Unit out of Water. ", last(w.messages(1)));
		assertTrue(engine.getBlockedActions().contains("Water"));
	}
}
