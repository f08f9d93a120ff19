package toolbox.net.tcp.server;

import java.net.Socket;
import java.util.ArrayList;

/**
 * Server implementation but without making use of java event driven programming
 * (it is not the observer design pattern). This framework track all the
 * connection and the disconnections with this server.
 */
public abstract class Server<DataType> {

	/** The verion of this server that relies on threads */
	private AbstractServer abstractServer = null;

	/**
	 * Instantiate a new server
	 * 
	 * @param serverPort
	 *            The port which this server will use to listen for clients
	 * @param limitSimultaneousConnections
	 *            The maximum number of connections accepted by the server. <= 0
	 *            means accept all connections
	 */
	public Server(int serverPort, int limitSimultaneousConnections) {

		// Composition: the anonymous AbstractServer forwards its callbacks to this class's
		// abstract methods.
		abstractServer = new AbstractServer(serverPort,
				limitSimultaneousConnections) {

			@Override
			protected AbstractServerSession<?> createSession(Socket socket) {
				return createSessionObject(socket);
			}

			@Override
			protected void notifyStarted() {
				onStarted();
			}

			@Override
			protected void notifyStopped() {
				onStopped();
			}
		};

		// Uses the concrete subclass name instead of the anonymous inner class name, which would
		// print as an empty string.
		abstractServer.setServerName(getClass().getSimpleName());
	}

	public Server(int serverPort) {
		this(serverPort, 0);
	}

	/**
	 * Gets the number of connected clients
	 * 
	 * @return the number of clients connected
	 */
	public final int getNumberSessions() {
		return abstractServer.getNumberSessions();
	}

	/**
	 * A way to search in the list of all the connected client, performing some
	 * action on a subset of them that has some property.
	 * <p>
	 * Casts all the sessions to the generic parametrized {@link DataType}.
	 * 
	 * @return a list of sessions with the generic type preserved.
	 */
	public final ArrayList<AbstractServerSession<DataType>> getSessionList() {
		// The unchecked cast holds because createSessionObject only returns sessions of DataType.
		ArrayList<AbstractServerSession<DataType>> tmp = new ArrayList<AbstractServerSession<DataType>>();
		for (AbstractServerSession<?> ass : abstractServer.getSessionList()) {
			tmp.add((AbstractServerSession<DataType>) ass);
		}
		return tmp;
	}

	/**
	 * Broadcasts a new send.
	 * 
	 * @param data
	 *            a generic object which implementation is specific either to
	 *            the socket or the file wrapper.
	 */
	public void broadcast(DataType data) {
		// Avoids building a copy of the session list when nobody is connected.
		if (getNumberSessions() == 0) {
			return;
		}

		for (AbstractServerSession<DataType> ass : getSessionList()) {
			// Sessions that closed after the copy was taken are skipped.
			if (ass.isConnected()) {
				ass.addForSending(data);
			}
		}
	}

	/**
	 * Start the server.
	 */
	public void start() {
		abstractServer.start();
	}

	/**
	 * Stop the server.
	 */
	public void stop() {
		abstractServer.stop();
	}

	/**
	 * Indicates if the server is running or not.
	 * 
	 * @return run state
	 */
	public boolean isRunning() {
		return abstractServer.isRunning();
	}

	public int getPort() {
		return abstractServer.getPort();
	}

	/**
	 * Ignored while the server is running; 0 or a negative value means unlimited.
	 */
	public void setLimitSimultaneousConnections(int limitSimultaneousConnections) {
		abstractServer
				.setLimitSimultaneousConnections(limitSimultaneousConnections);
	}

	public final void setIsDebugMode(boolean isDebugMode) {
		// Enable or disable the printing of the debugging messages
		abstractServer.setIsDebugMode(isDebugMode);
	}

	public final boolean isDebugMode() {
		return abstractServer.isDebugMode();
	}

	// Abstract methods that user must override to receive notifications
	// and have access to the client connection socket

	protected abstract void onStarted();

	protected abstract void onStopped();

	protected abstract AbstractServerSession<DataType> createSessionObject(
			Socket socket);
}
