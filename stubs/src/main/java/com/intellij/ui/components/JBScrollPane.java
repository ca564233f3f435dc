// Stand-in for IntelliJ IDEA's JBScrollPane, which the Debian jars lack: a plain JScrollPane.
package com.intellij.ui.components;

import javax.swing.JScrollPane;

public class JBScrollPane extends JScrollPane {
}
