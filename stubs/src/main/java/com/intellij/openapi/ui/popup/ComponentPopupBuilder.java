// Stand-in for IntelliJ IDEA's ComponentPopupBuilder, which the Debian jars lack. It keeps the
// title, the resizability and the command button; the focus, location and cancel settings are
// the IDE's window management and are accepted without effect.
package com.intellij.openapi.ui.popup;

import javax.swing.JComponent;

public class ComponentPopupBuilder {
    private final JComponent content;
    private String title = "";
    private boolean resizable;
    private JComponent commandButton;

    public ComponentPopupBuilder(JComponent content) {
        this.content = content;
    }

    public ComponentPopupBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ComponentPopupBuilder setResizable(boolean resizable) {
        this.resizable = resizable;
        return this;
    }

    public ComponentPopupBuilder setCommandButton(JComponent commandButton) {
        this.commandButton = commandButton;
        return this;
    }

    public ComponentPopupBuilder setRequestFocus(boolean requestFocus) {
        return this;
    }

    public ComponentPopupBuilder setMovable(boolean movable) {
        return this;
    }

    public ComponentPopupBuilder setLocateWithinScreenBounds(boolean within) {
        return this;
    }

    public ComponentPopupBuilder setCancelOnOtherWindowOpen(boolean cancel) {
        return this;
    }

    public ComponentPopupBuilder setCancelOnWindowDeactivation(boolean cancel) {
        return this;
    }

    public ComponentPopupBuilder setCancelOnClickOutside(boolean cancel) {
        return this;
    }

    public JBPopup createPopup() {
        return new JBPopup(title, content, commandButton, resizable);
    }
}
