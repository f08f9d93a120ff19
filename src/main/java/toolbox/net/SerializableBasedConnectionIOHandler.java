/*
 * Exchanges Serializable objects over Java object streams. Each read call blocks for one object
 * and queues it, and each send writes one object and flushes. A ClassNotFoundException or
 * ClassCastException makes read return false, which stops the reader loop. An IOException passes
 * up to that loop.
 */
package toolbox.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

import toolbox.DebugTools;

public class SerializableBasedConnectionIOHandler extends AbstractConnectionIOHandler<Serializable>
{
	// variables specific to serializable connections
	private ObjectInputStream ois = null;
	private ObjectOutputStream oos = null;
	
	public SerializableBasedConnectionIOHandler(AbstractConnection<Serializable> socketConnection)
	{
		super(socketConnection);
	}
	

	@Override
	protected void initializeInputOutputStreamObjects(InputStream inputStream, OutputStream outputStream) throws IOException
	{
		// The output stream is built and flushed before the input stream because the
		// ObjectInputStream constructor blocks until it reads the header the peer's
		// ObjectOutputStream writes. If both peers built their input first, both would wait
		// forever.
		if(this.oos == null) this.oos = new ObjectOutputStream(outputStream);
		this.oos.flush();
		if(this.ois == null) this.ois = new ObjectInputStream(inputStream);
	}
	
	@Override
	protected void closeInputOutputStreamObjects() throws IOException
	{
		if(this.ois != null) this.ois.close();
		if(this.oos != null)
		{
			this.oos.flush();
			this.oos.close();
		}
	}


	@Override
	protected boolean read() throws IOException
	{
		if(this.ois == null)
		{
			if(this.isDebugMode()) DebugTools.print(this.getDebugTag() + ": reader object is null");
			return false;
		}
		
		try
		{
			// readObject returns Object, so an object that is not Serializable fails this cast and
			// closes the connection.
			Serializable object = (Serializable) this.ois.readObject();
			this.addToIncomingDataProcessor(object);
		}
		catch(ClassCastException classCastException)
		{
			if(this.isDebugMode()) classCastException.printStackTrace();
			return false;
		} 
		catch (ClassNotFoundException classNotFoundException)
		{
			if(this.isDebugMode()) classNotFoundException.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void send(Serializable data) throws IOException
	{
		if(this.oos != null)
		{
			// ObjectOutputStream remembers objects it has written. Sending the same instance again
			// after changing it sends a back-reference, not its new state.
			this.oos.writeObject(data);
			this.oos.flush();
		}
	}
}
