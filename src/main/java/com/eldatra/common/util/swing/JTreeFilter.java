package com.eldatra.common.util.swing;

import com.eldatra.common.util.misc.IntList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * A utility class used to temporarily 'hide' nodes in a <code>JTree</code>.  Once a node is 
 * configured to be hidden (via the <code>hideNode(MutableTreeNode)</code> method) and the filter
 * is applied (via the <code>apply()</code> method), it is 'removed' from the <code>JTree</code>.
 *
 */
public class JTreeFilter {

    /**
     * A <code>Comparator</code> used to sort value, in ascending order based on the index of the 
     * hidden nodes.
     */
    private static Comparator s_hiddenNodeComparator;



    /**
     * Return a <code>Comparator</code> used to sort value, in ascending order based on the index of 
     * the hidden nodes.
     *
     * @return A <code>Comparator</code> used to sort value, in ascending order based on the index of 
     *         the hidden nodes.
     */
    public static Comparator getHiddenNodeComparator() {
        // Created lazily on first use and then shared by every filter instance; a race on first
        // use can at worst build two equivalent comparators.
        if (s_hiddenNodeComparator == null) {
            s_hiddenNodeComparator = new Comparator() {//{{{
                public int compare(Object firstNode, Object secondNode) {
                    // Subtraction is safe here because indexes are child positions, never negative
                    // and far below the range where the difference could overflow.
                    return ((HiddenNode) firstNode).index - ((HiddenNode) secondNode).index;
                }
            };//}}}
        }

        return s_hiddenNodeComparator;
    }



    /**
     * Information about a hidden node.
     */
    private class HiddenNode {//{{{

        /**
         * the parent of the hidden node.
         */
        public MutableTreeNode parent;

        /**
         * The hidden node.
         */
        public MutableTreeNode node;

        /**
         * The index that the hidden node was located under the parent node.  NOTE: This index does
         * not consider any hidden nodes, so it may have to be changed when showing the 
         * <code>hiddenNode</code> again.
         */
        public int index;



        /**
         * Creates a new <code>HiddenNode</code> instance.
         *
         * @param parentNode the parent of the hidden node
         * @param hiddenNode the hidden node
         * @param indexOfHiddenNode the index that the hidden node WAS located under the parent node
         */
        public HiddenNode(MutableTreeNode parentNode,
                          MutableTreeNode hiddenNode,
                          int indexOfHiddenNode) {//{{{

            parent = parentNode;
            node = hiddenNode;
            index = indexOfHiddenNode;
        }//}}}



        /**
         * Return a descriptive String representing this object.
         *
         * @return a descriptive String representing this object.
         */
        public String toString() {
            // Used only for debugging output, for example "Hiding leaf from folder at 3".
            return "Hiding " + node + " from " + parent + " at " + index;
        }
    }//}}}



    /**
     * The {@link javax.swing.tree.TreeModel} displaying the nodes.
     */
    private TreeModel m_treeModel;

    /**
     * The nodes that should be hidden.
     */
    private Set m_nodesToHide;

    /**
     * A map of nodes that are hidden.  The keys are the hidden nodes and the values are the parent
     * nodes where the hidden nodes originally stood, i.e. hidden node -> parent node
     */
    private Map m_hiddenNodeToParentMap;

    /**
     * A map of parent nodes that have hidden nodes.  The keys of the map are the parent nodes and
     * the values are Lists containing HiddenNode objects, i.e. Parent node - 
     * ->List<HiddenNode>
     */
    private Map m_parentToHiddenNodesMap;



    /**
     * Create a new 'JTreeFilter' instance.
     *
     * @param treeModel the model holding the nodes.
     */
    public JTreeFilter(TreeModel treeModel) {//{{{
        m_treeModel = treeModel;
        // Holds the desired state; the two maps below hold the applied state, and apply()
        // reconciles the two.
        m_nodesToHide = new HashSet();

        m_hiddenNodeToParentMap = new HashMap();
        m_parentToHiddenNodesMap = new HashMap();
    }//}}}



    /**
     * Return the {@link javax.swing.tree.TreeModel} displaying the nodes.
     *
     * @return the {@link javax.swing.tree.TreeModel} displaying the nodes.
     */
    public TreeModel getTreeModel() {
        return m_treeModel;
    }



    /**
     * Return the <code>Set</code> of nodes that are hidden.  NOTE:  To modify this Set, please use 
     * the provided methods on this class.
     *
     * @return the <code>Set</code> of <code>MutableTreeNode</code>s that are hidden.  NOTE:  To 
     *         modify this Set, please use the provided methods on this class.
     */
    public Set getHiddenNodes() {
        // A live view of the map's keys, so it changes as nodes are shown or hidden; callers
        // should not modify it.
        return m_hiddenNodeToParentMap.keySet();
    }



    /**
     * Return the nodes that should be hidden.  NOTE:  To modify this Set, please use the provided
     * methods on this class.
     *
     * @return the nodes that should be hidden.  NOTE:  To modify this Set, please use the provided
     *         methods on this class.
     */
    public Set getNodesToHide() {
        // The live set itself is returned, so changes made through it take effect at the next
        // apply() without going through the synchronized methods.
        return m_nodesToHide;
    }



    /**
     * Hide the provided node.
     *
     * @param node the node that should be hidden
     */
    public synchronized void hideNode(MutableTreeNode node) {//{{{
        // Only records the request; the tree is untouched until apply() is called.
        m_nodesToHide.add(node);
    }//}}}



    /**
     * Hide the provided nodes.
     *
     * @param nodes the nodes that should be hidden
     */
    public synchronized void hideNodes(Collection nodes) {//{{{
        Iterator i = nodes.iterator();
        while (i.hasNext()) {
            hideNode((MutableTreeNode) i.next());
        }
    }//}}}




    /**
     * Stop hiding the provided node.
     *
     * @param node the node to stop hiding
     */
    public synchronized void stopHidingNode(MutableTreeNode node) {//{{{
        m_nodesToHide.remove(node);
    }//}}}



    /**
     * Stop hiding all nodes.
     */
    public synchronized void showHidingAllNodes() {//{{{
        m_nodesToHide.clear();
    }//}}}



    /**
     * Apply the filter so that all nodes in Set {@link JTreeFilter#getNodesToHide()} will be hidden.
     */
    public synchronized void apply() {//{{{
        // find the differences between the hidden nodes and the nodes that should be hidden
        Set hiddenNodes = getHiddenNodes();
        // Nodes already hidden but no longer requested must be put back.
        Set startShowingSet = new HashSet(hiddenNodes);
        startShowingSet.removeAll(m_nodesToHide);

        // Nodes requested but not yet hidden must be removed; a node requested twice is hidden
        // only once because both are sets.
        Set startHidingSet = new HashSet(m_nodesToHide);
        startHidingSet.removeAll(hiddenNodes);

        // show the nodes that should not be hidden
        showNodes(startShowingSet);

        // hide the nodes that should be hidden
        hideNodes(startHidingSet);
    }//}}}



    /**
     * Show the provided nodes.
     *
     * @param nodesToShowSet the nodes that should be shown
     */
    private synchronized void showNodes(Set nodesToShowSet) {//{{{
        // step 1: find all the unique parents, so the hidden nodes of each parent can be sorted
        //         by index
        Set parents = new HashSet();
        {
            Iterator i = nodesToShowSet.iterator();
            while (i.hasNext()) {
                MutableTreeNode node = (MutableTreeNode) i.next();
                // A node in the set is always a key of this map, because the set was built from
                // that map's keys.
                MutableTreeNode parent = (MutableTreeNode) m_hiddenNodeToParentMap.get(node);

                parents.add(parent);
            }
        }

        // step 2: for each parent, show the nodes
        Iterator parentIterator = parents.iterator();
        // Stops early once every requested node has been put back.
        while (parentIterator.hasNext() && !nodesToShowSet.isEmpty()) {
            MutableTreeNode parent = (MutableTreeNode) parentIterator.next();
            List hiddenNodes = (List) m_parentToHiddenNodesMap.get(parent);

            if ((hiddenNodes != null) && !hiddenNodes.isEmpty()) {
                // Counts hidden siblings before the current one, so the stored full-model index
                // can be turned into a position among visible children.
                int stillHiddenCount = 0;

                // step 2a: sort the hidden nodes by index in ascending order
                Collections.sort(hiddenNodes, getHiddenNodeComparator());

                Iterator j = hiddenNodes.iterator();
                while (j.hasNext()) {
                    HiddenNode hiddenNode = (HiddenNode) j.next();

                    // step 2b: if the node should be shown, then show the node
                    if (nodesToShowSet.contains(hiddenNode.node)) {
                        // step 2b.a: show the node to the parent
                        int visibleIndex = (hiddenNode.index - stillHiddenCount);
                        doShowTheNode(hiddenNode.node, parent, visibleIndex);

                        // step 2b.b: remove the node from the list of hidden nodes of the
                        //            hidden node's parent
                        j.remove();

                        // step 2b.c: remove the node from the set of nodes to show
                        nodesToShowSet.remove(hiddenNode.node);

                        // step 2b.d: remove the node from the map of hidden nodes
                        m_hiddenNodeToParentMap.remove(hiddenNode.node);
                    }

                    // step 2c: increment the still hidden counter
                    else {
                        stillHiddenCount++;
                    }
                }

                // step 3: if the parent has no more hidden nodes, then remove the parent from the
                //         map of parent - hidden nodes
                if (hiddenNodes.isEmpty()) {
                    // Dropping the empty list keeps the map holding only parents that really have
                    // hidden children.
                    m_parentToHiddenNodesMap.remove(parent);
                }
            }
        }
    }//}}}



    /**
     * Hide the nodes in the provided <code>Set</code> of nodes.
     *
     * @param nodesToHideSet the nodes that should be hidden
     */
    private synchronized void hideNodes(Set nodesToHideSet) {//{{{
        // step 1: create a set for the parents to visit
        Set nodesToVisit = new HashSet();

        // step 2: add the root to the set of nodes to visit
        {
            // The search is breadth-first from the root, so only nodes reachable through visible
            // ancestors can be found and hidden.
            nodesToVisit.add(getRoot());
        }

        // The loop ends when every requested node is hidden or there are no deeper nodes left to
        // search; nodes not found stay hidden-requested but unhidden.
        boolean keepTrying = ((!nodesToHideSet.isEmpty()) && (!nodesToVisit.isEmpty()));
        while (keepTrying) {
            // step 3: replace the set of nodes to visit with a new set
            Set nodesCurrentlyVisiting = nodesToVisit;
            nodesToVisit = new HashSet();

            Iterator i = nodesCurrentlyVisiting.iterator();

            // step 4: for each node, check if any of the children are in the set of nodes to hide
            while (i.hasNext()) {
                MutableTreeNode node = (MutableTreeNode) i.next();

                // step 4a: loop through children backwards and hide all the nodes that should be hidden
                for (int c = (node.getChildCount() - 1); c >= 0; c--) {
                    MutableTreeNode childNode = (MutableTreeNode) node.getChildAt(c);

                    // if the child should be hidden then hide it and add it to the hidden child map
                    if (nodesToHideSet.contains(childNode)) {
                        // c is the child's position among currently visible children;
                        // doHideTheNode converts it to a full-model index.
                        doHideTheNode(childNode, node, c);

                        // step 4c: remove the node from the set of nodes to hide since it is now
                        //          being filtered
                        nodesToHideSet.remove(childNode);
                    }

                    // step 5: otherwise, add the node to the set of nodes to visit
                    else {
                        // Children of a hidden node are never visited, so a hidden subtree's
                        // descendants are left alone.
                        nodesToVisit.add(childNode);
                    }
                }

                // determine if we need to keep trying for more nodes to hide
                keepTrying = ((!nodesToHideSet.isEmpty()) && (!nodesToVisit.isEmpty()));
            }
        }
    }//}}}



    /**
     * Return the root node that is in the model.
     *
     * @return the root node that is in the model.
     */
    protected MutableTreeNode getRoot() {
        // The cast requires the model's root to be a MutableTreeNode.
        return (MutableTreeNode) getTreeModel().getRoot();
    }



    /**
     * Inserts at a visible index computed by the caller; the node must already be detached from
     * any parent.
     */
    private void doShowTheNode(MutableTreeNode node, MutableTreeNode parent, int visibleIndex) {//{{{
        // step a: show the node to the parent
        insertNodeInto(node, parent, visibleIndex);
    }//}}}



    /**
     * Records the node as hidden under its parent at a full-model index, then removes it from the
     * model; the bookkeeping comes first because the visible index is only valid before removal.
     */
    private void doHideTheNode(MutableTreeNode node, MutableTreeNode parent, int visibleIndex) {//{{{
        // step a: add the node to the parent to node map
        m_hiddenNodeToParentMap.put(node, parent);

        // step b: add the node to parent to hidden nodes map
        List hiddenNodes = (List) m_parentToHiddenNodesMap.get(parent);
        if (hiddenNodes == null) {
            // The list is created on the first hidden child of this parent and removed again once
            // all are shown.
            hiddenNodes = new ArrayList();

            m_parentToHiddenNodesMap.put(parent, hiddenNodes);
        }

        // step c: calculate the hidden indexes of the hidden nodes for the parent
        IntList hiddenIndexes = new IntList();

        {
            Iterator i = hiddenNodes.iterator();
            while (i.hasNext()) {
                // These are full-model indexes of siblings already hidden, in the order they were
                // hidden.
                hiddenIndexes.add( ((HiddenNode) i.next()).index );
            }
        }

        // step c: get the normalized index of the node based on the non-filtered model
        int nonFilteredIndex = getNonFilteredIndex(visibleIndex, hiddenIndexes);

        // step d: add the node to the parent's list of hidden nodes
        hiddenNodes.add( new HiddenNode(parent, node, nonFilteredIndex) );

        // step e: finally, remove the node from the underlying model
        removeNodeFromParent(node);
    }//}}}



    /**
     * Insert the node into the specified parent at the specified index.
     *
     * @param node the node to insert
     * @param parent the parent of the node
     * @param visibleIndex the index that the node should be inserted into the parent
     */
    protected void insertNodeInto(MutableTreeNode node,
                                  MutableTreeNode parent,
                                  int visibleIndex) {
        ((DefaultTreeModel) getTreeModel()).insertNodeInto(node, parent, visibleIndex);
    }



    /**
     * Remove the node from its parent node.
     *
     * @param node the node to remove.
     */
    protected void removeNodeFromParent(MutableTreeNode node) {
        ((DefaultTreeModel) getTreeModel()).removeNodeFromParent(node);
    }



    /**
     * Compute the real index of the node based on the 'filtered' index and the list of hidden 
     * indexes for the parent node.
     *
     * @param visibleIndex The visible index of a hidden child node.
     * @param hiddenIndexes A list of hidden indexes of nodes.
     */
    private int getNonFilteredIndex(int visibleIndex, IntList hiddenIndexes) {
        // Taken in ascending order, each hidden index at or before the position found so far
        // pushes the node one place further along the full child list. For example, visible
        // index 1 with hidden indexes [0, 1] gives 3, and visible index 3 with [2] gives 4.
        int[] sortedHiddenIndexes = new int[hiddenIndexes.size()];
        for (int i = 0; i < sortedHiddenIndexes.length; i++) {
            sortedHiddenIndexes[i] = hiddenIndexes.get(i);
        }
        java.util.Arrays.sort(sortedHiddenIndexes);

        int nonFilteredIndex = visibleIndex;
        for (int i = 0; i < sortedHiddenIndexes.length && sortedHiddenIndexes[i] <= nonFilteredIndex; i++) {
            nonFilteredIndex++;
        }
        return nonFilteredIndex;
    }
}
