// Stand-in for IntelliJ IDEA's NavigationUtil, which the Debian jars lack: instead of opening the
// editor at the element it prints the file, the line and the element's text.
package com.intellij.codeInsight.navigation;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class NavigationUtil {

    /**
     * openFile is ignored, unlike IntelliJ.
     */
    public static void activateFileWithPsiElement(PsiElement element, boolean openFile) {
        PsiFile file = element.getContainingFile();
        int line = StringUtil.offsetToLineNumber(file.getText(), element.getTextOffset()) + 1;
        System.out.println("Open " + file.getVirtualFile().getPath() + ":" + line + " " + element.getText());
    }
}
