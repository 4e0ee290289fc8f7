/*
 * Checks the image of a 4 by 3 white Map: loading dims the points and leaves them unseen,
 * updatePoint shows an exact colour, hidePoint darkens a seen point once, and calls off the map or
 * after clear change nothing.
 */
package talderix.client;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class MapTest {

	private static int rgb(Map m, int x, int y) {
		return ((BufferedImage)m.getImage()).getRGB(x, y) & 0xffffff;
	}

	private static Map whiteMap() {
		BufferedImage img = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 4; x++)
			for (int y = 0; y < 3; y++)
				img.setRGB(x, y, 0xffffff);
		Map m = new Map();
		m.loadMap(img);
		return m;
	}

	@Test
	public void loadedMapIsFadedAndHidden() {
		Map m = whiteMap();
		assertEquals(new java.awt.Dimension(4, 3), m.getSize());
		int faded = rgb(m, 1, 1);
		assertTrue(faded < 0xffffff && (faded & 0xff) > 0xb0);
		// Not visible yet, so hiding changes nothing.
		m.hidePoint(1, 1);
		assertEquals(faded, rgb(m, 1, 1));
	}

	@Test
	public void updateShowsAndHideDarkensOnce() {
		Map m = whiteMap();
		m.updatePoint(2, 1, 0xc8c864);
		assertEquals(0xc8c864, rgb(m, 2, 1));
		m.hidePoint(2, 1);
		// Each channel drops to three quarters, 0xc8 = 200 to 0x96 = 150 and 0x64 = 100 to 0x4b =
		// 75; a second hide leaves it as is.
		assertEquals(0x96964b, rgb(m, 2, 1));
		m.hidePoint(2, 1);
		assertEquals(0x96964b, rgb(m, 2, 1));
	}

	@Test
	public void pointsOffTheMapAreIgnored() {
		Map m = whiteMap();
		int before = rgb(m, 3, 2);
		// x = 4 and y = 3 are just past the last column and row, 3 and 2.
		m.updatePoint(4, 2, 0);
		m.updatePoint(3, 3, 0);
		m.updatePoint(-1, 0, 0);
		m.hidePoint(4, 0);
		m.hidePoint(0, -1);
		assertEquals(before, rgb(m, 3, 2));

		m.clear();
		m.updatePoint(0, 0, 0);
		assertNull(m.getImage());
	}
}
