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
 * Manages an OK-cancel component we can attach to a dialog.
 */
public class OkCancelCommitManager extends AbstractDialogCommitManager {
    /**
     * Shows OK and Cancel buttons. OK is enabled or disabled through setCommitEnabled; Cancel is
     * always enabled.
     */
    private JPanel m_panel;
    private JButton m_okButton;
    private JButton m_cancelButton;
    private Runnable m_commitRunnable;
    private Runnable m_cancelRunnable;


    /**
     *
     * @param commitRunnable A non-null runnable used when then ok button is pressed.
     */
    public OkCancelCommitManager(Runnable commitRunnable) {
        // With no cancel runnable given, a no-op is used, so cancel only notifies the listeners.
        this(commitRunnable, new Runnable() {
            @Override
            public void run() {}
        });
    }

    /**
     *
     * @param commitRunnable A non-null runnable used when then ok button is pressed.
     * @param cancelRunnable A non-null runnable used when the cancel button is pressed.
     */
    public OkCancelCommitManager(Runnable commitRunnable, Runnable cancelRunnable) {
        super();

        // Nulls are rejected here, so onCommit and onCancel can call run without a check.
        if (commitRunnable == null) {
            throw new IllegalArgumentException("Parameter 'commitRunnable' must not be null.");
        }

        if (cancelRunnable == null) {
            throw new IllegalArgumentException("Parameter 'cancelRunnable' must not be null.");
        }

        m_commitRunnable = commitRunnable;
        m_cancelRunnable = cancelRunnable;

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

        m_cancelButton = new JButton("Cancel");
        m_cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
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
        // The empty label takes all the extra width, pushing the buttons to the right end of the
        // row.
        m_panel.add(new JLabel(""), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.LINE_END;
        m_panel.add(m_okButton, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.LINE_END;
        m_panel.add(m_cancelButton, gbc);
    }

    /**
     * Allows the dialog class to use the ok and cancel buttons to listen to both and use that information to close a dialog. This will happen on
     * both committing and cancelling the dialog.
     *
     * @param actionListener Listener for the ok and cancel button.
     */
    void addCloseActionListener(ActionListener actionListener) {
        // These listeners are added after the commit and cancel listeners; Swing does not promise
        // the order in which they are called.
        m_okButton.addActionListener(actionListener);
        m_cancelButton.addActionListener(actionListener);
    }

    /**
     * Returns the component consisting of an ok button and a cancel button.
     *
     * @return The component.
     */
    public Component getComponent() {
        // Returns the same panel as getDisplayComponent.
        return m_panel;
    }

    @Override
    protected void onCommit() {
        m_commitRunnable.run();
    }

    @Override
    protected void onCancel() {
        m_cancelRunnable.run();
    }

    @Override
    public void setCommitEnabled(boolean commitEnabled) {
        // Only OK is toggled, so the dialog can always be canceled.
        m_okButton.setEnabled(commitEnabled);
    }

    @Override
    public Component getDisplayComponent() {
        return m_panel;
    }
}
