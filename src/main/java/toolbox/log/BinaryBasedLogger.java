package toolbox.log;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * This class provides an implementation of a logger allowing to log binary
 * data.<br>
 * The data are provided as a byte array or a {@link ByteBuffer} object.
 */
public final class BinaryBasedLogger extends AbstractLogger<byte[]> {
	
	private Object lock = new Object();
	private DataOutputStream output = null;
	
	/**
	 * Constructor.<br>
	 * 
	 * @param filepath
	 *            the file path to build
	 * @param mode
	 *            the way an existing log file is handled
	 */
	public BinaryBasedLogger(String filepath, AbstractLoggerMode mode) {
		super(filepath, mode);
		// init runs after the superclass constructor, so the log file exists before the stream is
		// opened.
		init();
	}

	/**
	 * Constructor.<br>
	 * The created logger will not append the data to the file.
	 * 
	 * @param filepath
	 *            the file path to build
	 */
	public BinaryBasedLogger(String filepath) {
		this(filepath, AbstractLoggerMode.NEW);
	}

	public void log(ByteBuffer data) {
		if (data == null)
			return;
		// The bytes from the position to the limit are logged; the buffer itself is not moved.
		byte[] bytes = new byte[data.remaining()];
		data.duplicate().get(bytes);
		super.log(bytes);
	}
	
	@Override
	protected boolean destroyResources() throws IOException {
		synchronized (lock) {
			// Close the output.
			if (output != null) {
				output.flush();
				output.close();
			}
		}
		return true;
	}

	@Override
	protected boolean initializeResources(FileOutputStream fileouputStream) throws IOException {
		synchronized (lock) {
			output = new DataOutputStream(fileouputStream);
		}
		return true;
	}

	@Override
	protected void writeToFile(byte[] data) throws IOException {
		synchronized (lock) {
			// Log data to the file.
			if (output != null) {
				output.write(data);
				// Each write is flushed at once, so data reaches the file even if close is never
				// called.
				output.flush();
			}
		}
	}
}
