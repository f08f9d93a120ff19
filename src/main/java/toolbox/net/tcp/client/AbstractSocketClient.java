package toolbox.net.tcp.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import toolbox.DebugTools;
import toolbox.TimeTools;
import toolbox.net.tcp.AbstractSocketConnection;

/**
 * Client side of a connection that retries opening the socket, one second apart, until the attempt
 * limit or stopAutoReconnect.
 */
public abstract class AbstractSocketClient<DataType> extends AbstractSocketConnection<DataType> {

	private int socketTimeOutOnBinding = 5000;
	private int socketTimeOut = 0;

	/**
	 * Zero means retry without limit; the counter resets on each successful connection.
	 */
	private int maxAttemptToOpenConnection = 20;
	private int numAttempts = 0;
	private volatile boolean killClient = true;
	private volatile boolean socketOpened = false;
	private OpenConnectionThread openConnectionThread;

	private int port = 0;
	private InetSocketAddress localSocketAddress = null;
	
	protected AbstractSocketClient(String hostnameOrIPAddress, int port) {
		// The host string doubles as the initial descriptive name.
		super(hostnameOrIPAddress);
		setNetworkInfo(hostnameOrIPAddress, port);
	}

	public final void setDescriptiveName(String descriptiveName) {
		this.descriptiveName = descriptiveName;
	}

	public final void setNetworkInfo(String hostnameOrIPAddress, int port) {
		// Ignored while connected so the live socket's address is not changed under it.
		if(!connected) {
			this.hostnameOrIPAddress = hostnameOrIPAddress;
			this.port = port;
		}
	}

	public final boolean isAutoReconnectActivated() {
		return !killClient;
	}

	public final synchronized void stopAutoReconnect() {
		killClient = true;
	}

	/**
	 * This method allows to set the number of attempts to open the socket
	 * 
	 * @param maxAttemptToOpenConnection
	 *            (0 means always reconnect in any case)
	 */
	public final void setMaxAttemptToOpenConnection(int maxAttemptToOpenConnection) {
		if(maxAttemptToOpenConnection<0) maxAttemptToOpenConnection = 0;
		this.maxAttemptToOpenConnection = maxAttemptToOpenConnection;
	}

	/**
	 * This method allows to set the timeout to wait for a response from the server
	 * 
	 * @param socketTimeOut
	 *            number of milliseconds
	 */
	public final void setSocketTimeOutInMilli(int socketTimeOut) {
		if(socketTimeOut<0) socketTimeOut = 0;
		this.socketTimeOut = socketTimeOut;
	}

	/**
	 * This method allows to set the timeout to wait for a response from the server while trying to connect the socket
	 * 
	 * @param socketTimeOutOnBinding
	 *            number of milliseconds
	 */
	public final void setSocketTimeOutOnBindingInMilli(int socketTimeOutOnBinding) {
		// Zero or negative restores the 5000 ms default, because a connect timeout of zero would
		// wait without limit.
		if(socketTimeOutOnBinding<=0) socketTimeOutOnBinding = 5000;
		this.socketTimeOutOnBinding = socketTimeOutOnBinding;
	}

	public final void setSocketAddressForLocalBinding(InetSocketAddress localSocketAddress) {
		this.localSocketAddress = localSocketAddress;
	}

	public final int getPort() {
		return port;
	}

	@Override
	public final synchronized void open() {
		if(hostnameOrIPAddress != null && port >0) {
			// A second open while the retry thread runs does nothing.
			if(openConnectionThread == null) {
				killClient = false;
				numAttempts = 0;
				openConnectionThread = new OpenConnectionThread("OpenConnectionThread "+descriptiveName+" "+TimeTools.formatedTimeNow());
				openConnectionThread.start();
			}
		} else if(isDebugMode()) DebugTools.print("The IP address or the port number are not correctly set up");
	}

	private class OpenConnectionThread extends Thread {
		protected OpenConnectionThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			while(!killClient && (maxAttemptToOpenConnection==0 ? true : numAttempts<maxAttemptToOpenConnection)) {
				connectAndWait();
				if(killClient) break;
				try {
					Thread.sleep(1000);
					numAttempts++;
				} catch(InterruptedException e1) {}
			}
			// Reached while still activated only when the attempt limit ran out, not after
			// stopAutoReconnect.
			if(isAutoReconnectActivated()) {
				killClient = true;
				onAutoReconnectTimeOut();
			}
			if(socketOpened) close();
			openConnectionThread = null;
		}
	}

	/**
	 * Blocks the retry thread for the whole life of one connection; returns after close or on
	 * connection failure.
	 */
	private void connectAndWait() {

		if(socketOpened) return;

		try {

			socket = new Socket();
			// Set before bind, the only time it has an effect.
			socket.setReuseAddress(true);
			// A null local address lets the system pick the local port and address.
			socket.bind(localSocketAddress);

			socket.connect(new InetSocketAddress(hostnameOrIPAddress, port), socketTimeOutOnBinding);
			socket.setSoTimeout(socketTimeOut); // set a timeout to wait for a response from the server

			// A successful connect gives a fresh set of attempts for later reconnects.
			numAttempts = 0;
			
			socketOpened = true;
			
			communicator = createSocketCommunicator(this, socket);
			if(communicator != null) communicator.initializeInputOutputStreamObjects();

			initializeAndStartReaderWriterThreads();

			onOpened();

			waitForDisconnect();

		} catch(UnknownHostException unknownHost) {
			if(isDebugMode()) {
				String msg = getClass().getSimpleName();
				if(msg.compareTo("")==0) msg = "OpenConnectionThread";
				msg += ": You are trying to connect to an unknown host: "+descriptiveName;
				DebugTools.print(msg);
			}
			close();
		} catch(IOException ioException) {
			if(isDebugMode()) {
				String msg = getClass().getSimpleName();
				if(msg.compareTo("")==0) msg = "OpenConnectionThread";
				msg += ": Could not connect to "+descriptiveName+" on port "+port+" local binding: "+localSocketAddress;
				DebugTools.print(msg);
			}
			close();
		}
	}

	/**
	 * Woken by notifyAll in close, which only happens if the connection had been marked connected.
	 */
	private synchronized final void waitForDisconnect() {
		try {
			while(socketOpened) {
				wait();
			}
		} catch(InterruptedException e) {
			if(isDebugMode()) DebugTools.print("socket connection interrupted");
		}
	}

	@Override
	public final synchronized void close() {

		try {
			// Cleared first so waitForDisconnect exits and connectAndWait returns on the next
			// wake-up.
			socketOpened = false;
			closeReaderWriterThreads();
			if(socket!=null) {
				try {
					if(isUseSocketBugFixForAndroidOlderThanGingerbread()){
						socket.shutdownInput();
						socket.shutdownOutput();
					}
				} finally {
					// Closed even when a shutdown throws, as it does on a socket that never connected.
					socket.close();
				}
			}
			if(communicator != null) communicator.closeInputOutputStreamObjects();
		} catch(IOException e) {
			if(isDebugMode()) {
				DebugTools.print(getHostnameOrIPAddress()+": Could not close properly");
				e.printStackTrace();
			}
		}
		// onClosed runs once per connection even though both the reader thread and the retry
		// thread call close.
		if(connected) {
			connected = false;
			onClosed();
			notifyAll(); // unlock all the clients waiting for this
		}
	}

	public abstract void onAutoReconnectTimeOut();
}
