package gui;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import javax.swing.JPanel;

/**
 * A JPanel extension that displays STDOUT and STDERR results. This is useful
 * for displaying result output if the running system does not have a console.
 */
public class ConsolePanel extends JPanel {
	private TextOutputPanel outputPanel = null;
	private JPanel mainPanel = null;
	private Thread reader;
	private Thread reader2;
	private boolean quit;
	private PipedInputStream pin = null;
	private PipedInputStream pin2 = null;
	private PipedOutputStream pout = null;
	private PipedOutputStream pout2 = null;
	// The streams in place before this panel, given back on close
	private final PrintStream stdout = System.out;
	private final PrintStream stderr = System.err;

	public ConsolePanel() {
		// Both input ends exist before initialize(), and the output panel is built before any
		// redirect, so the catch blocks below can report failures into the panel.
		pin = new PipedInputStream();
		pin2 = new PipedInputStream();

		initialize();

		try {
			pout = new PipedOutputStream(pin);
			// Autoflush is on, so each println reaches the pipe at once and the reader thread sees
			// it without waiting for a buffer to fill.
			System.setOut(new PrintStream(pout, true));
		}
		catch (java.io.IOException io) {
			outputPanel.addText("Couldn't redirect STDOUT to this console\n"
					+ io.getMessage());
		}
		catch (SecurityException se) {
			outputPanel.addText("Couldn't redirect STDOUT to this console\n"
					+ se.getMessage());
		}

		try {
			pout2 = new PipedOutputStream(pin2);
			System.setErr(new PrintStream(pout2, true));
		}
		catch (java.io.IOException io) {
			outputPanel.addText("Couldn't redirect STDERR to this console\n"
					+ io.getMessage());
		}
		catch (SecurityException se) {
			outputPanel.addText("Couldn't redirect STDERR to this console\n"
					+ se.getMessage());
		}

		// Must be set before the readers start; both run() loops and readLine() test it.
		quit = false; // the reader threads run until this is set to true

		// Starting two seperate threads to read from the PipedInputStreams
		reader = new ReaderThread(this, pin);
		reader.start();

		reader2 = new ReaderThread(this, pin2);
		reader2.start();

	}

	private void initialize() {
		this.setLayout(new BorderLayout());
		this.add(getJPanel(), BorderLayout.CENTER);
	}

	/**
	 * Reads input from the given input stream and displays it. Reading stops
	 * when an End of Line character is read or no more input is available.
	 * 
	 * @param in
	 *            A PipedInputStream to read from.
	 */
	private synchronized void readLine(PipedInputStream in)
			throws IOException {
		String input = "";
		// Collects whatever is buffered until the text ends in a newline, the pipe is empty, or
		// quit is set; a partial line with nothing further pending is shown as is.
		do {
			int available = in.available();
			if (available == 0) {
				break;
			}
			byte[] b = new byte[available];
			in.read(b);
			input = input + new String(b, 0, b.length);
		} while (!input.endsWith("\n") && !input.endsWith("\r\n") && !quit);
		// addText appends its own "\r\n", so a line that already ends in "\n" shows a blank line
		// after it.
		outputPanel.addText(input);
	}

	private TextOutputPanel getOutputPanel() {
		if (outputPanel == null) {
			outputPanel = new TextOutputPanel();
		}
		return outputPanel;
	}

	private JPanel getJPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.add(getOutputPanel(), BorderLayout.CENTER);
		}
		return mainPanel;
	}

	public final void close() {
		// Set before closing, so the readers leave their loops instead of reading from closed
		// pipes.
		quit = true;
		System.setOut(stdout);
		System.setErr(stderr);
		try {
			if (pin != null) {
				pin.close();
			}
			if (pin2 != null) {
				pin2.close();
			}
			if (pout != null) {
				pout.close();
			}
			if (pout2 != null) {
				pout2.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ************************************** ReaderThreadClass ***************
	/**
	 * This thread reads continuously from the PipedInputStream in order to get
	 * all new output and to display it.
	 */
	private class ReaderThread extends Thread {
		private PipedInputStream pis = null;
		private ConsolePanel console = null;

		public ReaderThread(ConsolePanel c, PipedInputStream p) {
			console = c;
			pis = p;
			setName("ConsoleReaderThread");
		}

		public void run() {
			while (console.quit == false) {
				try {
					// Polls every 50 ms while idle, so output can appear up to 50 ms late.
					if (pis.available() == 0) {
						Thread.sleep(50);
					}
					else {
						console.readLine(pis);
					}
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
