/*
 * Runs a UDPReceiver and a UDPSender on loopback datagram sockets whose ports the system chooses.
 * The receiver subclass queues each packet's text, counts timeouts, records the thread it runs on
 * and releases m_events on start and stop, so the tests can wait without sleeping. The @After
 * method stops the receiver and, if one was made, the sender.
 */
package toolbox.net.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import toolbox.DataProcessor;

public class UdpTest {
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	/**
	 * UTF-8 text of each delivered packet, in arrival order.
	 */
	private final BlockingQueue<String> m_received = new LinkedBlockingQueue<>();
	private final Semaphore m_timeouts = new Semaphore(0);
	/**
	 * One permit for each onStart or onStop of the receiver; the sender's hooks release nothing.
	 */
	private final Semaphore m_events = new Semaphore(0);
	/**
	 * volatile because the receiving thread writes it and the test thread reads it.
	 */
	private volatile Thread m_receivingThread;
	private UDPReceiver m_receiver;
	private UDPSender m_sender;

	@After
	public void stop() {
		m_receiver.stop();
		if (m_sender != null) {
			m_sender.stop();
		}
	}

	private UDPReceiver receiver() throws Exception {
		m_receiver = new UDPReceiver(new DatagramSocket(0, LOOPBACK)) {
			@Override
			protected void onDatagramPacketReception(DatagramPacket packet) {
				m_receivingThread = Thread.currentThread();
				// Decodes only the packet's offset and length range, since the buffer can be
				// longer than the datagram.
				m_received.add(new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8));
			}

			@Override
			protected void onTimeoutForReceiving() {
				m_receivingThread = Thread.currentThread();
				m_timeouts.release();
			}

			@Override
			protected void onErrorForReceiving() {
			}

			@Override
			protected void onStart() {
				m_events.release();
			}

			@Override
			protected void onStop() {
				m_events.release();
			}
		};
		return m_receiver;
	}

	private UDPSender sender() throws Exception {
		m_sender = new UDPSender(new DatagramSocket(0, LOOPBACK), DataProcessor.DataProcessorType.ALL_DATA) {
			@Override
			protected void onStart() {
			}

			@Override
			protected void onStop() {
			}
		};
		return m_sender;
	}

	private DatagramPacket packet(String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		// Addresses the packet to the receiver's port, so m_receiver must exist before any packet
		// is built.
		return new DatagramPacket(data, data.length, LOOPBACK, m_receiver.getLocalPort());
	}

	private String next() throws InterruptedException {
		return m_received.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void senderPacketsReachTheReceiverUntilStop() throws Exception {
		UDPReceiver receiver = receiver();
		UDPSender sender = sender();
		receiver.start();
		sender.start();
		assertTrue(receiver.isRunning());
		assertTrue(sender.isRunning());
		// Waits for the receiver's onStart.
		assertTrue(m_events.tryAcquire(1, 10, TimeUnit.SECONDS));
		for (String text : Arrays.asList("one", "two", "three")) {
			sender.addForSending(packet(text));
		}
		assertEquals("one", next());
		assertEquals("two", next());
		assertEquals("three", next());

		receiver.stop();
		sender.stop();
		// Waits for the receiver's onStop, after which the receiving thread must end.
		assertTrue(m_events.tryAcquire(1, 10, TimeUnit.SECONDS));
		assertFalse(receiver.isRunning());
		assertFalse(sender.isRunning());
		m_receivingThread.join(10000);
		assertFalse(m_receivingThread.isAlive());
	}

	@Test
	public void theHostFilterDropsOtherSenders() throws Exception {
		UDPReceiver receiver = receiver();
		// Accepts packets only from the loopback host address.
		receiver.setHostnameOrIP(LOOPBACK.getHostAddress());
		receiver.start();
		UDPSender sender = sender();
		sender.start();
		try (DatagramSocket stranger = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"))) {
			stranger.send(packet("from a stranger"));
		}
		sender.addForSending(packet("from the sender"));
		assertEquals("from the sender", next());
	}

	@Test
	public void aTimeoutIsReportedWhenNothingComes() throws Exception {
		UDPReceiver receiver = receiver();
		receiver.setTimeoutInMilli(50);
		receiver.start();
		// With a 50 ms timeout and nothing sent, two timeout reports must arrive while the
		// receiver keeps running.
		assertTrue(m_timeouts.tryAcquire(2, 10, TimeUnit.SECONDS));
		assertTrue(receiver.isRunning());
	}
}
