package toolbox;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.zip.DataFormatException;

/**
 * This class provides some utility methods for processing the string raw data.
 */
public class StringTools {

	/**
	 * Reads and converts a {@link String} to upper case.
	 * </p>
	 * If the parameter is {@code null}, this method returns {@code null}.<br>
	 * Before converting, the {@link String} is trimmed.
	 * 
	 * @param string
	 *            the string to process
	 * 
	 * @return the converted string in upper case
	 */
	public static final String readStringAsUpperCase(String string) {
		if (string == null) {
			DebugTools.print("string is null");
			return null;
		}
		return string.trim().toUpperCase();
	}

	/**
	 * Reads and converts a {@link String} to lower case.
	 * </p>
	 * If the parameter is {@code null}, this method returns {@code null}.<br>
	 * Before converting, the {@link String} is trimmed.
	 * 
	 * @param string
	 *            the string to process
	 * 
	 * @return the converted string in lower case
	 */
	public static final String readStringAsLowerCase(String string) {
		if (string == null) {
			DebugTools.print("string is null");
			return null;
		}
		return string.trim().toLowerCase();
	}

	/**
	 * Reads and trims a {@link String}. If the parameter is {@code null}, this
	 * method returns {@code null}.
	 * 
	 * @param string
	 *            the string to process
	 * 
	 * @return the trimmed string
	 */
	public static final String readString(String string) {
		if (string == null) {
			DebugTools.print("string is null");
			return null;
		}
		return string.trim();
	}

	/**
	 * Reads and converts a {@link String} to a {@code boolean} value. If the
	 * string is {@code null}, the default value is returned. <br>
	 * Before processing the string, it is trimmed.<br>
	 * This method returns {@code true} if the string is equal to "true", "on",
	 * "yes" or "1", case is ignore, otherwise, it returns {@code false}.
	 * 
	 * @param string
	 *            the string to process
	 * @param defaultValue
	 *            the default value
	 * 
	 * @return the boolean value
	 */
	public static final boolean readBoolean(String string, boolean defaultValue) {
		// The trim happens here so that " yes " still matches; a null input skips the trim and
		// returns the default.
		string = readString(string);
		if (string == null) {
			return defaultValue;
		}
		// Only these four words count as true; any other non-null text, including "false" and the
		// empty string, gives false rather than the default value.
		return string.compareToIgnoreCase("true") == 0 || string.compareToIgnoreCase("on") == 0 || string.compareToIgnoreCase("yes") == 0
				|| string.compareToIgnoreCase("1") == 0;
	}

	/**
	 * Reads and converts a {@link String} to an {@code int} value. If the
	 * parameter is {@code null}, the default value is returned. <br>
	 * Before processing the string, it is trimmed.<br>
	 * 
	 * @param string
	 *            the string to process
	 * @param defaultVal
	 *            the default value
	 * 
	 * @return the integer value or the default value if an error was thrown
	 * 
	 * @see Integer#parseInt(String)
	 */
	public static final int readInt(String string, int defaultVal) {
		int val;
		if (string == null) {
			DebugTools.print("string is null");
			return defaultVal;
		}
		try {
			// The string is trimmed before parsing, so " 42 " gives 42; text that is not a number,
			// including an empty string, gives the default value.
			val = Integer.parseInt(readString(string));
		} catch (NumberFormatException e) {
			val = defaultVal;
		}
		return val;
	}

	/**
	 * Reads and converts a {@link String} to a {@code double} value. If the
	 * parameter is {@code null}, the default value is returned. <br>
	 * Before processing the string, it is trimmed.<br>
	 * 
	 * @param string
	 *            the string to process
	 * @param defaultVal
	 *            the default value
	 * 
	 * @return the double value or the default value if an error was thrown
	 * 
	 * @see Double#parseDouble(String)
	 */
	public static final double readDouble(String string, double defaultVal) {
		double val;
		if (string == null) {
			DebugTools.print("string is null");
			return defaultVal;
		}
		try {
			// Double.parseDouble accepts forms such as "NaN", "Infinity" and "1e3", so these come
			// back as values rather than as the default.
			val = Double.parseDouble(readString(string));
		} catch (NumberFormatException e) {
			val = defaultVal;
		}
		return val;
	}

	/**
	 * Reads and converts a {@link String} to a {@code long} value. If the
	 * parameter is {@code null}, the default value is returned. <br>
	 * Before processing the string, it is trimmed.<br>
	 * 
	 * @param string
	 *            the string to process
	 * @param defaultVal
	 *            the default value
	 * 
	 * @return the long value or the default value if an error was thrown
	 * 
	 * @see Long#parseLong(String)
	 */
	public static final long readLong(String string, long defaultVal) {
		long val;
		if (string == null) {
			DebugTools.print("string is null");
			return defaultVal;
		}
		try {
			// A value outside the long range throws NumberFormatException and gives the default
			// value.
			val = Long.parseLong(readString(string));
		} catch (NumberFormatException e) {
			val = defaultVal;
		}
		return val;
	}

	/**
	 * Reads and converts a {@link String} to a {@code float} value. If the
	 * parameter is {@code null}, the default value is returned. <br>
	 * Before processing the string, it is trimmed.<br>
	 * 
	 * @param string
	 *            the string to process
	 * @param defaultVal
	 *            the default value
	 * 
	 * @return the float value or the default value if an error was thrown
	 * 
	 * @see Float#parseFloat(String)
	 */
	public static final float readFloat(String string, float defaultVal) {
		float val;
		if (string == null) {
			DebugTools.print("string is null");
			return defaultVal;
		}
		try {
			// Unlike readInt, this accepts decimal and exponent forms such as "1.5f"; values
			// beyond the float range come back as infinity rather than the default.
			val = Float.parseFloat(readString(string));
		} catch (NumberFormatException e) {
			val = defaultVal;
		}
		return val;
	}

	/**
	 * Check if a {@link String} corresponds to an IP address.<br>
	 * For example, 255.255.255.255 returns {@code true} and 256.0.0.0 returns
	 * {@code false}.
	 * 
	 * @param ip
	 *            the String to check
	 * 
	 * @return {@code true} if the string is an IP address, {@code false}
	 *         otherwise
	 */
	public static final boolean isIp(String ip) {
		if (ip == null) {
			DebugTools.print("ip is null");
			return false;
		}
		// StringTokenizer skips empty tokens, so "1..2.3.4" gives three tokens and fails the count
		// check, while ".1.2.3.4" gives four and passes.
		StringTokenizer st = new StringTokenizer(ip, ".");
		int count = st.countTokens();
		if (count != 4)
			return false;
		for (int j = 0; j < count; j++) {
			String ipElement = st.nextToken();
			int i = 0;
			try {
				// parseInt accepts a leading sign, so "+1" is taken as 1 and "-0" as 0; the range
				// check then decides.
				i = Integer.parseInt(ipElement);
			} catch (NumberFormatException nfe) {
				return false;
			}
			if (i < 0 || i > 255)
				return false;
		}
		return true;
	}

	/**
	 * Compress a string which contains some textual data.
	 * 
	 * @param string
	 *            the string to compress
	 * 
	 * @return the compressed data encoded as a Base64 string
	 * 
	 * @throws IOException
	 *             if an I/O error occurs during compression (due to the
	 *             compression methods <strong>compress</strong> from the class
	 *             {@link ByteTools})
	 * @throws UnsupportedEncodingException
	 *             if an error occurs when converting a String in an array of
	 *             bytes using the {@link String#getBytes(java.lang.String)}
	 *             method
	 * 
	 * @see #uncompress(String)
	 */
	public static final String compress(String string) throws IOException, UnsupportedEncodingException {
		// Null gives an empty string instead of an exception, so compress(null) and compress of
		// other input can give different outputs for the same caller.
		if (string == null) {
			DebugTools.print("string is null");
			return "";
		}
		// The text is encoded as UTF-8 here, and uncompress decodes with the same charset, so the
		// two methods must be changed together.
		byte[] bytesToCompress = string.getBytes("UTF-8");
		return Base64.encodeToString(ByteTools.compress(bytesToCompress), false);
	}

	/**
	 * Uncompress a string which contains some textual data.
	 * 
	 * @param string
	 *            the Base64 encoded string to uncompress
	 * 
	 * @return the uncompressed string
	 * 
	 * @throws IOException
	 *             if an I/O error occurs during uncompression (due to the
	 *             uncompression methods <strong>uncompress</strong> from the
	 *             class {@link ByteTools})
	 * @throws DataFormatException
	 *             if an error occurs during uncompression of the array of bytes
	 *             (due to the uncompression methods <strong>uncompress</strong>
	 *             from the class {@link ByteTools})
	 * @throws UnsupportedEncodingException
	 *             if an error occurs when converting an array of bytes in a
	 *             String
	 * 
	 * @see #compress(String)
	 */
	public static final String uncompress(String string) throws IOException, DataFormatException, UnsupportedEncodingException {
		if (string == null) {
			DebugTools.print("string is null");
			return "";
		}
		byte[] compressedBytes = Base64.decode(string);
		// A null result from decoding is taken as empty input and gives an empty string rather
		// than an exception.
		if (compressedBytes == null)
			return new String(new byte[0], "UTF-8");
		return new String(ByteTools.uncompress(compressedBytes), "UTF-8");
	}

	/**
	 * Generate a unique identifier represented by bytes of data.
	 * 
	 * @param length
	 *            the length of the identifier to generate. It shall be greater
	 *            than 0.
	 * 
	 * @return the unique identifier as String
	 */
	public static final String generateUniqueToken(int length) {
		if (length <= 0) {
			DebugTools.print("length should be greater than 0");
			return "";
		}
		byte[] random;
		byte b1, b2;
		Random randomGenerator;
		StringBuffer buffer;
		// Each random byte becomes two hex characters, so (length + 1) / 2 bytes are used and an odd
		// length drops the last character.
		random = new byte[length];
		randomGenerator = new SecureRandom();
		buffer = new StringBuffer();
		randomGenerator.nextBytes(random);
		for (int j = 0; j < (random.length + 1) / 2; j++) {
			// The mask is applied before the shift, so a negative byte such as 0xA5 gives the high
			// nibble 10, not a sign-extended value.
			b1 = (byte) ((random[j] & 0xF0) >> 4);
			b2 = (byte) (random[j] & 0x0F);
			if (b1 < 10)
				buffer.append((char) ('0' + b1));
			else
				buffer.append((char) ('A' + (b1 - 10)));
			if (b2 < 10)
				buffer.append((char) ('0' + b2));
			else
				buffer.append((char) ('A' + (b2 - 10)));
		}
		return (buffer.substring(0, length));
	}
}
