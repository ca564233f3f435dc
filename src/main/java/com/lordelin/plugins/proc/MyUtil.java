/*
 * Finds, across project and library code, NodeHandler annotations in files that hold subclasses of
 * BasicNodeHandler, and matches their value, preOperation or postOperation attributes against a
 * handler name. searchNodeHandlers supplies the inheritor query, the two find methods scan each
 * containing file once with a recursive PSI visitor, and getAttrPsiElement decides which attribute
 * value elements are kept. The remaining helpers start from such a value element and climb a fixed
 * number of parents to reach its name-value pair, parameter list, annotation or the declaration's
 * modifier list, so they assume the element sits directly inside a NodeHandler attribute. Text
 * helpers strip surrounding quotes so literals compare as plain names.
 */
package com.lordelin.plugins.proc;

import com.intellij.lang.jvm.annotation.JvmAnnotationAttribute;
import com.intellij.lang.jvm.annotation.JvmAnnotationAttributeValue;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.JavaRecursiveElementVisitor;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationParameterList;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiNameValuePair;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.util.Query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyUtil {
    /**
     * Returns the "value" attribute elements of NodeHandler annotations whose text, minus its
     * first and last character, equals key (any value when key is null) and whose declaration's
     * annotations contain nodeType; the list is empty when BasicNodeHandler cannot be found.
     */
    public static List<PsiElement> findNodeHandlersByValue(Project project, String key,String nodeType) {
        List<PsiElement> result=new ArrayList<>();
        Query<PsiClass> query = searchNodeHandlers(project);
        if (query!=null){
            // Inheritors can share a file, so each file is scanned once.
            Set<PsiFile> scanned=new HashSet<>();
            query.forEach(psiClass->{
                PsiFile psiFile=psiClass.getContainingFile();
                if (scanned.add(psiFile)) {
                    result.addAll(filterByValue(psiFile,key,nodeType));
                }
            });
        }
        return result!=null?result:Collections.emptyList();
    }

    /**
     * Same search as findNodeHandlersByValue but over preOperation and postOperation; a null
     * operationType accepts both, otherwise only the attribute of that name. The returned elements
     * are the operation values, which getHandlerValueElement maps back to the handler's value.
     */
    public static List<PsiElement> findNodeHandlersByOperation(Project project, String key,
                                                               String nodeType,String operationType){
        List<PsiElement> result=new ArrayList<>();
        Query<PsiClass> query = searchNodeHandlers(project);
        if (query!=null){
            Set<PsiFile> scanned=new HashSet<>();
            query.forEach(psiClass->{
                PsiFile psiFile=psiClass.getContainingFile();
                if (scanned.add(psiFile)) {
                    result.addAll(filterByOperation(psiFile,key,nodeType,operationType));
                }
            });
        }
        return result!=null?result:Collections.emptyList();
    }

    /**
     * The true flag asks for indirect subclasses as well as direct ones. Returns null rather than
     * an empty query when the base class is not found, and both callers check for that.
     */
    public static Query<PsiClass> searchNodeHandlers(Project project) {
        JavaPsiFacade javaPsiFacade = JavaPsiFacade.getInstance(project);
        PsiClass superClass= javaPsiFacade.findClass("com.lordelin.helper.proc.task.BasicNodeHandler"
                , GlobalSearchScope.allScope(project));
        if (superClass!=null){
            return ClassInheritorsSearch.search(superClass
                    ,GlobalSearchScope.allScope(project),true);
        }
        return null;
    }
    private static List<PsiElement> filterByOperation(PsiFile psiFile, String key,
                                                      String nodeType,String operationType) {
        // The one-element array lets the anonymous visitor add to a list declared outside it.
        List<PsiElement>[] result=new List[]{new ArrayList<>()};
        psiFile.accept(new JavaRecursiveElementVisitor(){
            @Override
            public void visitAnnotation(PsiAnnotation annotation) {
                // Calling super first keeps the recursive walk going into the annotation's own
                // children.
                super.visitAnnotation(annotation);
                if (annotation!=null && annotation.getQualifiedName().
                        equals("com.lordelin.helper.proc.task.NodeHandler")){
                    PsiElement parent = annotation.getParent();
                    // For an annotation on a declaration the parent is its modifier list, so the
                    // substring test passes when nodeType appears anywhere among that
                    // declaration's annotations; an empty nodeType, which parseNodeType can
                    // return, passes for every annotation.
                    if (parent!=null && parent.getText().contains(nodeType)) {
                        for (JvmAnnotationAttribute attribute : annotation.getAttributes()) {
                            String attName=attribute.getAttributeName();
                            if (operationType==null){//两者都搜索
                                if (attName.equals("postOperation")) {
                                    getAttrPsiElement(attribute, key, result[0]);
                                }else if (attName.equals("preOperation")) {
                                    getAttrPsiElement(attribute, key, result[0]);
                                }
                            }else {//搜索某一种类的
                                if (operationType.equals("postOperation") && attName.equals("postOperation")) {
                                    getAttrPsiElement(attribute, key, result[0]);
                                }else if (operationType.equals("preOperation") && attName.equals("preOperation")) {
                                    getAttrPsiElement(attribute, key, result[0]);
                                }
                            }
                        }
                    }
                }
            }
        });
        return result[0]!=null?result[0]:Collections.emptyList();
    }

    private static List<PsiElement> filterByValue(PsiFile psiFile, String key,String nodeType) {
        List<PsiElement>[] result=new List[]{new ArrayList<>()};
        psiFile.accept(new JavaRecursiveElementVisitor(){
            @Override
            public void visitAnnotation(PsiAnnotation annotation) {
                super.visitAnnotation(annotation);
                if (annotation!=null && annotation.getQualifiedName().
                        equals("com.lordelin.helper.proc.task.NodeHandler")){
                    PsiElement parent = annotation.getParent();
                    if (parent!=null && parent.getText().contains(nodeType)) {
                        for (JvmAnnotationAttribute attribute : annotation.getAttributes()) {
                            if (attribute.getAttributeName().equals("value")) {
                                getAttrPsiElement(attribute, key, result[0]);
                            }
                        }
                    }
                }
            }
        });
        return result[0]!=null?result[0]:Collections.emptyList();
    }

    /**
     * operationElem is expected to be an attribute value: its parent is the name-value pair and
     * its grandparent the parameter list, whose "value" entry is returned. Gives null if the
     * grandparent is not a parameter list or has no such entry.
     */
    public static PsiElement getHandlerValueElement(PsiElement operationElem) {
        PsiElement elem=operationElem.getParent().getParent();
        if (elem instanceof PsiAnnotationParameterList){
            PsiAnnotationParameterList params=(PsiAnnotationParameterList)elem;
            for (PsiNameValuePair attribute : params.getAttributes()) {
                if (attribute.getAttributeName().equals("value")){
                    return attribute.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Literals give their evaluated value as a string; other elements give their text with one
     * pair of enclosing double quotes removed, e.g. text "\"save\"" becomes save, while a lone
     * quote of length 1 comes back as is.
     */
    public static String getPsiElementPlainText(PsiElement elem){
        if (elem instanceof PsiLiteralExpression){
            return ((PsiLiteralExpression) elem).getValue().toString();
        }
        String text=elem.getText();
        if (text.length()>1 && text.startsWith("\"") && text.endsWith("\"")){
            return text.substring(1,text.length()-1);
        }
        return text;
    }
    /**
     * Adds the attribute's source element when key is null, or when its text minus the first and
     * last character equals key, e.g. "\"save\"" matches key save; text of length 0 or 1 never
     * matches. An attribute with no value or no source element adds nothing.
     */
    private static void getAttrPsiElement(JvmAnnotationAttribute attribute,String key,List<PsiElement> result){
        JvmAnnotationAttributeValue value = attribute.getAttributeValue();
        if (value==null){
            return;
        }
        PsiElement elem = value.getSourceElement();
        if (elem!=null) {
            if (key==null){
                result.add(elem);
            }else {
                String text = elem.getText();
                if (text != null && text.length() > 1) {
                    if (text.substring(1, text.length() - 1).equals(key)) {
                        result.add(elem);
                    }
                }
            }
        }
    }

    public static String parseNodeType(PsiElement operationElem){
        // Four parents up from an attribute value is the declaration's modifier list, so the text
        // covers all its annotations. @AfterTask is checked first and wins if both appear; if
        // neither appears the result is an empty string.
        String text=operationElem.getParent().getParent().getParent().getParent().getText();
        String nodeType="";
        if (text.contains("@AfterTask")){
            nodeType="@AfterTask";
        }else if (text.contains("@BeforeTask")){
            nodeType="@BeforeTask";
        }
        return nodeType;
    }
    public static String parseNodeTypeByValueElem(PsiElement valueElem){
        String text=valueElem.getParent().getParent().getParent().getParent().getText();
        // Unlike parseNodeType, this falls back to @AfterTask, so only an explicit @BeforeTask
        // changes the result.
        String nodeType="@AfterTask";
        if (text.contains("@BeforeTask")){
            nodeType="@BeforeTask";
        }
        return nodeType;
    }
    public static String parseOperationType(PsiElement operationElem){
        // The parent is the name-value pair, whose text starts with the attribute name, e.g.
        // preOperation = "x" gives preOperation; an unnamed or other attribute gives an empty
        // string.
        String text=operationElem.getParent().getText();
        String operationType;
        if (text.startsWith("preOperation")){
            operationType="preOperation";
        }else if (text.startsWith("postOperation")){
            operationType="postOperation";
        }else {
            operationType="";
        }
        return operationType;
    }

    public static PsiElement getOperationElemByValueElem(PsiElement valueElem,String operation){
        // Three parents up from a value element is its annotation.
        PsiElement parent=valueElem.getParent().getParent().getParent();
        if (parent instanceof PsiAnnotation){
            PsiElement attr = ((PsiAnnotation)parent).findAttributeValue(operation);
            // An operation whose plain text is empty, such as an empty string literal, counts as
            // absent, and the method returns null.
            if (attr!=null && !MyUtil.getPsiElementPlainText(attr).isEmpty()){
                return ((PsiNameValuePair) attr.getContext()).getValue();
            }
        }
        return null;
    }
}
