package com.eldatra.common.util.swing;

import com.eldatra.common.error.FetchRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A class used to 'expand' a series of nodes in a <code>JTree</code>.  By expand, I mean open
 * nodes.  Only the nodes provided will be expanded as well as any child nodes of the provided nodes
 * that have more children of their own.
 *
 */
public class JTreeNodeExpander {

    /**
     * A constant indicating that the desired depth of expansion is to expand to the bottom of the
     * tree.
     */
    public static final int TO_BOTTOM = -1;

    /**
     * The constand that indicates that the expansion should run in a pre-order fashion, i.e. the
     * tree nodes immediately placed in the queue for expanding.
     */
    public static final int TYPE_PREORDER_EXPANSION = 1;

    /**
     * The constand that indicates that the expansion should run in a breadth-first fashion, i.e. the
     * tree nodes placed in the back of the queue for expanding.
     */
    public static final int TYPE_BREADTH_FIRST_EXPANSION = 2;

    /**
     * The number of nodes that are grouped to be expanded inside a single Swing Event Dispatcher
     * call.  This value can be overridden in this constructor.
     */
    public static final int DEFAULT_EXPANSION_GROUP_SIZE = 15;

    /**
     * A list of nodes to expand immediately.
     */
    private LinkedList m_nodesImmediate;

    /**
     * A list of nodes to expand in the background.
     */
    private LinkedList m_nodes;

    /**
     * The thread running the expansion commands.
     */
    private Thread m_expanderThread;

    /**
     * The size of the group in which the node expansions should take place.
     */
    private int m_expansionGroupSize;

    /**
     * A boolean indicating whether or not this expander is enabled.
     */
    private boolean m_enabled;

    /**
     * A flag indicating whether or not we are currently expanding.
     */
    private boolean m_currentlyExpanding;

    /**
     * A flag used to notify this instance that it should kill the expander thread and clean up.
     */
    private boolean m_killExpanderThread;

    /**
     * A commonly shared lock.
     */
    private Object m_lock;



    /**
     * Create a new JTreeNodeExpander using {@link JTreeNodeExpander#DEFAULT_EXPANSION_GROUP_SIZE}
     * of nodes in a single expansion Swing event.
     */
    public JTreeNodeExpander() {//{{{
        // Expansions are grouped so each Swing event handles up to 15 nodes instead of one event
        // per node.
        this(DEFAULT_EXPANSION_GROUP_SIZE);
    }//}}}



    /**
     * Create a new JTreeNodeExpander using the provided group size of nodes in a single expansion
     * Swing event.
     *
     * @param expansionGroupSize the number of nodes to expand in a single expansion Swing event
     */
    public JTreeNodeExpander(int expansionGroupSize) {//{{{
        m_nodesImmediate = new LinkedList();
        m_nodes = new LinkedList();
        // The worker thread is started lazily, only on the first enable.
        m_expanderThread = null;

        m_expansionGroupSize = expansionGroupSize;
        m_enabled = false;
        m_currentlyExpanding = false;

        m_killExpanderThread = false;

        m_lock = new Object();
    }//}}}



    /**
     * Return a flag indicating whether or not this expander is enabled.  This may be changed with
     * the <code>setEnabled(boolean)</code> method.
     *
     * @return a flag indicating whether or not this expander is enabled.
     */
    public boolean isEnabled() {
        return m_enabled;
    }



    /**
     * Set the flag indicating whether or not this expander is enabled.
     *
     * @param enabled the flag indicating whether or not this expander is enabled
     */
    public synchronized void setEnabled(boolean enabled) {//{{{
        // Repeated calls with the same value change nothing and start no thread.
        if (m_enabled == enabled) return;


        m_enabled = enabled;

        // only create a thread to expand the nodes if enabled
        if (m_enabled) {
            // Set before the worker runs so waitUntilNotExpanding() does not return before the
            // first pass.
            m_currentlyExpanding = true;

            if (m_expanderThread == null) {
                m_expanderThread = new Thread(new ExpanderRunnable());
                // Lowest priority keeps background expansion from competing with the user
                // interface.
                m_expanderThread.setPriority(Thread.MIN_PRIORITY);
                m_expanderThread.start();
            }
        }

        // Wakes the worker, which may be waiting for work or for being enabled.
        synchronized (m_lock) {
            m_lock.notifyAll();
        }
    }//}}}



    /**
     * Return the number of nodes that are included in a single expansion Swing event.
     *
     * @return the number of nodes that are included in a single expansion Swing event.
     */
    public int getExpansionGroupSize() {
        return m_expansionGroupSize;
    }



    /**
     * Notify this instance that it is time to release resources and cleanup.
     */
    public void releaseResources() {//{{{
        // The worker checks this flag only between loop passes, so a group in progress still
        // finishes.
        m_killExpanderThread = true;

        synchronized (m_lock) {
            // Wakes a waiting worker so it can see the kill flag and exit.
            m_lock.notifyAll();
        }
    }//}}}



    /**
     * Remove all pending expansions.
     */
    public synchronized void clearPendingExpansions() {//{{{
        m_nodesImmediate.clear();
        m_nodes.clear();

        // Wakes the worker so it notices the queues are empty and marks itself idle.
        synchronized (m_lock) {
            m_lock.notifyAll();
        }
    }//}}}



    /**
     * Return a flag indicating whether or not this expander is currently expanding nodes.
     *
     * @return a flag indicating whether or not this expander is currently expanding nodes.
     */
    public boolean isCurrentlyExpanding() {
        return m_currentlyExpanding;
    }



    /**
     * Block the current thread until there is nothing more to expand.
     */
    public void waitUntilNotExpanding() {//{{{
        // Polls every 100 ms; interruptions are ignored, so this returns only when the worker
        // reports it is idle.
        while (isCurrentlyExpanding()) {
            try {
                Thread.sleep(100);
            }

            catch (InterruptedException e) {
                // do nothing and continue to check
            }
        }
    }//}}}



    /**
     * Schedule the provided node to be expanded.
     *
     * @param tree the tree in which this node is located 
     * @param node the root of the branch that should be expanded
     * @param maxDepth the depth to check for nodes to expand
     * @param type the traversal type, one of: {@link JTreeNodeExpander#TYPE_PREORDER_EXPANSION},
     *             {@link JTreeNodeExpander#TYPE_BREADTH_FIRST_EXPANSION}
     * @param immediate whether or not the expansion should happen immediately, i.e. before other 
     *                  pending expansions
     * @param scrollToVisible a flag indicating whether or not the <code>scrollPathToVisible(TreePath)
     *                        </code> method of the tree should be invoked with the node's tree path
     *                        after the node has been expanded
     */
    public synchronized void scheduleExpansion(JTree tree,
                                               DefaultMutableTreeNode node,
                                               int maxDepth,
                                               int type,
                                               boolean immediate,
                                               boolean scrollToVisible) {//{{{
        if (m_enabled) {
            // Marked busy only when enabled; while disabled the work is queued but nobody is
            // reported as expanding.
            m_currentlyExpanding = true;
        }

        // A queued node is only scheduled here; its descendants are queued after it has been
        // expanded.
        Expansion expansion = new Expansion(tree, node, maxDepth, type, scrollToVisible);

        if (immediate) {
            // Immediate expansions are always drained before any queued in the normal list.
            m_nodesImmediate.add(expansion);
        }

        else {
            m_nodes.add(expansion);
        }

        synchronized (m_lock) {
            // Wakes the worker so the new work is picked up without waiting.
            m_lock.notifyAll();
        }
    }//}}}



    /**
     * Find all children of the provided nodes with children and schedule them to be expanded.
     *
     * @param expansions the list of {@link com.eldatra.common.util.swing.JTreeNodeExpander.Expansion}s
     *                   that were just run
     * @param immediate whether or not the expansion should happen immediately, i.e. before other 
     *                  pending expansions
     */
    private synchronized void scheduleExpansionOfChildren(List expansions, boolean immediate) {//{{{
        Iterator iter = expansions.iterator();
        while (iter.hasNext()) {
            Expansion expansion = (Expansion) iter.next();

            scheduleExpansionOfChildren(expansion, immediate);
        }
    }//}}}



    /**
     * Find all children of the provided node with children and schedule them to be expanded.
     *
     * @param expansion the {link com.eldatra.common.util.swing.JTreeNodeExpander.Expansion}s that was
     *                  just run
     * @param immediate whether or not the expansion should happen immediately, i.e. before other 
     *                  pending expansions
     */
    private synchronized void scheduleExpansionOfChildren(Expansion expansion, boolean immediate) {//{{{
        // step 1: if there are more nodes to expand, then schedule them to be expanded
        int maxDepth = expansion.m_maxDepth;

        // TO_BOTTOM (-1) never counts down, so it reaches every level; 0 expands only the node
        // itself.
        if ((maxDepth == JTreeNodeExpander.TO_BOTTOM) || (maxDepth > 0)) {
            List childExpansions = new ArrayList();

            // step 2: check for multi-children nodes to be expanded and create those expansions
            for (int i = 0; i < expansion.m_treeNode.getChildCount(); i++) {
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)
                                                   expansion.m_treeNode.getChildAt(i);

                // Leaf children are skipped because expanding a leaf has no visible effect.
                if (childNode.getChildCount() > 0) {
                    int newDepth;
                    if (maxDepth == JTreeNodeExpander.TO_BOTTOM) {
                        newDepth = maxDepth;
                    }

                    else {
                        // For example, a depth of 2 gives children 1 and grandchildren 0, so the
                        // expansion stops two levels below the start.
                        newDepth = (maxDepth - 1);
                    }

                    Expansion childExpansion = new Expansion(expansion.m_tree,
                                                             childNode,
                                                             newDepth,
                                                             expansion.m_type,
                                                             expansion.m_scrollToVisible);

                    childExpansions.add(childExpansion);
                }
            }

            // step 3: add the expansions to be run in the front or back of the list
            LinkedList nodes;

            // Children go back into the same queue the parents came from, keeping an immediate
            // request ahead of normal ones.
            if (immediate) {
                nodes = m_nodesImmediate;
            }

            else {
                nodes = m_nodes;
            }

            switch (expansion.m_type) {
                // step 3a: add the expansion to the front of the list
                case JTreeNodeExpander.TYPE_PREORDER_EXPANSION: {
                    // Putting children first makes the next group continue down the same branch
                    // before its siblings.
                    nodes.addAll(0, childExpansions);
                    break;
                }

                // step 3b: add the expansion to the back of the list
                case JTreeNodeExpander.TYPE_BREADTH_FIRST_EXPANSION: {
                    // Putting children last finishes each level before starting the next.
                    nodes.addAll(childExpansions);
                    break;
                }

                default: {
                    // Any type other than the two constants is rejected here, after the parent has
                    // already been expanded.
                    throw new FetchRuntimeException("Unexpected expansion type: '" + 
                        expansion.m_type + "'.");
                }
            }

            synchronized (m_lock) {
                m_lock.notifyAll();
            }
        }
    }//}}}



    /**
     * Retrieve the next immediate node that should be expanded.
     *
     * @return the next node that should be expanded.
     */
    private synchronized Expansion getNextImmediateExpansion() {//{{{
        // Returns null when empty so the caller can fall back to the normal queue.
        if (!m_nodesImmediate.isEmpty()) {
            return (Expansion) m_nodesImmediate.removeFirst();
        }

        return null;
    }//}}}



    /**
     * Retrieve the next node that should be expanded.
     *
     * @return the next node that should be expanded.
     */
    private synchronized Expansion getNextExpansion() {//{{{
        if (!m_nodes.isEmpty()) {
            return (Expansion) m_nodes.removeFirst();
        }

        return null;
    }//}}}



    /**
     * A bean containing information about a tree node expansion.
     */
    private static class Expansion implements Runnable {

        /**
         * The tree in which this node is located.
         */
        private JTree m_tree;

        /**
         * The node of the tree that should be expanded.
         */
        private DefaultMutableTreeNode m_treeNode;

        /**
         * The maximum depth from this node that should be expanded.
         */
        private int m_maxDepth;

        /**
         * The traversal type, one of: {@link JTreeNodeExpander#TYPE_PREORDER_EXPANSION},
         * {@link JTreeNodeExpander#TYPE_BREADTH_FIRST_EXPANSION}
         */
        private int m_type;

        /**
         * A flag indicating whether or not the <code>scrollPathToVisible(TreePath)</code> method of
         * the tree should be invoked with the node's tree path after the node has been expanded.
         */
        private boolean m_scrollToVisible;



        public Expansion(JTree tree,
                         DefaultMutableTreeNode treeNode,
                         int maxDepth,
                         int type,
                         boolean scrollToVisible) {//{{{
            m_tree = tree;
            m_treeNode = treeNode;
            m_maxDepth = maxDepth;
            m_type = type;
            m_scrollToVisible = scrollToVisible;
        }//}}}



        /**
         * Expand the tree.
         */
        public void run() {//{{{
            // The path is built from the node's current ancestors at run time.
            TreePath treePath = new TreePath(m_treeNode.getPath());

            // Called on the Swing event thread by the worker, never directly from the background
            // thread.
            m_tree.expandPath(treePath);


            if (m_scrollToVisible) {
                m_tree.scrollPathToVisible(treePath);
            }
        }//}}}
    }//}}}



    /**
     * An inner runnable that is spawned during the execution of the thread to handle expansions.
     */
    private class ExpanderRunnable implements Runnable {

        /**
         * Run the thread.
         */
        public void run() {//{{{
            // Read once, so the group size is fixed for the life of the worker thread.
            int expansionGroupSize = getExpansionGroupSize();
            Expansion expansion;
            // One list is reused for every group; it is filled here and only read by myExpander
            // while this thread blocks in invokeAndWait.
            final List expansions = new ArrayList(expansionGroupSize);
            Runnable myExpander = new Runnable() {//{{{
                public void run() {
                    Iterator iter = expansions.iterator();
                    while (iter.hasNext()) {
                        Expansion expansion = (Expansion) iter.next();
                        expansion.run();
                    }
                }
            };//}}}

            // Checked once per pass, so a kill request takes effect only after the current group
            // finishes or a wait is woken.
            while (!m_killExpanderThread) {
                // check if we are enabled
                if (isEnabled()) {
                    m_currentlyExpanding = true;

                    // Step 1: get the next node to expand
                    boolean immediate = false;
                    expansion = getNextImmediateExpansion();

                    if (expansion != null) {
                        // A group is drawn entirely from one queue so all its children are
                        // scheduled back into the same queue.
                        immediate = true;
                    }

                    else {
                        expansion = getNextExpansion();
                    }

                    // Step 2: get the next expansions to expand
                    boolean keepAdding = (expansion != null);
                    if (keepAdding) {
                        expansions.add(expansion);
                    }

                    while (keepAdding) {
                        // get the next expansion, either immediate or not
                        if (immediate) {
                            expansion = getNextImmediateExpansion();
                        }

                        else {
                            expansion = getNextExpansion();
                        }

                        // we've run out of expansions
                        if (expansion == null) {
                            keepAdding = false;
                        }

                        // if we still have more, then continue adding them to the list of
                        // expansions
                        else {
                            expansions.add(expansion);

                            // only expand expansionGroupSize nodes
                            if (expansions.size() >= expansionGroupSize) {
                                keepAdding = false;
                            }
                        }
                    }

                    if (!expansions.isEmpty()) {
                        // Step 3: expand all nodes in the group via the event distpatcher
                        try {
                            // Blocks until the whole group has run on the event thread, so the
                            // children seen next reflect the expanded tree.
                            SwingUtilities.invokeAndWait(myExpander);
                        }

                        catch (InterruptedException e) {
                            throw new FetchRuntimeException(e);
                        }

                        catch (InvocationTargetException e) {
                            throw new FetchRuntimeException(e);
                        }

                        // Step 4: all nodes have now been expanded, we need to find all children of
                        //         the nodes that may need to be expanded
                        scheduleExpansionOfChildren(expansions, immediate);

                        // Step 5: remove all previously expanded nodes
                        expansions.clear();
                    }

                    // nothing to expand, then wait
                    else {
                        synchronized (m_lock) {
                            try {
                                if (m_nodesImmediate.isEmpty() && m_nodes.isEmpty()) {
                                    // Cleared just before waiting, which is what
                                    // waitUntilNotExpanding() watches for.
                                    m_currentlyExpanding = false;
                                    // Woken by any scheduling, clearing, enabling or release call.
                                    m_lock.wait();
                                }
                            }

                            catch (InterruptedException e) {
                                // do nothing and continue to check
                            }
                        }
                    }
                }

                else {
                    synchronized (m_lock) {
                        try {
                            if (!isEnabled() && !m_killExpanderThread) {
                                m_currentlyExpanding = false;
                                m_lock.wait();
                            }
                        }

                        catch (InterruptedException e) {
                            // do nothing and continue to check
                        }
                    }
                }
            }

            // we must clean up
            clearPendingExpansions();
        }//}}}
    }
}
