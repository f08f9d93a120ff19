package toolbox.log;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import toolbox.DebugTools;

/**
 * This class provides an implementation of a logger allowing to log textual
 * data.
 */
public final class StringBasedLogger extends AbstractLogger<String> {

	/**
	 * This lock is used to synchronize the write operations on the log file.
	 * Indeed, such operations can be seen as being performed by separate
	 * threads and they would be concurrently executed without such a lock.
	 */
	private Object lock = new Object();

	/**
	 * A buffer for writing some string to the log file.
	 */
	private BufferedWriter bufferWriter = null;

	/**
	 * Constructor.<br>
	 * 
	 * @param filepath
	 *            the file path to build
	 * @param mode
	 *            the way an existing log file is handled
	 */
	public StringBasedLogger(String filepath, AbstractLoggerMode mode) {
		super(filepath, mode);
		init();
	}

	/**
	 * Constructor.<br>
	 * The created logger will not append the data to the file.
	 * 
	 * @param filepath
	 *            the file path to build
	 */
	public StringBasedLogger(String filepath) {
		this(filepath, AbstractLoggerMode.NEW);
	}

	/**
	 * Constructor.<br>
	 * 
	 * @param filepath
	 *            the file path to build
	 * @param append
	 *            set to {@code true} if you want to allow appending data to the
	 *            file, {@code false} otherwise
	 */
	@Deprecated
	public StringBasedLogger(String filepath, boolean append) {
		this(filepath, append ? AbstractLoggerMode.APPEND : AbstractLoggerMode.NEW);
	}

	@Override
	protected boolean initializeResources(FileOutputStream fileouputStream) throws IOException {
		boolean ret = true;
		synchronized (lock) {
			// Create the writer for the file.
			try {
				// "UTF8" is the historical alias of UTF-8 and is accepted by the JDK.
				this.bufferWriter = new BufferedWriter(new OutputStreamWriter(fileouputStream, "UTF8"));
			} catch (UnsupportedEncodingException e1) {
				DebugTools.print("Unsupported encoding for the log file");
				ret = false;
			}

			// When appending to a non-empty file, a line break is written first so the new entries
			// start on a line of their own.
			if (ret && isAllowAppendToFile() && getCurrentFileSize() != 0L) {
				bufferWriter.newLine();
			}
		}
		return ret;
	}

	@Override
	protected boolean destroyResources() throws IOException {
		synchronized (lock) {
			// Close the writer.
			if (bufferWriter != null) {
				bufferWriter.close();
			} else {
				DebugTools.print("bufferWriter is null");
			}
		}
		return true;
	}

	@Override
	protected void writeToFile(String data) throws IOException {
		synchronized (lock) {
			// Log data to the file.
			if (bufferWriter != null) {
				bufferWriter.write(data);
				bufferWriter.newLine();
				// Each entry is flushed at once, so the buffer never holds more than one entry
				// between writes.
				bufferWriter.flush();
			} else {
				DebugTools.print("bufferWriter is null");
				DebugTools.print("Could not write " + data + " to the file");
			}
		}
	}
}
