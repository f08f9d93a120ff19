/*
 * Base for UDP endpoints: keeps the datagram socket and local port that subclasses open, use and
 * reset, and leaves running state, start, stop and their callbacks to them.
 */
package toolbox.net.udp;

import java.net.DatagramSocket;

import toolbox.Debuggable;

public abstract class UDPHandler extends Debuggable {

	protected DatagramSocket socket = null;
	protected int localPort = 0;

	protected UDPHandler() {
	}

	protected UDPHandler(int localPort) {
		setLocalPort(localPort);
	}

	protected UDPHandler(DatagramSocket socket) {
		this.socket = socket;
		setLocalPort(socket.getLocalPort());
	}

	public final int getLocalPort() {
		return localPort;
	}

	/**
	 * Negative values are stored as 0.
	 */
	public final void setLocalPort(int localPort) {
		if (localPort < 0) {
			localPort = 0;
		}

		this.localPort = localPort;
	}

	public abstract boolean isRunning();

	public abstract void start();

	public abstract void stop();

	protected abstract void onStart();

	protected abstract void onStop();
}
