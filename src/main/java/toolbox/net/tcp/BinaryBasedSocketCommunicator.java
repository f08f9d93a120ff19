package toolbox.net.tcp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.ByteBuffer;

import toolbox.DebugTools;

/**
 * Frames each message as a 4-byte big-endian length followed by that many bytes, for example 3
 * bytes go out as 00 00 00 03 then the payload.
 */
public class BinaryBasedSocketCommunicator extends AbstractSocketCommunicator<byte[]> {

	private static final int HEADER_LENGTH = 4;
	/**
	 * Headers announcing more than this many bytes close the connection instead of allocating the
	 * buffer.
	 */
	private static final int MAX_DATA_LENGTH = 25000;

	/* not buffered */
	private DataInputStream distream = null;
	private DataOutputStream dostream = null;

	private int dataLength = 0;
	private ByteBuffer bb;
	private int numBytesToread = HEADER_LENGTH;
	private int startIndex = 0;
	private byte[] toFill;
	private boolean readHeader = true;

	public BinaryBasedSocketCommunicator(AbstractSocketConnection<byte[]> socketConnection, Socket socket) {
		super(socketConnection, socket);
	}

	@Override
	public final void initializeInputOutputStreamObjects() throws UnsupportedEncodingException, IOException {
		if(distream == null) distream = new DataInputStream(socket.getInputStream());
		if(dostream == null) dostream = new DataOutputStream(socket.getOutputStream());
	}

	@Override
	public final void closeInputOutputStreamObjects() throws IOException {
		if(dostream != null) {
			dostream.flush();
			dostream.close();
		}
		if(distream != null) distream.close();
	}

	/**
	 * Each call performs at most one stream read, so a header or body may take several calls;
	 * state between calls lives in startIndex, numBytesToread and readHeader.
	 */
	@Override
	protected final boolean read() throws IOException {
		if(distream != null) {
			// A negative length from the header passes the MAX check and ends up here, closing the
			// connection.
			if(numBytesToread >= 0) {
				// a new buffer is only needed when a header or a message starts
				if(startIndex == 0) toFill = new byte[numBytesToread];
				int ret = readData(toFill, startIndex, numBytesToread);
				if(ret == -1) {
					return false;
				}
				if(ret == 0) {
					if(readHeader) {
						// A zero-length body allocates an empty array and reads zero bytes, which
						// readData counts as complete, so an empty message is parsed.
						bb = ByteBuffer.wrap(toFill); // Big endian used as default
						dataLength = bb.getInt();
						if(socketConnection.isDebugMode()) DebugTools.print(socketConnection.getHostnameOrIPAddress()+": data length (from header) to read: "+dataLength);
						if(dataLength<=MAX_DATA_LENGTH) {
							numBytesToread = dataLength;
							readHeader = false;
						} else {
							if(socketConnection.isDebugMode()) {
								DebugTools.print(socketConnection.getHostnameOrIPAddress()+": The connection will be closed because the length of the data to read is bigger than the limit");
								DebugTools.print(socketConnection.getHostnameOrIPAddress()+": "+dataLength+" > "+MAX_DATA_LENGTH);
							}
							return false;
						}
					} else {
						socketConnection.dataParser(toFill);
						dataLength = 0;
						numBytesToread = HEADER_LENGTH;
						readHeader = true;
					}
					startIndex = 0;
				} else {
					// finish to read the missing bytes
					startIndex += numBytesToread - ret;
					numBytesToread = ret;
				}
			} else {
				if(socketConnection.isDebugMode()) DebugTools.print(socketConnection.getHostnameOrIPAddress()+": error with the next number of bytes to read: "+numBytesToread);
				// error with the length of the data to read
				return false;
			}
		} else {
			if(socketConnection.isDebugMode()) DebugTools.print(socketConnection.getHostnameOrIPAddress()+": reader is null");
			// error with the reader we exit
			return false;
		}

		return true;
	}

	/**
	 * Reads data from the stream with a single read call. Bytes are stored, in order read, into the array, beginning at startIndex.
	 * 
	 * @param toFill
	 *        The array to store the bytes into.
	 * @param startIndex
	 *        The offset into the array to start storing bytes.
	 * @param numBytesToRead
	 *        The number of bytes expected.
	 * @return -1 if no data was read<br> 0 if all the requested bytes were read<br> >0 if some of the requested data was read (return value is the number of remaining requested bytes).
	 */
	private int readData(byte[] toFill, int startIndex, int numBytesToRead) throws IOException {
		int bytesRead;

		bytesRead = distream.read(toFill, startIndex, numBytesToRead);
		if(socketConnection.isDebugMode()) DebugTools.print(socketConnection.getHostnameOrIPAddress()+": "+numBytesToRead+" expected and read "+bytesRead);

		// A zero-byte read is treated like end of stream, unless zero bytes were asked for.
		if(bytesRead <= 0 && numBytesToRead > 0) return -1; // no data was read
		if(bytesRead < numBytesToRead) return (numBytesToRead - bytesRead); // return the number of bytes remaining
		return 0;
	}

	@Override
	protected final void send(byte[] data) {
		if(dostream != null) {
			// Header length and payload go out in one write so they are not split across separate
			// calls.
			ByteBuffer bb = ByteBuffer.allocate((HEADER_LENGTH + data.length));
			bb.putInt(data.length);
			bb.put(data);
			try {
				dostream.write(bb.array());
			} catch(IOException e) {
				if(socketConnection.isDebugMode()) DebugTools.print(socketConnection.getHostnameOrIPAddress()+" Could not send the data");
			}
			bb = null;
		}
		data = null;
	}
}
