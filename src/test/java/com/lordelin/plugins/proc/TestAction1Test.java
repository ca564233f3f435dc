package com.lordelin.plugins.proc;

import com.intellij.openapi.actionSystem.AnAction;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.StandInIde;

import static org.junit.Assert.assertEquals;

public class TestAction1Test {

    private static String printedBy(boolean withCaret) throws Exception {
        StandInIde ide = new StandInIde("stubs/proc-project");
        AnAction action = StandInIde.createAction("TestAction1");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            StandInIde.perform(action, ide.createEvent(action, "demo/Check.java", "BasicNodeHandler", withCaret));
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void printsTheReferenceAtTheCaretElseTheSelectedElement() throws Exception {
        assertEquals("PsiJavaCodeReferenceElement:BasicNodeHandler" + System.lineSeparator(), printedBy(true));
        assertEquals("BasicNodeHandler null " + System.lineSeparator(), printedBy(false));
    }
}
