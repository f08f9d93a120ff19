/*
 * Exchanges UTF-8 text lines over the socket. read takes one line per call and passes its trimmed
 * form to the connection's dataParser, and send writes a string followed by CRLF and flushes.
 */
package toolbox.net.tcp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

import toolbox.DebugTools;

public class StringBasedSocketCommunicator extends AbstractSocketCommunicator<String> {
	
	private BufferedReader reader = null;
	private PrintWriter writer = null;

	public StringBasedSocketCommunicator(AbstractSocketConnection<String> socketConnection, Socket socket) {
		super(socketConnection, socket);
	}
	
	@Override
	public final void initializeInputOutputStreamObjects() throws UnsupportedEncodingException, IOException {
		if(reader == null) reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF8"));
		// Autoflush acts only on println and similar calls, so send flushes by itself after print.
		if(writer == null) writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF8"), true);
	}
	
	@Override
	public final void closeInputOutputStreamObjects() throws IOException {
		if(writer != null) {
			writer.flush();
			writer.close();
		}
		if(reader != null) reader.close();
	}

	@Override
	protected final boolean read() throws IOException {
		if(reader != null) {
			// readLine blocks until a line ending or the end of the stream. A null result means
			// the peer closed its side, which returns false and ends the reader loop. A read
			// timeout set on the socket throws instead, which also ends the loop.
			String message = reader.readLine();
			if(message != null) {
				// Empty lines are skipped without ending the loop. A line of only spaces is
				// trimmed to an empty string and is still passed on.
				if(message.length()>0) {
					message = message.trim(); // remove surrounding whitespace
					socketConnection.dataParser(message);
				}
			} else {
				if(socketConnection.isDebugMode()) DebugTools.print(socketConnection.getHostnameOrIPAddress()+": Exit reading loop, message is null");
				return false;
			}
		} else {
			if(socketConnection.isDebugMode()) DebugTools.print(socketConnection.getHostnameOrIPAddress()+": reader is null");
			return false;
		}
		return true;
	}

	@Override
	protected final void send(String data) {
		if(writer != null) {
			// Uses an explicit CRLF rather than println, so the line ending does not depend on the
			// platform.
			writer.print(data+"\r\n");
			writer.flush();
		}		
	}
}
