/*
 * Checks that PlainTextFileReader applies a translation function to the lines of a file and skips
 * lines that begin with the comment prefix as well as empty lines. This is checked both for the
 * whole file and for a single line chosen by its number.
 */
package toolbox.file.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlainTextFileReaderTest {
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void translatesLinesSkippingCommentsAndEmptyLines() throws Exception {
		File file = m_folder.newFile("data.txt");
		Files.write(file.toPath(), List.of("# header", "alpha", "", "beta", "# note", "gamma"));
		PlainTextFileReader<String> reader = new PlainTextFileReader<>(String::toUpperCase, file, "#");

		assertEquals(List.of("ALPHA", "BETA", "GAMMA"), reader.translateFile());
		assertEquals("ALPHA", reader.translateSpecifiedLine(2));
		assertEquals("BETA", reader.translateSpecifiedLine(4));
		assertNull(reader.translateSpecifiedLine(5));
		assertEquals("GAMMA", reader.translateSpecifiedLine(6));
		assertNull(reader.translateSpecifiedLine(7));
	}

	@Test(expected = IllegalArgumentException.class)
	public void aMissingFileIsRefused() {
		// The constructor itself refuses a file that does not exist.
		new PlainTextFileReader<String>(String::trim, new File(m_folder.getRoot(), "missing.txt"), "#");
	}
}
