/*
 * Lifecycle of a connection: open and close it, with hooks called after each.
 */
package toolbox.net.tcp;

public interface SocketConnectionInterface {
	
	void open();
	void close();
	
	void onOpened();
	void onClosed();
}
