/*
 * Checks what DebugTools prints and the SystemTools answers for a Unix machine that is not Windows
 * or Mac. Also checks the TimeTools date, time and elapsed-time texts and the framed banner from
 * the string tools. Standard error is swapped for an in-memory stream and put back in a finally
 * block.
 */
package toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * DebugTools, SystemTools, TimeTools and the string tools' log banner.
 */
public class SystemToolsTest {

	@Test
	public void debugPrintWritesTheTextAndItsCallerToStandardError() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush pushes each printed line into the buffer before the stream is read.
		System.setErr(new PrintStream(out, true));
		try {
			DebugTools.print("hello");
			DebugTools.print(null);
			// A thread's own run() has a stack of one frame, like a main method.
			Thread thread = new Thread() {
				@Override
				public void run() {
					DebugTools.print("from run");
				}
			};
			thread.start();
			thread.join();
		} finally {
			System.setErr(err);
		}
		// Each line must start with the text, or "Argument is null" for null, then " in " and the
		// calling class and method.
		String[] lines = out.toString().split(System.lineSeparator());
		String caller = " in " + getClass().getName() + ".debugPrintWritesTheTextAndItsCallerToStandardError(";
		assertTrue(lines[0], lines[0].startsWith("hello" + caller));
		assertTrue(lines[1], lines[1].startsWith("Argument is null" + caller));
		assertTrue(lines[2], lines[2].startsWith("from run in " + getClass().getName() + "$1.run("));
	}

	@Test
	public void operatingSystemOfThisMachine() {
		assertTrue(SystemTools.isUnix());
		assertFalse(SystemTools.isWindows());
		assertFalse(SystemTools.isMac());
		// The 64-bit answer is compared with the JVM's data model property, so it holds on either
		// word size.
		assertEquals("64".equals(System.getProperty("sun.arch.data.model")), SystemTools.is64BitsOS());
		assertEquals("/", SystemTools.getFileSeparator());
	}

	@Test
	public void timeTexts() {
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), TimeTools.today());
		assertTrue(TimeTools.now().matches("\\d{6}"));
		assertTrue(TimeTools.formatedTimeNow().matches("\\d\\d:\\d\\d:\\d\\d:\\d{3}"));
		// 125430 ms is 2 min 5 s 430 ms. The milliseconds may read a little higher because time
		// passes between the two clock reads.
		String elapsed = TimeTools.getElapsedTime(System.currentTimeMillis() - 125430);
		assertTrue(elapsed, elapsed.matches("2 min 5 s 4[3-9]\\d ms"));
		// Thirty days are 43200 minutes. Minutes are the largest unit, so no days or hours appear.
		String days = TimeTools.getElapsedTime(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
		assertTrue(days, days.matches("43200 min 0 s \\d+ ms"));
	}

	@Test
	public void highPriorityLogStringFramesTheText() {
		// The banner has seven lines, with the text on the middle one after fifteen # signs. The
		// first and last lines are equal, and so are the two lines just inside the text line.
		String banner = toolbox.string.StringTools.buildHighPriorityLogString("alert");
		String[] lines = banner.split("\n");
		assertEquals(7, lines.length);
		assertEquals("############### alert", lines[3]);
		assertEquals(lines[0], lines[6]);
		assertEquals(lines[2], lines[4]);
	}
}
