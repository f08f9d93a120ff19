package toolbox.display.dialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JSeparator;

import toolbox.display.EditListener;

/**
 * A factory class that builds modal or non-modal dialogs.
 */
public class DialogFactory {


	/**
	 * Constructs a dialog based on user supplied content, behavior and decoration.
	 * 
	 * @param parent The parent {@link java.awt.Frame Frame} that "owns" the dialog.
	 * @param title The name of the dialog.
	 * @param modal If {@code true}, this creates a modal dialog.
	 * @param content The content that will be used on the dialog.
	 * @param commitManager The concrete implementation that will handle commit behaviors of the dialog.
	 */
	public static void buildDialog(
			final Frame parent,
			final String title,
			final boolean modal, 
			final DialogContent content, 
			final DialogCommitManager commitManager) {

		final JDialog dialog = new JDialog(parent, title, modal);
		dialog.setLayout(new GridBagLayout());

		// Each edit re-reads isDataCommittable from the content, so commit enablement always
		// follows the current content state.
		EditListener editListener = new EditListener() {
			@Override
			public void edited() {
				commitManager.setCommitEnabled(content.isDataCommittable());
			}
		};
		content.setDialogEditListener(editListener);

		// Sets the initial enablement before any edit, so a dialog that starts out uncommittable
		// has commit disabled.
		commitManager.setCommitEnabled(content.isDataCommittable());

		CommitManagerListener listener = new CommitManagerListener() {
			@Override
			public void commitOccurred() {
				// Both commit and cancel close the dialog. This runs only after the commit
				// manager's own handler has finished.
				dialog.dispose();
			}

			@Override
			public void commitCanceled() {
				dialog.dispose();
			}
		};
		commitManager.addCommitManagerListener(listener);

		// The window's close button cancels, as the Cancel button does, and disposes the dialog.
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				commitManager.cancel();
			}
		});
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(1, 3, 1, 3);
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		dialog.add(content.getContent(), gbc);

		// Without a display component, only the content row is added and no separator is shown.
		if (commitManager.getDisplayComponent() != null) {
			gbc.gridy = 1;
			dialog.add(new JSeparator(), gbc);

			gbc.gridy = 2;
			dialog.add(commitManager.getDisplayComponent(), gbc);
		}
		
		// For a modal dialog, setVisible blocks until the dialog is disposed.
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setResizable(false);
		dialog.setVisible(true);
	}
}
