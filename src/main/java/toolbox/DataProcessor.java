package toolbox;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs process on a background thread. ALL_DATA queues every item; MOST_RECENT_DATA_ONLY keeps
 * only the last item added, and older ones may be skipped.
 */
public abstract class DataProcessor<Processable> extends Debuggable {
	public enum DataProcessorType {
		MOST_RECENT_DATA_ONLY,
		ALL_DATA
	}
	
	private final DataProcessorType type;
	private volatile boolean isDataSet;//True if a new object was set to the buffer, but not yet processed
	private Object doubleBufferLock;
	//The 3 buffers to change the Processable object
	private Processable bufferToBeWritten = null;
	private Processable bufferToBeProcessed = null;
	private LinkedBlockingQueue<Processable> buffer = null;
	private volatile boolean killThread = true;// By default
	private Thread processingThread = null;
	private String threadName = null;
	
	//==========================================================================================
	protected DataProcessor(DataProcessorType type) {
		this.type = type;
		switch(type) {
		case ALL_DATA:
			buffer = new LinkedBlockingQueue<Processable>();
			break;
		case MOST_RECENT_DATA_ONLY:
			isDataSet = false;
			doubleBufferLock =  new Object();
			break;
		}
	}
	
	//==========================================================================================
	protected DataProcessor(int bufferSize) {
		if(bufferSize > 0) {
			//The size of the buffer is limited
			buffer = new LinkedBlockingQueue<Processable>(bufferSize);	
		}
		else {
			buffer = new LinkedBlockingQueue<Processable>();	
		}
		this.type = DataProcessorType.ALL_DATA;
	}
	
	//==========================================================================================
	protected DataProcessor() {
		this(DataProcessorType.ALL_DATA);
	}
	
	//==========================================================================================
	public final void setThreadName(String threadName) {
		this.threadName = threadName;
	}
	
	//==========================================================================================
	public void start() {
		killThread = false;
		
		if(threadName == null)
			threadName = getClass().getSimpleName() + "Thread";
		processingThread = new Thread(new ProcessingThread(), threadName);		
		processingThread.start();
	}

	//==========================================================================================
	public synchronized void drain() {
		killThread = true;
		if(processingThread!=null) {
			processingThread.interrupt();
			// Waits for the item being processed, so the queued items are processed after it.
			try {
				processingThread.join();
			} catch (InterruptedException e) {
			}
		}
		switch(type) {
		case ALL_DATA:			
			while(buffer.size() != 0 ) {
				Processable processable = buffer.poll();
				if(processable!=null)
					process(processable);
				else
					if(isDebugMode())DebugTools.print("null object to process");
				processable = null;
			}		
			break;
		case MOST_RECENT_DATA_ONLY:
			synchronized(doubleBufferLock) {
				doubleBufferLock.notifyAll();	
			}
			// The item added last and not yet processed is processed here, as the queue is above.
			if(isDataSet && bufferToBeWritten != null) {
				isDataSet = false;
				process(bufferToBeWritten);
			}
			break;
		}
	}
	
	//==========================================================================================
	public synchronized void stop() {
		killThread = true;
		if(processingThread!=null) processingThread.interrupt();
		if(buffer != null)
			buffer.clear();
		bufferToBeProcessed = null;
		bufferToBeWritten = null;
	}
	
	//==========================================================================================
	public void add(Processable processable) {
		if(processable != null) {
			// Items added before start or after stop/drain are dropped.
			if(!killThread) {
				try {				
					switch(type) {
					case ALL_DATA:
						buffer.put(processable);
						break;
					case MOST_RECENT_DATA_ONLY:
						// The item is set before the flag, so a worker that clears the flag then
						// reads the item never misses it; the flag is set before the notify so that
						// a worker waking up sees data.
						bufferToBeWritten = processable;
						isDataSet = true;// True if a object has been set to the buffer, but not yet processed
						synchronized(doubleBufferLock) {
							doubleBufferLock.notifyAll();
						}
						break;
					}
				}
				catch (InterruptedException e) {
					// The item is dropped; the interrupt is kept for the caller to see.
					Thread.currentThread().interrupt();
				}
			}
			else {
				if(isDebugMode()) {
					DebugTools.print("The processing thread is dead");
					DebugTools.print("Could not add "+processable.toString());
				}
			}
		}
		else
			DebugTools.print("argument is null");
	}		

	//==========================================================================================
	// Must implement this function to process the processable object
	protected abstract void process(Processable processable);
	
	//==========================================================================================
	// Processing thread
	private class ProcessingThread implements Runnable{
		@Override
		public void run() {
			try {
				while(!killThread) {
					switch(type) {
					case ALL_DATA:					
						process(buffer.take());
						break;
					case MOST_RECENT_DATA_ONLY:
						synchronized(doubleBufferLock) {
							// A plain if: after a spurious wakeup or a drain notify, the null and
							// killThread check below guards the processing.
							if(!isDataSet) {// if we have not yet set a processable object, we have to wait
								doubleBufferLock.wait();
							}
							doubleBufferLock.notifyAll();
						}
						
						if(bufferToBeWritten!=null && !killThread) {
							// Cleared before processing, so an add made during processing is
							// processed next.
							isDataSet = false;
							bufferToBeProcessed = bufferToBeWritten;
							process(bufferToBeProcessed);
							bufferToBeProcessed = null;
						}
						break;
					}				
				}
			}
			catch (InterruptedException e) {
			}
		}
	}
	
	//==========================================================================================
	public int size() {
		switch(type) {
		case ALL_DATA:
			return buffer.size();
		case MOST_RECENT_DATA_ONLY:
			// -1 means there is no queue to measure in this mode.
			return -1;
		}
		
		return -1;
	}
	
	//==========================================================================================
	public final boolean isRunning() {
		return !killThread;
	}
}
