package toolbox.notification;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import toolbox.DataProcessor;
import toolbox.DebugTools;
import toolbox.Debuggable;

/**
 * Dispatches enum-keyed notifications to registered listeners.<br>
 * Each notification type is handled on its own processing thread.<br>
 * <br>
 * Initialize with NotificationHandler.init(...), dispose with NotificationHandler.destroy().
 */

public class NotificationHandler extends Debuggable {

	private static NotificationHandler instance = null;

	private HashMap<Enum<?>, SpecificNotificationHandler> specificHandlers = null;	
	/**
	 * Starts true so calls made before init are rejected like calls after destroy.
	 */
	private volatile boolean interrupted = true;

	/**
	 * Creates one specific handler per notification type.
	 * @param notificationList	supported notification types
	 */
	private NotificationHandler(Enum<?>[] notificationList) {

		specificHandlers=new HashMap<Enum<?>, SpecificNotificationHandler>();
		interrupted=false;


		for (Enum<?> notificationType : notificationList) {

			// Each type gets its own started thread, so init with N types starts N threads that
			// run until destroy.
			specificHandlers.put(notificationType, new SpecificNotificationHandler(notificationType.toString()));

		}
	}

	/**
	 * Used to initialize; ignored while an instance already exists.
	 *
	 * @param notificationTypeList	supported notification types
	 */
	public static final synchronized void init(Enum<?>[] notificationTypeList) {
		// A second init with a different type list is ignored silently, keeping the original
		// types.
		if (instance == null) {
			instance = new NotificationHandler(notificationTypeList);
		}
	}

	public static final synchronized void toggleDebugMode(boolean isDebugMode) {
		if (instance==null) {			
			DebugTools.print("NotificationHandler is destroyed or not yet initialized");
			return;
		}
		instance.setIsDebugMode(isDebugMode);
	}

	/**
	 * Registers a listener for a notification
	 * @param	notification		Notification
	 * @param	listener			NotificationListener
	 */
	public static final synchronized void registerListener(Enum<?> notification, NotificationListener listener) {
		if (instance==null 
				|| instance.interrupted) {
			DebugTools.print("NotificationHandler is destroyed or not yet initialized");
			return;
		}
		// Only types passed to init are accepted; any other enum constant is logged and dropped.
		if (instance.specificHandlers.containsKey(notification)) {
			instance.specificHandlers.get(notification).addListener(listener);
		} else {
			DebugTools.print("Notification " + notification + " is not supported");
		}
	}

	/**
	 * Unregisters a listener from a notification
	 * @param	notification		Notification
	 * @param	listener			NotificationListener
	 */	
	public static final synchronized void unregisterListener(Enum<?> notification, NotificationListener listener) {
		if (instance==null 
				|| instance.interrupted) {
			DebugTools.print("NotificationHandler is destroyed or not yet initialized");
			return;
		}
		if (instance.specificHandlers.containsKey(notification)) {
			instance.specificHandlers.get(notification).removeListener(listener);
		} else {
			DebugTools.print("Notification " + notification + " is not supported");
		}
	}

	/**
	 * Performs a notification
	 * @param	notificationType	Notification
	 */	
	public static final synchronized void notify(Enum<?> notificationType) {
		if (instance==null || instance.interrupted) {
			DebugTools.print("Notification " + notificationType + " ignored: NotificationHandler is destroyed or not yet initialized");
			return;
		}
		if (instance.specificHandlers.containsKey(notificationType)) {
			instance.specificHandlers.get(notificationType).handleNotification(notificationType);
		} else {
			DebugTools.print("Notification " + notificationType + " is not supported");
		}
	}

	/**
	 * Stops all specific handlers and discards the instance.
	 */
	public static final synchronized void destroy() {
		if (instance==null) {
			return;
		}
		// notify and register are synchronized like destroy, so none of them sees a half-destroyed
		// instance.
		instance.interrupted=true;
		SpecificNotificationHandler specificHandler;

		Iterator<Enum<?>> iter = instance.specificHandlers.keySet().iterator();

		while (iter.hasNext()) {
			Enum<?> e = iter.next();
			specificHandler = instance.specificHandlers.get(e);
			specificHandler.kill();
			// Removing through the iterator avoids a ConcurrentModificationException that a map
			// remove would cause.
			iter.remove();
		}
		if (instance.specificHandlers.size()>0) {
			instance.print("weird..., "+instance.specificHandlers.size()+" remained.");
			instance.specificHandlers.clear();
		}
		// After this, init may create a new instance with fresh threads.
		instance=null;
	}

	private class SpecificNotificationHandler {
		private final String name;

		private Object listenersLock = new Object();

		private LinkedList<NotificationListener> listeners=null;
		private LinkedList<NotificationListener> copyListeners=null;
		private DataProcessor<Enum<?>> updateProcessor = null;

		private SpecificNotificationHandler(String name) {

			this.name=name;

			listeners = new LinkedList<NotificationListener>();
			copyListeners = new LinkedList<NotificationListener>();
			// With MOST_RECENT_DATA_ONLY, notifications queued while one is being processed may
			// collapse into a single later run.
			updateProcessor = new DataProcessor<Enum<?>>(
					DataProcessor.DataProcessorType.MOST_RECENT_DATA_ONLY
					) {

				// Runs on this handler's own processor thread, so listeners for different
				// notification types run concurrently with each other.
				@Override
				protected void process(Enum<?> notification) { 

					// listeners are copied so they can be called outside the lock
					synchronized (listenersLock) {
						// The copy is reused across calls; clearing first keeps listeners from an
						// earlier run from being called twice.
						copyListeners.clear();
						copyListeners.addAll(listeners);

					}
					NotificationHandler.this.print("Handling notification: " + notification);
					// Iterates the copy outside the lock, so a listener may register or unregister
					// without deadlocking or causing a concurrent modification.
					for (NotificationListener listener : copyListeners) {
						listener.respondToNotification();
					}
					NotificationHandler.this.print(notification + ": handled.");
				}
			};
			updateProcessor.setThreadName(name);
			updateProcessor.start();

		}

		private void addListener(NotificationListener listener) {
			print("Regitsering listener: " + listener);
			synchronized (listenersLock) {
				listeners.add(listener);	
			}
			print(listener + ": regitsered.");
		}

		private void removeListener(NotificationListener listener) {
			print("Unregitsering listener: " + listener);
			synchronized (listenersLock) {
				// Removes only the first matching entry, so a listener added twice must be removed
				// twice.
				listeners.remove(listener);	
			}
			print(listener + ": unregitsered.");
		}


		/**
		 * Queues a notification if any listener is registered
		 * @param	notification	Notification
		 */	
		private void handleNotification(Enum<?> notification) {

			boolean needed=false;
			synchronized (listenersLock) {
				// Only a snapshot: a listener added right after this check can miss this
				// notification.
				needed=listeners.size()>0;
			}

			if (needed) {
				updateProcessor.add(notification);
			} else {
				print("No need to handle notification.");
			}

		}

		private void kill() {
			print("killing: " + name);

			// Stopped before clearing so the thread does not pick up a cleared list
			// mid-notification.
			updateProcessor.stop();

			synchronized (listenersLock) {
				listeners.clear();
				copyListeners.clear();
			}

			print(name + ": killed.");
		}
	}

	private void print(String toPrint) {
		if (isDebugMode()) DebugTools.print(toPrint);
	}

}
