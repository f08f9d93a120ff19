package toolbox.display;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Static helpers for placing windows on screen.
 */
public class DisplayUtilities {

	private DisplayUtilities() {
		// hidden constructor
	}

	/**
	 * Positions the supplied window in the center of the display. It calls the {@code pack()} method; therefore, 
	 * components should be configured prior to calling this method.
	 * 
	 * @param primaryWindow A top-level Swing window.
	 * @param windowSize The size of the window.
	 */
	public static void positionWindowInDisplayCenter(Window primaryWindow, Dimension windowSize) {
		// Packing runs before the location is computed, but the offset uses windowSize, not the
		// packed size.
		primaryWindow.pack();  // side effect is that width is set by layout and preferred size
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: a 1920x1080 screen and a 400x300 window give a location of (760, 390).
		primaryWindow.setLocation(screenSize.width / 2 - windowSize.width / 2, screenSize.height / 2 - windowSize.height / 2);
	}
}
