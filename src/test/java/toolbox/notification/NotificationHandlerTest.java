/*
 * Tests the static NotificationHandler: listeners are registered per enum constant passed to init,
 * notify runs those still registered, and refusals go to standard error rather than being thrown.
 * Because the handler's state is shared across tests, each test calls init itself and the After
 * method tears it down. Listener calls are checked through a latch, as they may run on another
 * thread.
 */
package toolbox.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class NotificationHandlerTest {
	private enum Event { STARTED, STOPPED }
	private enum Other { UNKNOWN }

	@After
	public void destroy() {
		// Resets the shared handler so the next test's init does not see this test's listeners or
		// types.
		NotificationHandler.destroy();
	}

	/** Runs the action and gives what it printed to standard error. */
	private static String stderrOf(Runnable action) {
		// Restored in the finally block, so a throwing action does not leave later output going
		// into this buffer.
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes printed lines reach the buffer before toString reads it.
		System.setErr(new PrintStream(out, true));
		try {
			action.run();
		} finally {
			System.setErr(err);
		}
		return out.toString();
	}

	@Test
	public void registeredListenersRunOnNotify() throws Exception {
		NotificationHandler.init(Event.values());
		// Synchronized because the listeners may add to it from a thread other than the test's.
		List<String> calls = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch notified = new CountDownLatch(1);
		NotificationListener removed = () -> calls.add("removed");
		NotificationListener kept = () -> {
			calls.add("kept");
			notified.countDown();
		};
		// The removed listener is registered first, so it would run before the kept one.
		NotificationHandler.registerListener(Event.STARTED, removed);
		NotificationHandler.registerListener(Event.STARTED, kept);
		NotificationHandler.unregisterListener(Event.STARTED, removed);

		NotificationHandler.notify(Event.STARTED);
		// The latch times out after five seconds, so a listener that never runs fails the test
		// instead of hanging it.
		assertTrue(notified.await(5, TimeUnit.SECONDS));
		// Checked only after the kept listener counted down, by which point the removed one would
		// already have added its entry.
		assertEquals(List.of("kept"), calls);
	}

	@Test
	public void typesNotGivenToInitAndNotifyAfterDestroyAreRefused() {
		NotificationHandler.init(Event.values());
		NotificationListener listener = () -> { };
		// Only the message's start is compared, so any text that follows it does not matter.
		assertTrue(stderrOf(() -> NotificationHandler.registerListener(Other.UNKNOWN, listener))
				.startsWith("Notification UNKNOWN is not supported"));
		assertTrue(stderrOf(() -> NotificationHandler.notify(Other.UNKNOWN))
				.startsWith("Notification UNKNOWN is not supported"));

		NotificationHandler.registerListener(Event.STOPPED, listener);
		// The After method will call destroy a second time after this one.
		NotificationHandler.destroy();
		assertTrue(stderrOf(() -> NotificationHandler.notify(Event.STOPPED))
				.startsWith("Notification STOPPED ignored: NotificationHandler is destroyed"));
	}
}
