/*
 * Exercises the TCP Server, its sessions and the socket clients on loopback ports. Helpers build
 * servers and clients whose callbacks release semaphores and queue received data in an Events
 * object, so tests wait with a 10 s bound rather than sleeping. The scenarios cover text echo and
 * broadcast, quick stop/start cycles, a session that cannot open, binary framing with a size
 * limit, a connection limit and client reconnect attempts. Every server and client made is tracked
 * so the @After method shuts it down.
 */
package toolbox.net.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;

import toolbox.net.tcp.client.AbstractSocketClient;
import toolbox.net.tcp.client.BinaryBasedSocketClient;
import toolbox.net.tcp.client.StringBasedSocketClient;
import toolbox.net.tcp.server.AbstractServerSession;
import toolbox.net.tcp.server.BinaryBasedServerSession;
import toolbox.net.tcp.server.Server;
import toolbox.net.tcp.server.StringBasedServerSession;

public class TcpServerAndClientTest {
	private static final String HOST = "127.0.0.1";

	private final List<Server<?>> m_servers = new ArrayList<>();
	private final List<AbstractSocketClient<?>> m_clients = new ArrayList<>();

	/** Callbacks counted as they come. */
	private static class Events {
		/**
		 * Each semaphore starts at zero, so every release counts one callback and tryAcquire waits
		 * until that many have come.
		 */
		final Semaphore started = new Semaphore(0);
		final Semaphore stopped = new Semaphore(0);
		final Semaphore opened = new Semaphore(0);
		final Semaphore closed = new Semaphore(0);
		final Semaphore timedOut = new Semaphore(0);
		/**
		 * Data passed to dataParser, in order, by every session or client that shares this Events.
		 */
		final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
	}

	/**
	 * Waits up to 10 s to take count permits and fails the test if fewer callbacks arrived.
	 */
	private static void await(Semaphore events, int count) throws InterruptedException {
		assertTrue(events.tryAcquire(count, 10, TimeUnit.SECONDS));
	}

	/**
	 * Gives the next received item, or null after 10 s.
	 */
	private static Object next(Events events) throws InterruptedException {
		return events.received.poll(10, TimeUnit.SECONDS);
	}

	private static int freePort() throws IOException {
		// Binds port 0 to learn a free loopback port, then releases it at once so the server can
		// bind it.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	@After
	public void stopAll() {
		// Stops reconnect attempts before closing each client; servers stop after all clients.
		for (AbstractSocketClient<?> client : m_clients) {
			client.stopAutoReconnect();
			client.close();
		}
		for (Server<?> server : m_servers) {
			server.stop();
		}
	}

	/** A server that counts its callbacks in the events and makes its sessions with the factory. */
	private <T> Server<T> server(int port, Events events, Function<Socket, AbstractServerSession<T>> sessions) {
		Server<T> server = new Server<T>(port) {
			@Override
			protected void onStarted() {
				events.started.release();
			}

			@Override
			protected void onStopped() {
				events.stopped.release();
			}

			@Override
			protected AbstractServerSession<T> createSessionObject(Socket socket) {
				// Each accepted socket becomes a session built by the given factory.
				return sessions.apply(socket);
			}
		};
		m_servers.add(server);
		return server;
	}

	/** A server whose sessions answer each line with "re:" and the line. */
	private Server<String> textServer(int port, Events events) {
		return server(port, events, socket -> new StringBasedServerSession(socket) {
			@Override
			protected void dataParser(String line) {
				events.received.add(line);
				addForSending("re:" + line);
			}

			@Override
			public void onOpened() {
				events.opened.release();
			}

			@Override
			public void onClosed() {
				events.closed.release();
			}
		});
	}

	private StringBasedSocketClient textClient(int port, Events events) {
		StringBasedSocketClient client = new StringBasedSocketClient(HOST, port) {
			@Override
			protected void dataParser(String line) {
				events.received.add(line);
			}

			@Override
			public void onOpened() {
				events.opened.release();
			}

			@Override
			public void onClosed() {
				events.closed.release();
			}

			@Override
			public void onAutoReconnectTimeOut() {
				events.timedOut.release();
			}
		};
		m_clients.add(client);
		return client;
	}

	@Test
	public void textServerAndClients() throws Exception {
		int port = freePort();
		Events sessions = new Events();
		Server<String> server = textServer(port, sessions);
		server.start();
		// Waits for onStarted before checking isRunning and the bound port.
		await(sessions.started, 1);
		assertTrue(server.isRunning());
		assertEquals(port, server.getPort());

		Events first = new Events();
		StringBasedSocketClient client = textClient(port, first);
		client.open();
		// Both ends must report opened: the client and the server's session for it.
		await(first.opened, 1);
		await(sessions.opened, 1);
		client.addForSending("  hello  ");
		// The session receives the line trimmed, and the client then gets the echo "re:hello".
		assertEquals("hello", next(sessions));
		assertEquals("re:hello", next(first));

		Events second = new Events();
		StringBasedSocketClient other = textClient(port, second);
		other.open();
		// Only the session side of the second client is awaited; two sessions must now be counted.
		await(sessions.opened, 1);
		assertEquals(2, server.getNumberSessions());
		// The broadcast must reach the clients of both open sessions.
		server.broadcast("all");
		assertEquals("all", next(first));
		assertEquals("all", next(second));

		client.stopAutoReconnect();
		client.close();
		await(first.closed, 1);
		await(sessions.closed, 1);
		// Closing a client ends its session, leaving one.
		assertEquals(1, server.getNumberSessions());

		// Reconnect is stopped for the second client before the server stops; the server's stop
		// must close that client's connection too.
		other.stopAutoReconnect();
		server.stop();
		await(sessions.stopped, 1);
		await(second.closed, 1);
		assertFalse(server.isRunning());
		assertEquals(0, server.getNumberSessions());
	}

	@Test
	public void stopRightAfterStartThenRestart() throws Exception {
		int port = freePort();
		Events sessions = new Events();
		Server<String> server = textServer(port, sessions);
		// Stopping right after each start, ten times, must still produce one onStarted per round
		// and leave the server not running.
		for (int i = 0; i < 10; i++) {
			server.start();
			server.stop();
			await(sessions.started, 1);
			assertFalse(server.isRunning());
		}

		// Stopping and restarting after a full start must give a server that accepts a new client.
		server.start();
		await(sessions.started, 1);
		server.stop();
		server.start();
		await(sessions.started, 1);
		Events client = new Events();
		textClient(port, client).open();
		await(client.opened, 1);
	}

	@Test
	public void aSessionThatCannotOpenClosesItsSocket() throws Exception {
		int port = freePort();
		Events sessions = new Events();
		// The session's communicator throws when creating its streams, so the session cannot open.
		Server<String> server = server(port, sessions, socket -> new AbstractServerSession<String>(socket) {
			@Override
			protected AbstractSocketCommunicator<String> createSocketCommunicator(AbstractSocketConnection<String> connection, Socket s) {
				return new AbstractSocketCommunicator<String>(connection, s) {
					@Override
					public void initializeInputOutputStreamObjects() throws IOException {
						throw new IOException("no streams");
					}

					@Override
					public void closeInputOutputStreamObjects() {
					}

					@Override
					protected void send(String data) {
					}

					@Override
					protected boolean read() {
						return false;
					}
				};
			}

			@Override
			protected void dataParser(String data) {
			}

			@Override
			public void onOpened() {
			}

			@Override
			public void onClosed() {
			}
		});
		server.start();
		await(sessions.started, 1);
		// Reading -1 means the server closed the accepted socket; the 10 s read timeout makes a
		// hang fail rather than block.
		try (Socket raw = new Socket(HOST, port)) {
			raw.setSoTimeout(10000);
			assertEquals(-1, raw.getInputStream().read());
		}
		// The failed session must not remain counted.
		assertEquals(0, server.getNumberSessions());
	}

	@Test
	public void binaryServerAndClient() throws Exception {
		int port = freePort();
		Events sessions = new Events();
		Server<byte[]> server = server(port, sessions, socket -> new BinaryBasedServerSession(socket) {
			@Override
			protected void dataParser(byte[] data) {
				// Records each received array and sends it back unchanged.
				sessions.received.add(data);
				addForSending(data);
			}

			@Override
			public void onOpened() {
				sessions.opened.release();
			}

			@Override
			public void onClosed() {
				sessions.closed.release();
			}
		});
		server.start();
		await(sessions.started, 1);

		Events events = new Events();
		BinaryBasedSocketClient client = new BinaryBasedSocketClient(HOST, port) {
			@Override
			protected void dataParser(byte[] data) {
				events.received.add(data);
			}

			@Override
			public void onOpened() {
				events.opened.release();
			}

			@Override
			public void onClosed() {
			}

			@Override
			public void onAutoReconnectTimeOut() {
			}
		};
		m_clients.add(client);
		client.open();
		await(events.opened, 1);
		// 6000 random bytes from a fixed seed keep the payload the same on every run.
		byte[] big = new byte[6000];
		new Random(3).nextBytes(big);
		byte[][] sent = { { 1, 2, 3 }, big, { -1 } };
		for (byte[] data : sent) {
			client.addForSending(data);
		}
		// The session must get all three arrays in order, and then the client must get the echoes
		// in the same order.
		for (byte[] data : sent) {
			assertArrayEquals(data, (byte[]) next(sessions));
		}
		for (byte[] data : sent) {
			assertArrayEquals(data, (byte[]) next(events));
		}

		// A header announcing more than 25000 bytes closes the session.
		try (Socket raw = new Socket(HOST, port)) {
			// Waits until the server has a session for the raw socket before sending the header.
			await(sessions.opened, 1);
			// writeInt sends a 4-byte length header; 25001 is the smallest value over the limit,
			// and no payload follows.
			new DataOutputStream(raw.getOutputStream()).writeInt(25001);
			await(sessions.closed, 1);
			raw.setSoTimeout(10000);
			assertEquals(-1, raw.getInputStream().read());
		}
		// Only the binary client's session remains after the raw socket's session closed.
		assertEquals(1, server.getNumberSessions());
	}

	@Test
	public void aSecondClientIsRefusedAtTheLimit() throws Exception {
		int port = freePort();
		Events sessions = new Events();
		Server<String> server = textServer(port, sessions);
		// Allows one connection at a time, so the raw socket below is over the limit.
		server.setLimitSimultaneousConnections(1);
		server.start();
		await(sessions.started, 1);
		Events first = new Events();
		textClient(port, first).open();
		await(sessions.opened, 1);

		try (Socket second = new Socket(HOST, port)) {
			second.setSoTimeout(10000);
			// The refused socket reads end of stream.
			assertEquals(-1, second.getInputStream().read());
		}
		assertEquals(1, server.getNumberSessions());
		// The refusal must not close the first client, whose closed count stays at zero.
		assertEquals(0, first.closed.availablePermits());
	}

	@Test
	public void clientRetriesUntilItsAttemptLimitOrStop() throws Exception {
		int port = freePort();
		Events limited = new Events();
		StringBasedSocketClient client = textClient(port, limited);
		// Nothing listens on the port, so with a limit of two attempts the client must give up and
		// report onAutoReconnectTimeOut.
		client.setMaxAttemptToOpenConnection(2);
		client.open();
		// Auto-reconnect stays on while attempts are running.
		assertTrue(client.isAutoReconnectActivated());
		await(limited.timedOut, 1);
		assertFalse(client.isAutoReconnectActivated());
		assertEquals(0, limited.opened.availablePermits());

		Events stopped = new Events();
		StringBasedSocketClient endless = textClient(port, stopped);
		endless.setDescriptiveName("endless");
		// A limit of 0 is expected to mean retries with no end, so only stopAutoReconnect can end
		// them.
		endless.setMaxAttemptToOpenConnection(0);
		endless.open();
		Thread retries = null;
		// Finds the retry thread by the name prefix built from the descriptive name.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("OpenConnectionThread endless")) {
				retries = thread;
			}
		}
		endless.stopAutoReconnect();
		// The retry thread must end after stopAutoReconnect without any timeout report.
		retries.join(10000);
		assertFalse(retries.isAlive());
		assertEquals(0, stopped.timedOut.availablePermits());
	}
}
