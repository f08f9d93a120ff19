package toolbox.display.dialog;

/**
 * A listener {@link toolbox.display.dialog.AbstractDialogCommitManager} interested in notifications about 
 * commit actions.
 */
public interface CommitManagerListener {
	/**
	 * Receives notification that the dialog has been committed.
	 */
	void commitOccurred();
	
	/**
	 * Receives notification that the dialog has been canceled.
	 */
	void commitCanceled();
}
