// Stand-in for IntelliJ IDEA's InplaceButton, which the Debian jars lack: a button that calls its
// listener when clicked, labelled with the IconButton's tooltip since the icon files are missing.
package com.intellij.ui;

import com.intellij.openapi.ui.popup.IconButton;

import java.awt.event.ActionListener;

import javax.swing.JButton;

public class InplaceButton extends JButton {

    public InplaceButton(IconButton source, ActionListener listener) {
        super(source.getTooltip(), source.getIcon());
        setRolloverIcon(source.getHoveredIcon());
        setToolTipText(source.getTooltip());
        addActionListener(listener);
    }
}
