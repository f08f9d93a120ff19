/*
 * Checks that a WorkerThread calls its doWork hook over and over on one named background thread at
 * the given period. A second start must not add a thread, and stop must let that thread end, so a
 * later start runs a fresh one.
 */
package toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WorkerThreadTest {

	/**
	 * Counts live threads with this name among every thread the JVM reports; a repeated start must
	 * leave the count at one.
	 */
	private static long threadsNamed(String name) {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> name.equals(t.getName())).count();
	}

	@Test
	public void doWorkRunsAtThePeriodUntilStop() throws Exception {
		CountDownLatch fiveRuns = new CountDownLatch(5);
		// One-element array so the anonymous subclass can record its worker thread, which the test
		// joins later.
		Thread[] worker = new Thread[1];
		WorkerThread thread = new WorkerThread("worker-test", 20) {
			@Override
			protected void doWork() {
				worker[0] = Thread.currentThread();
				fiveRuns.countDown();
			}
		};
		long start = System.nanoTime();
		thread.start();
		// A start while already running is expected to be ignored, which the thread count below
		// confirms.
		thread.start();
		assertTrue(thread.isRunning());
		assertEquals(1, threadsNamed("worker-test"));
		assertTrue(fiveRuns.await(5, TimeUnit.SECONDS));
		// Five runs at a 20 ms period span at least four gaps, so at least 4 × 20 = 80 ms must
		// have passed.
		assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(80));

		thread.stop();
		assertFalse(thread.isRunning());
		worker[0].join(5000);
		assertFalse(worker[0].isAlive());
	}

	@Test
	public void stopThenStartLeavesOnlyTheNewThread() throws Exception {
		BlockingQueue<Thread> workers = new LinkedBlockingQueue<>();
		WorkerThread thread = new WorkerThread("restart-test", 20) {
			@Override
			protected void doWork() {
				workers.add(Thread.currentThread());
			}
		};
		thread.start();
		// Waits for one run so the thread that made it is known before stopping.
		Thread first = workers.poll(5, TimeUnit.SECONDS);
		thread.stop();
		thread.start();
		// The old thread must still end even though start was called again right after stop.
		first.join(5000);
		assertFalse(first.isAlive());
		assertTrue(thread.isRunning());
		thread.stop();
	}
}
