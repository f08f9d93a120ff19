/*
 * Shared core of a TCP connection that pairs one socket with a communicator and two threads.
 * initializeAndStartReaderWriterThreads starts a writer, a DataProcessor whose process hands each
 * queued item to communicator.send, and a reader that calls communicator.read until it fails and
 * then calls close. Outgoing data enters only through addForSending, which queues it while
 * connected. Incoming data reaches subclasses through dataParser, which the communicator calls.
 * Subclasses are expected to set socket, hostnameOrIPAddress and communicator before starting the
 * threads.
 */
package toolbox.net.tcp;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import toolbox.DataProcessor;
import toolbox.DebugTools;
import toolbox.Debuggable;
import toolbox.TimeTools;

public abstract class AbstractSocketConnection<DataType> extends Debuggable implements SocketConnectionInterface {

	protected Socket socket = null;

	protected DataProcessor.DataProcessorType processorType = null;
	protected DataProcessor<DataType> processor = null;

	protected String descriptiveName = null;
	protected String hostnameOrIPAddress = null;

	/**
	 * Volatile because subclass close methods clear it while other threads, such as callers of
	 * addForSending, read it.
	 */
	protected volatile boolean connected;

	protected AbstractSocketCommunicator<DataType> communicator = null;

	protected AbstractSocketConnection(String descriptiveName) {
		this.descriptiveName = descriptiveName;
		this.connected = false;
	}

	/**
	 * Takes effect only at the next thread start, where the writer's DataProcessor is built.
	 */
	public void setDataProcessorTypeForWriterThread(DataProcessor.DataProcessorType processorType) {
		this.processorType = processorType;
	}

	public final boolean isConnected() {
		return connected;
	}

	public final String getHostnameOrIPAddress() {
		return hostnameOrIPAddress;
	}

	/**
	 * Needs an existing socket: a call made before one is created throws NullPointerException,
	 * which is not caught here.
	 */
	public void setTcpNoDelay(boolean setTcpNoDelay){
		try{
			socket.setTcpNoDelay(setTcpNoDelay);
		}catch(SocketException se){
			if(isDebugMode()) DebugTools.print("Could not set the TCP NO DELAY option");
		}
	}
	private boolean useSocketBugFixForAndroidOlderThanGingerbread = false;
	public boolean isUseSocketBugFixForAndroidOlderThanGingerbread() {
		return useSocketBugFixForAndroidOlderThanGingerbread;
	}

	public void setUseSocketBugFixForAndroidOlderThanGingerbread(boolean useSocketBugFixForAndroidOlderThanGingerbread) {
		this.useSocketBugFixForAndroidOlderThanGingerbread = useSocketBugFixForAndroidOlderThanGingerbread;
	}
	

	protected final void initializeAndStartReaderWriterThreads() {
		// Example: with no descriptive name, the threads for host srv get names ending in "srv "
		// followed by the formatted current time.
		String threadNameAppendix = (descriptiveName==null || descriptiveName.compareTo("")==0) ? hostnameOrIPAddress 
																								: descriptiveName;
		threadNameAppendix += " ";
		threadNameAppendix += TimeTools.formatedTimeNow();

		Thread socketReaderThread = new Thread(new SocketReaderThread(), getClass().getSimpleName()+" ReaderThread "+threadNameAppendix);
		// Without a chosen type, the writer falls back to ALL_DATA.
		if(processorType == null) processorType = DataProcessor.DataProcessorType.ALL_DATA;
		processor = new DataProcessor<DataType>(processorType) {

			@Override
			protected void process(DataType data) {
				if(data != null) {
					if(communicator != null) {
						communicator.send(data);
					} else if(isDebugMode()) DebugTools.print("communicator is null");
				} else if(isDebugMode()) DebugTools.print("data is null");
			}
		};
		processor.setThreadName(getClass().getSimpleName()+" WriterThread "+threadNameAppendix);
		// Set before either thread starts, so addForSending already accepts data when the writer
		// begins running.
		connected = true;
		// The writer starts before the reader, so a reply sent from dataParser is not dropped.
		processor.start();
		socketReaderThread.start();
	}

	/**
	 * Only the writer is stopped here. The reader ends when read returns false or throws, as a
	 * blocked read does once the socket is closed.
	 */
	protected final void closeReaderWriterThreads() {
		/* stop the sending thread */
		if(processor!=null) processor.stop();
	}

	private final class SocketReaderThread implements Runnable {

		@Override
		public void run() {
			if(communicator != null) {
				// isConnected stays true after close once the socket has connected, so the loop in
				// practice ends through the break statements.
				while(socket.isConnected()) {
					try {

						boolean ret = communicator.read();
						if(!ret) {
							if(isDebugMode()) DebugTools.print(getHostnameOrIPAddress()+": The connection will be closed due to an error when reading data");
							break;
						}
					} catch(IOException ioe) {
						if(isDebugMode()) {
							DebugTools.print(getHostnameOrIPAddress()+": IO exception");
							ioe.printStackTrace();
						}
						break;
					}
				}
				// Any exit from the loop closes the whole connection through the subclass close.
				close();
			} else if(isDebugMode()) DebugTools.print("communicator is null");
		}
	}

	/**
	 * Data offered while not connected is dropped, and nothing is kept for later.
	 */
	public final void addForSending(DataType data) {
		if(isConnected()) {
			if(data != null) {
				if(processor!=null) {
					processor.add(data);
				} else if(isDebugMode()) DebugTools.print("The connection is not properly established (processor is null)");
			} else if(isDebugMode()) DebugTools.print("You are trying to send a null object (data is null)");
		}
	}

	/**
	 * Called on the reader thread for each complete incoming message. A reply passed to
	 * addForSending from here is queued for the writer.
	 */
	protected abstract void dataParser(DataType data);

	/**
	 * Factory that subclasses use to choose the wire format for the socket that was just opened.
	 */
	protected abstract AbstractSocketCommunicator<DataType> createSocketCommunicator(AbstractSocketConnection<DataType> socketConnection, Socket socket);
}
