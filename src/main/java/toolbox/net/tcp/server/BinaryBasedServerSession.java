package toolbox.net.tcp.server;

import java.net.Socket;

import toolbox.net.tcp.AbstractSocketCommunicator;
import toolbox.net.tcp.AbstractSocketConnection;
import toolbox.net.tcp.BinaryBasedSocketCommunicator;

/**
 * A wrapper associated with the thread that is delegated the exclusive task of
 * handling one session with a unique client. A session is open when the first
 * function is consumed and is closed when the communication is shutdown either
 * from the server or the client side.
 * <p>
 * This wrapper does not state the nature of the data that it will handle, it
 * does not know anything about the protocol... BUT the data is transmitted as
 * byte arrays, so the reading and writing stream objects are byte-based (the
 * same way we would define them in a client class).
 */
public abstract class BinaryBasedServerSession extends AbstractServerSession<byte[]> {

    /**
     * The socket is passed as is; its remote address becomes the session's host identification.
     */
    protected BinaryBasedServerSession(Socket socket) {
        super(socket);
    }

    /**
     * Final so every subclass exchanges data as byte arrays.
     */
    @Override
    protected final AbstractSocketCommunicator<byte[]> createSocketCommunicator(AbstractSocketConnection<byte[]> socketConnection,
            Socket socket) {
        return new BinaryBasedSocketCommunicator(socketConnection, socket);
    }
}
