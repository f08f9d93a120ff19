package toolbox.display.dialog;

import java.awt.Component;

import toolbox.display.EditListener;

/**
 * Interface describing the contract between the dialog built by the {@link DialogFactory} and the dialog content.
 */
public interface DialogContent {
	/**
	 * Returns the content that will be used on the dialog.
	 * 
	 * @return A Swing component representing the visual aspect of the dialog.
	 */
	Component getContent();

	/**
	 * Registers an edit listener for use in notifying the dialog that an edit event has occurred.
	 * 
	 * @param editListener Defines an interface to register edits with the specific dialog content.
	 */
	void setDialogEditListener(EditListener editListener);
	
	/**
	 * Returns a flag indicating if this dialog is in a committable state.
	 * 
	 * @return {@code true} indicates that data entered into the dialog should be allowed to be committed. {@code false} 
	 * indicates that data entered into the dialog should not be allowed to be committed.
	 */
	boolean isDataCommittable();
	
	/**
	 * Returns a flag indicating if this dialog is in a state that allows committing data back to the data source 
	 * instance.
	 * 
	 * @return {@code true} indicates that data in the dialog is allowed to commit the data to the data source 
	 * instance. {@code false} indicates that the data cannot be committed.
	 */
	boolean isCommitPermitted();
}
