/*
 * Runs HandlersChainAction through StandInIde with the caret on a string literal of a demo
 * handler, then inspects the Swing window it shows. Each panel laid out by VerticalFlowLayout is
 * read as one chain, its buttons in order, and other buttons are found by text anywhere in the
 * window tree. The window is kept in a field so that @After disposes it.
 */
package com.lordelin.plugins.proc.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.lordelin.plugins.proc.Printed;

import org.junit.After;
import org.junit.Test;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import standin.StandInIde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HandlersChainActionTest {
    private static final StandInIde IDE = new StandInIde("stubs/proc-project");
    private Frame window;

    /** Runs the action with the caret on caretText in path and returns its popup's window. */
    private Frame popup(String path, String caretText) throws Exception {
        AnAction action = StandInIde.createAction("HandlersChainAction");
        StandInIde.perform(action, IDE.createEvent(action, path, caretText, true));
        // The last visible frame is taken; earlier popups were disposed after their tests and so
        // are no longer visible.
        for (Frame frame : Frame.getFrames()) {
            if (frame.isVisible()) {
                window = frame;
            }
        }
        return window;
    }

    /** The node buttons of each column. */
    private static List<List<JButton>> columns(Container container, List<List<JButton>> columns) {
        for (Component component : container.getComponents()) {
            // A column panel is not searched further, so buttons nested deeper inside it are not
            // counted.
            if (component instanceof Container && ((Container) component).getLayout() instanceof VerticalFlowLayout) {
                List<JButton> column = new ArrayList<>();
                for (Component node : ((Container) component).getComponents()) {
                    if (node instanceof JButton) {
                        column.add((JButton) node);
                    }
                }
                columns.add(column);
            } else if (component instanceof Container) {
                columns((Container) component, columns);
            }
        }
        return columns;
    }

    private static JButton button(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof JButton && ((JButton) component).getText().equals(text)) {
                return (JButton) component;
            }
            // Depth-first: the first button with that text wins, and null comes back when there is
            // none.
            JButton button = component instanceof Container ? button((Container) component, text) : null;
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    @After
    public void closeWindow() {
        window.dispose();
    }

    @Test
    public void showsEachChainThroughTheKeyOnceThenCloses() throws Exception {
        // The first "check" in Check.java is its value literal, which StandInIde passes as the
        // selected element.
        Frame popup = popup("demo/Check.java", "\"check\"");
        assertEquals("check", popup.getTitle());
        Set<List<String>> chains = new HashSet<>();
        List<List<JButton>> columns = columns(popup, new ArrayList<>());
        for (List<JButton> column : columns) {
            List<String> chain = new ArrayList<>();
            column.forEach(b -> chain.add(b.getText()));
            chains.add(chain);
            // Index 1 is check itself, between its pre- and post-operation; the cast fails unless
            // that button has a LineBorder.
            assertEquals(Color.orange, ((LineBorder) column.get(1).getBorder()).getLineColor());
        }
        // Load leads into check, and Save and Audit both follow it, giving two chains; the set
        // plus this count show that neither chain repeats.
        assertEquals(2, columns.size());
        assertEquals(Set.of(List.of("load", "check", "save"), List.of("load", "check", "audit")), chains);

        // The Close button is clicked on the Swing thread, where Swing components expect to be
        // driven.
        SwingUtilities.invokeAndWait(button(popup, "Close")::doClick);
        assertFalse(popup.isVisible());
    }

    @Test
    public void aHandlerWithoutValueIsLeftOutOfTheChains() throws Exception {
        // demo/Notify.java names "audit" as its preOperation but has no value.
        List<List<JButton>> columns = columns(popup("demo/Finish.java", "\"audit\""), new ArrayList<>());
        // Only the chain ending in audit is shown; Notify adds no column of its own.
        assertEquals(1, columns.size());
        assertEquals(List.of("load", "check", "audit"), columns.get(0).stream().map(JButton::getText).toList());
    }

    @Test
    public void aNodeButtonOpensItsHandler() throws Exception {
        JButton save = button(popup("demo/Check.java", "\"check\""), "save");
        String printed = Printed.by(() -> SwingUtilities.invokeAndWait(save::doClick));
        // The printed path is absolute, so only its end is compared; the expected end names Save's
        // "save" value literal in Finish.java.
        assertTrue(printed, printed.endsWith("demo/Finish.java:8 \"save\"" + System.lineSeparator()));
    }
}
