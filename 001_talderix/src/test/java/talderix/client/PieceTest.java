/*
 * Checks a Piece's bookkeeping: actions kept once per name and removed by any equal object, a
 * queue of actions where an abort picks the very instance, a capped message log, and properties
 * handed out as sorted copies. Each test builds its own Piece(1), so the tests share no state.
 */
package talderix.client;

import static org.junit.Assert.*;

import org.junit.Test;

public class PieceTest {

	/**
	 * A new Action on each call, so the tests can pass objects that are equal but not the same.
	 */
	private static Action move() {
		return new Action("Move", "Move to a point", 1, false);
	}

	@Test
	public void actionsAreKeptOnceByName() {
		Piece p = new Piece(1);
		p.addAction(move());
		p.addAction(move());
		p.addAction(new Action("Water", "", 0, true));
		// Two equal Moves and one Water give 2 entries, because the second Move merges into the
		// first.
		assertEquals(2, java.util.Collections.list(p.getActions()).size());

		// The server sends a new object; it removes the piece's own "Move".
		p.removeAction(move());
		assertEquals(java.util.Arrays.asList(new Action("Water", "", 0, true)),
				java.util.Collections.list(p.getActions()));
	}

	@Test
	public void queuedActionsRunInOrderAndAbortTheChosenOne() {
		Piece p = new Piece(1);
		Action first = move(), second = move(), third = move();
		p.queue(first);
		p.queue(second);
		p.queue(third);

		// Equal by name, but only the very object is aborted.
		p.abortQueuedAction(second);
		// With second gone, executeNextAction takes first from the head, which leaves third at
		// index 0.
		assertEquals(2, p.getAllQueuedActions().size());
		assertSame(first, p.executeNextAction());
		assertSame(first, p.getExecutingAction());
		assertSame(third, p.getAllQueuedActions().elementAt(0));

		p.abortAllExecutingActions();
		assertNull(p.getExecutingAction());
		assertTrue(p.getAllQueuedActions().isEmpty());
		assertNull(p.executeNextAction());
	}

	@Test
	public void keepsTheLast40Messages() {
		Piece p = new Piece(1);
		// The log keeps 40 and drops the oldest first: 45 - 40 = 5, so m0 to m4 are gone. Had null
		// or "" been stored, the oldest left would be m7, not m5.
		for (int i = 0; i < 45; i++)
			p.addMessage("m" + i);
		p.addMessage(null);
		p.addMessage("");
		assertEquals(Piece.MAX_MESSAGES, p.getNumberOfMessages());
		assertEquals("m5", p.getMessages().nextElement());
	}

	@Test
	public void propertiesAreSortedCopies() {
		Piece p = new Piece(1);
		p.setProperty("Water", "30");
		p.setProperty("Fuel", "100");
		// The second Water replaces the first value, so two properties remain, sorted by name with
		// Fuel first.
		p.setProperty("Water", "20");
		Property[] props = p.getProperties();
		assertEquals(2, props.length);
		assertEquals("Fuel", props[0].getName());
		assertEquals("20", props[1].getValue());
		// Each getProperties call returns new Property objects.
		assertNotSame(props[0], p.getProperties()[0]);
		assertNull(p.getProperty("Speed"));
	}
}
