// Stand-in for IntelliJ IDEA's JBPopup, which the Debian jars lack: a Swing window holding the
// title and the command button above the content.
package com.intellij.openapi.ui.popup;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JBPopup {
    private final JFrame window;

    public JBPopup(String title, JComponent content, JComponent commandButton, boolean resizable) {
        window = new JFrame(title);
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.setResizable(resizable);
        JPanel header = new JPanel(new BorderLayout());
        header.add(new JLabel(title), BorderLayout.WEST);
        if (commandButton != null) {
            header.add(commandButton, BorderLayout.EAST);
        }
        window.add(header, BorderLayout.NORTH);
        window.add(content, BorderLayout.CENTER);
    }

    public void showInFocusCenter() {
        window.pack();
        // Centred on the screen; IntelliJ centres on the focused window.
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }

    public boolean isVisible() {
        return window.isVisible();
    }

    public void cancel() {
        window.dispose();
    }
}
