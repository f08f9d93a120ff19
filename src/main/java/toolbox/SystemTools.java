package toolbox;

/**
 * This class provides some useful operating system-related methods.
 */
public class SystemTools {

	/**
	 * This is read once when the class loads. If the "os.name" property is missing, loading the
	 * class throws.
	 */
	private static final String OS = System.getProperty("os.name").toLowerCase();
	/**
	 * This property may be absent on some JVMs; readInt then returns 0, so both bit checks return
	 * false.
	 */
	private static final String NBITS_OS = System.getProperty("sun.arch.data.model");

	/**
	 * Check if the operating system is a 32 bits machine or not.
	 * 
	 * @return {@code true} if the OS is 32 bits, {@code false} otherwise. May
	 *         return {@code false} in case the data model property of the os
	 *         is not defined.
	 */
	public static final boolean is32BitsOS() {
		return StringTools.readInt(NBITS_OS, 0) == 32;
	}

	/**
	 * Check if the operating system is a 64 bits machine or not.
	 * 
	 * @return {@code true} if the OS is 64 bits, {@code false} otherwise. May
	 *         return {@code false} in case the data model property of the os
	 *         is not defined.
	 */
	public static final boolean is64BitsOS() {
		return StringTools.readInt(NBITS_OS, 0) == 64;
	}

	/**
	 * Check if the operating system is a Windows machine or not.
	 * 
	 * @return {@code true} if the OS is a Windows one, {@code false} otherwise
	 */
	public static final boolean isWindows() {
		// This is a substring test, so "darwin" also contains "win"; on macOS both isWindows and
		// isMac can return true.
		return (OS.indexOf("win") >= 0);
	}

	/**
	 * Check if the operating system is a UNIX machine or not.
	 * 
	 * @return {@code true} if the OS is a UNIX one, {@code false} otherwise
	 */
	public static final boolean isUnix() {
		return (OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0);
	}

	/**
	 * Check if the operating system is a Mac machine or not.
	 * 
	 * @return {@code true} if the OS is a Mac one, {@code false} otherwise
	 */
	public static final boolean isMac() {
		return (OS.indexOf("mac") >= 0);
	}

	/**
	 * Get the file separator according to the operating system.
	 * 
	 * @return the operating system file separator. The file separator is
	 *         returned as a String; a backslash separator is returned escaped.
	 */
	public static final String getFileSeparator() {
		// The doubled backslash is meant for use as a regular expression replacement or pattern,
		// as done by the loggers; it is not a literal path separator.
		String tmp = System.getProperty("file.separator");
		if ("\\".equals(tmp))
			return "\\" + tmp;
		else
			return tmp;
	}
}
