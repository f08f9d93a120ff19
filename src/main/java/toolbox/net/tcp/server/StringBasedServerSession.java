package toolbox.net.tcp.server;

import java.net.Socket;

import toolbox.net.tcp.AbstractSocketCommunicator;
import toolbox.net.tcp.AbstractSocketConnection;
import toolbox.net.tcp.StringBasedSocketCommunicator;

/**
 * A wrapper associated with the thread that is delegated the exclusive task of
 * handling a socket associated with one unique session with a unique client. A
 * session is open when the first function is consumed and closed when the
 * communication is shutdown either from the server or the client side.
 * <p>
 * This wrapper is base on string data transfers, which does not state the nature
 * of the data it will handle. In other words, it does not know anything about
 * the protocol.
 */
public abstract class StringBasedServerSession extends AbstractServerSession<String> {

    protected StringBasedServerSession(Socket socket) {
        super(socket);
    }

    @Override
    protected final AbstractSocketCommunicator<String> createSocketCommunicator(AbstractSocketConnection<String> socketConnection, Socket socket) {
        return new StringBasedSocketCommunicator(socketConnection, socket);
    }
}
