package toolbox.display.dialog;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

/**
 * An optional extension of DialogCommitManager that will manage listeners.
 */
public abstract class AbstractDialogCommitManager implements DialogCommitManager {
	/**
	 * Listeners are kept in order of registration and are never removed.
	 */
	private final Collection<CommitManagerListener> m_listeners = new ArrayList<CommitManagerListener>();


	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void commit() {
		// Subclass work runs before listeners are told, so a listener that disposes the dialog
		// acts only after the commit behavior has finished.
		onCommit();
		alertListenersOfCommit();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void cancel() {
		// The order is the same for cancel: the subclass work runs first, then the listeners.
		onCancel();
		alertListenersOfCancelation();
	}

	/**
	 * Implements the behavior to be performed when a dialog commit event occurs.
	 */
	protected abstract void onCommit();

	/**
	 * Implements the behavior to be performed when a dialog cancel event occurs.
	 */
	protected abstract void onCancel();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public abstract void setCommitEnabled(boolean commitEnabled);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public abstract Component getDisplayComponent();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addCommitManagerListener(CommitManagerListener listener) {
		// Null listeners are silently ignored.
		if (listener != null) {
			m_listeners.add(listener);
		}
	}



	private void alertListenersOfCommit() {
		for (CommitManagerListener listener : m_listeners) {
			listener.commitOccurred();
		}
	}

	private void alertListenersOfCancelation() {
		for (CommitManagerListener listener : m_listeners) {
			listener.commitCanceled();
		}
	}
}
