package toolbox.log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import toolbox.DebugTools;
import toolbox.SystemTools;

/**
 * This class provides a logger manager.<br>
 */
public class LoggerManager<E> {

	private static final String LOG_FOLDER_PATH = "log" + SystemTools.getFileSeparator();
	/**
	 * The logger class must have a public constructor taking (String, AbstractLoggerMode), as
	 * both StringBasedLogger and BinaryBasedLogger have.
	 */
	private static final Class<?>[] paramClass = new Class[] { String.class, AbstractLogger.AbstractLoggerMode.class };
	private HashMap<String, AbstractLogger<E>> loggers = null;
	private Object lock = null;
	private boolean allowAppendToFile = false;

	/**
	 * Constructor.
	 * 
	 * @param allowAppendToFile
	 *            set to {@code true} if you want to allow appending data to the
	 *            file, {@code false} otherwise
	 */
	public LoggerManager(boolean allowAppendToFile) {
		this.allowAppendToFile = allowAppendToFile;
		this.lock = new Object();
		this.loggers = new HashMap<String, AbstractLogger<E>>();
	}

	/**
	 * Constructor. The allowAppendToFile attribute is automatically set to
	 * {@code false}.
	 */
	public LoggerManager() {
		this(false);
	}

	/**
	 * Add a logger.
	 * 
	 * @param loggerClass
	 *            the Class of the logger to create
	 * @param loggerName
	 *            the name of the logger (the name will be used to create the
	 *            file)
	 */
	public final synchronized void addLogger(Class<? extends AbstractLogger<E>> loggerClass, String loggerName) {
		AbstractLogger<E> tmp = null;
		Constructor<? extends AbstractLogger<E>> constructor;
		boolean exist = true;
		synchronized (lock) {
			// The existence check and the put are done in separate locked blocks; calls to
			// addLogger are synchronized, so two calls with the same name create one logger.
			exist = loggers.containsKey(loggerName);
		}
		if (!exist) {
			// Every logger file goes under the relative "log" folder, and the name is used as the
			// file name.
			Object[] paramVal = new Object[] { LOG_FOLDER_PATH + loggerName,
					allowAppendToFile ? AbstractLogger.AbstractLoggerMode.APPEND : AbstractLogger.AbstractLoggerMode.NEW };
			try {
				constructor = loggerClass.getConstructor(paramClass);
				tmp = constructor.newInstance(paramVal);
			} catch (SecurityException e) {
				DebugTools.print("Security violation");
			} catch (NoSuchMethodException e) {
				DebugTools.print("No such constructor");
			} catch (IllegalArgumentException e) {
				DebugTools.print("Illegal argument");
			} catch (InstantiationException e) {
				DebugTools.print("Could not create instance");
			} catch (IllegalAccessException e) {
				DebugTools.print("Illegal access");
			} catch (InvocationTargetException e) {
				DebugTools.print("Could not invoke constructor method");
			}
			paramVal = null;
		}
		if (tmp != null) {
			synchronized (lock) {
				loggers.put(loggerName, tmp);
			}
		}
	}

	/**
	 * Log some data to a logger.
	 * 
	 * @param loggerName
	 *            the logger name in which to log some data
	 * @param dataToLog
	 *            the data to log
	 */
	public final void log(String loggerName, E dataToLog) {
		AbstractLogger<E> logger = null;
		synchronized (lock) {
			logger = loggers.get(loggerName);
		}
		if (logger != null && dataToLog != null) {
			logger.log(dataToLog);
		}
	}

	/**
	 * Destroy the different loggers use by the current logger manager.
	 */
	public final void close() {
		ArrayList<AbstractLogger<E>> tmp = new ArrayList<AbstractLogger<E>>();
		synchronized (lock) {
			tmp.addAll(loggers.values());
			loggers.clear();
		}
		for (AbstractLogger<E> logger : tmp) {
			// Loggers are closed outside the lock, so draining a slow logger does not block other
			// calls to log.
			logger.close();
		}
		tmp.clear();
	}

}
