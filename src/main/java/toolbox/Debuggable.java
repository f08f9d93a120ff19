/*
 * Base class for classes that print diagnostics only when switched on. The flag is volatile, so a
 * change made on one thread is seen by readers on other threads.
 */
package toolbox;

//==========================================================================================
public class Debuggable {
	private volatile boolean isDebugMode = false;
	
	//==========================================================================================
	public final boolean isDebugMode() {
		return isDebugMode;
	}
	
	//==========================================================================================
	public void setIsDebugMode(boolean isDebugMode) {		
		this.isDebugMode = isDebugMode;
	}
}
