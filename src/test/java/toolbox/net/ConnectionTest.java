/*
 * Runs each AbstractConnectionIOHandler kind over a real loopback TCP socket pair. A small
 * SocketConnection subclass wires one socket end to the handler. exchange opens both ends, sends
 * items one way and collects what arrives at the other end's processIncomingData. It then closes
 * the sender and expects the receiver to close itself. Sockets are kept in m_sockets so the @After
 * method closes them even when a test fails.
 */
package toolbox.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;

public class ConnectionTest {
	private final List<Socket> m_sockets = new ArrayList<>();

	/** A connection over one end of a connected socket pair. */
	private static class SocketConnection<T> extends AbstractConnection<T> {
		/**
		 * Items passed to processIncomingData, in arrival order, for the test to poll.
		 */
		final BlockingQueue<T> received = new LinkedBlockingQueue<>();
		/**
		 * Counted down by onClosed, so the test can wait for the connection to report that it
		 * closed.
		 */
		final CountDownLatch closed = new CountDownLatch(1);
		private final Socket m_socket;
		private final Function<AbstractConnection<T>, AbstractConnectionIOHandler<T>> m_handler;

		SocketConnection(Socket socket, Function<AbstractConnection<T>, AbstractConnectionIOHandler<T>> handler) {
			super("test");
			m_socket = socket;
			m_handler = handler;
		}

		@Override
		public void open() {
			try {
				// The connection is marked connected only when the handler starts; an IOException
				// from the socket streams is rethrown unchecked because open declares none.
				if (startConnectionIOHandler(m_socket.getInputStream(), m_socket.getOutputStream())) {
					setConnected();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public synchronized void close() {
			// The isConnected guard makes a second close do nothing; synchronized keeps two
			// concurrent closes from both running the shutdown.
			if (isConnected()) {
				try {
					stopConnectionIOHandler();
					m_socket.close();
				} catch (IOException e) {
				}
				setNotConnected();
			}
		}

		@Override
		protected AbstractConnectionIOHandler<T> createConnectionIOHandler(AbstractConnection<T> connection) {
			return m_handler.apply(connection);
		}

		@Override
		protected void onOpened() {
		}

		@Override
		protected void onClosed() {
			closed.countDown();
		}

		@Override
		protected void processIncomingData(T data) {
			received.add(data);
		}
	}

	@After
	public void closeSockets() throws IOException {
		for (Socket socket : m_sockets) {
			socket.close();
		}
	}

	/**
	 * Opens a connection on each end of a socket pair (both at once, as the object streams need),
	 * sends the data one way, and gives what arrived on the other side.
	 */
	private <T> List<T> exchange(Function<AbstractConnection<T>, AbstractConnectionIOHandler<T>> handler,
			List<T> data) throws Exception {
		Socket accepted;
		Socket connecting;
		// Port 0 lets the system pick a free port, and a backlog of 1 is enough for the one
		// client; closing the server socket leaves the accepted socket open.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			connecting = new Socket(server.getInetAddress(), server.getLocalPort());
			accepted = server.accept();
		}
		m_sockets.add(connecting);
		m_sockets.add(accepted);
		SocketConnection<T> sender = new SocketConnection<>(connecting, handler);
		SocketConnection<T> receiver = new SocketConnection<>(accepted, handler);
		// The receiver opens on another thread while the sender opens here, because one side's
		// open may block until the other side's streams start, as object streams do.
		CompletableFuture<Void> opening = CompletableFuture.runAsync(receiver::open);
		sender.open();
		opening.get(10, TimeUnit.SECONDS);
		assertTrue(sender.isConnected());
		assertTrue(receiver.isConnected());

		// A null item goes into the queue first; the item count below requires that it not arrive
		// as an item.
		sender.addToOutgoingDataProcessor(null);
		for (T item : data) {
			sender.addToOutgoingDataProcessor(item);
		}
		List<T> arrived = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			// poll gives null after 10 s, which fails the comparison rather than hanging.
			arrived.add(receiver.received.poll(10, TimeUnit.SECONDS));
		}

		// Closing one side ends the other side's reader, which closes it.
		sender.close();
		assertTrue(receiver.closed.await(10, TimeUnit.SECONDS));
		assertFalse(receiver.isConnected());
		return arrived;
	}

	@Test
	public void lines() throws Exception {
		// The line handler trims spaces and the line end, so "  one  \r\n" arrives as "one".
		assertEquals(List.of("one", "two"), exchange(LineBasedConnectionIOHandler::new, List.of("  one  \r\n", "two")));
	}

	@Test
	public void byteArrays() throws Exception {
		// The 3000-byte array must arrive whole, as one item.
		byte[] big = new byte[3000];
		Arrays.fill(big, (byte) 7);
		List<byte[]> arrived = exchange(BinaryBasedConnectionIOHandler::new, List.of(new byte[] { 1, 2, 3 }, big));
		assertArrayEquals(new byte[] { 1, 2, 3 }, arrived.get(0));
		assertArrayEquals(big, arrived.get(1));
	}

	/** A message class of the application's own. */
	private record Point(int x, int y) implements Serializable {
	}

	@Test
	public void serializableObjects() throws Exception {
		// A mix of JDK types and a local record, each of which must arrive equal after
		// serialization.
		List<Serializable> sent = List.of("text", new ArrayList<>(List.of(1, 2)), new Point(3, 4), 42L);
		assertEquals(sent, exchange(SerializableBasedConnectionIOHandler::new, sent));
	}
}
