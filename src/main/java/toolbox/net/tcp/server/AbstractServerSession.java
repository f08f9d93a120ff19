package toolbox.net.tcp.server;

import java.io.IOException;
import java.net.Socket;

import toolbox.DebugTools;
import toolbox.net.tcp.AbstractSocketConnection;

/**
 * Represents one connection with a client. It's responsibility is to operate a
 * dialogue between the server and the client that requested that connection.
 * The server creates a thread that will host the wrapping object, delegating
 * the task of analyzing the message.
 * <p>
 * We need to closely coordinate the connection and deconnection with the parent
 * object the server itself.
 * <p>
 * For any socket wrapper, we have to know the remote end address and the socket
 * opened for communication. The constructor is not generic because we do not
 * have limitation on which kind of data will be send or received.
 * <p>
 * There are protection against multiple calls in the methods
 * {@link #open()} and {@link #close()} so you call any of them many times in a
 * row and only the first one will execute its body statements.
 * 
 * @param <DataType>
 *            The type of data received by the server.
 */
public abstract class AbstractServerSession<DataType> extends AbstractSocketConnection<DataType> {

    /** the server is required to be able to close a session */
    protected AbstractServer server = null;

    /**
     * Get the name or the IP address associated with the remote client. The
     * name is obtained from the socket information
     * {@link Socket#getInetAddress()} using {@link InetAddress#getHostName()}.
     * 
     * @param socket
     *            the communication established with the remote client
     */
    protected AbstractServerSession(Socket socket) {
        // The superclass receives the host name, then hostnameOrIPAddress is overwritten with the
        // numeric address.
        super(socket.getInetAddress().getHostName());
        hostnameOrIPAddress = socket.getInetAddress().getHostAddress();
        this.socket = socket;
    }

    /**
     * Links a session with its parent server. Those operations are not thread
     * safe so they need some outer synchronized protection if needed.
     * 
     * @param server
     *            The server with which this session is grouped.
     */
    protected void setAssociatedServer(AbstractServer server) {
        this.server = server;
    }

    /**
     * Synchronized together with close() so open and close cannot interleave on the same session.
     */
    @Override
    public final synchronized void open() {

        // Only open the session if it's closed
        if (connected == false) {

            try {
                // delegate the job of creating the byte-based object
                communicator = createSocketCommunicator(this, socket);

                // With a null communicator the streams are not set up, but the reader and writer
                // threads still start.
                if (communicator != null) {
                    communicator.initializeInputOutputStreamObjects();
                }

                initializeAndStartReaderWriterThreads();

                onOpened();

            } catch (IOException e) {
                DebugTools.print("Could not open the session properly");
                // A failed open is undone through close(), which only acts when connected is
                // true: it closes the socket and removes the session from its server.
                connected = true;
                close();
            }
        }
    }

    /**
     * <i>{@link AbstractServerSession}.close()</i> : Close the communication
     * with the remote client with Android. {@link Socket#close()} will wake up
     * the thread associated with the reading stream that is probably listening
     * with the read() and readline() methods.
     */
    @Override
    public final synchronized void close() {

        // Only close the session if it's open
        if (connected == true) {

            // Declare the session closed, so the "communication" threads will
            // exit their loop since their while loop depends on this boolean.
            connected = false;

            // Remove this session from the list
            if (server != null) {
                // Removal happens before the socket is closed, so server limits and broadcasts
                // stop counting this session at once.
                server.removeSession(this);
            }

            // Notify the UI that this session was closed
            onClosed();

            try {
                closeReaderWriterThreads();

                // Even if the socket is null, there is no point in keeping the
                // I/O stream opened anymore: the communication has been
                // interrupted from the other end
                if (socket != null) {
                    // Shutting input and output down before closing is needed only when that flag
                    // is set.
                    try {
                        if (isUseSocketBugFixForAndroidOlderThanGingerbread() == true) {
                            socket.shutdownInput();
                            socket.shutdownOutput();
                        }
                    } finally {
                        // Closed even when a shutdown throws.
                        socket.close();
                    }
                }

                // Close the streams anyway in case the socket was null
                if (communicator != null) {
                    // The streams are closed even when the socket was null.
                    communicator.closeInputOutputStreamObjects();
                }

            } catch (IOException e) {
                // Failures while closing are reported only in debug mode; connected is already
                // false, so close() will not retry.
                if (isDebugMode()) {
                    DebugTools.print(getHostnameOrIPAddress() + ": Could not close properly,");
                    e.printStackTrace();
                }
            }
        }
    }
}
