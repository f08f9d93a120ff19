/*
 * Checks on a real desktop that a tray handler shows one icon with the given tooltip and menu,
 * answers a double left click and removes the icon again. The click comes from a Robot at the
 * centre of the on-screen window that shows the icon, so the test needs a display with a system
 * tray.
 */
package gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.InputEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SystemTrayHandlerTest {

	/** The window that shows the tray icon on the tray. */
	private static Frame iconWindow() {
		// Looks among all frames for a showing one whose class name contains TrayIcon, taken as
		// the window that draws the icon. Returns null until such a frame appears.
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing() && frame.getClass().getName().contains("TrayIcon")) {
				return frame;
			}
		}
		return null;
	}

	@Test
	public void showsTheIconWithItsMenuAndAnswersADoubleClick() throws Exception {
		assertTrue("a system tray on the display", SystemTray.isSupported());
		SystemTray tray = SystemTray.getSystemTray();
		CountDownLatch doubleClicked = new CountDownLatch(1);
		SystemTrayHandler handler = new SystemTrayHandler("gui/icon.png", "tip") {
			@Override
			public void onDoubleLeftClickWhenTrayified() {
				doubleClicked.countDown();
			}
		};
		MenuItem item = new MenuItem("Open");
		handler.addMenuItem(item);

		// A second show is expected to succeed without adding a second icon, so the tray still
		// holds exactly one.
		assertTrue(handler.showTrayIcon());
		assertTrue(handler.showTrayIcon());
		assertEquals(1, tray.getTrayIcons().length);
		TrayIcon icon = tray.getTrayIcons()[0];
		assertEquals("tip", icon.getToolTip());
		assertEquals(item, icon.getPopupMenu().getItem(0));

		Components.waitFor("the icon on the tray", () -> iconWindow() != null);
		Point at = iconWindow().getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(at.x + iconWindow().getWidth() / 2, at.y + iconWindow().getHeight() / 2);
		// Two quick press-and-release pairs with the left button make a double click. The
		// overridden handler counts the latch down when it sees one.
		for (int i = 0; i < 2; i++) {
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		assertTrue(doubleClicked.await(10, TimeUnit.SECONDS));

		// Removing the icon leaves the tray with no icons at all.
		assertTrue(handler.removeTrayIcon());
		assertArrayEquals(new TrayIcon[0], tray.getTrayIcons());
	}
}
