/*
 * Hides tree nodes in two separate apply rounds, then shows them all again. The root's children
 * must come back in their original order.
 */
package com.eldatra.common.util.swing;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import junit.framework.TestCase;

public class JTreeFilterTest extends TestCase
{
	/**
	 * Lists the user objects of the root's direct children in child order, separated by spaces.
	 */
	private static String children(DefaultMutableTreeNode root)
	{
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < root.getChildCount(); i++)
		{
			b.append(((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject()).append(' ');
		}
		return b.toString().trim();
	}

	public void testNodesHiddenOverSeveralAppliesComeBackInOrder()
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[5];
		for (int i = 0; i < nodes.length; i++)
		{
			nodes[i] = new DefaultMutableTreeNode("n" + i);
			root.add(nodes[i]);
		}
		JTreeFilter filter = new JTreeFilter(new DefaultTreeModel(root));
		filter.hideNode(nodes[2]);
		filter.apply();
		filter.hideNode(nodes[4]);
		filter.apply();
		// n2 and n4 were each removed by their own apply. Showing all must put both back between
		// their former neighbours.
		assertEquals("n0 n1 n3", children(root));
		filter.showHidingAllNodes();
		filter.apply();
		assertEquals("n0 n1 n2 n3 n4", children(root));
	}
}
