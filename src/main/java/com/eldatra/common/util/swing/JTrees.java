package com.eldatra.common.util.swing;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A utility class which facilitates many tree operations.
 *
 */
public class JTrees {

    /**
     * A constant indicating that the desired depth is to the bottom of the tree.
     */
    public static final int TO_BOTTOM = -1;



    /**
     * This class is composed of only static methods.  This constructor has been made private to
     * ensure that an instance of this cannot be created.
     */
    private JTrees() {}



    /**
     * Get the Set of all descendent leaf nodes of the provided List of tree nodes.
     *
     * @param treeNodeList the List of nodes to return the descendent leaf nodes of.
     *
     * @return the Set of all descendent leaf nodes of the provided List of tree nodes.
     */
    public static Set getDescendentLeafNodes(List treeNodeList) {//{{{
        Set descendentNodes = new HashSet();

        Iterator i = treeNodeList.iterator();
        while (i.hasNext()) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) i.next();

            // A HashSet keeps a leaf reached through overlapping input nodes from being listed
            // twice.
            addDescendentLeafNodes(descendentNodes, treeNode);
        }

        return descendentNodes;
    }//}}}



    /**
     * Get the Set of all descendent leaf nodes of the provided tree node
     *
     * @param treeNode the node to return the descendent leaf nodes of.
     *
     * @return the Set of all descendent leaf nodes of the provided tree node
     */
    public static Set getDescendentLeafNodes(DefaultMutableTreeNode treeNode) {//{{{
        Set descendentNodes = new HashSet();

        addDescendentLeafNodes(descendentNodes, treeNode);

        return descendentNodes;
    }//}}}



    /**
     * Add the descendent leaf nodes to the provided collection of nodes.
     *
     * @param leafNodeCollection the collection containing the found descendent leaf nodes
     * @param ancestorTreeNode the ancestor node that should be used to find the descendents of
     */
    private static void addDescendentLeafNodes(Collection leafNodeCollection,
                                               DefaultMutableTreeNode ancestorTreeNode) {//{{{
        // A node with no children is itself returned as a leaf, so passing a leaf returns a set
        // holding just that node.
        if (ancestorTreeNode.isLeaf()) {
            leafNodeCollection.add(ancestorTreeNode);
        }

        else {
            Enumeration enumeration = ancestorTreeNode.children();
            while (enumeration.hasMoreElements()) {
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) enumeration.nextElement();

                addDescendentLeafNodes(leafNodeCollection, childNode);
            }
        }
    }//}}}




    /**
     * Expand the branches of the provided nodes down through the tree to the specified depth.
     *
     * @param tree the tree subjected to the expansion
     * @param treeNodeList the List of nodes to expand.
     * @param maxDepth the depth to check for nodes to expand
     */
    public static void expandNodes(JTree tree, List treeNodeList, int maxDepth) {//{{{
        // One shared set across all inputs, so overlapping branches are expanded only once.
        Set nodesAlreadyExpanded = new HashSet();

        Iterator i = treeNodeList.iterator();
        while (i.hasNext()) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) i.next();

            // only check to see if it needs to be expanded if it hasn't been already
            expandNode(tree, treeNode, maxDepth, nodesAlreadyExpanded);
        }
    }//}}}



    /**
     * Expand the branch of the provided node down through the tree to the specified depth.
     * @param tree the tree subjected to the expansion
     * @param treeNode the root of the branch that should be expanded
     * @param maxDepth the depth to check for nodes to expand
     */
    public static void expandNode(JTree tree, DefaultMutableTreeNode treeNode, int maxDepth) {//{{{
        expandNode(tree, treeNode, maxDepth, new HashSet());
    }//}}}



    /**
     * (Recursive method) Expand the branch starting at the provided node.
     *
     * @param tree the tree subjected to the expansion
     * @param treeNode the root of the branch that should be expanded
     * @param maxDepth the depth to check for nodes to expand
     * @param nodesAlreadyProcessed set of all nodes that have already been checked for expansion
     */
    private static void expandNode(JTree tree,
                                   DefaultMutableTreeNode treeNode,
                                   int maxDepth,
                                   Set nodesAlreadyProcessed) {//{{{
        // only check to see if it needs to be expanded if it hasn't been already
        if (!nodesAlreadyProcessed.contains(treeNode)) {
            // Expansion runs from the parent down, since JTree shows a child path only under an
            // expanded parent.
            tree.expandPath(new TreePath(treeNode.getPath()));

            // Even a processed node is still descended into, so a deeper second request can reach
            // lower levels.
            nodesAlreadyProcessed.add(treeNode);
        }


        // if there are more nodes to expand, then expand them
        if ((maxDepth == TO_BOTTOM) || (maxDepth > 0)) {
            // check for child nodes that have children of their own and expand them
            for (int i = 0; i < treeNode.getChildCount(); i++) {
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) treeNode.getChildAt(i);

                // Leaf children are skipped; there is nothing to expand.
                if (childNode.getChildCount() > 0) {
                    int newDepth;
                    if (maxDepth == TO_BOTTOM) {
                        newDepth = maxDepth;
                    }

                    else {
                        // For example, depth 1 expands the node and its direct children with
                        // children, then stops.
                        newDepth = (maxDepth - 1);
                    }

                    expandNode(tree, childNode, newDepth, nodesAlreadyProcessed);
                }
            }
        }
    }//}}}



    /**
     * Collapse the branches of the provided nodes, i.e. close them.  This method will only collapse 
     * the nodes themselves, not any of their child nodes.
     *
     * @param tree the tree subjected to the collapsing
     * @param treeNodeList the List of nodes to collapse
     */
    public static void collapseNodes(JTree tree, List treeNodeList) {
        // A depth of 0 collapses only each listed node and none of its descendants.
        collapseNodes(tree, treeNodeList, 0);
    }



    /**
     * Collapse the branch of the provided node, i.e. close the branch.  This method will only 
     * collapse the node itself, not any of it's child nodes.
     *
     * @param tree the tree subjected to the collapsing
     * @param treeNode the root of the branch that should be collapsed
     */
    public static void collapseNode(JTree tree, DefaultMutableTreeNode treeNode) {//{{{
        collapseNode(tree, treeNode, 0);
    }//}}}



    /**
     * Collapse the branches of the provided nodes down through the tree to the specified depth.
     *
     * @param tree the tree subjected to the collapsing
     * @param treeNodeList the List of nodes to collapse
     * @param maxDepth the depth to check for nodes to collapse
     */
    public static void collapseNodes(JTree tree, List treeNodeList, int maxDepth) {//{{{
        // One shared set across all inputs, so a node in overlapping branches is collapsed only
        // once.
        Set nodesAlreadyCollapased = new HashSet();

        Iterator i = treeNodeList.iterator();
        while (i.hasNext()) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) i.next();

            // only check to see if it needs to be collapsed if it hasn't been already
            collapseNode(tree, treeNode, maxDepth, nodesAlreadyCollapased);
        }
    }//}}}



    /**
     * Collapse the branch of the provided node down through the tree to the specified depth.
     *
     * @param tree the tree subjected to the collapsing
     * @param treeNode the root of the branch that should be collapsed
     * @param maxDepth the depth to check for nodes to collapse
     */
    public static void collapseNode(JTree tree, DefaultMutableTreeNode treeNode, int maxDepth) {//{{{
        collapseNode(tree, treeNode, maxDepth, new HashSet());
    }//}}}



    /**
     * (Recursive method) Collapse the branch starting at the provided node.
     *
     * @param tree the tree subjected to the collapsing
     * @param treeNode the root of the branch that should be collapsed
     * @param maxDepth the depth to check for nodes to collapase
     * @param nodesAlreadyProcessed set of all nodes that have already been checked for collapsing
     */
    private static void collapseNode(JTree tree,
                                     DefaultMutableTreeNode treeNode,
                                     int maxDepth,
                                     Set nodesAlreadyProcessed) {//{{{
        // Note: the child nodes are collapsed before the parent node, so that all child paths
        //       of a parent path are collapsed before the parent path

        // if there are more nodes to collapse, then collapse them
        if ((maxDepth == TO_BOTTOM) || (maxDepth > 0)) {
            // check for child nodes that have children of their own and collapse them
            for (int i = 0; i < treeNode.getChildCount(); i++) {
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) treeNode.getChildAt(i);

                if (childNode.getChildCount() > 0) {
                    int newDepth;
                    if (maxDepth == TO_BOTTOM) {
                        newDepth = maxDepth;
                    }

                    else {
                        newDepth = (maxDepth - 1);
                    }

                    collapseNode(tree, childNode, newDepth, nodesAlreadyProcessed);
                }
            }
        }


        // only check to see if it needs to be collapsed if it hasn't been already
        if (!nodesAlreadyProcessed.contains(treeNode)) {
            // Runs after the recursion so that descendants are already collapsed when the parent
            // closes.
            tree.collapsePath(new TreePath(treeNode.getPath()));

            nodesAlreadyProcessed.add(treeNode);
        }
    }//}}}
}
