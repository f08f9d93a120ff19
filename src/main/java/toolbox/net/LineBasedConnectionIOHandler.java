/*
 * Carries String data as UTF-8 text lines. Each read call takes one line, trims it and queues it
 * as incoming data. Each send strips trailing line breaks, writes the text followed by "\r\n" and
 * flushes. A null line at the end of the stream makes read return false, which ends the reader
 * loop.
 */
package toolbox.net;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import toolbox.DebugTools;

public final class LineBasedConnectionIOHandler extends AbstractConnectionIOHandler<String>
{
	// variables specific to line-based connections
	private BufferedReader reader = null;
	private BufferedWriter writer = null;

	
	public LineBasedConnectionIOHandler(AbstractConnection<String> socketConnection)
	{
		super(socketConnection);
	}
	

	@Override
	public final void initializeInputOutputStreamObjects(InputStream inputStream, OutputStream outputStream) throws IOException
	{
		// Both wrappers are created only once, so a second call keeps the earlier reader and
		// writer and ignores the new streams.
		if(this.reader == null) this.reader = new BufferedReader(new InputStreamReader(inputStream, "UTF8"));
		if(this.writer == null) this.writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF8"));
	}
	
	@Override
	public final void closeInputOutputStreamObjects() throws IOException
	{
		if(this.writer != null)
		{
			this.writer.flush();
			this.writer.close();
		}
		if(this.reader != null)
		{
			this.reader.close();
		}
	}


	@Override
	protected final boolean read() throws IOException
	{
		if(this.reader == null)
		{
			if(this.isDebugMode()) DebugTools.print(this.getDebugTag() + ": reader object is null");
			return false;
		}
		
		// Must clean the message before sending it to the incoming data processor
		String message = this.reader.readLine();
		if(message != null)
		{
			// Empty lines are skipped but still return true. A line of spaces is not empty, so "
			// " is trimmed to "" and queued.
			if(message.length() > 0)
			{
				message = message.trim();
			
				// sends incoming message to the incoming data processor
				this.addToIncomingDataProcessor(message);
			}
			
			return true;
		}
		else
		{
			if(this.isDebugMode()) DebugTools.print(this.getDebugTag() + ": Exit reading loop, message is null");
			return false;
		}
	}
	
	@Override
	protected final void send(String data) throws IOException
	{
		if(this.writer != null)
		{
			// Example: "hi\r\n\n" is sent as "hi\r\n". Line breaks inside the text are kept, so
			// "a\nb" reaches the peer's readLine as two lines.
			data = data.replaceAll("[\r\n]+$", "");
			this.writer.write(data + "\r\n");
			
			this.writer.flush();
		}
	}
}
