/*
 * Base controller that owns an ActionManager and reaches its model through the View passed at
 * construction. Subclasses must call initialize after their own construction. It runs the pre
 * hook, creates the ActionManager, registers icons and then actions from the subclass maps, and
 * runs the post hook. Until then the action and builder methods throw NullPointerException because
 * no ActionManager exists. Property events are accepted only from a Model and are forwarded to
 * modelChange.
 */
package com.eldatra.common.gui.mvc;

import com.eldatra.common.data.mvc.Model;
import com.eldatra.common.data.object.PropertiedObject;
import com.eldatra.common.data.object.PropertyEvent;
import com.eldatra.common.data.object.PropertyListener;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.reflection.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

public abstract class Controller extends PropertiedObject implements PropertyListener
  {
    private View m_view;
    private ActionManager m_actionManager;

    public Controller( View view )
      {
      m_view = view;
      }

    protected Field getPropertyField( String propertyName )
      {
      // Looks up the named field on the runtime subclass; a missing field throws
      // FetchRuntimeException naming the class and the member.
      Field field = ReflectionUtils.getField( getClass(), propertyName, false );
      if ( field == null )
        {
        String msg = "Class '" + getClass() + "' does not have member '" + propertyName + "'.";
        throw new FetchRuntimeException( msg );
        }
      return field;
      }

    /**
     * Initialization which must occur after this Controller constructor is
     * called - to ensure that the subclass has had its constructor called
     * so the custom initialization can execute.
     */
    protected void initialize()
      {
      preInitializeCustom();

      // Each call creates a new ActionManager, so calling initialize twice drops the earlier
      // registrations.
      m_actionManager = new ActionManager( this );

      // install the icons
      Map map = buildActionIdToIconResourceIdMapCustom();
      // Icons go in first because putAction reads the icon for the same id when the action is
      // registered; reversing these loops would leave the actions without icons. Resource names
      // are resolved against getClass(), which is the concrete subclass.
      if ( map != null )
        {
        for ( Iterator i = map.entrySet().iterator(); i.hasNext(); )
          {
          Map.Entry entry = (Map.Entry)i.next();
          getActionManager().putIcon( (String)entry.getKey(), getClass(), (String)entry.getValue() );
          }
        }

      // install the actions
      map = buildActionIdToActionMapCustom();
      // A null map from either hook skips that step; each value must be a javax.swing.Action, or
      // the cast throws ClassCastException.
      if ( map != null )
        {
        for ( Iterator i = map.entrySet().iterator(); i.hasNext(); )
          {
          Map.Entry entry = (Map.Entry)i.next();
          getActionManager().putAction( (String)entry.getKey(), (Action)entry.getValue() );
          }
        }

      postInitializeCustom();
      }

    public View getView()
      {
      return m_view;
      }

    /**
     * The model is held by the view, not here; getModel, setModel and hasModel all delegate to it.
     */
    public Model getModel()
      {
      return getView().getModel();
      }

    public void setModel( Model newValue )
      {
      getView().setModel( newValue );
      }

    public boolean hasModel()
      {
      return getModel() != null;
      }

    public void propertyChange( PropertyEvent evt )
      {
      // Any source that is not a Model throws FetchRuntimeException, so this controller should be
      // registered only on models.
      if ( evt.getSource() instanceof Model )
        {
        modelChange( evt );
        }
      else
        {
        throw new FetchRuntimeException( "Unexpected evt source: '" + evt.getSource() + "'." );
        }
      }

    public abstract void modelChange( PropertyEvent evt );

    protected ActionManager getActionManager()
      {
      return m_actionManager;
      }

    public Action getAction( String actionId )
      {
      return getActionManager().getAction( actionId );
      }

    /**
     * Get the icon for the given action.
     */
    public Icon getIcon( String actionId )
      {
      return getActionManager().getIcon( actionId );
      }

    /**
     * Only the two hooks run; the ActionManager and its registrations are kept.
     */
    protected void terminate()
      {
      preTerminateCustom();
      postTerminateCustom();
      }

    /**
     * These defaults report no dependent-object owner and no change; subclasses override them as
     * needed.
     */
    protected PropertiedObject getDependentObjectOwner( String propertyName, Object possiblyDependentObject )
      {
      return null;
      }

    protected boolean setDependentObjectOwner( String propertyName, Object possiblyDependentObject )
      {
      return false;
      }

    protected boolean clearDependentObjectOwner( String propertyName, Object possiblyDependentObject )
      {
      return false;
      }

    protected void preInitializeCustom()
      {
      }

    protected void postInitializeCustom()
      {
      }

    protected void preTerminateCustom()
      {
      }

    protected void postTerminateCustom()
      {
      }

    /**
     * Subclasses return a map from id to icon resource name and a map from id to Action; null
     * means there is nothing to register.
     */
    protected Map buildActionIdToIconResourceIdMapCustom()
      {
      // in subclass
      return null;
      }

    protected Map buildActionIdToActionMapCustom()
      {
      // in subclass
      return null;
      }

    /**
     * Delegation methods to ActionManager.
     */
    public JMenuItem buildMenuItem( String actionId )
      {
      return getActionManager().buildMenuItem( actionId );
      }

    public JCheckBoxMenuItem buildCheckBoxMenuItem( String actionId )
      {
      return getActionManager().buildCheckBoxMenuItem( actionId );
      }

    public JButton buildToolBarButton( String actionId )
      {
      return getActionManager().buildToolBarButton( actionId );
      }

    public JToggleButton buildToolBarToggleButton( String actionId )
      {
      return getActionManager().buildToolBarToggleButton( actionId );
      }

    public ButtonGroup buildToolBarButtonGroup( List actionIds )
      {
      return getActionManager().buildToolBarButtonGroup( actionIds );
      }

    public ButtonGroup buildMenuItemButtonGroup( List actionIds )
      {
      return getActionManager().buildMenuItemButtonGroup( actionIds );
      }
  }
