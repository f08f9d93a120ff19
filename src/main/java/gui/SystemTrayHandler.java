package gui;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;

/**
 * Simple handler to control a system tray icon. You probably want to extend
 * this abstract class and override the onDoubleLeftClickWhenTrayified method.
 */
public abstract class SystemTrayHandler {
	private PopupMenu popup = null;
	private TrayIcon trayIcon;
	private boolean isTrayified = false;

	public SystemTrayHandler(String imageFilePath, String toolTipText) {
		// When tray icons are unsupported, popup and trayIcon stay null.
		if (SystemTray.isSupported()) {
			final ImageIcon imageIcon = ImageTools.loadAsImageIcon(imageFilePath);
			final Image image = imageIcon.getImage();

			popup = new PopupMenu();

			// Define listeners
			MouseListener mouseListener = new MouseListener() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Reacts only to a left-button double click; other clicks and mouse events do
					// nothing.
					if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
						onDoubleLeftClickWhenTrayified();
					}
				}

				@Override
				public void mouseEntered(MouseEvent e) {
				}

				@Override
				public void mouseExited(MouseEvent e) {
				}

				@Override
				public void mousePressed(MouseEvent e) {
				}

				@Override
				public void mouseReleased(MouseEvent e) {
				}
			};
			trayIcon = new TrayIcon(image, toolTipText, popup);
			// Scales the image to whatever icon size the tray uses.
			trayIcon.setImageAutoSize(true);
			trayIcon.addMouseListener(mouseListener);
		}
	}

	/**
	 * Needs tray support; otherwise popup is null and this throws.
	 */
	public final void addMenuItem(MenuItem item) {
		popup.add(item);
	}

	/**
	 * Tries to display the tray icon. If the system already displays the tray
	 * icon this method will return true. Similarly if the current system
	 * supports displaying tray icons and it the trayIcon was correctly created
	 * true will be returned.
	 * 
	 * @return True if the trayIcon was sucessfully added, false otherwise.
	 */
	public final boolean showTrayIcon() {
		// A repeated call does not add the icon to the tray a second time.
		if (isTrayified) {
			return true;
		}
		if (SystemTray.isSupported()) {
			SystemTray tray = SystemTray.getSystemTray();
			try {
				tray.add(trayIcon);
				isTrayified = true;
				return true;
			}
			catch (AWTException e) {
				// On a failed add, isTrayified stays false so a later call can try again.
				return false;
			}
		}
		return false;
	}

	/**
	 * Tries to hide the tray icon. If the current system supports showing tray
	 * icons this method will always return true.
	 * 
	 * @return True if the system supports showing a tray icon, false otherwise.
	 */
	public final boolean removeTrayIcon() {
		if (SystemTray.isSupported()) {
			SystemTray tray = SystemTray.getSystemTray();
			// Also resets the flag when the icon was never shown, so the result says nothing about
			// whether it was visible.
			tray.remove(trayIcon);
			isTrayified = false;
			return true;
		}
		return false;
	}

	/**
	 * This method MUST be overridden and will be called if the current system
	 * supports displaying tray icons and the trayIcon will be double clicked
	 * with the left mouse button. Use this method to for example get the
	 * application back to normal by using the frame.setState(Frame.NORMAL);
	 * call, for Swing.Frames that are not maximized.
	 */
	public abstract void onDoubleLeftClickWhenTrayified();

}
