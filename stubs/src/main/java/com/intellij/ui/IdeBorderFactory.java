// Stand-in for IntelliJ IDEA's IdeBorderFactory, which the Debian jars lack.
package com.intellij.ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class IdeBorderFactory {

    /** A gray line on the given SideBorder sides. */
    public static Border createBorder(int sides) {
        return new SideBorder(Color.GRAY, sides);
    }

    /** A line of the given colour all round. */
    public static Border createBorder(Color color) {
        return BorderFactory.createLineBorder(color);
    }
}
