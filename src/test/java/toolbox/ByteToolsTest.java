/*
 * Checks ByteTools: byte swapping, big-endian byte arrays, little-endian reads that give zero for
 * a wrong length, and a compress-uncompress round trip.
 */
package toolbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

public class ByteToolsTest {

	@Test
	public void swapsAndBigEndianBytes() {
		// Swapping reverses the byte order, so 0x80000001 becomes 0x01000080 and the sign bit
		// moves with its byte. intBytes and shortBytes put the most significant byte first.
		assertEquals(0x44332211, ByteTools.swapInt(0x11223344));
		assertEquals(0x01000080, ByteTools.swapInt(0x80000001));
		assertEquals((short) 0x3412, ByteTools.swapShort((short) 0x1234));
		assertEquals((short) 0x01FF, ByteTools.swapShort((short) 0xFF01));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, ByteTools.intBytes(0x01020304));
		assertArrayEquals(new byte[] { (byte) 0xFF, 0, 0, 1 }, ByteTools.intBytes(0xFF000001));
		assertArrayEquals(new byte[] { 1, 2 }, ByteTools.shortBytes((short) 0x0102));
	}

	@Test
	public void readsLittleEndianAndGivesZeroForAWrongLength() throws Exception {
		// Reads take the first byte as least significant. So {4,3,2,1} is 0x01020304, and
		// {FE,FF,FF,FF} is 0xFFFFFFFE, which is -2 as an int.
		assertEquals(0x01020304, ByteTools.readInt(new byte[] { 4, 3, 2, 1 }));
		assertEquals(-2, ByteTools.readInt(new byte[] { (byte) 0xFE, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF }));
		assertEquals((short) 0x1234, ByteTools.readShort(new byte[] { 0x34, 0x12 }));
		assertEquals((short) -1, ByteTools.readShort(new byte[] { (byte) 0xFF, (byte) 0xFF }));
		// The last byte, 0x80, becomes the top byte, and the four 0xFF bytes fill the low 32 bits.
		// Each byte is taken as unsigned, so the 0xFF bytes do not set the bits above them.
		assertEquals(0x80000000FFFFFFFFL, ByteTools.readLong(new byte[] { -1, -1, -1, -1, 0, 0, 0, (byte) 0x80 }));
		// An array of the wrong length for the type gives 0 rather than an error.
		assertEquals(0, ByteTools.readInt(new byte[] { 1, 2, 3 }));
		assertEquals(0, ByteTools.readShort(new byte[] { 1 }));
		assertEquals(0, ByteTools.readLong(new byte[] { 1, 2, 3, 4 }));
	}

	@Test
	public void compressThenUncompressGivesBackTheBytes() throws Exception {
		byte[] random = new byte[5000];
		new Random(1).nextBytes(random);
		byte[] repetitive = new byte[100000];
		for (int i = 0; i < repetitive.length; i++) {
			repetitive[i] = (byte) (i % 7);
		}
		// Random bytes hardly compress, the repeating bytes compress well, and the empty array is
		// the edge case. Each must come back unchanged.
		for (byte[] data : new byte[][] { random, repetitive, new byte[0] }) {
			assertArrayEquals(data, ByteTools.uncompress(ByteTools.compress(data)));
		}
	}
}
