/*
 * Tests ColorViewer through its real Swing window: the Before method builds the viewer on the
 * event thread, then finds its frame by title and collects the nine text fields, the first button
 * and the label reading "Test Text". Typing goes through the fields one character at a time so
 * their input rules apply, then a click on the button is checked against the label's and panel's
 * colours.
 */
package toolbox.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import gui.Components;

public class ColorViewerTest {
	private Frame m_frame;
	private List<JTextField> m_fields;
	private JButton m_update;
	private JLabel m_label;

	@Before
	public void launch() throws Exception {
		// Waits for the event thread, so the frame is built and showing before the search below.
		SwingUtilities.invokeAndWait(() -> new ColorViewer().launch());
		// If several showing frames carry the title, the last one found is kept.
		for (Frame frame : Frame.getFrames()) {
			if (frame.isShowing() && "Color Viwer".equals(frame.getTitle())) {
				m_frame = frame;
			}
		}
		assertNotNull(m_frame);
		m_fields = Components.find(m_frame, JTextField.class);
		m_update = Components.find(m_frame, JButton.class).get(0);
		for (JLabel label : Components.find(m_frame, JLabel.class)) {
			if ("Test Text".equals(label.getText())) {
				m_label = label;
			}
		}
	}

	@After
	public void close() throws Exception {
		// A disposed frame stops showing, so the next test's search skips it.
		SwingUtilities.invokeAndWait(() -> m_frame.dispose());
	}

	/** Types the text into the field one key at a time, as a user does. */
	private void type(JTextField field, String text) throws Exception {
		// replaceSelection inserts each character as a keystroke would, so the field's insertion
		// rules judge each one; the field is cleared first so old text is not kept.
		SwingUtilities.invokeAndWait(() -> {
			field.setText("");
			for (char c : text.toCharArray()) {
				field.replaceSelection(String.valueOf(c));
			}
		});
	}

	@Test
	public void updateRecoloursFromTheNineFields() throws Exception {
		assertEquals(9, m_fields.size());
		assertEquals("Update", m_update.getText());
		String[] values = { "12a34", "20", "30", "40", "50", "60", "70", "80", "9x0" };
		for (int i = 0; i < 9; i++) {
			type(m_fields.get(i), values[i]);
		}
		// Typing "12a34" leaves "123": the letter and the final "4" are both refused, and "9x0"
		// likewise drops the letter.
		assertEquals("123", m_fields.get(0).getText());
		assertEquals("90", m_fields.get(8).getText());

		SwingUtilities.invokeAndWait(() -> m_update.doClick());
		// Fields are laid out text, label then panel colour, each as R, G, B.
		assertEquals(new Color(123, 20, 30), m_label.getForeground());
		assertEquals(new Color(40, 50, 60), m_label.getBackground());
		assertEquals(new Color(70, 80, 90), ((JPanel) m_label.getParent()).getBackground());
	}

	@Test
	public void anEmptyFieldAppliesNothing() throws Exception {
		Color before = m_label.getForeground();
		type(m_fields.get(0), "200");
		// An empty string only clears the field, leaving it blank when Update is clicked.
		type(m_fields.get(4), "");
		// The click may or may not throw; if it does, the cause must be a NumberFormatException.
		try {
			SwingUtilities.invokeAndWait(() -> m_update.doClick());
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof NumberFormatException);
		}
		// The 200 typed into the first field must not reach the label either.
		assertEquals(before, m_label.getForeground());
	}
}
