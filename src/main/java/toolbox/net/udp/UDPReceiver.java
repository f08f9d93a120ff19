package toolbox.net.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import toolbox.DebugTools;

public abstract class UDPReceiver extends UDPHandler {

	/**
	 * Datagrams longer than this many bytes are truncated by receive().
	 */
	private static final int MAX_PACKET_BUFFER_SIZE = 10000;

	private int timeout = 0;
	private Thread receivingThread = null;
	private volatile boolean killReceivingThread = true;
	private String hostnameOrIP = null;

	protected UDPReceiver() {
	}

	protected UDPReceiver(DatagramSocket socket) {
		super(socket);
	}

	protected UDPReceiver(int port) {
		super(port);
	}

	/**
	 * 0 means receive() blocks with no timeout; a negative value is stored as 0.
	 */
	public void setTimeoutInMilli(int timeout) {
		if (timeout < 0) {
			timeout = 0;
		}

		this.timeout = timeout;
	}

	/**
	 * When set, only packets whose sender address or resolved host name equals this string are
	 * delivered.
	 */
	public void setHostnameOrIP(String hostnameOrIP) {
		this.hostnameOrIP = hostnameOrIP;
	}

	@Override
	public final boolean isRunning() {
		return !killReceivingThread;
	}

	@Override
	public final synchronized void start() {
		if (!isRunning()) {
			if (socket == null) {
				// A port of 0 is rejected here, so a socket is only created for a positive local
				// port.
				if (localPort > 0) {
					try {
						socket = new DatagramSocket(localPort);
					} catch (SocketException e) {
						if (isDebugMode()) {
							DebugTools.print("datagram socket creation failed on: " + localPort + " " + e.getClass().getSimpleName());
							e.printStackTrace();
						}
					}
				} else if (isDebugMode()) {
					DebugTools.print("Invalid value for the local port: " + localPort);
				}
			}

			if (socket != null && socket.isBound()) {
				try {
					socket.setSoTimeout(timeout);
				} catch (SocketException e) {
					if (isDebugMode()) {
						DebugTools.print("Could not set the time out value on the datagram socket ");
						e.printStackTrace();
					}
				}

				// Cleared before the thread starts so doReceive does not exit its loop at once.
				killReceivingThread = false;

				receivingThread = new Thread() {

					@Override
					public void run() {
						doReceive();
					}
				};

				String threadName = getClass().getSimpleName();

				// Anonymous subclasses have an empty simple name, so a default name is used for
				// the thread.
				if (threadName.compareTo("") == 0) {
					threadName = "UDPReceiverThread";
				}

				receivingThread.setName(threadName);

				receivingThread.start();
				// Runs while the receiving thread may already be delivering packets.
				onStart();
			} else if (isDebugMode()) {
				DebugTools.print("Could not start: the socket is either null or not bound");
			}
		}
	}

	@Override
	public final synchronized void stop() {
		if (isRunning()) {
			onStop();

			if (receivingThread != null) {
				receivingThread.interrupt();
			}

			// The flag is set before closing the socket so the IOException from the interrupted
			// receive() is not reported as an error.
			killReceivingThread = true;

			if (socket != null) {
				socket.close();
			}

			// Resetting the port means a later start() needs a new port set first.
			socket = null;
			localPort = 0;
		}
	}

	private void doReceive() {
		byte[] buf = new byte[MAX_PACKET_BUFFER_SIZE];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		while (!killReceivingThread) {
			try {
				// The same packet object is reused, so handlers must copy its data before
				// returning.
				socket.receive(packet);

				// is a specific hostname set?
				if (hostnameOrIP != null) {
					// check whether the packet was sent by the
					// expected sender based on the IP address or
					// hostname resolution.
					if (packet.getAddress().getHostAddress().compareTo(hostnameOrIP) == 0 || packet.getAddress().getHostName().compareTo(hostnameOrIP) == 0) {
						onDatagramPacketReception(packet);
					} else if (isDebugMode()) {
						DebugTools.print("expected hostname: " + hostnameOrIP);
						DebugTools.print("packet IPAddress: " + packet.getAddress().getHostAddress());
						DebugTools.print("packet hostname: " + packet.getAddress().getHostName());
					}
				} else {
					onDatagramPacketReception(packet);
				}

				// we will reuse the buffer for a new incoming
				// message for repeater
				packet.setLength(MAX_PACKET_BUFFER_SIZE);

			} catch (SocketTimeoutException ste) {
				// We have not received a packet in a few time
				if (isDebugMode()) {
					DebugTools.print("No packet received in " + timeout + " ms");
					ste.printStackTrace();
				}

				onTimeoutForReceiving();

			} catch (IOException e) {

				// We created the socket as soon as we verified that
				// the port was open and it was when the socket
				// passed the validation phase.
				// Yet in rare occasions, we can get an exception so
				// we should protect it from being caught if we did
				// a manual shutdown.
				if (isRunning()) {
					if (isDebugMode()) {
						DebugTools.print("An unexpected error occured.");
						e.printStackTrace();
					}

					onErrorForReceiving();
				}
			}
		}

		packet = null;
		buf = null;
	}

	protected abstract void onDatagramPacketReception(DatagramPacket packet);

	protected abstract void onTimeoutForReceiving();

	protected abstract void onErrorForReceiving();
}
