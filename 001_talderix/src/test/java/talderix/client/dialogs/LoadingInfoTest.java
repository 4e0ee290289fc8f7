package talderix.client.dialogs;

import static org.junit.Assert.*;

import org.junit.Test;

public class LoadingInfoTest {

	@Test(timeout = 10000)
	public void displayReturnsOnceTheLoaderHides() throws Exception {
		// Before any window: harmless.
		LoadingInfo.update(0.5);

		// The loader finished first: display returns at once.
		LoadingInfo.hide();
		LoadingInfo.display("Loading", null);

		// The loader finishes while the window is up.
		final long[] hiddenAt = new long[1];
		Thread loader = new Thread() {
			public void run() {
				try { Thread.sleep(300); } catch (InterruptedException e) {}
				LoadingInfo.update(1.0);
				hiddenAt[0] = System.nanoTime();
				LoadingInfo.hide();
			}
		};
		loader.start();
		LoadingInfo.display("Loading", null);
		long returnedAt = System.nanoTime();
		loader.join();
		assertTrue(hiddenAt[0] != 0 && returnedAt >= hiddenAt[0]);
	}
}
