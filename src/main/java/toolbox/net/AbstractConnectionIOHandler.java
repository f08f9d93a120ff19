/*
 * Moves data between a pair of streams and the owning AbstractConnection, using one reader thread
 * and two DataProcessor objects. start has the subclass wrap the streams, then builds an outgoing
 * processor that hands each non-null item to send and an incoming processor that passes each
 * non-null item to connection.processIncomingData. It then starts both processors and a thread
 * that calls read over and over; subclasses put what they read into addToIncomingDataProcessor.
 * stop sets the kill flag, stops both processors and closes the streams.
 */
package toolbox.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import toolbox.DataProcessor;
import toolbox.DataProcessor.DataProcessorType;
import toolbox.DebugTools;
import toolbox.TimeTools;

public abstract class AbstractConnectionIOHandler<DataType>
{
	/**
	 * The owning connection supplies the debug settings and processor types, receives every
	 * incoming item and is closed when the reader thread exits.
	 */
	protected final AbstractConnection<DataType> connection;
	private DataProcessor<DataType> outgoingDataProcessor = null;
	private DataProcessor<DataType> incomingDataProcessor = null;
	/**
	 * Volatile because start and stop write it on the caller's thread while the reader thread
	 * reads it; it is only set to false inside start.
	 */
	private volatile boolean killReaderThread = true;
	
	/**
	 * Only subclasses can instantiate this class
	 */
	protected AbstractConnectionIOHandler(AbstractConnection<DataType> socketConnection)
	{
		this.connection = socketConnection;
	}
	
	protected final boolean isDebugMode()
	{
		return this.connection.isDebugMode();
	}
	
	protected final String getDebugTag()
	{
		return this.connection.getDebugTag();
	}

	/**
	 * Must be called from the outside
	 * @param data
	 */
	protected final void addToOutgoingDataProcessor(DataType data)
	{
		// The processor is null until start runs, so data added before start is dropped with
		// nothing more than a debug message.
		if(this.outgoingDataProcessor != null)
			this.outgoingDataProcessor.add(data);
		else
		{
			if(this.isDebugMode()) DebugTools.print("outgoingDataProcessor is null");
		}
	}
	
	protected final void addToIncomingDataProcessor(DataType data)
	{
		if(this.incomingDataProcessor != null)
			this.incomingDataProcessor.add(data);
		else
		{
			if(this.isDebugMode()) DebugTools.print("incomingDataProcessor is null");
		}
	}
	
	protected final void start(InputStream inputStream, OutputStream outputStream) throws IOException
	{
		// initialize reader/writer objects
		this.initializeInputOutputStreamObjects(inputStream, outputStream);
		
		// The debug tag plus the current time goes into each of the three thread names, which
		// tells apart handlers that share a tag.
		String threadNameAppendix = this.getDebugTag();
		threadNameAppendix += TimeTools.formatedTimeNow();
		
		// initialize threads
		Thread socketReaderThread = new Thread(new ReaderThread(), 
				this.getClass().getSimpleName() + " ReaderThread " + threadNameAppendix);
		
		// Outgoing data processor: used to send data out of the connection
		DataProcessorType outgoingDataProcessorType = this.connection.getOutgoingDataProcessorType();
		// A null type falls back to ALL_DATA; the same fallback is applied to the incoming
		// processor below.
		if(outgoingDataProcessorType == null) outgoingDataProcessorType = DataProcessorType.ALL_DATA;
		this.outgoingDataProcessor = new DataProcessor<DataType>(outgoingDataProcessorType)
		{
			@Override
			protected void process(DataType data)
			{
				if(data == null)
				{
					if(isDebugMode()) DebugTools.print("outgoing data is null");
				}
				else
				{
					try
					{
						// An IOException from send is only printed in debug mode, so that item is
						// lost and the connection stays open.
						AbstractConnectionIOHandler.this.send(data);
					}
					catch (IOException e)
					{
						if(isDebugMode())
						{
							DebugTools.print(AbstractConnectionIOHandler.this.getDebugTag() + ": could not send the data");
							e.printStackTrace();
						}
					}
				}
			}
		};
		
		// Incoming data processor: used to manage data received through the connection
		DataProcessorType incomingDataProcessorType = this.connection.getIncomingDataProcessorType();
		if(incomingDataProcessorType == null) incomingDataProcessorType = DataProcessorType.ALL_DATA;
		this.incomingDataProcessor = new DataProcessor<DataType>(incomingDataProcessorType)
		{
			@Override
			protected void process(DataType data)
			{
				if(data == null)
				{
					if(isDebugMode()) DebugTools.print("incoming data is null");
				}
				else
				{
					AbstractConnectionIOHandler.this.connection.processIncomingData(data);
				}
			}
		};
		
		this.incomingDataProcessor.setThreadName(this.getClass().getSimpleName() + " IncomingDataProcessor " + threadNameAppendix);
		this.outgoingDataProcessor.setThreadName(this.getClass().getSimpleName() + " OutgoingDataProcessor " + threadNameAppendix);
		
		// starts the threads
		this.killReaderThread = false;
		// the processors start before the reader, so no data read early is dropped
		this.incomingDataProcessor.start();
		this.outgoingDataProcessor.start();
		// The reader thread starts last, so the incoming processor already exists when the first
		// read result is handed to it.
		socketReaderThread.start();
	}
	
	protected final void stop() throws IOException
	{
		// A read already in progress is not cut short by this flag; the loop only sees it once the
		// current read call returns.
		this.killReaderThread = true;
		
		// stop the data processors
		if(this.outgoingDataProcessor != null)
		{
			this.outgoingDataProcessor.stop();
		}
		if(this.incomingDataProcessor != null)
		{
			this.incomingDataProcessor.stop();
		}
		
		// close the input and outputs
		this.closeInputOutputStreamObjects();
	}
	
	/**
	 * Called first in start, before any thread exists; it must set up whatever read and send use.
	 */
	protected abstract void initializeInputOutputStreamObjects(InputStream inputStream, OutputStream outputStream) throws IOException;
	
	protected abstract void closeInputOutputStreamObjects() throws IOException;
	
	/**
	 * Must read the data once
	 * @return True if the data has been read, false otherwise (which may cause the reader thread to stop)
	 * @throws IOException 
	 */
	protected abstract boolean read() throws IOException;
	
	/**
	 * Only called from the outgoing processor, and only with non-null data.
	 */
	protected abstract void send(DataType data) throws IOException;
	
	private final class ReaderThread implements Runnable
	{
		private ReaderThread()
		{
			// nothing to do here
		}

		@Override
		public void run()
		{
			// main reading loop
			while(!killReaderThread)
			{
				try
				{
					boolean ret = read();
					// A false result from read ends the loop the same way as an IOException does.
					if(ret == false)
					{
						if(isDebugMode()) DebugTools.print(getDebugTag() + ": The connection will be closed due to an error when reading data");
						break;
					}
				}
				catch (IOException ioe)
				{
					if(isDebugMode()) 
					{
						DebugTools.print(getDebugTag() + ": IO exception");
						ioe.printStackTrace();
					}
					break;
				}
			}
			if(isDebugMode()) DebugTools.print(getDebugTag() + ": reader thread exited.");
			
			// Runs on every exit path, including one caused by stop, so close can be called here
			// while the connection is already closing.
			connection.close();
		}
	}
}
