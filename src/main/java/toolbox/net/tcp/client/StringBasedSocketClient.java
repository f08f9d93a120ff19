/*
 * Client whose connections carry UTF-8 text lines. Each socket it opens gets a
 * StringBasedSocketCommunicator, so subclasses implement only dataParser and the lifecycle hooks.
 */
package toolbox.net.tcp.client;

import java.net.Socket;

import toolbox.net.tcp.AbstractSocketCommunicator;
import toolbox.net.tcp.AbstractSocketConnection;
import toolbox.net.tcp.StringBasedSocketCommunicator;

public abstract class StringBasedSocketClient extends AbstractSocketClient<String> {


	protected StringBasedSocketClient(String hostnameOrIPAddress, int port) {
		super(hostnameOrIPAddress, port);
	}

	@Override
	protected final AbstractSocketCommunicator<String> createSocketCommunicator(AbstractSocketConnection<String> socketConnection, Socket socket) {
		return new StringBasedSocketCommunicator(socketConnection, socket);
	}
}
