/*
 * Checks DataProcessor in three setups: keeping all data, a bounded queue, and most recent data
 * only. It also checks start, stop and drain. A Recorder subclass records each item and counts a
 * latch down. Item 1 waits on a gate until the test opens it, so items can be queued while the
 * worker is known to be busy. The After method opens the gate before stopping, so no worker is
 * left waiting.
 */
package toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class DataProcessorTest {
	/**
	 * Synchronized because the worker thread adds to the list while the test thread reads it.
	 */
	private final List<Integer> m_processed = Collections.synchronizedList(new ArrayList<>());
	/** Counted down by each processed item. */
	private CountDownLatch m_done = new CountDownLatch(0);
	/** Counted down when item 1 is being processed. */
	private final CountDownLatch m_busy = new CountDownLatch(1);
	/** Holds the processing of item 1 until opened. */
	private final CountDownLatch m_gate = new CountDownLatch(1);
	private DataProcessor<Integer> m_processor;

	/**
	 * Keeps the processor so that the After method can stop it, whichever test made it.
	 */
	private DataProcessor<Integer> create(DataProcessor<Integer> processor) {
		m_processor = processor;
		return processor;
	}

	private class Recorder extends DataProcessor<Integer> {
		Recorder(DataProcessorType type) {
			super(type);
		}

		Recorder(int size) {
			super(size);
		}

		@Override
		protected void process(Integer item) {
			try {
				if (item == 1) {
					m_busy.countDown();
					// Waits at most five seconds, so a worker whose gate is never opened still
					// moves on.
					m_gate.await(5, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			m_processed.add(item);
			m_done.countDown();
		}
	}

	@After
	public void stop() {
		// The gate opens first so a worker held on item 1 can finish before stop.
		m_gate.countDown();
		m_processor.stop();
	}

	@Test
	public void allDataProcessesEveryItemInOrder() throws Exception {
		DataProcessor<Integer> processor = create(new Recorder(DataProcessor.DataProcessorType.ALL_DATA));
		m_gate.countDown();
		m_done = new CountDownLatch(100);
		// An item added before start is expected to be dropped, so the size stays 0 and processing
		// begins at item 1.
		processor.add(0);
		assertEquals(0, processor.size());
		processor.start();
		assertTrue(processor.isRunning());
		for (int i = 1; i <= 100; i++) {
			processor.add(i);
		}
		assertTrue(m_done.await(5, TimeUnit.SECONDS));
		List<Integer> expected = new ArrayList<>();
		for (int i = 1; i <= 100; i++) {
			expected.add(i);
		}
		assertEquals(expected, m_processed);

		processor.stop();
		assertFalse(processor.isRunning());
		// After stop, adds are expected to be refused, so the size stays 0.
		processor.add(101);
		assertEquals(0, processor.size());
	}

	@Test
	public void aBoundedProcessorBlocksTheAdderWhenFull() throws Exception {
		// With capacity 2, the worker takes item 1 and is held at the gate, and items 2 and 3 fill
		// the queue. The add of 4 then waits on its own thread until the gate opens and room frees
		// up.
		DataProcessor<Integer> processor = create(new Recorder(2));
		m_done = new CountDownLatch(4);
		processor.start();
		processor.add(1);
		assertTrue(m_busy.await(5, TimeUnit.SECONDS));
		processor.add(2);
		processor.add(3);
		Thread adder = new Thread(() -> processor.add(4));
		adder.start();
		adder.join(300);
		assertTrue("the fourth add waits for room", adder.isAlive());
		assertEquals(2, processor.size());

		m_gate.countDown();
		adder.join(5000);
		assertTrue(m_done.await(5, TimeUnit.SECONDS));
		assertEquals(List.of(1, 2, 3, 4), m_processed);
	}

	@Test
	public void mostRecentDataOnlyProcessesTheLatestItem() throws Exception {
		// Only the newest pending item is kept. While item 1 is held, 4 replaces 2 and 3, so
		// exactly 1 and 4 are processed. In this mode size reports -1.
		DataProcessor<Integer> processor = create(new Recorder(DataProcessor.DataProcessorType.MOST_RECENT_DATA_ONLY));
		m_done = new CountDownLatch(2);
		processor.start();
		processor.add(1);
		assertTrue(m_busy.await(5, TimeUnit.SECONDS));
		processor.add(2);
		processor.add(3);
		processor.add(4);
		m_gate.countDown();
		assertTrue(m_done.await(5, TimeUnit.SECONDS));
		assertEquals(List.of(1, 4), m_processed);
		assertEquals(-1, processor.size());
	}

	@Test
	public void drainProcessesWhatIsQueued() {
		DataProcessor<Integer> processor = create(new Recorder(DataProcessor.DataProcessorType.ALL_DATA));
		m_gate.countDown();
		processor.start();
		List<Integer> expected = new ArrayList<>();
		for (int i = 1; i <= 1000; i++) {
			processor.add(i);
			expected.add(i);
		}
		// drain is expected to return only after all 1000 queued items are processed and the
		// processor has stopped.
		processor.drain();
		assertFalse(processor.isRunning());
		assertEquals(expected, m_processed);
	}

	@Test
	public void drainProcessesTheMostRecentItemLeft() throws Exception {
		DataProcessor<Integer> processor = create(new Recorder(DataProcessor.DataProcessorType.MOST_RECENT_DATA_ONLY));
		processor.start();
		processor.add(1);
		assertTrue(m_busy.await(5, TimeUnit.SECONDS));
		processor.add(2);
		processor.add(3);
		m_gate.countDown();
		// While item 1 is held, 3 replaces 2, and drain processes 3 before it returns.
		processor.drain();
		assertEquals(List.of(1, 3), m_processed);
	}
}
