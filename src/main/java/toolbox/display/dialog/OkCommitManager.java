package toolbox.display.dialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Manages an OK component we can attach to a dialog.
 */
public class OkCommitManager extends AbstractDialogCommitManager {
    /**
     * Shows a single OK button. Cancel does nothing except notify the listeners.
     */
    private JPanel m_panel;
    private JButton m_okButton;
    private Runnable m_commitRunnable;


    public OkCommitManager() {
        // With no runnable given, OK only notifies the listeners, which in a factory-built dialog
        // closes it.
        this(new Runnable() {
            @Override
            public void run() {}
        });
    }

    /**
     *
     * @param commitRunnable A non-null runnable used when then OK button is pressed.
     */
    public OkCommitManager(Runnable commitRunnable) {
        super();

        // Null is rejected here, so onCommit can call run without a check.
        if (commitRunnable == null) {
            throw new IllegalArgumentException("Parameter 'commitRunnable' must not be null.");
        }

        m_commitRunnable = commitRunnable;

        initComponents();
    }

    private void initComponents() {
        m_panel = new JPanel(new GridBagLayout());

        m_okButton = new JButton("OK");
        m_okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                commit();
            }
        });

        Insets insets = new Insets(3, 3, 1, 3);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.LINE_END;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The empty label fills the extra width, keeping OK at the right end of the row.
        m_panel.add(new JLabel(""), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.LINE_END;
        m_panel.add(m_okButton, gbc);
    }

    /**
     * Allows the dialog class to use the ok button to listen and use that information to close a dialog. This will happen on
     * committing the dialog.
     *
     * @param actionListener Listener for the ok button.
     */
    void addCloseActionListener(ActionListener actionListener) {
        m_okButton.addActionListener(actionListener);
    }

    /**
     * Returns the component consisting of an OK button.
     *
     * @return The component.
     */
    public Component getComponent() {
        return m_panel;
    }

    @Override
    protected void onCommit() {
        m_commitRunnable.run();
    }

    @Override
    protected void onCancel() {
        // Nothing to do here since there is nothing to cancel.
    }

    @Override
    public void setCommitEnabled(boolean commitEnabled) {
        // Disabling OK leaves the panel with no enabled button, so the dialog is then closed only
        // through the window itself.
        m_okButton.setEnabled(commitEnabled);
    }

    @Override
    public Component getDisplayComponent() {
        return m_panel;
    }
}
