/*
 * Reads the project, file, PSI element and caret from the event. With a caret it looks up the
 * element and the reference at the caret offset, resolves the reference if there is one, and
 * prints it; without a caret it prints the context element's text followed by " null ".
 */
package com.lordelin.plugins.proc;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

public class TestAction1 extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project=e.getData(PlatformDataKeys.PROJECT);
        PsiFile file = e.getData(LangDataKeys.PSI_FILE);
        PsiElement element = e.getData(CommonDataKeys.PSI_ELEMENT);
        Caret caret = e.getData(CommonDataKeys.CARET);
        if (caret!=null){
            file.findElementAt(caret.getOffset());
            PsiReference reference = file.findReferenceAt(caret.getOffset());
            if (reference!=null){
                reference.resolve();
            }
            // Prints the reference object itself, or null when no reference sits at the offset.
            System.out.println(reference);
        }else {
            System.out.println(element.getText()+" null ");
        }
    }
}
