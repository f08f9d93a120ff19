package toolbox.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import toolbox.DebugTools;

public final class BinaryBasedConnectionIOHandler extends AbstractConnectionIOHandler<byte[]>
{
	/**
	 * Size of the big-endian int length prefix, written by putInt and read by getInt.
	 */
	private final static int HEADER_LENGTH = 4;
	private final static int TYPE = 1;
	/**
	 * Largest payload length in bytes accepted from the peer. Only incoming headers are checked
	 * against it.
	 */
	private final static int MAX_DATA_LENGTH = 25000;
	
	// variables specific to binary connections
	private DataInputStream distream = null;
	private DataOutputStream dostream = null;
	private int dataLength = 0;
	private ByteBuffer bb;
	/**
	 * read() alternates between a 4-byte header and a data block of the announced length, and
	 * keeps its position across calls in these fields.
	 */
	private int numBytesToread = HEADER_LENGTH;
	private int startIndex = 0;
	private byte[] toFill;
	private boolean readHeader = true;
	

	
	public BinaryBasedConnectionIOHandler(AbstractConnection<byte[]> socketConnection)
	{
		super(socketConnection);
	}
	

	@Override
	public final void initializeInputOutputStreamObjects(InputStream inputStream, OutputStream outputStream) throws UnsupportedEncodingException, IOException
	{
		if(this.distream == null) this.distream = new DataInputStream(inputStream);
		if(this. dostream == null) this.dostream = new DataOutputStream(outputStream);
	}
	
	@Override
	public final void closeInputOutputStreamObjects() throws IOException
	{
		if(this.dostream != null)
		{
			this.dostream.flush();
			this.dostream.close();
		}
		if(this.distream != null)
		{
			this.distream.close();
		}
	}


	@Override
	protected final boolean read() throws IOException
	{
		if(this.distream == null)
		{
			if(this.isDebugMode()) DebugTools.print(this.getDebugTag() + ": reader object is null");
			return false;
		}
		
		// A negative length from the header passes the MAX_DATA_LENGTH check and is caught here on
		// the next call.
		if(this.numBytesToread < 0)
		{
			if(this.isDebugMode()) DebugTools.print(this.getDebugTag() + ": error with the next number of bytes to read: " + this.numBytesToread);
			return false;
		}
		
		// a new buffer is only needed at the beginning of a header or of a data block
		if(this.startIndex == 0) this.toFill = new byte[this.numBytesToread];
		int ret = this.readData(this.toFill, this.startIndex, this.numBytesToread);
		if(ret == -1)// error or EOF
		{
			return false;
		}
		else if(ret == 0)
		{
			if(this.readHeader)
			{
				this.bb = ByteBuffer.wrap(this.toFill);
				this.dataLength = this.bb.getInt();
				if(this.isDebugMode()) DebugTools.print(this.getDebugTag() + ": data length (from header) to read: " + this.dataLength);
				
				// check the data length to read: the max value to read is given by MAX_DATA_LENGTH
				if(this.dataLength > MAX_DATA_LENGTH)
				{
					if(this.isDebugMode()) 
					{
						DebugTools.print(this.getDebugTag() + ": The connection will be closed because the length of the data to read is bigger than the limit");
						DebugTools.print(this.getDebugTag() + ": " + this.dataLength + " > " + MAX_DATA_LENGTH);
					}
					return false;
				}
				
				this.numBytesToread = this.dataLength;
				this.readHeader = false;
			}
			else
			{
				// The processor gets its own copy of the block.
				this.addToIncomingDataProcessor(Arrays.copyOf(this.toFill, this.toFill.length));
				this.dataLength = 0;
				this.numBytesToread = HEADER_LENGTH;
				this.readHeader = true;
			}
			
			this.startIndex = 0;
		}
		else
		{
			// partial read: continue filling the same buffer on the next call
			this.startIndex += this.numBytesToread - ret;
			// Example: 4 header bytes are wanted and 1 arrives, so ret is 3, startIndex becomes 1
			// and the next call reads 3 bytes into the same buffer.
			this.numBytesToread = ret;
		}
		return true;
	}
	
	private int readData(byte[] toFill, int startIndex, int numBytesToRead) throws IOException
	{
		int bytesRead = this.distream.read(toFill, startIndex, numBytesToRead);
		
		if(this.isDebugMode()) DebugTools.print(this.getDebugTag() + ": " + numBytesToRead + " expected and read " + bytesRead);
        // an empty message announces 0 bytes, and reading 0 bytes gives 0
        if( bytesRead > 0 || numBytesToRead == 0 )
        {
        	// returns the number of bytes still missing
        	if(bytesRead < numBytesToRead) return numBytesToRead - bytesRead;
        	
        	else return 0;
        }
        else // error, immediate EOF or partial EOF (the other peer has already closed the stream)
        	return -1;
	}
	
	@Override
	protected final void send(byte[] data) throws IOException
	{
		if(this.dostream != null)
		{
			// Frame layout is a 4-byte length followed by the payload. For example, a 3-byte array
			// goes out as 7 bytes, 00 00 00 03 followed by the data, in one write.
			ByteBuffer bb = ByteBuffer.allocate(HEADER_LENGTH + data.length);
			bb.putInt(data.length);
			bb.put(data);
			this.dostream.write(bb.array());
			
			this.dostream.flush();
		}
	}
}
