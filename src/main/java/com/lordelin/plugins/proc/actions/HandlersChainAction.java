/*
 * Editor action, marked DumbAware and allowed in modal contexts, that is enabled whenever a
 * project is open. When invoked, it first cancels a popup it showed earlier that is still visible.
 * If the context PSI element is a literal expression, it then builds a chain popup for it through
 * a fresh HandlerChainHelper and shows it in the focus center.
 */
package com.lordelin.plugins.proc.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLiteralExpression;

import org.jetbrains.annotations.NotNull;

public class HandlersChainAction extends AnAction implements DumbAware {

    private JBPopup myPopup;

    public HandlersChainAction() {
        setEnabledInModalContext(true);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setEnabled(e.getProject() != null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) return;
        // Keeps at most one popup per action instance open at a time.
        if (myPopup != null && myPopup.isVisible()){
            myPopup.cancel();
        }
        PsiElement element = e.getData(CommonDataKeys.PSI_ELEMENT);
        if (!(element instanceof PsiLiteralExpression)) return;
        myPopup = new HandlerChainHelper().createPopup(element);
        myPopup.showInFocusCenter();
    }
}
