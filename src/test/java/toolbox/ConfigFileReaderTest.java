/*
 * Checks the INI-style ConfigFileReader. This covers loading sections and keys, typed reads with
 * defaults, and names that match in any case. It also covers writes that add keys or sections only
 * when allowed, saves that keep comments above their keys, and saves made while another thread
 * reloads. The first three tests start from one file with a Default section before any header, a
 * Net section and an Other section.
 */
package toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigFileReaderTest {
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * The file includes a comment before a key, an empty line, a key with no value, a line with
	 * two equals signs and a number too big for an int.
	 */
	private ConfigFileReader load() throws Exception {
		File file = m_folder.newFile("settings.ini");
		Files.write(file.toPath(), List.of("# top comment", "name = demo", "", "[Net]", "# port comment",
				"Port = 8080", "ratio = 0.5", "enabled = yes", "big = 9999999999", "f = 1.25", "empty =",
				"a=b=c", "[Other]", "k = v"));
		ConfigFileReader reader = new ConfigFileReader();
		assertTrue(reader.load(file.getPath()));
		return reader;
	}

	@Test
	public void readsTypedValuesCaseInsensitivelyWithDefaults() throws Exception {
		ConfigFileReader reader = load();
		// Keys before the first header belong to the section read as Default, which the
		// two-argument read uses. Section and key names match in any case.
		assertEquals("demo", reader.getStringValue("NAME", "x"));
		assertEquals("demo", reader.getStringValue("default", "name", "x"));
		assertEquals(8080, reader.getIntegerValue("net", "port", 0));
		assertEquals(0.5, reader.getDoubleValue("Net", "ratio", 0), 0);
		assertTrue(reader.getBooleanValue("Net", "enabled", false));
		assertEquals(9999999999L, reader.getLongValue("Net", "big", 0));
		assertEquals(1.25f, reader.getFloatValue("Net", "f", 0), 0);
		// "empty =" gives an empty string, not the default. "a=b=c" is not read as key a, so its
		// read falls back to x.
		assertEquals("", reader.getStringValue("Net", "empty", "x"));
		assertEquals("x", reader.getStringValue("Net", "a", "x"));
		assertEquals(7, reader.getIntegerValue("Net", "missing", 7));
		assertEquals(7, reader.getIntegerValue("Nowhere", "port", 7));
		// A missing key, a missing section and a value that is not an integer (0.5 under ratio)
		// all give the default 7.
		assertEquals(7, reader.getIntegerValue("Net", "ratio", 7));
	}

	@Test
	public void setsValuesAndAddsKeysOrSectionsOnlyWhenAllowed() throws Exception {
		ConfigFileReader reader = load();
		reader.setIntegerValue("NET", "PORT", 9090);
		reader.setBooleanValue("Net", "enabled", false);
		assertEquals(9090, reader.getIntegerValue("Net", "Port", 0));
		assertFalse(reader.getBooleanValue("Net", "enabled", true));

		// By default, setting an unknown key or section is ignored, so both reads still give the
		// default dash.
		reader.setStringValue("Net", "added", "v");
		reader.setStringValue("New", "key", "v");
		assertEquals("-", reader.getStringValue("Net", "added", "-"));
		assertEquals("-", reader.getStringValue("New", "key", "-"));

		// Once both behaviours are on, the same writes add the key and create the section. The new
		// names then match in any case.
		reader.setBehavior_AddParametersWhenNotFound(true);
		reader.setBehavior_AddSectionsWhenNotFound(true);
		reader.setStringValue("Net", "added", "v");
		reader.setStringValue("New", "key", "w");
		assertEquals("v", reader.getStringValue("Net", "added", "-"));
		assertEquals("w", reader.getStringValue("new", "KEY", "-"));
	}

	@Test
	public void saveThenLoadGivesTheSameValuesAndComments() throws Exception {
		ConfigFileReader reader = load();
		// Comments are given without the marker. Save is expected to write each one as a line
		// starting with # directly above its key.
		reader.addCommentBefore("Net", "ratio", " ratio comment");
		reader.addCommentBefore("Default", "name", " name comment");
		reader.setDoubleValue("Net", "ratio", 0.75);
		// A non-ASCII value checks that save and load use the same character encoding.
		reader.setStringValue("Other", "k", "Café ☕");
		File saved = new File(m_folder.getRoot(), "saved.ini");
		assertTrue(reader.save(saved.getPath()));

		List<String> lines = Files.readAllLines(saved.toPath());
		assertEquals(lines.indexOf("ratio = 0.75") - 1, lines.indexOf("# ratio comment"));
		assertEquals(lines.indexOf("name = demo") - 1, lines.indexOf("# name comment"));
		assertTrue(lines.contains("# port comment"));

		ConfigFileReader again = new ConfigFileReader();
		assertTrue(again.load(saved.getPath()));
		assertEquals("demo", again.getStringValue("name", "x"));
		assertEquals(0.75, again.getDoubleValue("Net", "ratio", 0), 0);
		assertEquals("Café ☕", again.getStringValue("Other", "k", "x"));
		File resaved = new File(m_folder.getRoot(), "resaved.ini");
		assertTrue(again.save(resaved.getPath()));
		// Saving the reloaded file must give the first save back line for line.
		assertEquals(lines, Files.readAllLines(resaved.toPath()));
	}

	@Test
	public void saveWhileLoadingWritesWholeSections() throws Exception {
		// Builds 100 sections of 20 keys each, 2000 "k = v" lines in all.
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < 100; i++) {
			lines.add("[S" + i + "]");
			for (int k = 0; k < 20; k++) {
				lines.add("k" + k + " = v");
			}
		}
		File file = m_folder.newFile("big.ini");
		Files.write(file.toPath(), lines);
		ConfigFileReader reader = new ConfigFileReader();
		assertTrue(reader.load(file.getPath()));
		CompletableFuture<Void> loading = CompletableFuture.runAsync(() -> {
			for (int i = 0; i < 30; i++) {
				reader.load(file.getPath());
			}
		});
		File saved = new File(m_folder.getRoot(), "saved.ini");
		// Each save made while the other thread keeps reloading is expected to hold all 2000 key
		// lines, with no section cut short.
		while (!loading.isDone()) {
			assertTrue(reader.save(saved.getPath()));
			assertEquals(2000, Files.readAllLines(saved.toPath()).stream().filter(line -> line.endsWith(" = v")).count());
		}
		// get rethrows any failure from the loading thread.
		loading.get();
	}

	@Test
	public void loadOfAMissingFileFails() {
		// Both a missing file and a null path make load return false.
		assertFalse(new ConfigFileReader().load(new File(m_folder.getRoot(), "missing.ini").getPath()));
		assertFalse(new ConfigFileReader().load(null));
	}
}
