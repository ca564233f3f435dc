// Stand-in for IntelliJ IDEA's JBPopupFactory, which the Debian jars lack.
package com.intellij.openapi.ui.popup;

import javax.swing.JComponent;

public class JBPopupFactory {

    public static JBPopupFactory getInstance() {
        return new JBPopupFactory();
    }

    /**
     * preferableFocusComponent ignored; IntelliJ focuses it.
     */
    public ComponentPopupBuilder createComponentPopupBuilder(JComponent content, JComponent preferableFocusComponent) {
        return new ComponentPopupBuilder(content);
    }
}
