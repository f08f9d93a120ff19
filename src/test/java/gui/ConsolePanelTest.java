/*
 * Checks that a console panel shows text written to standard output and standard error, and that
 * closing it ends its two reader threads. Also checks that a text output panel adds each text as a
 * line ending in CRLF and that clearing it leaves it empty.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.Test;

public class ConsolePanelTest {

	@Test
	public void showsStandardOutputAndErrorUntilClosed() throws Exception {
		// The panel is expected to take over both streams, so the originals are saved here and put
		// back in the finally block whatever the result.
		PrintStream out = System.out;
		PrintStream err = System.err;
		try {
			ConsolePanel console = new ConsolePanel();
			JTextArea area = Components.find(console, JTextArea.class).get(0);
			System.out.println("to out");
			Components.waitFor("stdout shown", () -> area.getText().contains("to out\n"));
			System.err.println("to err");
			Components.waitFor("stderr shown", () -> area.getText().contains("to err\n"));

			// Reader threads are found by name among all live threads. Two are expected, one per
			// stream, and each must end within ten seconds of close.
			List<Thread> readers = new ArrayList<>();
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getName().equals("ConsoleReaderThread")) {
					readers.add(thread);
				}
			}
			assertEquals(2, readers.size());
			console.close();
			for (Thread reader : readers) {
				reader.join(10000);
				assertFalse(reader.isAlive());
			}
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
	}

	@Test
	public void textOutputPanelAddsAndClearsText() {
		TextOutputPanel panel = new TextOutputPanel();
		JTextArea area = Components.find(panel, JTextArea.class).get(0);
		panel.addText("first");
		panel.addText("second");
		assertEquals("first\r\nsecond\r\n", area.getText());
		panel.clearContent();
		assertEquals("", area.getText());
	}
}
