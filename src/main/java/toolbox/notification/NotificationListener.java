/*
 * Callback the notification dispatcher calls with no arguments, so it cannot tell which
 * notification type fired.
 */
package toolbox.notification;

public interface NotificationListener {
	public void respondToNotification();
}
