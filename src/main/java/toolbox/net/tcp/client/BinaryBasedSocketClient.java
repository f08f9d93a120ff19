/*
 * Client whose connections carry length-prefixed byte arrays. Each socket it opens gets a
 * BinaryBasedSocketCommunicator, so subclasses implement only dataParser and the lifecycle hooks.
 */
package toolbox.net.tcp.client;

import java.net.Socket;

import toolbox.net.tcp.AbstractSocketCommunicator;
import toolbox.net.tcp.AbstractSocketConnection;
import toolbox.net.tcp.BinaryBasedSocketCommunicator;

public abstract class BinaryBasedSocketClient extends AbstractSocketClient<byte[]> {

	protected BinaryBasedSocketClient(String hostnameOrIPAddress, int port) {
		super(hostnameOrIPAddress, port);
	}

	@Override
	protected final AbstractSocketCommunicator<byte[]> createSocketCommunicator(AbstractSocketConnection<byte[]> socketConnection, Socket socket) {
		return new BinaryBasedSocketCommunicator(socketConnection, socket);
	}
}
