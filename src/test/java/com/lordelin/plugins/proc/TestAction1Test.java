/*
 * Runs the TestAction1 action from plugin.xml on demo/Check.java through StandInIde and compares
 * the single line it prints.
 */
package com.lordelin.plugins.proc;

import com.intellij.openapi.actionSystem.AnAction;

import org.junit.Test;

import standin.StandInIde;

import static org.junit.Assert.assertEquals;

public class TestAction1Test {

    private static String printedBy(String caretText, boolean withCaret) throws Exception {
        StandInIde ide = new StandInIde("stubs/proc-project");
        AnAction action = StandInIde.createAction("TestAction1");
        return Printed.by(() -> StandInIde.perform(action,
                ide.createEvent(action, "demo/Check.java", caretText, withCaret)));
    }

    @Test
    public void printsTheReferenceAtTheCaretElseTheSelectedElement() throws Exception {
        // BasicNodeHandler first occurs in the extends clause. With a caret, the reference there
        // is printed; without one, the selected leaf element's output is printed instead.
        assertEquals("PsiJavaCodeReferenceElement:BasicNodeHandler" + System.lineSeparator(), printedBy("BasicNodeHandler", true));
        assertEquals("BasicNodeHandler null " + System.lineSeparator(), printedBy("BasicNodeHandler", false));
    }

    @Test
    public void printsNullWhereTheCaretHasNoReference() throws Exception {
        // The first public in Check.java is the class modifier, which is not a reference.
        assertEquals("null" + System.lineSeparator(), printedBy("public", true));
    }
}
