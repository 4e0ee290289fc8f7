/*
 * Checks that JavaVersion reads the 1.x_update form, the three-part form and a bare major number,
 * and that lessThan compares the major, minor and patch parts in turn.
 */
package talderix.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class VersionNumberTest {

	@Test
	public void readsTheThreeVersionForms() {
		assertEquals("1.8.0", new JavaVersion("1.8.0_292").toString());
		assertEquals("17.0.15", new JavaVersion("17.0.15").toString());
		assertEquals("21.0.0", new JavaVersion("21").toString());
		// The client's start check: this Java is new enough.
		assertFalse(new JavaVersion().lessThan(new VersionNumber(1, 3, 0)));
	}

	@Test
	public void lessThanComparesPartByPart() {
		VersionNumber min = new VersionNumber(1, 3, 0);
		assertTrue(new VersionNumber(1, 2, 9).lessThan(min));
		assertTrue(new VersionNumber(0, 9, 9).lessThan(min));
		assertFalse(min.lessThan(min));
		assertFalse(new VersionNumber(1, 3, 1).lessThan(min));
		// The parts compare as numbers, not text, so minor 10 is above 9.
		assertFalse(new JavaVersion("1.10.0").lessThan(new JavaVersion("1.9.0")));
	}
}
