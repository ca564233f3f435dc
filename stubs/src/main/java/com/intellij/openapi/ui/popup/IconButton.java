// Stand-in for IntelliJ IDEA's IconButton, which the Debian jars lack: a tooltip and two icons.
package com.intellij.openapi.ui.popup;

import javax.swing.Icon;

public class IconButton {
    private final String tooltip;
    private final Icon icon;
    private final Icon hoveredIcon;

    public IconButton(String tooltip, Icon icon, Icon hoveredIcon) {
        this.tooltip = tooltip;
        this.icon = icon;
        this.hoveredIcon = hoveredIcon;
    }

    public String getTooltip() {
        return tooltip;
    }

    public Icon getIcon() {
        return icon;
    }

    public Icon getHoveredIcon() {
        return hoveredIcon;
    }
}
