package toolbox;

/**
 * Keeps the most recent copy of the data; put alternates between two slots so that a stored copy
 * is never overwritten in place. index names the slot last written.
 */
public abstract class DataDoubleBuffer<Data> {
	// The buffers
	private Data data1;
	private Data data2;
	private Object lock;
	private volatile int index = 0;
	//True if the buffer has fresh data that has not yet been processed
	private volatile boolean hasFreshData;
	
	//==========================================================================================
	protected DataDoubleBuffer() {			
		lock = new Object();	
		hasFreshData = false;	
		index = 1;
	}

	//==========================================================================================
	public final void put(Data data) {
		// The copy is made outside the lock so that a slow deep copy does not block pull.
		Data tmp = copy(data);
		
		synchronized(lock) {
			switch(index) {
			case 1:
				{		
				data2 = tmp;
				index = 2;
				hasFreshData = true;
				break;
				}
			case 2:
				{		
				data1 = tmp;		
				index = 1;
				hasFreshData = true;
				break;
				}
			}
		}
	}
	
	//==========================================================================================
	public final Data pull() {
		// Checked without the lock, so a put running at the same time may be missed until the next
		// call.
		if(!hasFreshData) {
			DebugTools.print("There is no fresh data in the buffer");
			return null;
		}
		
		synchronized(lock) {
			switch(index) {
			case 1:
				{
				hasFreshData = false;
				return data1;
				}
			case 2:
				{
				hasFreshData = false;			
				return data2;
				}
			}
		}
		// Reached only if index is neither 1 nor 2, which put never allows.
		return null;
	}

	//==========================================================================================
	// Can be tested if there is new data to process or not
	public final boolean hasFreshData() {
		return hasFreshData;
	}

	//==========================================================================================
	//Must return a deep copy of the data
	protected abstract Data copy(Data value);

}
