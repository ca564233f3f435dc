/*
 * Checks MyUtil's handler lookups against the demo handler classes under stubs/proc-project. Each
 * found element is reduced to its file name and MyUtil.parseOperationType's result, and the list
 * is sorted so search order cannot matter.
 */
package com.lordelin.plugins.proc;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInIde;

import static org.junit.Assert.assertEquals;

public class MyUtilTest {
    /**
     * Opened once and shared by both tests.
     */
    private static final Project PROJECT = new StandInIde("stubs/proc-project").getProject();

    /** Each element's file name, with the kind of attribute it is, sorted. */
    private static List<String> places(List<PsiElement> elements) {
        List<String> places = new ArrayList<>();
        for (PsiElement element : elements) {
            places.add(element.getContainingFile().getName() + " " + MyUtil.parseOperationType(element));
        }
        Collections.sort(places);
        return places;
    }

    @Test
    public void handlersByValueKeepToTheirNodeType() {
        // Check and BeforeCheck both have value check, but only the one with the requested
        // annotation is returned, with an empty operation type.
        assertEquals(List.of("Check.java "), places(MyUtil.findNodeHandlersByValue(PROJECT, "check", "@AfterTask")));
        assertEquals(List.of("BeforeCheck.java "), places(MyUtil.findNodeHandlersByValue(PROJECT, "check", "@BeforeTask")));
    }

    @Test
    public void handlersByOperationWithNoTypeFindPreAndPostOperationsOnce() {
        // Finish.Save and Finish.Audit each name check as preOperation, so Finish.java appears
        // twice; Load names it as postOperation.
        assertEquals(List.of("Finish.java preOperation", "Finish.java preOperation", "Load.java postOperation"),
                places(MyUtil.findNodeHandlersByOperation(PROJECT, "check", "@AfterTask", null)));
    }
}
