package talderix.client;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class ActionQueueTest {

	@Test
	public void firstInFirstOutAndCopiesOut() {
		ActionQueue q = new ActionQueue();
		assertNull(q.get());
		Action a = new Action("Move", "", 1, false), b = new Action("Water", "", 0, false);
		q.put(a);
		q.put(b);

		// The display appends a blank row to the copy; the queue stays as it was.
		Vector copy = q.actions();
		copy.add(" ");
		assertEquals(2, q.actions().size());

		assertSame(a, q.get());
		assertSame(b, q.get());
		assertNull(q.get());

		q.put(a);
		q.empty();
		assertNull(q.get());
	}

	@Test
	public void cloneTakesItsOwnParameter() {
		// Each menu click queues a clone; its parameter must not reach the menu's action.
		Action menu = new Action("Move", "", 1, false);
		Action queued = (Action)menu.clone();
		queued.setParameter(new Position(3, 4));
		assertNull(menu.getParameter());
		assertEquals(menu, queued);
		assertEquals(new Position(3, 4), queued.getParameter());
	}
}
