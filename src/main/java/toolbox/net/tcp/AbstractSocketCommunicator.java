/*
 * Base for the object that moves data over one socket for a connection: its streams are set up
 * first, then the connection's reader thread calls read in a loop until it returns false or
 * throws, and its writer thread calls send.
 */
package toolbox.net.tcp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public abstract class AbstractSocketCommunicator<DataType> {

	protected Socket socket = null;

	protected AbstractSocketConnection<DataType> socketConnection = null;

	protected AbstractSocketCommunicator(AbstractSocketConnection<DataType> socketConnection, Socket socket) {
		this.socketConnection = socketConnection;
		this.socket = socket;
	}

	public abstract void initializeInputOutputStreamObjects() throws UnsupportedEncodingException, IOException;

	public abstract void closeInputOutputStreamObjects() throws IOException;

	protected abstract void send(DataType data);

	protected abstract boolean read() throws IOException;
}
