package toolbox;

import java.util.concurrent.locks.LockSupport;

/**
 * This class is an implementation of a worker thread that will execute a
 * particular task in a periodic basis.<br>
 * This class makes uses of the {@link LockSupport} object for high precision
 * timers.
 */
public abstract class WorkerThread implements Runnable {

	private final String threadName;
	private final long timeToWait;
	private volatile boolean killThread;
	private volatile Thread th = null;
	/**
	 * The starting value of -1 makes the first loop pass always run doWork at once.
	 */
	private long prevTime = -1;

	/**
	 * Constructor.
	 * 
	 * @param threadName
	 *            will be the name given to the underlying thread
	 * @param timeInMilliSec
	 *            the time to wait in milliseconds
	 */
	public WorkerThread(String threadName, double timeInMilliSec) {
		this.threadName = threadName;	
		killThread = true;
		// Milliseconds are turned into nanoseconds for comparison with System.nanoTime; fractional
		// values such as 0.5 give 500000.
		timeToWait = (long) (1000000 * timeInMilliSec);
	}

	/**
	 * Start the worker thread.<br>
	 * Nothing is started if the thread is already running.
	 */
	public final void start() {
		// A thread stopped just before still leaves its loop when the flag is cleared again here,
		// since it is no longer th.
		killThread = (th == null);
		if (killThread) {
			killThread = false;
			th = new Thread(this, this.threadName);
			th.start();
		}
	}

	/**
	 * Stop the worker thread.
	 */
	public final void stop() {
		if (th != null)
			th.interrupt();
		th = null;
		killThread = true;
	}

	/**
	 * Know if the worker thread is running or not.
	 * 
	 * @return {@code true} if the worker thread is running, {@code false}
	 *         otherwise
	 */
	public final boolean isRunning() {
		return !killThread;
	}

	/**
	 * Worker thread loop.<br>
	 * Don't override this method.
	 */
	@Override
	public final void run() {

		long sleeptime = 0;

		while (!killThread && th == Thread.currentThread()) {

			// The period is counted from the start of the previous doWork call. If doWork takes
			// longer than the period, the next call starts at once.
			if (System.nanoTime() - prevTime >= timeToWait) {
				prevTime = System.nanoTime();
				doWork();
			} else {
				sleeptime = timeToWait - System.nanoTime() + prevTime;
				if (sleeptime < 0)
					sleeptime = 0;
				// parkNanos may return early, so the loop checks the time again on every pass.
				LockSupport.parkNanos(sleeptime);
			}
		}
	}

	/**
	 * Work to perform.
	 */
	protected abstract void doWork();
}
