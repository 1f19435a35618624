package com.eldatra.common.gui.mvc;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.informant.Informant;
import com.eldatra.common.util.javax.Arrays;
import com.eldatra.common.util.swing.Menus;
import com.eldatra.common.util.swing.ToolBars;
import com.eldatra.common.util.swing.toggleaction.ToggleAction;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 *
 * TODO: need to extract and preserve icon and keyboard accelerator from Action!
 * TODO: ?should this class be a line in an interface for JMenuBar, JToolBar, and JPopupMenu?
 * 
 * TODO: provide ability to remove *first instance* of an action in the menu, and all instances
 * TODO: provide ability to remove all actions that have a certain name
 * 
 * TODO: add and remove actions
 * TODO: support for tearoff menu tracker
 * 
 * TODO: ways to remove actions
 * 
 * NAMING NOTE:  JMenu, JMenuItem, JMenuBar, MenuElement  J___ means swing, i.e.   import javax.swing.JMenu...
 * 
 * NOTE:  This class is convenient because you can removeActionTrigger buttons, etc. without having to store a tracking map in
 * the app object for each AbstractButton.
 * 
 *
 */
public class MenuToolBarManager {

	public static final String MENU_BAR = "MenuBar";
	public static final String POPUP_MENU = "PopupMenu";
	public static final String TOOL_BAR = "ToolBar";

	private static Map s_instanceMap = new HashMap();
	/**
	 * Lazily creates one manager per id. The map is unsynchronized, so concurrent first calls with
	 * the same id may create two instances.
	 */
	public static MenuToolBarManager getInstance(String id) {
		MenuToolBarManager instance = (MenuToolBarManager)s_instanceMap.get(id);
		if (instance == null)
			{
			instance = new MenuToolBarManager();
			s_instanceMap.put(id, instance);
			}
		return instance;
	}
	
	private Map m_menuBarMap;
	private Map m_popupMenuMap;
	private Map m_toolBarMap;
	
	private Map m_actionHistoryMap; //{rootType: {rootId: {pathToMenuOrNull: {label: [actionHistory]}}}}
	
	private Map m_ownerToActionMap; //{owner: [actions]}
	
	public MenuToolBarManager() {
		m_menuBarMap = new HashMap();
		m_popupMenuMap = new HashMap();
		m_toolBarMap = new HashMap();
		
		m_actionHistoryMap = new HashMap();
		
		m_ownerToActionMap = new HashMap();
		}

	///////////////////////////////////////////////////////////////////////////////////
	// Map Root Management
	private Map getRootMap(String type) { //rootType can be MENU_BAR, POPUP_MENU, or TOOL_BAR
		Map rootMap;
		if (type.equals(MENU_BAR))
			{
			rootMap = m_menuBarMap;
			}
		else if (type.equals(POPUP_MENU))
			{
			rootMap = m_popupMenuMap;
			}
		else if (type.equals(TOOL_BAR))
			{
			rootMap = m_toolBarMap;
			}
		else
			{
			throw new FetchRuntimeException("Unexpected type: '"+type+"'.");
			}
		return rootMap;
		}
	
	public JMenuBar createMenuBar(String id) {
		JComponent result = createRoot(MENU_BAR, id);
		return ((JMenuBar)result);
		}
	
	public JPopupMenu createPopupMenu(String id) {
		JComponent result = createRoot(POPUP_MENU, id);
		return ((JPopupMenu)result);
		}

	public JToolBar createToolBar(String id) {
		JComponent result = createRoot(TOOL_BAR, id);
		return ((JToolBar)result);
		}
	
	/**
	 * A second call with an existing id replaces the registered root; components already handed
	 * out remain in place but are no longer reachable by id.
	 */
	public JComponent createRoot(String type, String id) {
		
		JComponent newRoot;
		if (type.equals(MENU_BAR))
			{
			newRoot = new JMenuBar();
			}
		else if (type.equals(POPUP_MENU))
			{
			newRoot = new JPopupMenu();
			}
		else if (type.equals(TOOL_BAR))
			{
			newRoot = new JToolBar();
			}
		else
			{
			throw new FetchRuntimeException("Unexpected type: '"+type+"'.");
			}

		Map map = getRootMap(type);
		map.put(id, newRoot);
		
		return newRoot;
		}

	public JMenuBar getMenuBar(String id) {
		return (JMenuBar)getRootMap(MENU_BAR).get(id);
		}
	public JPopupMenu getPopupMenu(String id) {
		return (JPopupMenu)getRootMap(POPUP_MENU).get(id);
		}
	public JToolBar getToolBar(String id) {
		return (JToolBar)getRootMap(TOOL_BAR).get(id);
		}

	public void removeMenuBar(String id) {
		removeRoot(MENU_BAR, id);
		}
	public void removePopupMenu(String id) {
		removeRoot(POPUP_MENU, id);
		}
	public void removeToolBar(String id) {
		removeRoot(TOOL_BAR, id);
		}
	
	/**
	 * Only unregisters the root; its components and their action histories are left as they are.
	 */
	public void removeRoot(String type, String id) {
		Map map = getRootMap(type);
		map.remove(id);
		}

	public Object getRoot(String type, String id) {
		Map map = getRootMap(type);
		Object root = map.get(id);
		return root;
		}
	
	
	///////////////////////////////////////////////////////////////////////////////////
	// Content Management
	/**
	 * Return the trigger for the item with itemLabel under pathToItemOrNull
	 * @param rootId
	 * @param pathToItemOrNull - must be null if rootType is ToolBar - otherwise it is {Top-level menu, sub-menu, ...} or null
	 */
	private AbstractButton getActionTrigger(String rootType, String rootId, String[] pathToItemOrNull, String itemLabel) {
		
		// Tool bar items are flat, so only the label is used for lookup, and a path is rejected.
		if (rootType.equals(TOOL_BAR) && pathToItemOrNull != null)
			{
			throw new FetchRuntimeException("ToolBars must have null pathToItem.");
			}
		
		AbstractButton actionTrigger = null;
		// An unknown root id yields null rather than an error; addActionTrigger then throws its
		// own root-missing exception.
		Object root = getRoot(rootType, rootId);
		if (root != null)
			{
			String[] menuItemTextPath; //{Top-level menu, sub-menu, ..., item}
			if (pathToItemOrNull == null)
				{
				// A null path means the item sits directly under the root, so the text path is
				// just the label.
				menuItemTextPath = new String[] {itemLabel};
				}
			else
				{
				menuItemTextPath = com.eldatra.common.util.javax.Arrays.appendToArray(pathToItemOrNull, itemLabel);
				}
			
			if (rootType.equals(MENU_BAR))
				{
				actionTrigger = Menus.getDescendentMenuItem((JMenuBar)root, menuItemTextPath);
				}
			else if (rootType.equals(POPUP_MENU))
				{
				actionTrigger = Menus.getDescendentMenuItem((JPopupMenu)root, menuItemTextPath);
				}
			else if (rootType.equals(TOOL_BAR))
				{
				actionTrigger = ToolBars.getChildButton((JToolBar)root, menuItemTextPath[0]);
				}
			else
				{
				throw new FetchRuntimeException("Unexpected rootType: '"+rootType+"'.");
				}
			}
		return actionTrigger;
		}
	
	/**
	 * Return the menu at the end of path
	 * @param rootId
	 * @param path - {Top-level menu, sub-menu, ...}   Length must be > 0
	 */
	private JMenu getIntermediateMenu(String rootType, String rootId, String[] path) {
		
		// Unlike the other methods, this one requires a non-empty path, because the root itself is
		// not a JMenu.
		if (path == null || path.length == 0)
			{
			throw new FetchRuntimeException("path length must be at least 1.");
			}
		
		if (rootType.equals(TOOL_BAR))
			{
			throw new FetchRuntimeException("ToolBars do not have intermediate menus.");
			}

		JMenu intermediateMenu = null;
		
		String[] menuItemTextPath = path;

		
		Object root = getRoot(rootType, rootId);
		if (root != null)
			{			
			if (rootType.equals(MENU_BAR))
				{
				intermediateMenu = (JMenu)Menus.getDescendentMenuItem((JMenuBar)root, menuItemTextPath);
				}
			else if (rootType.equals(POPUP_MENU))
				{
				intermediateMenu = (JMenu)Menus.getDescendentMenuItem((JPopupMenu)root, menuItemTextPath);
				}
			else
				{
				throw new FetchRuntimeException("Unexpected rootType: '"+rootType+"'.");
				}
			}
		return intermediateMenu;
		}

	private synchronized List getActionsForOwner(Object actionOwner) {
		List actionList = (List)m_ownerToActionMap.get(actionOwner);
		if (actionList == null)
			{
			actionList = new ArrayList();
			m_ownerToActionMap.put(actionOwner, actionList);
			}
		return actionList;
		}
	
	private synchronized void addActionToOwner(Object actionOwner, Action action) {
		List actionList = getActionsForOwner(actionOwner);
		actionList.add(action);
		}
	/**
	 * Drops the owner entry once its last action is removed, so owners with no actions are not
	 * retained. Only the first equal occurrence is removed.
	 */
	private synchronized void removeActionFromOwner(Object actionOwner, Action action) {
		List actionList = getActionsForOwner(actionOwner);
		actionList.remove(action);
		if (actionList.isEmpty())
			{
			m_ownerToActionMap.remove(actionOwner);
			}
		}
	
	/**
	 * Return (and create if necessary) the list of actions that have this pathToMenuOrNull & label
	 */
	private synchronized LinkedList getActionHistory(String rootTypeKey, String rootId, String[] pathToMenuOrNull, String label) { //Mapping: root type String--> {root id String--> {String[] path: {label String--> history }}}
		Map rootIdMap;
			{
			Map rootTypeMap = m_actionHistoryMap;
			rootIdMap = (Map)rootTypeMap.get(rootTypeKey);
			if (rootIdMap == null)
				{
				rootIdMap = new HashMap();
				rootTypeMap.put(rootTypeKey, rootIdMap);
				}
			}

		Map menuOrNullMap;
			{
			Map rootIdMap2 = rootIdMap;
			menuOrNullMap = (Map)rootIdMap2.get(rootId);
			if (menuOrNullMap == null)
				{
				menuOrNullMap = new HashMap();
				rootIdMap2.put(rootId, menuOrNullMap);
				}
			}

		Map menuItemTextMap;
			{
			Map menuOrNullMap2 = menuOrNullMap;
			// Arrays compare by identity, so the path is wrapped to give it content-based equals
			// and hashCode; two separately built {"File","Open"} arrays then reach the same
			// history. A null path wraps to its own key, distinct from any non-empty path.
			PathToItemWrapper pathWrapper = new PathToItemWrapper(pathToMenuOrNull);	
			menuItemTextMap = (Map)menuOrNullMap2.get(pathWrapper);
			if (menuItemTextMap == null)
				{
				menuItemTextMap = new HashMap();
				menuOrNullMap2.put(pathWrapper, menuItemTextMap);
				}
			}

		//Get the actual history list, ensure non-null
		LinkedList result;
			{
			Map menuItemTextMap2 = menuItemTextMap;
			result = (LinkedList)menuItemTextMap2.get(label);
			if (result == null)
				{
				result = new LinkedList();
				menuItemTextMap2.put(label, result);
				}
			}
		
		return result;
		}
	
	private synchronized void addToActionHistory(String rootType, String rootId, String[] pathToMenuOrNull, Action action) {
		String label = getLabel(action);
		LinkedList actionList = getActionHistory(rootType, rootId, pathToMenuOrNull, label);
		actionList.add(action);
		}
	
	/**
	 * Drops one matching entry from the label's history and, when the list empties, prunes every
	 * map level that became empty, from the label up to the root type.
	 */
	private synchronized void removeFromActionHistory(String rootType, String rootId, String[] pathToMenuOrNull, Action action) {
		String label = getLabel(action);
		LinkedList actionList = getActionHistory(rootType, rootId, pathToMenuOrNull, label);
		// LinkedList.remove removes only the first equal element, so an action added twice under
		// the same path and label needs two removals.
		actionList.remove(action);
		
		if (actionList.isEmpty())
			{
			Map rootTypeMap = (Map)m_actionHistoryMap.get(rootType);
			Map rootIdMap = (Map)rootTypeMap.get(rootId);
			PathToItemWrapper pathWrapper = new PathToItemWrapper(pathToMenuOrNull);
			Map menuOrNullMap = (Map)rootIdMap.get(pathWrapper);
			
			menuOrNullMap.remove(label);
			if (menuOrNullMap.isEmpty())
				{
				rootIdMap.remove(pathWrapper);
				}
			if (rootIdMap.isEmpty())
				{
				rootTypeMap.remove(rootId);
				}
			if (rootTypeMap.isEmpty())
				{
				m_actionHistoryMap.remove(rootType);
				}
			}
		}
	
	/**
	 * Make sure path exists, and if not, build it
	 * @return the menu item that represents the last item in the provided path, assuming that most components will want to be added there
	 */
	private JComponent buildIntermediatePathIfNeeded(String rootType, String rootId, String[] pathToObjectOrNull) {
		
		JComponent lastObjectInPath = null;
		
		JComponent root = (JComponent)getRoot(rootType, rootId);
		if (root == null)
			{
			throw new FetchRuntimeException("Root does not exist. RootType: '"+rootType+"'  RootId: '"+rootId+"'.");
			}
		else
			{
			lastObjectInPath = root;
			}
		
		if (pathToObjectOrNull != null)
			{
			if (rootType.equals(TOOL_BAR))
				{
				throw new FetchRuntimeException("ToolBars can not have intermediate paths.");
				}

			//Check each item in path, and add if absent
			for (int i = 0; i < pathToObjectOrNull.length; i++)
				{
				String pathToObject = pathToObjectOrNull[i];

				JComponent child;
				
				if (lastObjectInPath instanceof JMenuBar)
					{
					child = Menus.getChildMenu((JMenuBar)lastObjectInPath, pathToObject);
					}
				else if (lastObjectInPath instanceof JPopupMenu)
					{
					child = Menus.getChildMenu((JPopupMenu)lastObjectInPath, pathToObject);
					}
				else if (lastObjectInPath instanceof JMenu)
					{
					child = Menus.getChildMenu((JMenu)lastObjectInPath, pathToObject);
					}
				else
					{
					throw new FetchRuntimeException("Unexpected rootType: '"+rootType+"'.");
					}

				// A lookup that finds nothing creates a new JMenu, so an existing non-menu item
				// with the same text does not stop a menu of that name from being added.
				if (child == null)
					{
					child = buildMenu(pathToObject);
					lastObjectInPath.add(child);
					}
				lastObjectInPath = child;
				}
			}
		
		return lastObjectInPath;
		}
	
	/**
	 * For each intermediate path menu item (excluding the leaf), starting from the last intermedate path menu, if it has no children,
	 * then delete it, and traverse up the tree till you hit an item with at least one child. (We shouldn't need to travese up the tree and
	 * delete empty roots, because the pathToItemOrNull should *always* contain at least a label for the actual menu, i.e. the leaf
	 */
	private void removeChildlessIntermediatePaths(String rootType, String rootId, String[] pathToItemOrNull) {
		
		Object root = getRoot(rootType, rootId);
		if (root == null)
			{
			throw new FetchRuntimeException("Root does not exist. RootType: '"+rootType+"'  RootId: '"+rootId+"'.");
			}
		
		if (pathToItemOrNull != null)
			{	
			if (rootType.equals(TOOL_BAR))
				{
				throw new FetchRuntimeException("ToolBars can not have intermediate paths.");
				}
				
			// Walks from the deepest menu upward, removing each menu that holds nothing but
			// separators and trimming the last path element each time. It stops at the first menu
			// with a real item, or when the path is empty.
			boolean keepRemoving = true;
			
			while (keepRemoving && pathToItemOrNull.length > 0)
				{
				// The full path names the deepest intermediate menu here. If an element no longer
				// names a menu, the cast or call may fail, because this method assumes the path
				// was built by buildIntermediatePathIfNeeded.
				JMenu intermediateMenu = getIntermediateMenu(rootType, rootId, pathToItemOrNull);
				
				int componentCount = intermediateMenu.getMenuComponentCount();
				for (int j = 0; j < componentCount; j++)
					{
					Component component = intermediateMenu.getMenuComponent(j);
					if (!(component instanceof JSeparator))
						{
						keepRemoving = false;
						break;
						}
					}
				
				if (keepRemoving)
					{
					// Separators alone do not keep a menu alive, so a menu holding only separators
					// is removed along with them.
					Menus.removeMenuItemFromParent(intermediateMenu);
					pathToItemOrNull = com.eldatra.common.util.javax.Arrays.removeLast(pathToItemOrNull);
					}
				}
			}
		}
	
	/**
	 * For each intermediate path menu component:
	 * 		* if it exists, skip it
	 * 		* if it does't exist, built it
	 * Then, add the new MenuItem or AbstractButton of Action.
	 */
	public void addActionTrigger(Object actionOwner, String rootType, String rootId, String[] pathToItemOrNull, Action action) {
		
		String label = getLabel(action);
		
		//Build the intermediate path if needed, and add the button / menu item if needed
		AbstractButton actionTrigger = getActionTrigger(rootType, rootId, pathToItemOrNull, label);
		// A trigger already at this path with the same label is reused and switched to the new
		// action, not duplicated. The previous action stays in the history, so removing the new
		// one restores it.
		if (actionTrigger != null)
			{
			actionTrigger.setAction(action);			
			} //updated existing action path with new action
		else
			{
			Object root = getRoot(rootType, rootId);
			if (root == null)
				{
				throw new FetchRuntimeException("Root does not exist. RootType: '"+rootType+"'  RootId: '"+rootId+"'.");
				}

			JComponent parent = buildIntermediatePathIfNeeded(rootType, rootId, pathToItemOrNull); //builds the intermediate path if needed and returns the parent of the path leaf
			if (parent instanceof JMenuBar)
				{
				actionTrigger = buildMenuItem(action);
				((JMenuBar)parent).add(actionTrigger);
				}
			else if (parent instanceof JMenu)
				{
				actionTrigger = buildMenuItem(action);
				((JMenu)parent).add(actionTrigger);
				}
			else if (parent instanceof JPopupMenu)
				{
				actionTrigger = buildMenuItem(action);
				((JPopupMenu)parent).add(actionTrigger);
				}
			else if (parent instanceof JToolBar)
				{
				actionTrigger = buildButton(action);
				((JToolBar)parent).add(actionTrigger);
				}
			else
				{
				throw new FetchRuntimeException("Unexpected rootType: '"+rootType+"'.");
				}
			}
		
		// Runs for both a new and a reused trigger, so every add must be matched by a
		// removeActionTrigger with the same owner, path and action for the history to return to
		// empty.
		addActionToOwner(actionOwner, action);
		// The history key uses the label read before any setAction call, so the removal must be
		// made with an action carrying the same NAME.
		addToActionHistory(rootType, rootId, pathToItemOrNull, action);
		} //end addActionTrigger()
	
	/**
	 * if it exists, skip it, otherwise, build it
	 */
	public void addMenu(Object actionOwner, String rootType, String rootId, String[] pathToItemOrNull, String menuText) {
		Object root = getRoot(rootType, rootId);
		if (root == null)
			{
			throw new FetchRuntimeException("Root does not exist. RootType: '"+rootType+"'  RootId: '"+rootId+"'.");
			}
		
		String[] newPathArray;
		if (pathToItemOrNull == null)
			{
			newPathArray = new String[] {menuText};
			}
		else
			{
			newPathArray = Arrays.appendToArray(pathToItemOrNull, menuText);
			}
		
		buildIntermediatePathIfNeeded(rootType, rootId, newPathArray);
		}

	/**
	 * Append a separator to the menu at pathToItemOrNull (built if needed), or to the tool bar
	 */
	public void addSeparator(Object actionOwner, String rootType, String rootId, String[] pathToItemOrNull) {
		Object root = getRoot(rootType, rootId);
		if (root == null)
			{
			throw new FetchRuntimeException("Root does not exist. RootType: '"+rootType+"'  RootId: '"+rootId+"'.");
			}
		
		JComponent parent = buildIntermediatePathIfNeeded(rootType, rootId, pathToItemOrNull); //builds the intermediate path if needed and returns the parent of the path leaf
		
		if (parent instanceof JMenu)
			{
			((JMenu)parent).addSeparator();
			}
		else if (parent instanceof JPopupMenu)
			{
			((JPopupMenu)parent).addSeparator();
			}
		else
			{
			// A tool bar root comes back here as a JToolBar, not a menu, so it falls through to
			// this branch. The null-path rule for tool bars is enforced inside
			// buildIntermediatePathIfNeeded.
			if (rootType.equals(TOOL_BAR))
				{
				((JToolBar)root).addSeparator();
				}
			else
				{
				throw new FetchRuntimeException("Unexpected rootType: '"+rootType+"'.");
				}
			}

		}
	
	/**
	 * Each action is added separately with the same path, so actions sharing a label replace each
	 * other on one trigger rather than forming separate items.
	 */
	public void addToggleActionTriggerGroup(Object actionOwner, String rootType, String rootId, String[] pathToItemOrNull, ToggleAction[] actionArray) {
		for (int i = 0; i < actionArray.length; i++)
			{
			ToggleAction action = actionArray[i];
			addActionTrigger(actionOwner, rootType, rootId, pathToItemOrNull, action);
			}
		
		//TODO: 2 addFirstMenuItem method for top-level menu
		}

	/**
	 * Remove action trigger and clean up empty menus, and toolbar panels
	 * @param pathToItemOrNull - the path to the Action, not including the Action
	 */
	public void removeActionTrigger(Object actionOwner, String rootType, String rootId, String[] pathToItemOrNull, Action action) {
		String label = getLabel(action);
		AbstractButton actionTrigger = getActionTrigger(rootType, rootId, pathToItemOrNull, label); //AbstractButton is superclass for both tool bar buttons & JMenuItem, since we use setAction()
		if (actionTrigger != null)
			{
			removeFromActionHistory(rootType, rootId, pathToItemOrNull, action);
			removeActionFromOwner(actionOwner, action);
			
			// Called after removeFromActionHistory, so if the history emptied, this re-creates
			// empty maps at every level; the list is never null, and the null check cannot fire.
			LinkedList actionList = getActionHistory(rootType, rootId, pathToItemOrNull, label);
			if (actionList != null
					&& !actionList.isEmpty())
				{
				// The history behaves as a stack: the trigger falls back to the most recently
				// added action still present. For example, adding A then B under one label and
				// removing B shows A again.
				Action nextInStack = (Action)actionList.getLast();
				actionTrigger.setAction(nextInStack);
				}
			else //remove the trigger because no more actions
				{
				if (rootType.equals(MENU_BAR) || rootType.equals(POPUP_MENU))
					{
					JMenuItem menuItem = (JMenuItem)actionTrigger;
					Menus.removeMenuItemFromParent(menuItem);
					// Runs after the item is removed, so the menu that held it counts as childless
					// when the item was its last non-separator child.
					removeChildlessIntermediatePaths(rootType, rootId, pathToItemOrNull);
					}
				else //ToolBar
					{
					AbstractButton button = actionTrigger;
					JToolBar toolBar = (JToolBar)getRoot(rootType, rootId);
					toolBar.remove(button);
					}
				}
			}
		}
	
	public void removeActionTriggers(Object actionOwner, String rootType, String rootId, String[] pathToItemOrNull, Action[] actionArray) {
		for (int i = 0; i < actionArray.length; i++)
			{
			Action action = actionArray[i];
			removeActionTrigger(actionOwner, rootType, rootId, pathToItemOrNull, action);
			}
		}
	
	/**
	 * Remove action triggers and clean up empty menus, and toolbar panels
	 */
	public void removeActionTriggers(Object actionOwner, String rootType) {
		Informant.notYetImplemented();
		//TODO: also remove from removeFromActionHistory
		}

	/**
	 * Remove action triggers and clean up empty menus, and toolbar panels
	 */
	public void removeActionTriggers(Object actionOwner) {
		
		Informant.notYetImplemented();
		//TODO: also remove from removeFromActionHistory
		}
	
	
	/**
	 * Triggers are found by this NAME text, so an action with a null or changed name cannot be
	 * matched to its trigger later.
	 */
	private static String getLabel(Action action) {
		String label = (String)action.getValue(Action.NAME);
		return label;
		}
	
	private static JMenu buildMenu(String text) {
		JMenu newMenuItem = new JMenu(text);
		return newMenuItem;
		}
	private static JMenuItem buildMenuItem(String text) {
		JMenuItem newMenuItem = new JMenuItem(text);
		return newMenuItem;
		}
	private static JMenuItem buildMenuItem(Action action) {
		JMenuItem newMenuItem;
		// ToggleAction gets a check-box item so its selected state can be displayed; all other
		// actions get a plain item.
		if (action instanceof ToggleAction)
			{
			newMenuItem = new JCheckBoxMenuItem(action);
			}
		else
			{
			newMenuItem = new JMenuItem(action);
			}
		return newMenuItem;
		}
	private static AbstractButton buildButton(Action action) {
		AbstractButton newButton;
		// Same rule for tool bars: a ToggleAction becomes a toggle button.
		if (action instanceof ToggleAction)
			{
			newButton = new JToggleButton(action);
			}
		else
			{
			newButton = new JButton(action);
			}
		return newButton;
		}
	
	private static class PathToItemWrapper {
		private String[] m_pathToItemOrNull;
		public PathToItemWrapper(String[] pathToItemOrNull) {
			m_pathToItemOrNull = pathToItemOrNull;
			}
		/**
		 * Casts without a type check, so comparing with a non-wrapper throws ClassCastException;
		 * inside this class the wrapper is only ever compared with other wrappers.
		 */
		public boolean equals(Object obj) {
			return (org.apache.commons.lang.ArrayUtils.isEquals(m_pathToItemOrNull, ((PathToItemWrapper)obj).m_pathToItemOrNull));
			}
		public int hashCode() {
			return org.apache.commons.lang.ArrayUtils.hashCode(m_pathToItemOrNull);
			}
		}
	
	}
