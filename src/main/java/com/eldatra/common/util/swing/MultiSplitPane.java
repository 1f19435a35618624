/*
 * Lays out any number of components in a row or column by nesting JSplitPanes. Each pane holds one
 * component on its left and the next pane on its right, and the innermost pane holds the final two
 * components. m_splitPanes keeps the panes from outermost to innermost, and only the outermost is
 * added to this panel. setComponents rebuilds the whole chain, and the orientation and divider
 * setters apply one value to every pane in the list. The single-side getters and setters throw, so
 * callers go through getNthComponent and setComponents.
 */
package com.eldatra.common.util.swing;

import com.eldatra.common.informant.Informant;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

//===========================================================================
// MultiSplitPane
//===========================================================================
public class MultiSplitPane
	extends	JPanel
{
	//---------------------------------------------------------------
	// members
	//---------------------------------------------------------------
	private	List	m_splitPanes;
	//----------
	private	int	m_orientation;

	//---------------------------------------------------------------
	// constructors
	//---------------------------------------------------------------
	// Defines the multi split pane with the specified orientation, and
	// no components (to be added later).
	//---------------------------------------------------------------
	public	MultiSplitPane(int	newOrientation)	{
		// The cast selects the List overload; the null list leaves the panel empty until
		// setComponents is called.
		this(newOrientation, (List) null);
		}
	//---------------------------------------------------------------
	// Defines the multi split pane with the specified orientation
	// and the components. 
	//---------------------------------------------------------------
	public	MultiSplitPane(
		int		newOrientation,
		List	components)				{
		super();
		// BorderLayout lets the outermost split pane, added at CENTER, fill the whole panel.
		setLayout(new	BorderLayout());
		m_orientation=	newOrientation;
		// The null check matters because setComponents calls size() on the list and so cannot take
		// null.
		if (components != null)	setComponents(components);
		}

	//---------------------------------------------------------------
	public	List	getSplitPanes()	{
		// Created on first use, so every method can read the list before any build has happened.
		if (m_splitPanes == null)	m_splitPanes= new ArrayList();
		return	m_splitPanes;
		}

	//---------------------------------------------------------------
	public	int	getOrientation()	{
		return	m_orientation;
		}

	//---------------------------------------------------------------
	// NOTE: n is a zero based number less than or equal to the
	// number of split panes.
	//---------------------------------------------------------------
	public	Component	getNthComponent(int	n)	{
		// Components sit on the left of pane n, except the last one, which is on the right of the
		// innermost pane. Example with three components and two panes: n=0 gives c0, n=1 gives c1,
		// and n=2 gives c2 from pane 1's right side. With a single component, n=1 returns the
		// empty right side, null. An n beyond the size, or n=0 with no panes, makes List.get
		// throw.
		if (n == getSplitPanes().size())	{
			return	((JSplitPane) getSplitPanes().get(n - 1))
					.getRightComponent();
			}
		else	{
			return	((JSplitPane) getSplitPanes().get(n))
					.getLeftComponent();
			}
		}

	//---------------------------------------------------------------
	public	Component	getBottomComponent() {
		// The one-pair accessors throw because a single left/right pair cannot describe more than
		// two components.
		throw	new	UnsupportedOperationException
			("getBottomComponent() is not supported. " +
			 "Use getNthComponent(int) instead.");
		}
	//---------------------------------------------------------------
	public	Component	getTopComponent() {
		throw	new	UnsupportedOperationException
			("getTopComponent() is not supported. " +
			 "Use getNthComponent(int) instead.");
		}
	//---------------------------------------------------------------
	public	Component	getLeftComponent() {
		throw	new	UnsupportedOperationException
			("getLeftComponent() is not supported. " +
			 "Use getNthComponent(int) instead.");
		}
	//---------------------------------------------------------------
	public	Component	getRightComponent() {
		throw	new	UnsupportedOperationException
			("getRightComponent() is not supported. " +
			 "Use getNthComponent(int) instead.");
		}

	//---------------------------------------------------------------
	public	void	setComponents(List	components) {
		buildSplitPanes(components);
		}
	//---------------------------------------------------------------
	private synchronized void	buildSplitPanes(List	components)	{
		// Clear any existing build.
		removeAll();
		// Old panes are removed from the panel and the list first, so a rebuild never keeps stale
		// panes; an empty list leaves an empty panel.
		getSplitPanes().clear();
		int	count = components.size();
		if (count == 0)	{
			return;
			}
		int	orientation = getOrientation();
		JSplitPane	currentSplitPane = new	JSplitPane(orientation);
		// With one component a single pane is built with its right side empty, and a resize weight
		// of 1.0 gives all extra space to that component.
		if (count == 1)	{
			// Only having one component is basically a corner condition.
			currentSplitPane.setLeftComponent
				((Component) components.get(0));
			currentSplitPane.setResizeWeight(1.0);
			getSplitPanes().add(currentSplitPane);
			}
		else	{
			for (int	i = 0; i < count - 1; i++)	{
				Component	currentComponent =
					(Component) components.get(i);
				currentSplitPane.setLeftComponent(currentComponent);
				// Using this formula, each component is allocated the
				// same share of extra space.
				double	resizeWeight = 1.0 / (count - i);
				// Trace for three components: pane 0 gets weight 1/3, so c0 takes a third of the
				// extra space and the nested rest takes two thirds. Pane 1 gets 1/2 of that share,
				// so c1 and c2 also take a third each.
				currentSplitPane.setResizeWeight(resizeWeight);
				getSplitPanes().add(currentSplitPane);
				// Every pane but the innermost gets a new pane as its right side; at i == count-2
				// the last component goes there instead, so n components give n-1 panes.
				if	(i != count - 2)	{
					JSplitPane	newSplitPane = new JSplitPane(orientation);
					currentSplitPane.setRightComponent(newSplitPane);
					currentSplitPane = newSplitPane;
					}
				else	{
					currentSplitPane.setRightComponent
						((Component) components.get(i + 1));
					}
				}
			}
		// Add the outermost split pane to the multi-splitter.
		if (count > 0)	add((JSplitPane) getSplitPanes().get(0),
							BorderLayout.CENTER);
		}

	//---------------------------------------------------------------
	// resetDividerLocations()
	//---------------------------------------------------------------
	// Attempts to set the divider locations to provide equal divided
	// space for each divided component.
	//---------------------------------------------------------------
	public	void	resetDividerLocations() {
		// Total sections is one more than divider count.
		int	count = getSplitPanes().size() + 1;
		int	location;
		// Example: width 300 with three components gives count 3 and location 100. Each nested
		// pane starts after its parent's divider, so the same location gives each left side about
		// 100 pixels, ignoring divider widths. Before layout the size is 0, so every divider goes
		// to 0.
		if (getOrientation() == JSplitPane.HORIZONTAL_SPLIT)	{
			location = getWidth() / count;
			}
		else	{
			location = getHeight() / count;
			}
		setDividerLocation(location);
		}

	//---------------------------------------------------------------
	public	void	setBottomComponent(Component	component) {
		throw	new	UnsupportedOperationException
			("setBottomComponent() is not supported. " +
			 "Use setComponents() instead.");
		}
	//---------------------------------------------------------------
	public	void	setTopComponent(Component	component) {
		throw	new	UnsupportedOperationException
			("setTopComponent() is not supported. " +
			 "Use setComponents() instead.");
		}
	//---------------------------------------------------------------
	public	void	setLeftComponent(Component	component) {
		throw	new	UnsupportedOperationException
			("setLeftComponent() is not supported. " +
			 "Use setComponents() instead.");
		}
	//---------------------------------------------------------------
	public	void	setRightComponent(Component	component) {
		throw	new	UnsupportedOperationException
			("setRightComponent() is not supported. " +
			 "Use setComponents() instead.");
		}

	//---------------------------------------------------------------
	public	void	setOrientation(int	orientation)	{
		// The stored value is used by later rebuilds, and the loop updates the panes already
		// built.
		m_orientation =	orientation;
		for (int	i = 0;
			i < getSplitPanes().size();
			i++)	{
			JSplitPane	splitPane =	(JSplitPane) getSplitPanes().get(i);
			splitPane.setOrientation(orientation);
			}
		}

	//---------------------------------------------------------------
	public	void	setDividerSize(int	newSize)	{
		// Applied to each pane so that all dividers in the chain match.
		for (int	i = 0;
			i < getSplitPanes().size();
			i++)	{
			JSplitPane	splitPane =	(JSplitPane) getSplitPanes().get(i);
			splitPane.setDividerSize(newSize);
   			}
		}

	//---------------------------------------------------------------
	public	void	setDividerLocation(int	dividerLocation)	{
		for (int	i = 0;
			i < getSplitPanes().size();
			i++)	{
			JSplitPane	splitPane =	(JSplitPane) getSplitPanes().get(i);
			// JSplitPane reads this as pixels from each pane's own left or top edge, not from this
			// panel's edge.
			splitPane.setDividerLocation(dividerLocation);
   			}
		}

	//---------------------------------------------------------------
	public	void	setDividerLocation(double	proportionalLocation) {
		Informant.notYetImplemented
			("setDividerLocation(double) is not yet implemented");
		}
	//---------------------------------------------------------------
	public	void	setResizeWeight(double	value)	{
		Informant.notYetImplemented
			("setResizeWeight(double) is not yet implemented");
		}

	//---------------------------------------------------------------
	} // MultiSplitPane
