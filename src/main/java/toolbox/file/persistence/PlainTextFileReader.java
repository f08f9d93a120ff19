package toolbox.file.persistence;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import toolbox.file.FileTools;

/**
 * A class which reads a plain text file, with multiple lines corresponding to different objects, 
 * and converts each line into an object of the specified type. It optionally supports lines which
 * should be ignored, by tagging them with a prefix. If a prefix is provided, then any line which 
 * starts with that prefix will be discarded.
 * 
 * @param <T> - the object type that a line will be converted to
 */
public class PlainTextFileReader<T> {
	
	/** Translator from the {@code String} line to the object type. */
	private PlainTextFileTranslator<T> m_translator;
	
	/** The text file to read. */
	private File m_dataFile;
	
	/** The prefix for commented lines. */
	private String m_commentPrefix;
	
	/** Map from line number to translated object. */
	private Map<Integer, T> m_data = new HashMap<>();
	
	
	/**
	 * Constructor.
	 * 
	 * @param translator - translator from {@code String} line to object type
	 * @param dataFile - the text file to read
	 * @param commentPrefix - the prefix for comments (lines to ignore)
	 */
	public PlainTextFileReader(
			PlainTextFileTranslator<T> translator,
			File dataFile,
			String commentPrefix) 
	{
		if (translator == null) {
			throw new IllegalArgumentException("Parameter 'translator' must not be null.");
		}
		
		if (dataFile == null) {
			throw new IllegalArgumentException("Parameter 'dataFile' must not be null.");
		}
		if (dataFile.isDirectory()) {
			throw new IllegalArgumentException("dataFile must not be a directory.");
		}
		if (!dataFile.exists()) {
			throw new IllegalArgumentException("dataFile must exist.");
		}
		
		m_translator = translator;
		m_dataFile = dataFile;
		m_commentPrefix = commentPrefix;
	}
	
	
	/**
	 * Retrieves the object referenced by line number.
	 * 
	 * @param lineNumber - the line number
	 * @return the converted line data
	 * @throws IOException if a problem occurs reading the file
	 */
	public T translateSpecifiedLine(int lineNumber) throws IOException {
		// A cached null cannot be told apart from a miss, so a translator that returns null forces
		// a rescan on every call.
		T item = m_data.get(lineNumber);
		if (item != null) {
			return item;
		}
		
		// Cache miss: rescan the file from the start, filling any uncached lines up to the
		// requested one. Line numbers are 1-based and count every physical line, so blank and
		// comment lines still advance the count.
		try (BufferedReader inFile = new BufferedReader(new FileReader(m_dataFile))) {
			String line;
			int lineCount = 0;
			while ((line = inFile.readLine()) != null) {
				lineCount++;
				// Only reached when lineNumber is below 1, since the loop returns once lineCount
				// equals lineNumber; for example, 0 or a negative number returns null after
				// reading one line.
				if (lineCount > lineNumber) {
					return null;
				}
				
				// Lines already cached are not translated again, so repeated calls do no extra
				// translation for earlier lines.
				if (m_data.get(lineCount) == null) {
					boolean ignore = false;
					
					// Empty lines and lines starting with the comment prefix are never cached, so
					// asking for one always rereads the file and returns null.
					if (line.isEmpty()) {
						ignore = true;
					} else {
						if (m_commentPrefix != null) {
							if (line.startsWith(m_commentPrefix)) {
								ignore = true;
							}
						}
					}
					
					if (!ignore) {
						translateAndStore(lineCount, line);
					}
				}
				
				// Returns null when the requested line was skipped as empty or commented.
				if (lineCount == lineNumber) {
					return m_data.get(lineNumber);
				}
			}
		}
		
		// The file has fewer lines than lineNumber.
		return null;
	}
	
	
	/**
	 * Translates every line of the file that is neither empty nor a comment. The objects are not
	 * cached, since readLinesFromFile does not tell the line number of each line.
	 * 
	 * @return the converted file data, in line number order
	 * @throws IOException if a problem occurs reading the file
	 */
	public List<T> translateFile() throws IOException {
		List<T> results = new ArrayList<>();
		
		for (String line : FileTools.readLinesFromFile(m_dataFile.getAbsolutePath(), m_commentPrefix)) {
			results.add(m_translator.translateLine(line));
		}
		
		return results;
	}
	
	
	/**
	 * Empties the object cache.
	 */
	public void clearCachedObjects() {
		m_data.clear();
	}
	
	
	/**
	 * Translates the line text and caches the result under the given line number.
	 * 
	 * @param index - the line number
	 * @param data - the line text
	 * @return the translated object
	 */
	private T translateAndStore(int index, String data) {
		T item = m_translator.translateLine(data);
		m_data.put(index, item);
		return item;
	}
}
