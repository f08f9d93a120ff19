/*
 * Builds dialogs through DialogFactory on the Swing event thread and drives them as a user would.
 * It edits a text field, notifies the dialog's edit listener and clicks buttons found by their
 * labels. The OK button's enabled state must follow the content's isDataCommittable. OK, Cancel
 * and a window close must each run the matching commit-manager runnable and dispose the dialog.
 * m_ran records, in order, the runnables that ran.
 */
package toolbox.display.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import gui.Components;
import toolbox.display.EditListener;

public class DialogFactoryTest {
	/**
	 * Callback names in the order they ran; JUnit makes a new instance for each test, so each test
	 * starts with an empty list.
	 */
	private final List<String> m_ran = new ArrayList<>();

	/** Content that can be committed while its field holds text. */
	private static class Content implements DialogContent {
		final JTextField field = new JTextField(10);
		/**
		 * Set by the dialog through setDialogEditListener; edit calls it to report a change.
		 */
		EditListener listener;

		@Override
		public Component getContent() {
			return field;
		}

		@Override
		public void setDialogEditListener(EditListener editListener) {
			listener = editListener;
		}

		@Override
		public boolean isDataCommittable() {
			return !field.getText().isEmpty();
		}

		@Override
		public boolean isCommitPermitted() {
			return true;
		}
	}

	/**
	 * Builds the dialog on the event thread, then finds it among the showing windows by its "Edit"
	 * title, failing if none matches.
	 */
	private static JDialog build(Content content, DialogCommitManager manager) throws Exception {
		SwingUtilities.invokeAndWait(() -> DialogFactory.buildDialog(null, "Edit", false, content, manager));
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window instanceof JDialog && "Edit".equals(((JDialog) window).getTitle())) {
				return (JDialog) window;
			}
		}
		throw new AssertionError("no dialog shown");
	}

	private static JButton button(JDialog dialog, String text) {
		// Searches every JButton that Components.find returns from the dialog; the first one with
		// matching text is used.
		for (JButton button : Components.find(dialog, JButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no " + text + " button");
	}

	/**
	 * Sets the text and fires the edit listener together on the event thread, so the dialog checks
	 * again whether the data can be committed.
	 */
	private static void edit(Content content, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			content.field.setText(text);
			content.listener.edited();
		});
	}

	private static void click(JButton button) throws Exception {
		SwingUtilities.invokeAndWait(button::doClick);
	}

	@Test
	public void okCancelDialog() throws Exception {
		Content content = new Content();
		JDialog dialog = build(content, new OkCancelCommitManager(() -> m_ran.add("commit"), () -> m_ran.add("cancel")));
		JButton ok = button(dialog, "OK");
		// An empty field cannot be committed, so OK starts out disabled.
		assertFalse(ok.isEnabled());
		edit(content, "x");
		assertTrue(ok.isEnabled());
		edit(content, "");
		assertFalse(ok.isEnabled());
		edit(content, "y");
		click(ok);
		assertEquals(List.of("commit"), m_ran);
		// The dialog must be disposed after OK, so it is no longer displayable.
		assertFalse(dialog.isDisplayable());

		content = new Content();
		dialog = build(content, new OkCancelCommitManager(() -> m_ran.add("commit"), () -> m_ran.add("cancel")));
		click(button(dialog, "Cancel"));
		assertEquals(List.of("commit", "cancel"), m_ran);
		assertFalse(dialog.isDisplayable());

		JDialog closed = build(new Content(), new OkCancelCommitManager(() -> m_ran.add("commit"), () -> m_ran.add("cancel")));
		// Sends a window-closing event straight to the dialog; it must run the cancel runnable, as
		// the Cancel button does.
		SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
		assertEquals(List.of("commit", "cancel", "cancel"), m_ran);
		assertFalse(closed.isDisplayable());
	}

	@Test
	public void okDialog() throws Exception {
		Content content = new Content();
		// Text set before the build makes OK enabled from the start.
		content.field.setText("ready");
		JDialog dialog = build(content, new OkCommitManager(() -> m_ran.add("commit")));
		JButton ok = button(dialog, "OK");
		assertTrue(ok.isEnabled());
		edit(content, "");
		assertFalse(ok.isEnabled());
		edit(content, "again");
		click(ok);
		assertEquals(List.of("commit"), m_ran);
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void aNullRunnableIsRefused() {
		Runnable nothing = () -> { };
		// Each constructor call passes null in one runnable position and must throw
		// IllegalArgumentException; any other outcome fails the test.
		for (Runnable build : new Runnable[] { () -> new OkCancelCommitManager(null), () -> new OkCancelCommitManager(nothing, null),
				() -> new OkCommitManager(null) }) {
			try {
				build.run();
				throw new AssertionError("accepted a null runnable");
			} catch (IllegalArgumentException e) {
				// refused
			}
		}
	}
}
