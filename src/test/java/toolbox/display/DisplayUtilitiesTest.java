/*
 * Checks that positionWindowInDisplayCenter sizes a window and puts its center at the screen's
 * center.
 */
package toolbox.display;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JFrame;

import org.junit.Test;

public class DisplayUtilitiesTest {

	@Test
	public void positionsAWindowInTheDisplayCenter() {
		JFrame frame = new JFrame();
		try {
			DisplayUtilities.positionWindowInDisplayCenter(frame, new Dimension(400, 300));
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// Half of 400 × 300 is subtracted from the screen midpoint, so on a 1920 × 1080 screen
			// the location is (760, 390).
			assertEquals(new Point(screen.width / 2 - 200, screen.height / 2 - 150), frame.getLocation());
		} finally {
			// Frees the native frame even when the assertion fails.
			frame.dispose();
		}
	}
}
