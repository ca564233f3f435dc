/*
 * Holds one handler chain as an ordered list of PSI nodes, deduplicated by node text. A side set
 * of texts lets addNode skip any node whose text is already present. equals and hashCode compare
 * the ordered text lists, so different elements with equal text make equal chains in sets and
 * contains checks.
 */
package com.lordelin.plugins.proc.actions;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HandlerChain {
    List<PsiElement> nodes = new ArrayList<>();
    Set<String> nodeNameSet= new HashSet<>();

    /**
     * Returns the live list, so callers such as reverseChains reorder the chain in place.
     */
    public List<PsiElement> getNodes() {
        return nodes;
    }

    /**
     * Adopts the given list as it is and adds its texts to the set without clearing the set, so
     * duplicates already in the list stay.
     */
    public void setNodes(List<PsiElement> nodes) {
        this.nodes = nodes;
        for (PsiElement node : nodes) {
            nodeNameSet.add(node.getText());
        }
    }

    public void addNode(PsiElement node) {
        if (!nodeNameSet.contains(node.getText())) {
            nodes.add(node);
            nodeNameSet.add(node.getText());
        }
    }

    public void addAllNodes(List<PsiElement> nodes) {
        for (PsiElement node : nodes) {
            addNode(node);
        }
    }

    /**
     * Two chains are equal when their nodes' texts are equal, in order.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof HandlerChain && getNodeTexts().equals(((HandlerChain) obj).getNodeTexts());
    }

    @Override
    public int hashCode() {
        return getNodeTexts().hashCode();
    }

    private List<String> getNodeTexts() {
        List<String> texts = new ArrayList<>();
        for (PsiElement node : nodes) {
            texts.add(node.getText());
        }
        return texts;
    }
}
