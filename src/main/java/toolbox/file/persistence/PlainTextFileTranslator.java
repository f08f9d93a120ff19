package toolbox.file.persistence;

/**
 * Translator from a {@code String} line of text to a statically-defined object type.
 * 
 * @param <T> - the object type that a line of text will be converted to
 */
public interface PlainTextFileTranslator<T> {

	/**
	 * Translates the {@code String} line text into an object of a fixed type.
	 * 
	 * @param line - the String text
	 * @return the translated object
	 */
	public T translateLine(String line);
}
