// Stand-in for IntelliJ IDEA's ClassInheritorsSearch, which the Debian jars lack. The IDE searches
// its index; this walks every package and class of the scope through JavaPsiFacade.
package com.intellij.psi.search.searches;

import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.CollectionQuery;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.List;

public class ClassInheritorsSearch {

    public static Query<PsiClass> search(PsiClass baseClass, SearchScope scope, boolean deep) {
        List<PsiClass> inheritors = new ArrayList<>();
        PsiPackage root = JavaPsiFacade.getInstance(baseClass.getProject()).findPackage("");
        // Unlike the IDE's search, a scope that is not a GlobalSearchScope, such as a
        // LocalSearchScope, throws here.
        collect(root, (GlobalSearchScope) scope, baseClass, deep, inheritors);
        return new CollectionQuery<>(inheritors);
    }

    private static void collect(PsiPackage psiPackage, GlobalSearchScope scope, PsiClass baseClass,
                                boolean deep, List<PsiClass> inheritors) {
        for (PsiClass psiClass : psiPackage.getClasses(scope)) {
            collect(psiClass, baseClass, deep, inheritors);
        }
        for (PsiPackage subPackage : psiPackage.getSubPackages(scope)) {
            collect(subPackage, scope, baseClass, deep, inheritors);
        }
    }

    private static void collect(PsiClass psiClass, PsiClass baseClass, boolean deep, List<PsiClass> inheritors) {
        if (psiClass.isInheritor(baseClass, deep)) {
            inheritors.add(psiClass);
        }
        // Anonymous and local classes, which the IDE's search includes, are never visited.
        for (PsiClass innerClass : psiClass.getInnerClasses()) {
            collect(innerClass, baseClass, deep, inheritors);
        }
    }
}
