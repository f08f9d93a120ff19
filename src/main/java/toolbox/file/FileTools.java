package toolbox.file;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * File-related utility methods.
 */
public class FileTools {

	private FileTools() {
		// Defeat instantiation.
	}

	/**
	 * Reads the lines of a text file, in order, leaving out the empty lines and, when a prefix is
	 * given, the lines that start with it.
	 * 
	 * @param path - the path of the file to read
	 * @param commentPrefix - the prefix of the lines to leave out, or {@code null}
	 * @return the remaining lines
	 * @throws IOException if a problem occurs reading the file
	 */
	public static List<String> readLinesFromFile(String path, String commentPrefix) throws IOException {
		List<String> lines = new ArrayList<>();
		// FileReader uses the platform default charset. The reader is closed even when reading
		// fails.
		try (BufferedReader inFile = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = inFile.readLine()) != null) {
				// Only fully empty lines are left out. A line of spaces is kept, and so is a
				// comment line indented before its prefix.
				if (!line.isEmpty() && (commentPrefix == null || !line.startsWith(commentPrefix))) {
					lines.add(line);
				}
			}
		}
		return lines;
	}
}
