package toolbox;

//==========================================================================================
public class DebugTools {
	//==========================================================================================
	/** If you do not want to specify the stack call depth, 
	 * but you want at least to see a little bit of the stack call.
	 */
	public static void print(Object obj) {
		Throwable th = new Throwable();
		StringBuilder sb = new StringBuilder();
		
		//Print the argument passed to this function
		if(obj == null)
			sb.append("Argument is null");
		else
			sb.append(obj.toString());
		
		//Print the stacktrace				
		StackTraceElement[] stes = th.getStackTrace();
		// Index 0 is this method, so index 1 is the caller.
		if(stes.length > 1)
			{sb.append(" in ");sb.append(stes[1].toString());}
		
		System.err.println(sb.toString());
		
		stes = null;
		th = null;
		sb = null;		
	}

	//==========================================================================================
	/** If you want control over the stack depth of the debug information */
	public static void print(Object obj, int callStackDepth) {
		Throwable th = new Throwable();
		StringBuilder sb = new StringBuilder();
		
		//Print the argument passed to this function
		if(obj == null)
			sb.append("Argument is null");
		else
			sb.append(obj.toString());
		
		//Print the stacktrace				
		StackTraceElement[] stes = th.getStackTrace();
		// A depth below 1 or beyond the stack prints the whole stack. Frame 0, which is this
		// method, is skipped.
		if(callStackDepth < 1 || callStackDepth > stes.length)
			callStackDepth = stes.length;
		for(int i = 1;i<callStackDepth;i++)
			{
			sb.append(" in ");sb.append(stes[i].toString());
			if(i<callStackDepth-1) sb.append("\r\n"); 
			}
		
		System.err.println(sb.toString());
		
		stes = null;
		th = null;
		sb = null;		
	}

}
