/*
 * Checks that CompositeValidation runs its added ValueValidation lambdas in the order added, even
 * with different value types. At the first one that throws it stops, passing on that same
 * exception instance.
 */
package toolbox.validation.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CompositeValidationTest {

	@Test
	public void validateRunsEachValidationInOrderUntilOneThrows() {
		List<String> ran = new ArrayList<>();
		ValueValidation<String> first = () -> { ran.add("first"); return "a"; };
		ValueValidation<Integer> second = () -> { ran.add("second"); return 1; };
		CompositeValidation.create().add(first).add(second).validate();
		assertEquals(List.of("first", "second"), ran);

		ran.clear();
		IllegalStateException invalid = new IllegalStateException("invalid");
		ValueValidation<Object> failing = () -> { ran.add("failing"); throw invalid; };
		try {
			// The failing validation sits between the two others, so the second must never run.
			CompositeValidation.create().add(first).add(failing).add(second).validate();
			fail();
		} catch (IllegalStateException e) {
			assertEquals(invalid, e);
		}
		assertEquals(List.of("first", "failing"), ran);
	}
}
