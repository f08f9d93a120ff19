package core.display.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that takes only digits, and no more than a given number of characters in all.
 */
public class LimitedLengthIntegerDocument extends PlainDocument {
	private static final long serialVersionUID = 1L;

	/** The most characters the document holds. */
	private final int m_maxLength;


	/**
	 * Constructor.
	 * 
	 * @param maxLength - the most characters the document holds
	 */
	public LimitedLengthIntegerDocument(int maxLength) {
		m_maxLength = maxLength;
	}


	/**
	 * Inserts the digits of the text, dropping any other character and whatever would pass the
	 * length limit.
	 */
	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		if (text == null) {
			return;
		}
		// Signs and separators are dropped too, so pasting "1-2a3" inserts "123".
		String digits = text.replaceAll("[^0-9]", "");
		// Room left under the limit. With a limit of 4 and 3 characters held, only the first digit
		// of "56" goes in. At zero or below, nothing is inserted.
		int room = m_maxLength - getLength();
		if (room > 0 && !digits.isEmpty()) {
			super.insertString(offset, digits.substring(0, Math.min(room, digits.length())), attributes);
		}
	}
}
