package toolbox.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import toolbox.DataProcessor.DataProcessorType;
import toolbox.DebugTools;
import toolbox.Debuggable;

/**
 * Can be used to create a new type of connections
 * 
 *
 * @param <DataType> The type of the incoming and outgoing data
 */
public abstract class AbstractConnection<DataType> extends Debuggable
{
	private DataProcessorType outgoingDataProcessorType = null;
	private DataProcessorType incomingDataProcessorType = null;
	private String debugTag = null;
	/**
	 * Volatile because senders on any thread read this flag through isConnected, while
	 * setConnected and setNotConnected change it.
	 */
	private volatile boolean connected;
	private AbstractConnectionIOHandler<DataType> ioHandler = null;
	
	/**
	 * 
	 * @param debugTag debug tag used for debug messages
	 */
	protected AbstractConnection(String debugTag)
	{
		super();
		this.debugTag = debugTag;
		this.connected = false;
	}
	
	/**
	 * Use this method to set the type of the outgoing data processor ({@link toolbox.DataProcessor}). Using null will cause the outgoing data processor to
	 * accept any data.<p>
	 * The given DataProcessorType is only used when the connection IO handler is started.
	 * @param processorType
	 */
	public final void setOutgoingDataProcessorType(DataProcessorType processorType)
	{
		this.outgoingDataProcessorType = processorType;
	}
	/**
	 * Returns the outgoing data processor type ({@link toolbox.DataProcessor.DataProcessorType}) chosen for this connection.
	 * @return
	 */
	protected final DataProcessorType getOutgoingDataProcessorType()
	{
		return this.outgoingDataProcessorType;
	}
	
	/**
	 * Use this method to set which type of incoming data will be processed by the incoming data processor. Using null will cause the incoming data
	 * processor to accept any data.<p>
	 * The given DataProcessorType is only used when the connection IO handler is started.
	 * @param processorType
	 */
	public final void setIncomingDataProcessorType(DataProcessorType processorType)
	{
		this.incomingDataProcessorType = processorType;
	}
	/**
	 * Returns the incoming data processor type ({@link toolbox.DataProcessor.DataProcessorType}) chosen for this connection.
	 * @return
	 */
	protected final DataProcessorType getIncomingDataProcessorType()
	{
		return this.incomingDataProcessorType;
	}
	
	/**
	 * Set the debug message tag prepended to debug messages
	 * @param debugTag
	 */
	public final void setDebugTag(String debugTag)
	{
		this.debugTag = debugTag;
	}	
	protected final String getDebugTag()
	{
		return this.debugTag;
	}
	
	
	/**
	 * Use this method to send some data to the stream or file.<p>
	 * N.B.: No data will be sent <b>if data is null</b>.<br>
	 * This method will return immediately as the data should be stored in the outgoing data 
	 * {@link toolbox.net.AbstractConnectionIOHandler#outgoingDataProcessor}.
	 * Using the {@link toolbox.net.AbstractConnectionIOHandler#outgoingDataProcessor} allows to have a thread safe way to send data via the stream or file.
	 * 
	 * @param data
	 */
	public final void addToOutgoingDataProcessor(DataType data)
	{
		// Data given while not connected is dropped, not kept for later. Nothing is queued before
		// setConnected has run.
		if(this.isConnected())
		{
			if(data == null)
			{
				if(this.isDebugMode())
					DebugTools.print("You are trying to send a null object (data is null)");
				return;
			}
			
			if(this.ioHandler != null)
			{
				this.ioHandler.addToOutgoingDataProcessor(data);
			}
			else
			{
				if(this.isDebugMode())
					DebugTools.print("The connection is not properly established (connectionIOHandler is null)");
			}
		}
		else
		{
			if(this.isDebugMode())
				DebugTools.print("Not connected.");
		}
	}
	
	/**
	 * Builds a new handler through createConnectionIOHandler and starts its threads. Returns false
	 * without starting anything when already connected or when no handler is created. It does not
	 * mark the connection as connected, so the subclass must call setConnected itself, or every
	 * later send is dropped.
	 */
	protected final boolean startConnectionIOHandler(InputStream inputStream, OutputStream outputStream) throws IOException
	{
		boolean ret = false;
		if(!this.isConnected())
		{
			this.ioHandler = this.createConnectionIOHandler(this);
			if(this.ioHandler != null)
			{
				// The processor types set on this connection are read during this start, so later
				// changes to them only apply to the next start.
				this.ioHandler.start(inputStream, outputStream);
				ret = true;
			}
			else
			{
				ret = false;
				if(this.isDebugMode()) DebugTools.print("connectionIOHandler is null");
			}
		}
		else
		{
			ret = false;
			if(this.isDebugMode()) DebugTools.print("Already connected.");
		}
		
		return ret;
	}
	
	/**
	 * Does nothing when no handler was ever created.
	 */
	protected final void stopConnectionIOHandler() throws IOException
	{
		if(this.ioHandler != null)
		{
			this.ioHandler.stop();
		}
	}
	
	/**
	 * Must open/connect to the distant host/file.<p>
	 * Should call {@link #startConnectionIOHandler(InputStream, OutputStream)} to start an AbstractConnectionIOHandler object.
	 */
	public abstract void open();
	
	/**
	 * Must close/disconnect from the distant host/file.<p>
	 * Should call {@link #stopConnectionIOHandler()} to stop the AbstractConnectionIOHandler object.
	 */
	public abstract void close();
	
	/**
	 * Called to create the AbstractConnectionIOHandler object.
	 * @param socketConnection
	 * @return The newly created AbstractConnectionIOHandler
	 */
	protected abstract AbstractConnectionIOHandler<DataType> createConnectionIOHandler(AbstractConnection<DataType> socketConnection);
	
	/**
	 * Called when the connection is opened/established.
	 */
	protected abstract void onOpened();
	
	/**
	 * Called when the connection is closed.
	 */
	protected abstract void onClosed();
	
	/**
	 * Called when the AbstractConnectionIOHandler object has received some incoming data.<p>
	 * The data will be processed by the incoming data processor based on the type of the incoming data ({@link #setIncomingDataProcessorType(toolbox.DataProcessor.DataProcessorType)}).
	 * @param data
	 */
	protected abstract void processIncomingData(DataType data);
	
	public final boolean isConnected()
	{
		return connected;
	}
	protected final void setConnected()
	{
		// The flag is set before onOpened so that onOpened can already send data.
		this.connected = true;
		this.onOpened();
	}
	protected final void setNotConnected()
	{
		// The flag is cleared before onClosed, so data sent from onClosed is dropped.
		this.connected = false;
		this.onClosed();
	}
}
