/*
 * Checks the file loggers. StringBasedLogger writes each string as one line ending in the platform
 * line separator, and BinaryBasedLogger writes bytes unchanged. LoggerManager sends each entry to
 * the logger registered under that file name inside a log folder in the working directory. Files
 * go into a temporary folder, except in the manager test, which removes its own files.
 */
package toolbox.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import toolbox.log.AbstractLogger.AbstractLoggerMode;

public class LoggersTest {
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * Reads the whole file as UTF-8 text for comparison.
	 */
	private static String read(Path path) throws Exception {
		return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
	}

	@Test
	public void stringLoggerWritesLinesInOrderIntoNewFolders() throws Exception {
		// Folders a and b do not exist yet; the logger is expected to create them.
		Path file = m_folder.getRoot().toPath().resolve("a/b/out.log");
		StringBasedLogger logger = new StringBasedLogger(file.toString());
		for (int i = 0; i < 100; i++) {
			logger.log("line " + i);
		}
		// Closes the logger before reading so every logged line is in the file.
		logger.close();
		StringBuilder expected = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			expected.append("line ").append(i).append(System.lineSeparator());
		}
		assertEquals(expected.toString(), read(file));

		// A file where the folder should be gives a numbered folder.
		Files.createFile(m_folder.getRoot().toPath().resolve("c"));
		// A plain file named c already exists, so the logger must write into a folder named c(1)
		// instead.
		logger = new StringBasedLogger(m_folder.getRoot().toPath().resolve("c/out.log").toString());
		logger.log("in c(1)");
		logger.close();
		assertEquals("in c(1)" + System.lineSeparator(), read(m_folder.getRoot().toPath().resolve("c(1)/out.log")));
	}

	@Test
	public void stringLoggerModesWithAnExistingFile() throws Exception {
		Path file = m_folder.getRoot().toPath().resolve("out.log");
		String nl = System.lineSeparator();
		// Each mode starts from a file that holds "old" with no line end.
		for (AbstractLoggerMode mode : AbstractLoggerMode.values()) {
			Files.write(file, "old".getBytes(StandardCharsets.UTF_8));
			StringBasedLogger logger = new StringBasedLogger(file.toString(), mode);
			logger.log("new");
			logger.close();
			switch (mode) {
			case NEW:
				assertEquals("old", read(file));
				// NEW leaves the existing file as it is and writes to the numbered sibling
				// out.log(1).
				assertEquals("new" + nl, read(file.resolveSibling("out.log(1)")));
				break;
			case REPLACE:
				assertEquals("new" + nl, read(file));
				break;
			case APPEND:
				// APPEND starts the new entry on a fresh line, so a separator follows "old".
				assertEquals("old" + nl + "new" + nl, read(file));
				break;
			}
		}
	}

	@Test
	public void binaryLoggerWritesTheBytesAsGiven() throws Exception {
		Path file = m_folder.getRoot().toPath().resolve("out.bin");
		BinaryBasedLogger logger = new BinaryBasedLogger(file.toString());
		logger.log(new byte[] { 1, 2, 3 });
		// A view at offset 1 with length 2 over {9, 4, -5, 9} must write only 4 and -5.
		logger.log(ByteBuffer.wrap(new byte[] { 9, 4, -5, 9 }, 1, 2));
		logger.log(new byte[] { 6 });
		logger.close();
		assertArrayEquals(new byte[] { 1, 2, 3, 4, -5, 6 }, Files.readAllBytes(file));
	}

	@Test
	public void managerCreatesTextAndBinaryLoggersUnderLog() throws Exception {
		// These paths are relative to the working directory, where the manager is expected to
		// create its log folder.
		File text = new File("log", "manager-test.txt");
		File bin = new File("log", "manager-test.bin");
		try {
			LoggerManager<String> texts = new LoggerManager<>();
			texts.addLogger(StringBasedLogger.class, text.getName());
			texts.log(text.getName(), "first");
			// An entry for a name with no registered logger must be dropped without creating a
			// file.
			texts.log("unknown.txt", "lost");
			texts.log(text.getName(), "second");
			LoggerManager<byte[]> bins = new LoggerManager<>();
			bins.addLogger(BinaryBasedLogger.class, bin.getName());
			bins.log(bin.getName(), new byte[] { 1, 2, 3 });
			texts.close();
			bins.close();

			String nl = System.lineSeparator();
			assertEquals("first" + nl + "second" + nl, read(text.toPath()));
			assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(bin.toPath()));
			assertFalse(new File("log", "unknown.txt").exists());
		} finally {
			text.delete();
			bin.delete();
			// Removes the log folder only if it is empty, since File.delete fails on a non-empty
			// directory.
			new File("log").delete();
		}
	}
}
