/*
 * Checks that a double buffer keeps only the latest value put, hands out a copy made by the
 * subclass's copy method, and gives each value out at most once.
 */
package toolbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataDoubleBufferTest {

	@Test
	public void pullGivesACopyOfTheLatestDataOnce() {
		// The subclass supplies copy. Cloning the array lets the test tell a copy from the
		// caller's original.
		DataDoubleBuffer<int[]> buffer = new DataDoubleBuffer<int[]>() {
			@Override
			protected int[] copy(int[] value) {
				return value.clone();
			}
		};
		assertNull(buffer.pull());

		int[] data = { 1, 2 };
		buffer.put(new int[] { 0 });
		buffer.put(data);
		// Changing the caller's array after put does not reach the buffer, and the earlier {0} was
		// replaced by the later put.
		data[0] = 9;
		assertTrue(buffer.hasFreshData());
		int[] pulled = buffer.pull();
		assertNotSame(data, pulled);
		assertArrayEquals(new int[] { 1, 2 }, pulled);
		assertFalse(buffer.hasFreshData());
		// After a pull the buffer holds nothing fresh until the next put.
		assertNull(buffer.pull());

		buffer.put(new int[] { 3 });
		assertArrayEquals(new int[] { 3 }, buffer.pull());
	}
}
