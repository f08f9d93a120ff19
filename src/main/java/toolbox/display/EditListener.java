package toolbox.display;

/**
 * Defines an interface to register edits with the dialog dataManager.
 */
public interface EditListener {
	/**
	 * Provides notification that an edit has occurred on the dialog content.
	 */
    void edited();
}
