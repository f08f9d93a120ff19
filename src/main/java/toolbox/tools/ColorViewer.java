/*
 * Builds a Swing window for previewing color combinations: nine three-digit fields hold red, green
 * and blue for the text, the sample label background and the panel background. The constructor
 * builds every widget through initialize, and launch then packs and shows the frame. Update reads
 * all nine fields and applies them, so nothing changes before it is pressed.
 */
package toolbox.tools;

import core.display.text.LimitedLengthIntegerDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Tool to help visualize colors given r, g, and b values. 
 */
public class ColorViewer {
	
	
	/** Frame in which UI is produced. */
	private JFrame m_frame;
	
	/** Root panel in which all widgets are contained. */
	private JPanel m_panel;
	
	/** Button to update values and colors. */
	private JButton m_updateButton;

	/** Foreground value (text color). */
	private JTextField m_fgRedField;
	private JTextField m_fgBluField;
	private JTextField m_fgGrnField;
	
	/** Background value (label color). */
	private JTextField m_bgRedField;
	private JTextField m_bgBluField;
	private JTextField m_bgGrnField;
	
	/** Panel color. */
	private JTextField m_panelRedField;
	private JTextField m_panelBluField;
	private JTextField m_panelGrnField;
	
	/** Text label. */
	private JLabel m_label;
	
	
	/**
	 * Constructor.
	 */
	public ColorViewer() {
		initialize();
	}
	
	
	/**
	 * Launches the UI.
	 */
	public void launch() {
		m_frame.pack();
		m_frame.setVisible(true);
	}

	
	/**
	 * The document is set before the text so the initial value goes into the
	 * LimitedLengthIntegerDocument; text set first would be dropped along with the replaced
	 * document.
	 */
	private JTextField buildField(int value) {
		JTextField field = new JTextField(3);
		field.setDocument(new LimitedLengthIntegerDocument(3));
		field.setText(String.valueOf(value));
		
		return field;
	}
	
	
	/**
	 * Initializes the UI.
	 */
	private void initialize() {
		m_frame = new JFrame("Color Viwer");
		m_frame.setLayout(new BorderLayout());
		m_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		m_panel = new JPanel(new GridBagLayout());
		// The panel must paint its own background for the panel color applied by Update to be
		// visible.
		m_panel.setOpaque(true);
		
		
		m_fgRedField = buildField(0);
		m_fgGrnField = buildField(0);
		m_fgBluField = buildField(0);
		
		m_bgRedField = buildField(255);
		m_bgGrnField = buildField(255);
		m_bgBluField = buildField(255);

		m_panelRedField = buildField(255);
		m_panelBluField = buildField(255);
		m_panelGrnField = buildField(255);
		
		m_label = new JLabel("Test Text");
		m_label.setHorizontalAlignment(SwingConstants.CENTER);
		m_label.setVerticalAlignment(SwingConstants.CENTER);
		// A JLabel is transparent by default, so without this its background color would never
		// show.
		m_label.setOpaque(true);
		
		m_updateButton = new JButton("Update");
		m_updateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// All nine fields are parsed before any color is set, so an empty field makes
				// Integer.valueOf throw NumberFormatException and every color stays unchanged.
				int textR = Integer.valueOf(m_fgRedField.getText());
				int textG = Integer.valueOf(m_fgGrnField.getText());
				int textB = Integer.valueOf(m_fgBluField.getText());

				int bgR = Integer.valueOf(m_bgRedField.getText());
				int bgG = Integer.valueOf(m_bgGrnField.getText());
				int bgB = Integer.valueOf(m_bgBluField.getText());

				int frameR = Integer.valueOf(m_panelRedField.getText());
				int frameG = Integer.valueOf(m_panelGrnField.getText());
				int frameB = Integer.valueOf(m_panelBluField.getText());
				

				// Color needs each channel in 0 to 255; a value such as 999 throws
				// IllegalArgumentException here, and a foreground already set stays applied.
				m_label.setForeground(new Color(textR, textG, textB));
				m_label.setBackground(new Color(bgR, bgG, bgB));
				m_panel.setBackground(new Color(frameR, frameG, frameB));
			}
		});
		
		
		// Row 0 holds the R, G and B headers in columns 1 to 3, rows 1 to 3 each hold a caption
		// and three fields, column 4 holds the sample label, and row 4 holds the button.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		JLabel r = new JLabel("R");
		r.setHorizontalAlignment(SwingConstants.CENTER);
		// GridBagLayout copies the constraints on each add, so later changes to gbc do not move
		// components already added.
		m_panel.add(r, gbc);
		gbc.gridx = 2;
		JLabel g = new JLabel("G");
		g.setHorizontalAlignment(SwingConstants.CENTER);
		m_panel.add(g, gbc);
		gbc.gridx = 3;
		JLabel b = new JLabel("B");
		b.setHorizontalAlignment(SwingConstants.CENTER);
		m_panel.add(b, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		m_panel.add(new JLabel("Text Color:"), gbc);
		gbc.gridx = 1;
		m_panel.add(m_fgRedField, gbc);
		gbc.gridx = 2;
		m_panel.add(m_fgGrnField, gbc);
		gbc.gridx = 3;
		m_panel.add(m_fgBluField, gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		m_panel.add(new JLabel("Label Color:"), gbc);
		gbc.gridx = 1;
		m_panel.add(m_bgRedField, gbc);
		gbc.gridx = 2;
		m_panel.add(m_bgGrnField, gbc);
		gbc.gridx = 3;
		m_panel.add(m_bgBluField, gbc);

		gbc.gridx = 0;
		gbc.gridy = 3;
		m_panel.add(new JLabel("Panel Color:"), gbc);
		gbc.gridx = 1;
		m_panel.add(m_panelRedField, gbc);
		gbc.gridx = 2;
		m_panel.add(m_panelGrnField, gbc);
		gbc.gridx = 3;
		m_panel.add(m_panelBluField, gbc);
		
		gbc.gridx = 4;
		gbc.gridy = 1;
		// Spanning rows 1 to 3 with BOTH fill stretches the sample beside all three field rows.
		gbc.gridheight = 3;
		gbc.fill = GridBagConstraints.BOTH;
		m_panel.add(m_label, gbc);
		
		gbc.gridx = 4;
		gbc.gridy = 4;
		// Height and fill are reset so the button takes only row 4, under the sample.
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		m_panel.add(m_updateButton, gbc);
		
		m_frame.add(m_panel, BorderLayout.CENTER);
	}
	
	
	/**
	 * Launches the application.
	 * 
	 * @param args
	 * 		command-line arguments
	 */
	public static void main (String[] args) {
		final ColorViewer viewer = new ColorViewer();
		viewer.launch();
	}
}
