package toolbox.display.dialog;

import java.awt.Component;

/**
 * Manages commit and cancel events for the dialog.
 */
public interface DialogCommitManager {
	/**
	 * Executes the commit actions.
	 */
	void commit();
	
	/**
	 * Executes the cancel actions.  All changes to the dialog data should be discarded.
	 */
	void cancel();
	
	/**
	 * Enables or disables all commit related ui components.
	 * 
	 * @param commitEnabled Indicates whether data changes in the dialog are allowed to be committed. {@code true} indicates
	 * that data entered into the dialog should be allowed to be committed. {@code false} indicates that data entered into 
	 * the dialog should not be allowed to be committed.
	 */
	void setCommitEnabled(boolean commitEnabled);

	/**
	 * Registers the listener that wants to be notified about commit actions.
	 * 
	 * @param listener The listener who wishes to be notified on commit actions.
	 */
	void addCommitManagerListener(CommitManagerListener listener);
	
	/**
	 * Returns the display component that will be used on the dialog.
	 * 
	 * @return A Swing component representing the visual aspect of the panel.
	 */
	Component getDisplayComponent();
}
