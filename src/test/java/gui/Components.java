package gui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Finds components in a window and waits for what Swing does on its own threads.
 */
public final class Components {

	private Components() {
	}

	/** The components of the type inside the container, in the order they were added. */
	public static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth first: a match comes before the components nested in it. The container itself is
		// never included.
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	/** Waits up to ten seconds for the condition. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms, so a condition that never holds fails after about ten seconds.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		// Checked once more after the deadline, so a condition met during the last sleep still
		// passes.
		assertTrue(what, condition.getAsBoolean());
	}
}
