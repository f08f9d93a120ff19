/*
 * Sends datagram packets through a background DataProcessor: addForSending queues a packet and the
 * processor's process callback passes it to doSend on the shared socket. start opens a socket from
 * localPort when none was supplied, builds the processor and calls onStart; stop calls onStop,
 * stops the processor, closes the socket and resets the port to 0.
 */
package toolbox.net.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.UnknownHostException;

import toolbox.DataProcessor;
import toolbox.DebugTools;

public abstract class UDPSender extends UDPHandler {

	private DataProcessor<DatagramPacket> sendingThread = null;
	/**
	 * When above 0 at start, this size is used to build the processor and sendingBufferType is
	 * ignored.
	 */
	private int sendingBufferSize = 0;
	private DataProcessor.DataProcessorType sendingBufferType = null;

	protected UDPSender(DatagramSocket socket, DataProcessor.DataProcessorType sendingBufferType) {
		super(socket);
		this.sendingBufferType = sendingBufferType;
	}

	protected UDPSender(DatagramSocket socket, int sendingBufferSize) {
		// ALL_DATA is only the fallback type, used when sendingBufferSize is 0 or negative.
		this(socket, DataProcessor.DataProcessorType.ALL_DATA);
		this.sendingBufferSize = sendingBufferSize;
	}

	protected UDPSender(int localPort, DataProcessor.DataProcessorType sendingBufferType) {
		super(localPort);
		this.sendingBufferType = sendingBufferType;
	}

	protected UDPSender(int localPort, int sendingBufferSize) {
		this(localPort, DataProcessor.DataProcessorType.ALL_DATA);
		this.sendingBufferSize = sendingBufferSize;
	}

	@Override
	public final boolean isRunning() {
		return (sendingThread != null && sendingThread.isRunning());
	}

	@Override
	public final void start() {
		if (!isRunning()) {

			if (socket == null) {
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

			// If the socket could not be created or bound, start leaves the sender stopped,
			// reporting it only in debug mode.
			if (socket != null && socket.isBound()) {
				if (sendingBufferSize > 0) {
					sendingThread = new DataProcessor<DatagramPacket>(sendingBufferSize) {

						@Override
						protected void process(DatagramPacket data) {
							doSend(data);
						}
					};
				} else {
					sendingThread = new DataProcessor<DatagramPacket>(sendingBufferType) {

						@Override
						protected void process(DatagramPacket data) {
							doSend(data);
						}
					};
				}

				String threadName = getClass().getSimpleName();

				if (threadName.compareTo("") == 0) {
					threadName = "UDPSenderThread";
				}

				sendingThread.setThreadName(threadName);
				sendingThread.start();
				onStart();
			} else if (isDebugMode()) {
				DebugTools.print("Could not start: the socket is either null or not bound");
			}
		}
	}

	@Override
	public final void stop() {
		if (isRunning()) {
			onStop();

			if (sendingThread != null) {
				sendingThread.stop();
			}

			if (socket != null) {
				socket.close();
			}

			// With the socket and port dropped, restarting needs a new port via setLocalPort; with
			// 0, start only reports an invalid port.
			socket = null;
			localPort = 0;
		}
	}

	public final void addForSending(DatagramPacket packet) {
		// Packets added before the first start are dropped.
		if (sendingThread != null) {
			sendingThread.add(packet);
		}
	}

	private void doSend(DatagramPacket packet) {
		// A null packet is reported even outside debug mode, then skipped.
		if (packet == null) {
			DebugTools.print("null argument");
			return;
		}

		try {
			socket.send(packet);
		} catch (UnknownHostException e) {
			if (isDebugMode()) {
				DebugTools.print("Could not send packet: " + e.getClass().getSimpleName());
				e.printStackTrace();
			}
		} catch (IOException e) {
			if (isDebugMode()) {
				DebugTools.print("Could not send packet: " + e.getClass().getSimpleName());
				e.printStackTrace();
			}
		}
	}
}
