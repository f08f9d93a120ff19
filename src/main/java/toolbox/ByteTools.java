package toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ByteTools {
	/**
	 * Reverses the four bytes of v, e.g. 0x11223344 becomes 0x44332211; the unsigned shift keeps
	 * the top byte from sign-extending.
	 */
	public static int swapInt(int v){
		return (v >>> 24) | (v << 24) | ((v << 8) & 0x00ff0000) | ((v >> 8) & 0x0000ff00);
	}

	/**
	 * Reverses the two bytes of v, e.g. 0x1234 becomes 0x3412; masking after the shift drops sign
	 * bits from negative values.
	 */
	public static short swapShort(short v){
		return (short) (((v >>> 8) & 0xff) | (v << 8));
	}
	
	/**
	 * Big-endian: the most significant byte goes first, e.g. 0x01020304 gives {1,2,3,4}.
	 */
	public static byte[] intBytes(int i) {
		byte[] b = new byte[4];
		b[0] = (byte)(i >>> 24);
		b[1] = (byte)((i >>> 16) & 0xFF);
		b[2] = (byte)((i >>> 8) & 0xFF);
		b[3] = (byte)(i & 0xFF);
		return b;
	}

	public static byte[] shortBytes(short i) {
		byte[] b = new byte[2];
		b[0] = (byte)(i >>> 8);
		b[1] = (byte)(i & 0xFF);
		return b;
	}

	/**
	 * Reads little-endian: bytes 0..3 form the low half and 4..7 the high half. Any length other
	 * than 8 yields 0, not an error.
	 */
	public static long readLong(byte[] b) throws IOException {
		long result = 0;
		if(b.length == 8) {
			long low  = readInt(Arrays.copyOfRange(b, 0, 4)) & 0xffffffffL;
			long high = readInt(Arrays.copyOfRange(b, 4, 8)) & 0xffffffffL;
			result = ((high<<32L) | low);		
		}
		return result;
	}

	/**
	 * Little-endian, the opposite order to intBytes: {1,0,0,0} gives 1. Any length other than 4
	 * yields 0.
	 */
	public static int readInt(byte[] b) throws IOException {
		int result = 0;
		if(b.length == 4) {
			int i = 0;
			int shiftBy = 0;
			while (shiftBy < 32) {
				result |= (b[i] & 0xff) << shiftBy;
				shiftBy += 8;
				i++;
			}
		}
		return result;
	}

	/**
	 * Little-endian: {0x34,0x12} gives 0x1234. Any length other than 2 yields 0.
	 */
	public static short readShort(byte[] b) throws IOException {
		short result = 0;
		if(b.length == 2) {
			int low  = b[0] & 0xff;
			int high = b[1] & 0xff;
			result = (short)( high << 8 | low );
		}
		return result;
	}

	public static byte[] compress(byte[] bytesToCompress) throws IOException {		
		// Compressor with highest level of compression
		Deflater compressor = new Deflater(Deflater.BEST_COMPRESSION);
		compressor.setInput(bytesToCompress);
		compressor.finish();		

		// Create an expandable byte array to hold the compressed data.
		// You cannot use an array that's the same size as the orginal because there 
		// is no guarantee that the compressed data will be smaller than
		// the uncompressed data.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(bytesToCompress.length);

		// Compress the data
		byte[] buf = new byte[bytesToCompress.length + 100];
		// The loop stops on a zero-byte deflate call as well as on finished(), so it cannot spin
		// forever.
		int bread = -1;
		while (!compressor.finished()) {
			bread = compressor.deflate(buf);	
			if(bread > 0)
				bos.write(buf,0,bread);
			else
				break;
		}
		compressor.end();
		bos.close();
		return bos.toByteArray();
	}

	public static byte[] uncompress(byte[] compressedData) throws IOException,DataFormatException,UnsupportedEncodingException {		
		// Decompressor
		Inflater decompressor = new Inflater();
		decompressor.setInput(compressedData);
		// This call only queries state; the result is discarded and nothing is changed.
		decompressor.finished();

		// Create an expandable byte array to hold the decompressed data
		ByteArrayOutputStream bos = new ByteArrayOutputStream(compressedData.length);

		// Decompress the data
		byte[] buf = new byte[compressedData.length + 100];
		// A zero-byte inflate, for example on truncated input or when a preset dictionary is
		// needed, ends the loop, so a partial result is returned without an exception.
		int bread = -1;
		try {
			while (!decompressor.finished()) {
				bread = decompressor.inflate(buf);		
				if(bread > 0)
					bos.write(buf,0,bread);
				else
					break;
			}
		} finally {
			decompressor.end();
		}
		bos.close();
		
		return bos.toByteArray();
	}
}
