package com.lordelin.plugins.proc;

import com.intellij.openapi.actionSystem.AnAction;

import org.junit.Test;

import standin.StandInIde;

import static org.junit.Assert.assertEquals;

public class TestAction1Test {

    private static String printedBy(boolean withCaret) throws Exception {
        StandInIde ide = new StandInIde("stubs/proc-project");
        AnAction action = StandInIde.createAction("TestAction1");
        return Printed.by(() -> StandInIde.perform(action,
                ide.createEvent(action, "demo/Check.java", "BasicNodeHandler", withCaret)));
    }

    @Test
    public void printsTheReferenceAtTheCaretElseTheSelectedElement() throws Exception {
        assertEquals("PsiJavaCodeReferenceElement:BasicNodeHandler" + System.lineSeparator(), printedBy(true));
        assertEquals("BasicNodeHandler null " + System.lineSeparator(), printedBy(false));
    }
}
