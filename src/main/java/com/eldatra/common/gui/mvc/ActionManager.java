/*
 * Keeps name-keyed registries of icons and Swing actions for one Controller and builds menu items,
 * tool bar buttons and button groups bound to those actions. Icons must be registered before their
 * actions, because putAction copies the icon into the action only at that moment. One builder
 * serves both tool bar and menu button groups and picks the widget type by comparing a holder
 * class with lazily loaded JToolBar and JMenu classes. The nested Action and ToggleAction bases
 * run subclass handlers inside a catch-all that reports errors in a dialog instead of propagating
 * them.
 */
package com.eldatra.common.gui.mvc;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.swing.Icons;
import com.eldatra.common.util.swing.toggleaction.AbstractToggleAction;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

public class ActionManager
  {
    private Controller m_controller;
    private Map m_nameToActionMap;
    private Map m_nameToIconMap;

    public ActionManager( Controller controller )
      {
      m_controller = controller;
      m_nameToActionMap = new HashMap();
      m_nameToIconMap = new HashMap();
      }

    public Controller getController()
      {
      return m_controller;
      }

    public Icon getIcon( String name )
      {
      return (Icon)m_nameToIconMap.get( name );
      }

    public void putIcon( String name, Class baseClass, String resourceName )
      {
      // The icon is built once, here; a later put under the same name replaces the earlier entry.
      m_nameToIconMap.put( name, buildIcon( baseClass, resourceName ));
      }

    public javax.swing.Action getAction( String name )
      {
      return (javax.swing.Action)m_nameToActionMap.get( name );
      }

    public void putAction( String name, javax.swing.Action action )
      {
      // If no icon was put under this name, SMALL_ICON is set to null; putting an action again
      // under the same name replaces it.
      action.putValue( javax.swing.Action.SMALL_ICON, getIcon( name ));
      m_nameToActionMap.put( name, action );
      }

    private Icon buildIcon( String absoluteResourceName )
      {
      return Icons.buildIcon( absoluteResourceName );
      }

    private Icon buildIcon( Class baseClass, String resourceName )
      {
      return Icons.buildIcon( baseClass, resourceName );
      }

    public JMenuItem buildMenuItem( String actionId )
      {
      return new JMenuItem( getAction( actionId ));
      }

    public JCheckBoxMenuItem buildCheckBoxMenuItem( String actionId )
      {
      // Note: Cast to ToggleAction is guaranteed to work, assuming logic is written correctly.
      ToggleAction action = (ToggleAction)getAction( actionId );
      JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem( action );
      // installActionPCL is applied to the item, and the item's selection is then set from the
      // action so that both start in the same state.
      action.installActionPCL( menuItem );
      menuItem.setSelected( action.isSelected() );
      return menuItem;
      }

    public JButton buildToolBarButton( String actionId )
      {
      JButton button = new JButton( getAction( actionId ));
      // With zero margin and null text only the icon shows; for the nested action classes the name
      // still appears as the tooltip through SHORT_DESCRIPTION.
      button.setMargin( new Insets( 0, 0, 0, 0 ));
      button.setText( null );
      return button;
      }

    public JToggleButton buildToolBarToggleButton( String actionId )
      {
      // Note: Cast to ToggleAction is guaranteed to work, assuming logic is written correctly.
      ToggleAction action = (ToggleAction)getAction( actionId );
      JToggleButton button = new JToggleButton( action );
      action.installActionPCL( button );
      button.setSelected( action.isSelected() );
      button.setMargin( new Insets( 0, 0, 0, 0 ));
      button.setText( null );
      return button;
      }

    /**
     * * Only ToggleAction objects should be passed in for toolBar.
     */
    public ButtonGroup buildToolBarButtonGroup( List actionIds )
      {
      // The JToolBar class is looked up on first use and cached in a static field for later calls.
      return buildButtonGroup( actionIds, (( toolBarClass == null ) ? (toolBarClass = loadClass( "javax.swing.JToolBar" )) : toolBarClass ));
      }

    /**
     * * Only ToggleAction objects should be passed in for menu.
     */
    public ButtonGroup buildMenuItemButtonGroup( List actionIds )
      {
      return buildButtonGroup( actionIds, (( menuClass == null ) ? (menuClass = loadClass( "javax.swing.JMenu" )) : menuClass ));
      }

    /**
     * For each id in list order, a JMenu holder yields check box menu items and a JToolBar holder
     * yields toggle buttons, all joined in one ButtonGroup so that selecting one deselects the
     * rest. Any other holder class throws FetchRuntimeException, and an empty list gives an empty
     * group.
     */
    private ButtonGroup buildButtonGroup( List actionIds, Class buttonHolderClass )
      {
      ButtonGroup buttonGroup = new ButtonGroup();
      List buttons = new ArrayList();

      Iterator i = actionIds.iterator();
      while ( i.hasNext() )
        {
        String actionId = (String)i.next();

        if ( buttonHolderClass.equals( (( menuClass == null ) ? (menuClass = loadClass( "javax.swing.JMenu" )) : menuClass )))
          {
          buttonGroup.add( buildCheckBoxMenuItem( actionId ));
          }
        else
        if ( buttonHolderClass.equals( (( toolBarClass == null ) ? (toolBarClass = loadClass( "javax.swing.JToolBar" )) : toolBarClass )))
          {
          buttonGroup.add( buildToolBarToggleButton( actionId ));
          }
        else
          {
          throw new FetchRuntimeException( "Unexpected button holder class: '" + buttonHolderClass + "'" );
          }
        }

      return buttonGroup;
      }
      
    /**
     * Static caches filled by loadClass on first use and shared by all instances.
     */
    static Class toolBarClass;
    static Class menuClass;

    /**
     * Utility method to load a class.
     */
    static Class loadClass( String className )
      {
      try
        {
        return Class.forName( className );
        }
      catch( ClassNotFoundException e )
        {
        // A missing class surfaces as an Error that carries the original message, not as a checked
        // exception.
        throw new NoClassDefFoundError( e.getMessage() );
        }
      }

    /**
     * Extension to use for actions that are represented by either check boxes on
     * menu items or toggle buttons.
     */
    public static abstract class ToggleAction extends AbstractToggleAction
     {
       public ToggleAction( String name )
         {
         super( name );
         // The name doubles as the short description, which Swing buttons show as a tooltip.
         putValue( javax.swing.Action.SHORT_DESCRIPTION, name );
         }

      /**
       * Catch exceptions, report them and continue with execution.
       */
      public void actionPerformed( ActionEvent e )
        {
        // The inherited handler runs before the subclass handler; any Throwable from either,
        // Errors included, is shown through ExceptionHandler with no parent frame and is not
        // rethrown.
        try
          {
          super.actionPerformed( e );
          actionPerformedCustom( e );
          }
        catch ( Throwable t )
          {
          ExceptionHandler.handle( t, null );
          }
        }

      /**
       * For use by subclasses for project-specific functionality in the action listener.
       */
      public abstract void actionPerformedCustom( ActionEvent e );
     }

    /**
     * Extension to use for Actions. Provides a catch of exceptions, reports them
     * and continues with execution.
     */
    public static abstract class Action extends AbstractAction
      {
      
      public Action( String name )
        {
        super( name );
        putValue( javax.swing.Action.SHORT_DESCRIPTION, name );
        }

      public void actionPerformed( ActionEvent e )
        {
        try
          {
          // Any Throwable from the subclass handler is reported through ExceptionHandler with no
          // parent frame and is not rethrown.
          actionPerformedCustom( e );
          }
        catch ( Throwable t )
          {
          ExceptionHandler.handle( t, null );
          }
        }

      /**
       * For use by subclasses for project-specific functionality in the action listener.
       */
      public abstract void actionPerformedCustom( ActionEvent e );
      }
  }
