package toolbox.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import toolbox.DataProcessor;
import toolbox.DebugTools;
import toolbox.Debuggable;
import toolbox.SystemTools;
import toolbox.TimeTools;

/**
 * This class is an abstraction layer for the loggers.
 * 
 * @param <E>
 *        the type of data used in the logger
 */
public abstract class AbstractLogger<E> extends Debuggable {

	public enum AbstractLoggerMode {
		NEW,
		REPLACE,
		APPEND
	}

	// Some useful variables.
	private static final Pattern extensionPattern = Pattern.compile("\\W+");
	/**
	 * This is the maximum number of numbered names tried for a folder or file before giving up.
	 */
	private static final int NUM_MAX_TRIAL = 10000;
	private File logFile = null;
	private boolean ready = false;
	private DataProcessor<E> processor = null;
	private AbstractLoggerMode mode = AbstractLoggerMode.NEW;

	/**
	 * Constructor.<br>
	 * 
	 * @param filepath
	 *        the file path to build
	 * @param mode
	 *        the way an existing log file is handled
	 */
	protected AbstractLogger(String filepath, AbstractLoggerMode mode) {
		this.mode = mode;
		this.processor = new DataProcessor<E>(DataProcessor.DataProcessorType.ALL_DATA) {
			@Override
			protected void process(E data) {
				// Write the data to the file.
				try {
					writeToFile(data);
				} catch (IOException e) {
					DebugTools.print("Could not write " + data + " to the log file");
					e.printStackTrace();
				}
				if (isDebugMode()) {
					DebugTools.print("Size: " + processor.size());
				}
			}
		};
		// Split the file path.
		String folderpath = null;
		String filename = null;

		if (filepath == null) {
			folderpath = null;
			filename = null;
		} else {
			final String filesep = SystemTools.getFileSeparator();
			if (isDebugMode()) {
				DebugTools.print("filesep: " + filesep);
			}
			filepath = filepath.trim();
			if (isDebugMode()) {
				DebugTools.print("1 - file path: " + filepath);
			}
			// Runs of either slash become a single platform separator. On Windows this is the
			// escaped form, so the replacement inserts one backslash.
			filepath = filepath.replaceAll("/+", filesep);
			if (isDebugMode()) {
				DebugTools.print("2 - file path: " + filepath);
			}
			filepath = filepath.replaceAll("\\\\+", filesep);
			if (isDebugMode()) {
				DebugTools.print("3 - file path: " + filepath);
			}

			// Paths ending in a separator or a dot are taken as folders only, so a time-based file
			// name is created inside them.
			if (filepath.compareTo(".") == 0 || filepath.compareTo("..") == 0 ||
					filepath.endsWith(filesep) || filepath.endsWith("..") ||
					filepath.endsWith(".")) {
				folderpath = filepath;
				filename = null;
				if (isDebugMode())
					DebugTools.print("file path contains some special characters");
			} else {
				// The separator is used as a regular expression here, which is why
				// getFileSeparator escapes a backslash.
				final String[] pathElements = filepath.split(filesep);
				if (pathElements.length > 1) {
					if (isDebugMode()) {
						DebugTools.print("file path requires multiple folders");
					}
					folderpath = "";
					for (int i = 0; i < pathElements.length - 1; i++) {
						folderpath += pathElements[i];
						folderpath += filesep;
					}
					filename = pathElements[pathElements.length - 1];
				} else {
					if (isDebugMode()) {
						DebugTools.print("pathElements[0].length() = " + pathElements[0].length()
								+ ", filepath.length() = " + filepath.length());
					}
					// This branch is never taken, because a single split element cannot be longer
					// than the path; a one-element path is always a file name.
					if (pathElements[0].length() > filepath.length()) {
						folderpath = pathElements[0] + filesep;
						filename = null;
					} else {
						folderpath = null;
						filename = pathElements[0];
					}
				}
			}
		}

		if (isDebugMode()) {
			DebugTools.print("folderpath: " + folderpath);
			DebugTools.print("filename: " + filename);
		}
		// Build the file structure.
		logFile = createFileStructure(folderpath, filename);

		if (logFile == null) {
			DebugTools.print("Could not start the logger: log file is null");
			return;
		}
	}

	/**
	 * Constructor.<br>
	 * 
	 * @param filepath
	 *        the file path to build
	 */
	protected AbstractLogger(String filepath) {
		this(filepath, AbstractLoggerMode.NEW);
	}

	/**
	 * Create a file structure given a file path and a file name.<br>
	 * This method will create the necessary folders in the folder hierarchy in
	 * order to create the desired log file.
	 */
	private final File createFileStructure(String path, String name) {
		String basename;
		String ext;

		if (path == null) {
			if (isDebugMode()) {
				DebugTools.print("No file path was specified.");
				DebugTools.print("The current folder will be used.");
			}
			path = ".";
		}
		if (name == null || name.compareTo("") == 0) {
			if (isDebugMode()) {
				DebugTools.print("No file name was specified.");
			}
			// With no name given, the name is the current time as HHmmss, so two loggers made in
			// the same second use numbered variants in NEW mode.
			basename = TimeTools.now();
			if (SystemTools.isWindows()) {
				ext = ".txt";
			} else {
				ext = "";
			}
			if (isDebugMode()) {
				DebugTools.print("'" + basename + "' will be used for the base of the file name.");
				DebugTools.print("'" + ext + "' will be used for the file extension.");
			}
		} else {
			if (SystemTools.isWindows()) {
				final int index = name.lastIndexOf(".");
				// Au cas ou il n'y a pas d'extensions, on l'ajoute.
				if (index == -1) {
					basename = name;
					ext = ".txt";
				} else {
					// On extrait l'extension.
					final String s = name.substring(index + 1, name.length());
					// On verifie que les caracteres qui composent
					// l'extrension sont valides.
					final Matcher m = extensionPattern.matcher(s);
					// Any character other than a word character in the text after the last dot
					// means it is not treated as an extension, and ".txt" is appended to the whole
					// name.
					if (m.find()) {
						// L'extension contient des caracteres non valides.
						basename = name;
						ext = ".txt";
						if (isDebugMode()) {
							DebugTools.print("Non valid characters were found in the file extension.");
						}
					} else {
						basename = name.substring(0, index);
						ext = "." + s;
						if (isDebugMode()) {
							DebugTools.print("Valid extension found: " + s);
						}
					}
				}
				if (isDebugMode()) {
					DebugTools.print("'" + basename + "' will be used for the base of the file name.");
					DebugTools.print("'" + ext + "' will be used for the file extension.");
				}
			} else {
				basename = name;
				ext = "";
			}
		}

		final String fp = path;

		File folder = null;

		boolean ret = false;
		int i = 1;
		String tmp = fp;
		// Creation du dossier. Si un fichier qui n'est pas un dossier existe
		// deja avec ce nom, un numero entre parentheses est ajoute au nom du
		// dossier.
		while (ret == false && i <= NUM_MAX_TRIAL) {
			folder = new File(tmp);
			if (!folder.exists()) {
				ret = true;
			} else {
				// Si un fichier autre qu'un dossier existe deja
				// avec le meme nom.
				if (!folder.isDirectory()) {
					// On parenthese le nom, sans le separateur de fin.
					tmp = new File(fp).getPath() + "(" + i + ")";
					i++;
				} else {
					ret = true;
				}
			}
			if (isDebugMode()) {
				DebugTools.print("Folder: " + ret + " " + i + " " + NUM_MAX_TRIAL + " " + folder.getAbsolutePath());
			}
		}

		if (ret == true && folder != null) {
			folder.mkdirs();
			if (isDebugMode()) {
				DebugTools.print("Log folder: " + folder.getAbsolutePath());
			}
		} else {
			DebugTools.print("Could not create the file structure for filepath: " + path + ", filename: " + name);
			return null;
		}

		File f = null;
		// On parenthese le nom du fichier.
		ret = false;
		i = 1;
		// The file goes into the folder chosen above, which may be a numbered one.
		tmp = folder.getPath() + SystemTools.getFileSeparator() + basename + ext;
		while (ret == false && i <= NUM_MAX_TRIAL) {
			// On cree le fichier ou on l'ecrase.
			f = new File(tmp);
			if (!f.exists()) {
				ret = true;
			} else {
				switch (mode) {
					case NEW:
						// In NEW mode an existing file leads to basename(1)ext, basename(2)ext and
						// so on, up to NUM_MAX_TRIAL tries.
						tmp = folder.getPath() + SystemTools.getFileSeparator() + basename + "(" + i + ")" + ext;
						i++;
						break;
					case REPLACE:
						// In REPLACE mode the old file is deleted, and createNewFile below makes a
						// fresh empty one.
						f.delete();
						ret = true;
						break;
					case APPEND:
						ret = true;
						break;
				}
			}
			if (isDebugMode()) {
				DebugTools.print("File: " + ret + " " + i + " " + NUM_MAX_TRIAL + " " + f.getAbsolutePath());
			}
		}

		if (ret == true && f != null) {
			try {
				f.createNewFile();
				if (isDebugMode()) {
					DebugTools.print("Log file: " + f.getAbsolutePath());
				}
			} catch (IOException e) {
				DebugTools.print("Could not create the file structure for filepath: [" +
						path + "], filename: [" + name + "], " + e.getMessage());
				return null;
			}
		} else {
			DebugTools.print("Could not create the file structure for filepath: [" +
					path + "], filename: [" + name + "]");
			return null;
		}
		return f;
	}

	/**
	 * Initialize the logger.
	 * This method will prepare the logger before using it.
	 */
	protected void init() {
		if (logFile == null) {
			DebugTools.print("Could not start the logger: log file is null");
			return;
		}

		boolean ready2 = true;
		String err = "";

		try {
			// The stream is opened in append mode only for APPEND. In the other modes an existing
			// file is truncated.
			ready2 = initializeResources(new FileOutputStream(logFile, isAllowAppendToFile()));
			if (!ready2) {
				err = "Could not initialize resources properly";
			}
		} catch (FileNotFoundException e) {
			ready2 = false;
			err = e.getMessage();
		} catch (IOException e) {
			ready2 = false;
			err = e.getMessage();
		}
		
		// ready is set before the processor starts, so log calls made before init finishes are
		// dropped with a message.
		this.ready = ready2;
		if (ready) {
			processor.setThreadName(this.getClass().getSimpleName());
			processor.start();
		} else {
			DebugTools.print("Could not start the logger: " + err);
		}
	}

	/**
	 * Destroy the current logger resources, that is, the files used for
	 * logging data.<br>
	 * This method also flush the logger before closing resources.
	 */
	public final synchronized void close() {
		ready = false;
		// ready is cleared first so that no new data is queued, then the queued data is written
		// before the resources are closed.
		processor.drain();
		boolean ret = true;
		String err = "";
		try {
			ret = destroyResources();
			if (!ret) {
				err = "Could not destroy the resources properly";
			}
		} catch (IOException e) {
			ret = false;
			err = e.getMessage();
		}
		if (!ret) {
			DebugTools.print("Error when destroying resources: " + err);
		}
	}

	/**
	 * Check if the appending operation is allowed for this logger instance or
	 * not.
	 * 
	 * @return {@code true} if appending is allowed to an existing file, {@code false}
	 *         otherwise
	 */
	protected final boolean isAllowAppendToFile() {
		return mode == AbstractLoggerMode.APPEND;
	}

	/**
	 * Get the current size of the log file in bytes.
	 * 
	 * @return the current size of the log file in bytes, or {@code -1} if
	 *         there is no log file
	 */
	public final long getCurrentFileSize() {
		if (logFile == null)
			return -1L;
		return logFile.length();
	}

	// ===============================================================================
	// Abstract methods.
	// ===============================================================================

	/**
	 * Initialize the different resources used by the logger.
	 * </p>
	 * Every resources used by the implementer shall be initialized in this
	 * method.
	 * 
	 * @param f
	 *        this output stream has been previously created in order to
	 *        initialized the current logger
	 * 
	 * @return {@code true} if the initialization was successful, {@code false} otherwise
	 * @throws IOException 
	 * 			if an exception occurs during initialization
	 */
	protected abstract boolean initializeResources(FileOutputStream f) throws IOException;

	/**
	 * Destroy the different resources used by the logger.
	 * </p>
	 * Every resources used by the implementer shall be destroyed in this
	 * method.
	 * 
	 * @return {@code true} if the resources destruction was successful, {@code false}
	 *         otherwise
	 * @throws IOException 
	 * 			if an exception occurs when destroying resources
	 */
	protected abstract boolean destroyResources() throws IOException;

	/**
	 * Write to the file the data provided as argument.
	 * 
	 * @throws IOException 
	 * 			if an exception occurs when writing to the file
	 */
	protected abstract void writeToFile(E data) throws IOException;
	
	/**
	 * Log some concrete data.
	 * 
	 * @param data
	 *        the data to log
	 */
	public final void log(E data) {
		// If data is null.
		if (data == null) {
			// Null data is ignored without any message.
			return;
		}

		// If the logger is not ready to log, do not try to do it.
		if (!ready) {
			DebugTools.print("Could not log: " + data);
			return;
		}

		// Add the data to the processor.
		processor.add(data);
	}
	

}
