package toolbox.net.tcp.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import toolbox.DebugTools;
import toolbox.Debuggable;
import toolbox.TimeTools;
import toolbox.net.tcp.SocketConnectionInterface;

/**
 * Defines a generic server that's meant to be connected by the clients from
 * local(LAN) or remote (Internet) location.
 */
public abstract class AbstractServer extends Debuggable {

    /**
     * String that identified the server nicely, so it can be used in the error
     * message to the user.
     */
    private String serverName = null;

    /**
     * Flag telling the server waiting connection loop to stop. It is true while
     * the server is not running.
     */
    private volatile boolean killThread = true;

    /** The listening socket */
    private ServerSocket serverSocket = null;

    /** The thread running the server waiting loop */
    private Thread serverThread = null;

    /** The server port. */
    private int serverPort = 0;

    /**
     * The limit to set on the number of simultaneous connections. If this limit
     * is set to 0 then there is no limit
     */
    private int limitSimultaneousConnections = 0;

    /**
     * This lock object will be used to make sure the clients sessions set is
     * processed in a thread safe manner.
     */
    private Object sessionsLock = new Object();

    /** The different client sessions currently opened */
    private ArrayList<AbstractServerSession<?>> sessions = null;

    /**
     * The server for both desktop/laptop and android devices. Use the
     * {@link #setServerName(String)} method to set an explicit name, if you do
     * not then the class' name will be used.
     * 
     * @param serverPort
     *            The port on which the server will listen for clients
     * @param limitSimultaneousConnections
     *            The max simultaneous connections handled by the server. Set to
     *            0 to allow as much connections as the server consumed resources
     *            allow
     */
    protected AbstractServer(int serverPort, int limitSimultaneousConnections) {
        // A limit of 0 means unlimited; a negative value is stored as given here, while
        // setLimitSimultaneousConnections maps it to 0.
        this.serverPort = serverPort;
        this.limitSimultaneousConnections = limitSimultaneousConnections;
        sessions = new ArrayList<AbstractServerSession<?>>();
    }

    /**
     * Same as a limit of 0: every accepted connection may open a session.
     */
    protected AbstractServer(int serverPort) {
        this(serverPort, 0);
    }

    /**
     * Set the name of the server so it can be used error display purpose. It is
     * not useful to display the raw port number.
     * 
     * @param serverName
     *            Name identifying your server among all the others on the same
     *            device.
     */
    public final void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Used to issue a message notifying a user that we started listening for
     * clients on the specified server port.
     */
    private final void printWelcome() {
        System.out.println("------------------------------------------------------");
        System.out.println("     " + serverName + " started on port: " + serverPort);
        System.out.println("------------------------------------------------------");
    }

    /**
     * Used to issue a message notifying a user that we stopped listening for
     * clients on the specified server port.
     */
    private final void printGoodbye() {
        System.out.println("--------------------------------------------");
        System.out.println("      " + serverName + " stopped       ");
        System.out.println("--------------------------------------------");
    }

    /**
     * Printed when the listening socket cannot be bound, so start() returns without a thread.
     */
    private final void printError() {
        System.out.println("----------------------------------------------------------------------");
        System.out.println("      " + serverName + " couldn't be started on port: " + serverPort);
        System.out.println("----------------------------------------------------------------------");
    }

    /**
     * On failure serverSocket stays null, which start() checks right after to abort.
     */
    private final void initServerSocket() {
        try {
            serverSocket = new ServerSocket(serverPort);
        } catch (IOException e) {
            serverSocket = null;
            printError();
            if (isDebugMode()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the server by start a thread that will run in it the server
     * waiting loop.
     * <p>
     * A new thread is only created if there is none yet.
     */
    public final void start() {

        // The socket is kept between start() calls and only recreated after stop() has set it to
        // null.
        if (serverSocket == null) {
            initServerSocket();
        }

        if (serverSocket == null) {
            return;// we could not create the sockets : abort
        }

        // if there is no thread then I should start one, an notify the user
        if (serverThread == null) {
            // The name is fixed before the thread is built because it is part of the thread name
            // and of every printed message.
            if (serverName == null) {
                serverName = getClass().getSimpleName();
            }
            // killThread is cleared before the new thread starts, so a stop() called before that
            // thread runs is not undone by it, and its accept loop then ends at once.
            killThread = false;
            serverThread = new Thread(serverName + "Thread") {

                public void run() {
                    /*
                     * Notify the user on both the console and the callback
                     * interface
                     */
                    printWelcome();
                    // Called on the server thread before the accept loop, so listeners are
                    // notified before any client is accepted.
                    notifyStarted();

                    // Go into the loop for accepting clients
                    waitForConnection();
                }
            };

            // Start the server thread
            serverThread.start();
        }
    }

    /**
     * Gets the port on which this server listens waiting for clients to
     * connect.
     * 
     * @return the port (a number between 0 and 65535)
     */
    public final int getPort() {
        return serverPort;
    }

    /**
     * Waits for a client to send a connect request. The {@link#serverSocket}
     * field must be set before being used here!
     */
    private final void waitForConnection() {
        // The loop exits only when stop() sets killThread; closing the socket in stop() makes
        // accept() throw, which lands in the catch and rechecks the flag.
        while (!killThread) {
            try {
                // Waits until a client connects or the socket is closed
                final Socket socket = serverSocket.accept();

                // Make sure the server is running
                if (isRunning()) {
                    // Make sure we have not hit the limit of connections
                    if (hasReachLimit()) {
                        // The count is read without the sessions lock, and sessions are added on
                        // separate creator threads, so a burst of clients may briefly exceed the
                        // limit.
                        if (isDebugMode()) {
                            DebugTools.print(serverName + ": session cannot be opened because the server reached its limit");
                        }
                        // Cut the connection since the limit has been reached
                        socket.close();
                        // Skips handleNewSocket for this socket and goes back to accept().
                        continue;
                    }
                    handleNewSocket(socket);
                } else {
                    // A connection accepted while the server is stopping is dropped at once rather
                    // than given a session.
                    socket.close();

                    if (isDebugMode()) {
                        DebugTools.print(serverName + " is not running");
                    }
                }
            } catch (IOException e) {
                // Any accept or close failure is swallowed, and the loop keeps running while the
                // server is running.
                if (isDebugMode()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates a new thread that will be delegated to set up the new session for
     * future communications then starts that session.
     * 
     * @param socket
     *            The incoming connection socket
     */
    private void handleNewSocket(final Socket socket) {
        // Session creation runs off the accept thread so a slow createSession cannot block new
        // connections.
        new Thread(TimeTools.formatedTimeNow() + " SessionCreatorThread") {

            public void run() {

                // Create the wrapping specific to the current session
                AbstractServerSession<?> session = createSession(socket);

                // isRunning() is checked again because stop() may have run while createSession was
                // working; such a session would never be closed by stop().
                if (session != null && isRunning()) {
                    // We created the session wrapper successfully!

                    // Add it to the session list so we can keep track of it
                    // on the server side
                    addSession(session);

                    // Perform the remaining initialization for the current
                    // session: using I/O stream objects, creating threads for
                    // reading/writing the data
                    session.open();

                    // stop() may also run between that check and addSession, or while open()
                    // works; the session is then closed here, as stop() may not have seen it.
                    if (!isRunning()) {
                        session.close();
                    }
                } else {
                    // Reached both for a null session and for a server that stopped meanwhile; in
                    // both cases the socket is closed here since no session owns it.
                    if (isDebugMode()) {
                        DebugTools.print("The AbstractServerSession instance is null");
                    }
                    try {
                        socket.close();
                    } catch (IOException ioe) {
                        if (isDebugMode()) {
                            DebugTools.print("Could not close the socket properly when failing at the session object creation");
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Stops the server, shut down all the threads and close the server socket
     * and sessions opened.
     */
    public final synchronized void stop() {
        // Kill the thread
        killThread = true;

        // The interrupt does not wake a thread blocked in accept(); closing the socket below does.
        if (serverThread != null) {
            serverThread.interrupt();
            printGoodbye();
        }

        try {
            // Close the server socket
            if (serverSocket != null) {
                // Closing the server socket makes the blocked accept() throw, ending the wait
                // loop.
                serverSocket.close();
            }
        } catch (IOException e) {
            if (isDebugMode()) {
                e.printStackTrace();
            }
        }

        // The port is only released once the server thread has left accept(), so that thread is
        // waited for; a start() right after stop() can then bind the port again.
        if (serverThread != null && serverThread != Thread.currentThread()) {
            try {
                serverThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // Close the client sessions
        for (SocketConnectionInterface session : getSessionList()) {
            // Iterates over a copy because each session's close() calls removeSession on the live
            // list.
            if (session != null) {
                session.close();
            }
        }

        // Clear the session list
        synchronized (sessionsLock) {
            sessions.clear();
        }

        // Clearing both fields lets a later start() create a new socket and a new thread.
        serverThread = null;
        serverSocket = null;

        // Notify the user on the UI side
        notifyStopped();
    }

    /**
     * Set the maximum number of connections the server authorized to open with
     * clients. Beyond that number any attempt to connect the server will be
     * rejected.
     * <p>
     * You cannot set the limit while the server is running.
     * 
     * @param limitSimultaneousConnections
     *            The limit set. 0 or a negative value will be interpreted as
     *            unlimited number of connections.
     */
    public final void setLimitSimultaneousConnections(int limitSimultaneousConnections) {
        // Changes made while running are silently ignored.
        if (isRunning() == false) {
            // Example: -5 and 0 both become 0, which hasReachLimit treats as no limit.
            if (limitSimultaneousConnections <= 0) {
                this.limitSimultaneousConnections = 0;
            } else {
                this.limitSimultaneousConnections = limitSimultaneousConnections;
            }
        }
    }

    /**
     * Indicates whether the server has reach the limit of opened sessions. If
     * the {@link #limitSimultaneousConnections} is set to 0 then this method
     * will always return false, otherwise we compare the number of opened
     * session with the defined limit.
     * 
     * @return true if the limit has been reached, false otherwise.
     */
    private final boolean hasReachLimit() {
        // Example: with a limit of 3 and 3 open sessions this returns true and the next client is
        // refused.
        return (limitSimultaneousConnections == 0 ? false : (sessions.size() >= limitSimultaneousConnections));
    }

    /**
     * Adds a new client opened session to the session list. A thread safe
     * synchronized lock is used to perform the adding operation.
     * 
     * @param session
     *            the current client session
     */
    private final void addSession(AbstractServerSession<?> session) {
        // The server link is set under the same lock so close() can find the server to remove
        // itself from.
        synchronized (sessionsLock) {
            sessions.add(session);
            session.setAssociatedServer(this);
        }
    }

    /**
     * Used to remove sessions that were once opened but are now close.
     * 
     * @param session
     *            the client session to be removed. A thread safe synchronized
     *            lock is used to perform the deleting operation.
     */
    protected final void removeSession(AbstractServerSession<?> session) {
        // Called from a session's close(); removing a session that is not listed has no effect.
        synchronized (sessionsLock) {
            sessions.remove(session);
        }
    }

    /**
     * Returns whether the server is running or not. In other words, has the
     * method {@link #stop()} been called.
     * 
     * @return true if it is still running, false otherwise
     */
    public final boolean isRunning() {
        // False before start() and after stop().
        return !killThread;
    }

    /**
     * Returns the number of sessions opened.
     * 
     * @return the number of sessions opened.
     */
    public final int getNumberSessions() {
        // Read without the sessions lock, so the value can be stale while sessions are added or
        // removed.
        return sessions.size();
    }

    /**
     * Get a list of the current opened client sessions. A thread safe
     * synchronized lock is used to perform the copy operation from the session
     * list. This is why we prevent the access of that list to an external
     * class.
     * <p>
     * Because it is a copy of the list the modifications do not affect the
     * current list. This protects from possible unexpected crashes if the list
     * is consumed in a loop and in the meantime some new sessions are added to
     * the original session list.
     * 
     * @return the client sessions
     */
    protected final ArrayList<AbstractServerSession<?>> getSessionList() {
        // Callers iterate over this copy, so sessions closing meanwhile cannot change the list
        // mid-loop.
        ArrayList<AbstractServerSession<?>> sessionsCopy = new ArrayList<AbstractServerSession<?>>();
        synchronized (sessionsLock) {
            sessionsCopy.addAll(sessions);
        }
        return sessionsCopy;
    }

    /**
     * Gets triggered after the server successfully started
     */
    protected abstract void notifyStarted();

    /**
     * Gets triggered each time the server stops running.
     */
    protected abstract void notifyStopped();

    /**
     * Creates a new operating thread that will be connected to the remote
     * client via this socket. Implement this to define the behaviour of
     * specific to the server (reading/outputting stream from/to the remote
     * client)
     * 
     * @return the new session wrapper instance with no restriction about the
     *         type of data exchanged.
     */
    protected abstract AbstractServerSession<?> createSession(Socket socket);
}
