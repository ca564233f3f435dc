/*
 * Builds a popup diagram of every handler chain that passes through a selected literal naming a
 * handler. Links come from NodeHandler attributes: a handler's preOperation names the handler
 * before it and its postOperation the one after, and each link is found both from the handler's
 * own attributes and from other handlers that name it, through MyUtil searches. findPreChains
 * collects chains ending at the selected handler, findPostChains and findPostChainsPositively
 * collect the chains after it in reverse order, and findChains reverses and joins them.
 * drawChainDiagram renders the result as columns of buttons that navigate to each handler.
 */
package com.lordelin.plugins.proc.actions;

import com.google.common.collect.Sets;
import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.openapi.ui.popup.ComponentPopupBuilder;
import com.intellij.openapi.ui.popup.IconButton;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLiteralExpression;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.InplaceButton;
import com.intellij.ui.SideBorder;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.JBUI;
import com.lordelin.plugins.proc.MyUtil;
import com.lordelin.plugins.proc.gui.GBC;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneLayout;

public class HandlerChainHelper {

    /**
     * Assigned by createPopup; the close button reads it when clicked, by which time it holds the
     * built popup.
     */
    JBPopup myPopup;
    Dimension maxSize;

    public HandlerChainHelper() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The computed size is discarded; maxSize is never assigned here.
        new Dimension((int) (screenSize.width * 0.8), (int) (screenSize.height * 0.8));
    }

    /**
     * element must be a PsiLiteralExpression, because the cast fails otherwise; its value string
     * becomes the title and the key highlighted in the diagram. The popup closes through its close
     * button or when another window opens, but stays open on outside clicks and when the window
     * loses focus.
     */
    public JBPopup createPopup(PsiElement element) {
        PsiLiteralExpression literalExp = (PsiLiteralExpression) element;
        String key = literalExp.getValue().toString();
        JBScrollPane container = new JBScrollPane();
        container.setLayout(new ScrollPaneLayout());
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new GridBagLayout());
        container.setViewportView(contentPane);
        drawChainDiagram(contentPane,literalExp);

        ComponentPopupBuilder builder = JBPopupFactory.getInstance().createComponentPopupBuilder(container, null);
        builder.setRequestFocus(true)
                .setResizable(true)
                .setMovable(true)
                .setTitle(key)
                .setLocateWithinScreenBounds(true)
                .setCancelOnOtherWindowOpen(true)
                .setCancelOnWindowDeactivation(false)
                .setCancelOnClickOutside(false);
        IconButton closeButton = new IconButton("Close", AllIcons.Actions.Close, AllIcons.Actions.CloseHovered);
        builder.setCommandButton(new InplaceButton(closeButton, e1 -> {
            myPopup.cancel();
        }));
        myPopup = builder.createPopup();
        return myPopup;
    }

    /**
     * Lays out one column per chain, shortest chain first. Each column has a bold Chain<n>
     * heading, a separator line, and the nodes from top to bottom as buttons joined by arrow
     * icons; the node whose plain text equals the key gets an orange border.
     */
    private void drawChainDiagram(JComponent contentPane, PsiLiteralExpression element) {
        String nodeType = MyUtil.parseNodeType(element);
        String key=element.getValue().toString();

        List<HandlerChain> chains = findChains(element, nodeType);
        chains.sort(Comparator.comparingInt(obj -> obj.getNodes().size()));

        int index = 0;
        for (HandlerChain chain : chains) {
            JPanel chainPanel = new JPanel();
            chainPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP, 10, 5, false, false));
            contentPane.add(chainPanel, new GBC(index, 0).setFill(GBC.BOTH).setWeight(1, 1));
            // Every column except the last gets a right border that divides it from the next.
            if (index<(chains.size()-1)) {
                chainPanel.setBorder(IdeBorderFactory.createBorder(SideBorder.RIGHT));
            }
            JLabel chainName = new JLabel("Chain"+index);
            Font font = JBUI.Fonts.label();
            font=font.deriveFont(Font.BOLD);
            chainName.setFont(font);
            chainPanel.add(chainName);

            JLabel blank= new JLabel(" ");
            chainPanel.add(blank);
            blank.setBorder(IdeBorderFactory.createBorder(SideBorder.BOTTOM));

            List<PsiElement> nodes=chain.getNodes();
            int nodeIndex=0;
            for (PsiElement node : nodes) {
                String nodeText=MyUtil.getPsiElementPlainText(node);
                JButton button=new JButton(nodeText);
                button.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseEntered(MouseEvent e) {
                        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));//设置鼠标样式
                    }
                });

                if (key.equals(nodeText)){
                    button.setBorder(IdeBorderFactory.createBorder(Color.orange));
                }
                chainPanel.add(button);

                if (nodeIndex<(nodes.size()-1)) {
                    JLabel arrow = new JLabel(AllIcons.Actions.NextOccurence);
                    chainPanel.add(arrow);
                }

                //按钮被点击后
                button.addActionListener(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Jumps to the first handler whose value equals the node's text, with the
                        // node type read from the node's own annotations; nothing happens when no
                        // handler is found.
                        List<PsiElement> valElems = MyUtil.findNodeHandlersByValue(node.getProject(), MyUtil.getPsiElementPlainText(node), MyUtil.parseNodeType(node));
                        if (valElems.size()>0) {
                            NavigationUtil.activateFileWithPsiElement(valElems.get(0),true);
                        }
                    }
                });
                nodeIndex++;
            }

            index++;
        }
    }

    /**
     * Post chains come from two sources: handlers whose preOperation names element, and element's
     * own postOperation target. findPostChains builds both back to front, so they are reversed
     * here. With no post chain the pre chains are returned; otherwise every distinct pre chain is
     * joined with every distinct post chain, so 2 pre and 3 post chains give 6 chains, and
     * addAllNodes drops repeated texts.
     */
    private List<HandlerChain> findChains(PsiElement element, String nodeType) {
        //先搜向前链
        List<HandlerChain> preChains = findPreChains(element, nodeType);

        //后链还要分两次搜
        //先以名称为pre搜
        List<HandlerChain> postChains = new ArrayList<>();
        List<PsiElement> preHandlers = findReferenceHandlers(element, nodeType, "preOperation");
        for (PsiElement preHandler : preHandlers) {
            List<HandlerChain> subChain = findPostChains(preHandler, nodeType);
            addChainsDistinctly(postChains, reverseChains(subChain));
        }

        //再以value名统计后链
        List<HandlerChain> subChain = findPostChainsPositively(element, nodeType, false);
        addChainsDistinctly(postChains, reverseChains(subChain));

        //两个链集合合并
        if (postChains.size()<1){
            return preChains;
        }
        Set<HandlerChain> preSet = new HashSet<>();
        preChains.forEach(c->preSet.add(c));
        Set<HandlerChain> postSet = new HashSet<>();
        postChains.forEach(c->postSet.add(c));
        // Each product entry is a two-item list with the pre chain first, so a joined chain keeps
        // the pre nodes before the post nodes.
        Set<List<HandlerChain>> cartesianSet = Sets.cartesianProduct(preSet, postSet);
        List<HandlerChain> finalChains=new ArrayList<>(cartesianSet.size());
        for (List<HandlerChain> chains : cartesianSet) {
            HandlerChain chain=new HandlerChain();
            for (HandlerChain handlerChain : chains) {
                chain.addAllNodes(handlerChain.getNodes());
            }
            finalChains.add(chain);
        }
        return finalChains;
    }

    /**
     * Returns chains ordered from the earliest handler to element. Predecessors are found two
     * ways: handlers whose postOperation names element, and the handler named by the preOperation
     * of element's own handler. Each is followed recursively and element is appended; with no
     * referring handler, element starts a one-node chain.
     */
    private List<HandlerChain> findPreChains(PsiElement element, String nodeType) {
        List<HandlerChain> chains = new ArrayList<>();

        //先以名称为post统计前链
        List<PsiElement> postHandlers = findReferenceHandlers(element, nodeType, "postOperation");
        if (postHandlers.size()>0){
            for (PsiElement postHandler : postHandlers) {
                List<HandlerChain> cList=findPreChains(postHandler,nodeType);
                for (HandlerChain chain : cList) {
                    chain.addNode(element);
                    chains.add(chain);
                }
            }
        }else{
            HandlerChain chain = new HandlerChain();
            chains.add(chain);
            chain.addNode(element);
        }

        //再以value名统计前链
        List<PsiElement> valueElems = MyUtil.findNodeHandlersByValue(element.getProject(), MyUtil.getPsiElementPlainText(element), nodeType);
        if (valueElems.size()>0){
            PsiElement preOperationElem = MyUtil.getOperationElemByValueElem(valueElems.get(0), "preOperation");
            if (preOperationElem!=null) {
                List<HandlerChain> chainList = findPreChains(preOperationElem, nodeType);
                for (HandlerChain chain : chainList) {
                    chain.addNode(element);
                }
                addChainsDistinctly(chains, chainList);
            }
        }
        //有多条链时去掉只含单个节点的链
        if (chains.size()>1){
            Iterator<HandlerChain> iterator = chains.iterator();
            while (iterator.hasNext()){
                HandlerChain ch = iterator.next();
                if (ch.getNodes().size()==1){
                    iterator.remove();
                }
            }
        }
        return chains;
    }

    /**
     * Returns chains in reverse order, with the successors first and element last. Successors are
     * handlers whose preOperation names element, plus element's own postOperation target through
     * findPostChainsPositively.
     */
    private List<HandlerChain> findPostChains(PsiElement element, String nodeType) {
        List<HandlerChain> chains = new ArrayList<>();
        List<PsiElement> postHandlers = findReferenceHandlers(element, nodeType, "preOperation");
        if (postHandlers.size()>0){
            for (PsiElement postHandler : postHandlers) {
                List<HandlerChain> cList=findPostChains(postHandler,nodeType);
                for (HandlerChain chain : cList) {
                    chain.addNode(element);
                    chains.add(chain);
                }
            }
        }

        List<HandlerChain> subChain = findPostChainsPositively(element, nodeType,true);
        // When element has no postOperation, the positive search gives [element] alone, whose text
        // matches the element ending the last chain found, so no redundant single-node chain is
        // added.
        if (chains.size()>0 && subChain.size()==1){
            String nodeText = subChain.get(0).getNodes().get(0).getText();
            List<PsiElement> nodes = chains.get(chains.size() - 1).getNodes();
            if (nodes.size()>0){
                String lastNodeText = nodes.get(nodes.size() - 1).getText();
                if (nodeText.equals(lastNodeText)){
                    return chains;
                }
            }
        }
        addChainsDistinctly(chains, subChain);
        return chains;
    }

    /**
     * Finds the handler whose value is element's text, reads its postOperation and builds chains
     * from there. addSelf appends element to each chain, or yields [element] alone when there is
     * no postOperation; without addSelf element is left out and that case gives no chain.
     */
    private List<HandlerChain> findPostChainsPositively(PsiElement element, String nodeType,boolean addSelf) {
        List<HandlerChain> chains = new ArrayList<>();
        List<PsiElement> valueElems = MyUtil.findNodeHandlersByValue(element.getProject(), MyUtil.getPsiElementPlainText(element), nodeType);
        if (valueElems.size()>0){
            PsiElement postOperationElem = MyUtil.getOperationElemByValueElem(valueElems.get(0), "postOperation");
            if (postOperationElem!=null) {
                List<HandlerChain> chainList = findPostChains(postOperationElem, nodeType);
                if (addSelf) {
                    for (HandlerChain chain : chainList) {
                        chain.addNode(element);
                    }
                }
                chains.addAll(chainList);
            }else if (addSelf){
                HandlerChain chain=new HandlerChain();
                chains.add(chain);
                chain.addNode(element);
            }
        }
        return chains;
    }

    /**
     * Reverses each chain's node list in place and returns the same list.
     */
    private List<HandlerChain> reverseChains(List<HandlerChain> chains){
        for (HandlerChain chain : chains) {
            Collections.reverse(chain.getNodes());
        }
        return chains;
    }

    /**
     * Appends each chain not already present by HandlerChain.equals, which compares node texts in
     * order.
     */
    private void addChainsDistinctly(List<HandlerChain> target,List<HandlerChain> subChain){
        for (HandlerChain chain : subChain) {
            if (!target.contains(chain)) {
                target.add(chain);
            }
        }
    }

    /**
     * Finds handlers whose operationType attribute names element's plain text under nodeType.
     */
    private List<PsiElement> findReferenceHandlers(PsiElement element, String nodeType, String operationType) {
        String key = MyUtil.getPsiElementPlainText(element);
        List<PsiElement> list = MyUtil.findNodeHandlersByOperation(element.getProject(), key, nodeType, operationType);
        List<PsiElement> ret = new ArrayList<>();
        for (PsiElement elem : list) {
            // Turns each matching operation attribute into its handler's "value" element; a
            // handler without one is left out.
            PsiElement valElem = MyUtil.getHandlerValueElement(elem);
            if (valElem!=null) {
                ret.add(valElem);
            }
        }
        return ret;
    }
}
