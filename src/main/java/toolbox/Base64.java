package toolbox;

/**
 * Base64 encoding and decoding of raw data, as used by {@link StringTools} to carry compressed
 * text.
 */
public class Base64 {

	/**
	 * Encodes the bytes as Base64 text.
	 * 
	 * @param bytes
	 *            the data to encode
	 * @param lineSeparators
	 *            {@code true} to break the text into lines of 76 characters
	 * 
	 * @return the Base64 text
	 */
	public static final String encodeToString(byte[] bytes, boolean lineSeparators) {
		// The MIME encoder breaks lines every 76 characters with \r\n; the basic encoder gives a
		// single line.
		return (lineSeparators ? java.util.Base64.getMimeEncoder() : java.util.Base64.getEncoder()).encodeToString(bytes);
	}

	/**
	 * Decodes Base64 text.
	 * 
	 * @param string
	 *            the Base64 text, with or without line separators
	 * 
	 * @return the decoded bytes, or {@code null} if the text is not Base64
	 */
	public static final byte[] decode(String string) {
		try {
			// Line breaks are stripped first because the basic decoder rejects them. Any other
			// character outside the alphabet still makes the text invalid. A null string throws,
			// since only IllegalArgumentException is caught.
			return java.util.Base64.getDecoder().decode(string.replaceAll("[\r\n]", ""));
		} catch (IllegalArgumentException e) {
			DebugTools.print("Not a Base64 text: " + string);
			return null;
		}
	}
}
