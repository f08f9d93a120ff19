/*
 * Checks StringTools: compressing text to Base64 and back, trimmed reads of text, booleans and
 * numbers with defaults, IPv4 address checks and random hex tokens.
 */
package toolbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringToolsTest {

	@Test
	public void compressThenUncompressGivesBackTheText() throws Exception {
		// Non-ASCII letters and repeated words check that the round trip keeps every character
		// exactly.
		String text = "Grüße, 日本語 — text text text text text";
		String compressed = StringTools.compress(text);
		assertNotEquals(text, compressed);
		assertEquals(text, StringTools.uncompress(compressed));
		// Text that is not Base64 uncompresses to an empty string rather than throwing.
		// Base64.decode prints it and returns null for such text.
		assertEquals("", StringTools.uncompress("not Base64 at all!"));
		byte[] bytes = new byte[100];
		// With line separators, the 100 bytes become 136 characters split into lines of 76. decode
		// removes CR and LF before decoding, so the zero bytes come back.
		assertArrayEquals(bytes, Base64.decode(Base64.encodeToString(bytes, true)));
	}

	@Test
	public void readsTrimmedTextWithDefaults() {
		assertEquals("a b", StringTools.readString(" a b "));
		assertEquals("AB", StringTools.readStringAsUpperCase(" aB "));
		assertEquals("ab", StringTools.readStringAsLowerCase(" aB "));
		assertNull(StringTools.readString(null));
		assertNull(StringTools.readStringAsUpperCase(null));

		// Yes, on, 1 and true are read as true in any case and with spaces around them. Other text
		// such as "maybe" gives false, not the default, while null gives the default.
		for (String yes : new String[] { " Yes ", "on", "1", "TRUE" }) {
			assertTrue(StringTools.readBoolean(yes, false));
		}
		assertFalse(StringTools.readBoolean("maybe", true));
		assertTrue(StringTools.readBoolean(null, true));

		assertEquals(42, StringTools.readInt(" 42 ", 0));
		// Text that does not parse as the asked type gives the default. That includes 4.2 for an
		// int and a value beyond the long range.
		assertEquals(-1, StringTools.readInt("4.2", -1));
		assertEquals(-1, StringTools.readInt(null, -1));
		assertEquals(9999999999L, StringTools.readLong("9999999999", 0));
		assertEquals(-1L, StringTools.readLong("99999999999999999999", -1));
		assertEquals(1.5f, StringTools.readFloat(" 1.5 ", 0), 0);
		assertEquals(-1f, StringTools.readFloat("abc", -1), 0);
		assertEquals(2500.0, StringTools.readDouble("2.5e3", 0), 0);
		assertEquals(-1.0, StringTools.readDouble(null, -1), 0);
	}

	@Test
	public void isIp() {
		// Each of the four parts must be a number from 0 to 255. So 256 fails, as do three parts,
		// a letter or null.
		assertTrue(StringTools.isIp("255.255.255.255"));
		assertTrue(StringTools.isIp("127.0.0.1"));
		assertFalse(StringTools.isIp("256.0.0.0"));
		assertFalse(StringTools.isIp("1.2.3"));
		assertFalse(StringTools.isIp("1.2.3.x"));
		assertFalse(StringTools.isIp(null));
	}

	@Test
	public void generateUniqueToken() {
		// Tokens are upper-case hex of the asked length, odd lengths included, and two calls give
		// different tokens.
		String token = StringTools.generateUniqueToken(32);
		assertTrue(token, token.matches("[0-9A-F]{32}"));
		assertNotEquals(token, StringTools.generateUniqueToken(32));
		assertEquals("", StringTools.generateUniqueToken(0));
		assertTrue(StringTools.generateUniqueToken(5).matches("[0-9A-F]{5}"));
		assertEquals(1, StringTools.generateUniqueToken(1).length());
	}
}
