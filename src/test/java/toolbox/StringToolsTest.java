package toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class StringToolsTest {

	@Test
	public void compressThenUncompressGivesBackTheText() throws Exception {
		String text = "Grüße, 日本語 — text text text text text";
		String compressed = StringTools.compress(text);
		assertNotEquals(text, compressed);
		assertEquals(text, StringTools.uncompress(compressed));
		assertEquals("", StringTools.uncompress("not Base64 at all!"));
	}
}
