package com.eldatra.common.gui.mvc;

import com.eldatra.common.data.mvc.Model;
import com.eldatra.common.data.object.PropertyEvent;
import com.eldatra.common.data.object.PropertyListener;
import com.eldatra.common.error.FetchRuntimeException;

import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * A view.
 * <p>
 * A view is built with a model, but a view can have a null
 * model ({@link #setModel(Model)}).
 * <p>
 * A view has a controller only between {@link #initialize()} and
 * {@link #terminate()}.
 *  
 * @see com.eldatra.common.data.mvc.Model
 * @see Controller
 * 
 */
public abstract class View extends JPanel implements PropertyListener {

    /**
     * Model property name.  This property name is used in the event sent to
     * the view and its controller when the model is replaced.
     * 
     * @see #setModel(Model) 
     */
    public static final String PROPERTY_MODEL = "Model";
    /**
     * The model.
     */
    private Model m_model;
    /**
     * The controller.
     */
    private Controller m_controller;
    /**
     * The listener list.
     */
    private EventListenerList m_listenerList;

    /**
     * Creates a view.
     * 
     * @param model the model
     */
    public View(Model model) {
        // No listeners are attached here. The view and controller are registered on the model only
        // in initialize() or a later setModel().
        m_model = model;
    }

    /**
     * Standard view initialization:
     * <ol>
     * <li>Perform any pre-initialization of the view (using overridden
     * {@link #preInitializeCustom}).
     * <li>Build the view's controller (using the abstract
     * {@link #buildController} method).
     * <li>Build the view's child views, if any (using the abstract
     * {@link #buildChildViews} method).
     * <li>Perform any initialization of the view (using overridden
     * {@link #initializeCustom}).
     * <li>Layout the view's child views (using the abstract
     * {@link #doChildViewLayout} method).
     * <li>Add to above child views the child view listeners (using the abstract
     * {@link #addChildViewListeners} method).
     * <li>Set the above child views' state to enable state (using the abstract
     * {@link #setEnableState} method).
     * <li>Add to the controller the view as a property change listener
     * (using {@link #getController} and {@link Controller#addPropertyListener}).
     * <li>Add to the model the view and controller as property change
     * listeners (using {@link #addModelListeners}).  Note that this step is
     * also done in {@link #setModel(Model)}.
     * <li>Perform any post-initialization of the view (using overridden
     * {@link #postInitializeCustom}).
     * </ol>
     * <p>A view is responsible for creating its own controller and any of
     * its child views (see this method's body).
     */
    protected void initialize() {
        
        // Perform any pre-initialization of the view.
        preInitializeCustom();

        // Build the view's controller.
        this.setController(buildController());

        // Build the view's children views.
        buildChildViews();

        // Perform any initialization of the view.
        initializeCustom();

        // Layout the view's child views.
        doChildViewLayout();

        // Add to the view's child views the child view listeners.
        addChildViewListeners();

        // Set the above child views' state to enable state.
        setEnableState();

        // Add to the controller the view as a property change listener.
        if (hasController()) {
            getController().addPropertyListener(this);
        }

        // Add to the model the view and controller as property change listeners.
        // This is a no-op for the model part when the view has no model.
        addModelListeners(null, getModel());

        // Perform any post-initialization of the view.
        postInitializeCustom();
    }

    /**
     * Returns the model.
     * 
     * @return the model
     */
    public Model getModel() {
        return m_model;
    }

    /**
     * Sets the model.
     * <p>
     * The view and controller are removed as listeners from the old model
     * and added as listeners to the new model; then the view and the
     * controller are told of the change through a replace event for
     * {@link #PROPERTY_MODEL}.  The model can be set to <tt>null</tt>.
     * Nothing happens if the new model is the current model.
     */
    public void setModel(Model newValue) {
        
        // Short-circuit if the old model and new model are the same object.
        Model oldValue = m_model;
        // Same-object check only, not equals(); returning here sends no events and leaves listener
        // registration unchanged.
        if (oldValue == newValue) {
            return;
        }
        
        // Remove from the old model the view and controller as listeners.
        removeModelListeners(oldValue, newValue);
        
        // Reset the model.
        m_model = newValue;
        
        // Add to the new model the view and controller as listeners.
        addModelListeners(oldValue, newValue);
        
        // Let the view and then the controller react to the model change.
        PropertyEvent evt = PropertyEvent.newReplaceObjectEvent(this, View.PROPERTY_MODEL, oldValue, newValue);
        modelChange(evt);
        // The view reacts before the controller. A view that was never initialized, or was already
        // terminated, has no controller and only the view is told.
        if (this.hasController()) {
            this.getController().modelChange(evt);
        }
    }

    /**
     * Returns the controller.
     * 
     * @return the controller
     */
    public Controller getController() {
        return m_controller;
    }

    /**
     * Sets the controller.
     *  
     * @param controller the controller
     */
    private void setController(Controller controller) {
        m_controller = controller;
    }
    
    /**
     * Returns the shared menu/toolbar manager.
     * 
     * @return the menu/toolbar manager
     */
    public MenuToolBarManager getMenuToolBarManager() {
        // The argument is passed as null every time, so each view gets whatever shared instance
        // getInstance returns for null.
        MenuToolBarManager menuToolBarManager = MenuToolBarManager.getInstance(null);
        return menuToolBarManager;
    }

    /**
     * Standard view termination:
     * <ol>
     * <li>Perform any pre-termination of the view (using overridden
     * {@link #preTerminateCustom}).
     * <li>If the view has a controller, remove from the controller the
     * view as listener.
     * <li>If the view has a model, remove from the model the view (as
     * listener) and remove from the model the controller (as listener).
     * <li>Remove from the view's child views the child view listeners (using
     * the abstract {@link #removeChildViewListeners} method).
     * <li>Perform any termination of the view (using overridden
     * {@link #terminateCustom}).
     * <li>If the view has a controller, delegate termination to the controller
     * (using {@link Controller#terminate}).
     * <li>Set to <tt>null</tt> the view's model (using {@link #setModel(Model)}).
     * <li>Set to <tt>null</tt> the view's controller.
     * <li>Perform any post-termination of the view (using overridden
     * {@link #postTerminateCustom}).
     * </ol>
     */
    protected void terminate() {

        // Perform any pre-termination of the view.
        preTerminateCustom();

        // Remove from the controller the view as listener.
        if (hasController()) {
            getController().removePropertyListener(this);
        }
        
        // Remove from the model the view and controller as listeners.
        if (hasModel()) {
            getModel().removePropertyListener(this);

            // Remove the controller as a model listener.
            if (hasController()) {
                getModel().removePropertyListener(getController());
            }
        }

        // Remove from the view's children the view child listeners.
        removeChildViewListeners();
        
        // Perform any termination of the view.
        terminateCustom();

        // If the view has a controller, delegate termination to the controller.
        if (hasController()) {
        	getController().terminate();
		}
        
        // Set to null the view's model.
        setModel(null);

        // Null out the view's controller.
        setController(null);
        
        // Perform any post-termination of the view.
        postTerminateCustom();
    }

    /**
     * Adds a view listener.
     * 
     * @param l the view listener
     */
    public void addViewListener(ViewListener l) {
        // The list is created lazily, so a view with no listeners keeps m_listenerList null and
        // firePropertyEvent returns at once.
        if (m_listenerList == null) {
        	m_listenerList = new EventListenerList();
        }
        // Listeners are stored under ViewListener.class. firePropertyEvent notifies only entries
        // with that class key.
        m_listenerList.add(ViewListener.class, l);
    }

    /**
     * Removes a view listener.
     * 
     * @param l the view listener
     */
    public void removeViewListener(ViewListener l) {
        // Removing a listener that is not registered leaves the list unchanged.
        m_listenerList.remove(ViewListener.class, l);
        // After the last listener is removed, a fresh empty list replaces the old one.
        // m_listenerList does not go back to null, so later fires loop over an empty array instead
        // of bailing early.
        if (m_listenerList.getListenerCount() == 0) {
        	m_listenerList = new EventListenerList();
        }
    }

    /**
     * Fires an <i>add-to-collection-property</i> event to the view listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param newValue the object added to the collection
     */
    protected void fireAddToCollectionPropertyEvent(String propertyName, Object newValue) {
        // NULL_VALUE marks "no index". The values here are passed unchanged into
        // PropertyEvent.newEvent by firePropertyEvent.
        this.firePropertyEvent(propertyName, PropertyEvent.COLLECTION, PropertyEvent.ADD, null, PropertyEvent.NULL_VALUE, null, newValue, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires an <i>add-to-list-property</i> event to the view listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param newValue the object added to the list
     * @param newIndex the index where the object was added to the list
     */
    protected void fireAddToListPropertyEvent(String propertyName, Object newValue, int newIndex) {
        // newIndex is passed through unchecked. Callers must pass the real list position, not
        // NULL_VALUE.
        this.firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.ADD, null, PropertyEvent.NULL_VALUE, null, newValue, newIndex, null);
    }

    /**
     * Fires an <i>add-to-map-property</i> event to the view listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param newValue the object added to the map
     * @param newKey the key of the object added to the map
     */
    protected void fireAddToMapPropertyEvent(String propertyName, Object newValue, Object newKey) {
        this.firePropertyEvent(propertyName, PropertyEvent.MAP, PropertyEvent.ADD, null, PropertyEvent.NULL_VALUE, null, newValue, PropertyEvent.NULL_VALUE, newKey);
    }

    /**
     * Fires an <i>add-all-to-collection-property</i> event to the view
     * listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param newValues the collection of objects added to the collection
     */
    protected void fireAddAllToCollectionPropertyEvent(String propertyName, Collection newValues) {
        // The whole collection goes in the single newValue slot. Listeners receive the same object
        // reference and must not assume it is a copy.
        this.firePropertyEvent(propertyName, PropertyEvent.COLLECTION, PropertyEvent.ADD_ALL, null, PropertyEvent.NULL_VALUE, null, newValues, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires an <i>add-all-to-list-property</i> event to the view listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param newValues the list of objects added to the list
     * @param newIndex the index where the first object in the list of objects was added to the list
     */
    protected void fireAddAllToListPropertyEvent(String propertyName, List newValues, int newIndex) {
        this.firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.ADD_ALL, null, PropertyEvent.NULL_VALUE, null, newValues, newIndex, null);
    }

    /**
     * Fires an <i>add-all-to-map-property</i> event to the view listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param newValues the list of objects added to the map
     * @param newKeys the list of keys for the values that were added to the map
     */
    protected void fireAddAllToMapPropertyEvent(String propertyName, List newValues, List newKeys) {
        // Values and keys are passed as two parallel lists. Element i of newKeys is expected to be
        // the key of element i of newValues.
        this.firePropertyEvent(propertyName, PropertyEvent.MAP, PropertyEvent.ADD_ALL, null, PropertyEvent.NULL_VALUE, null, newValues, PropertyEvent.NULL_VALUE, newKeys);
    }

    /**
     * Fires a <i>clear-collection-property</i> event to the view listeners.
     * 
     * @param propertyName the property name of the property that changed
     */
    protected void fireClearCollectionPropertyEvent(String propertyName) {
        // A clear event carries no old or new values, so listeners must re-read the property to
        // find its state.
        this.firePropertyEvent(propertyName, PropertyEvent.COLLECTION, PropertyEvent.CLEAR, null, PropertyEvent.NULL_VALUE, null, null, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires a <i>clear-list-property</i> event to the view listeners.
     * 
     * @param propertyName the property name of the property that changed
     */
    protected void fireClearListPropertyEvent(String propertyName) {
        this.firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.CLEAR, null, PropertyEvent.NULL_VALUE, null, null, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires a <i>clear-map-property</i> event to the view listeners.
     * 
     * @param propertyName the property name of the property that changed
     */
    protected void fireClearMapPropertyEvent(String propertyName) {
        this.firePropertyEvent(propertyName, PropertyEvent.MAP, PropertyEvent.CLEAR, null, PropertyEvent.NULL_VALUE, null, null, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires a <i>change-object-property</i> event to the view listeners.
     * The changed object is passed as both old and new value.
     * 
     * @param propertyName the property name of the property that changed
     * @param value the non-collection object to which the change occurred
     * @see #fireReplaceObjectPropertyEvent(String,Object,Object)
     */
    protected void fireChangeObjectPropertyEvent(String propertyName, Object value) {
        // Old and new are the same object, which tells listeners the object was changed in place
        // rather than replaced.
        this.firePropertyEvent(propertyName, PropertyEvent.OBJECT, PropertyEvent.CHANGE,
            value, PropertyEvent.NULL_VALUE, null,
            value, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires a <i>change-in-collection-property</i> event to the view
     * listeners.  The changed object is passed as both old and new value.
     * 
     * @param propertyName the property name of the property that changed
     * @param value the object in the collection property that got changed
     * @see #fireReplaceInCollectionPropertyEvent(String,Object,Object)
     */
    protected void fireChangeInCollectionPropertyEvent(String propertyName, Object value) {
        this.firePropertyEvent(propertyName, PropertyEvent.COLLECTION, PropertyEvent.CHANGE,
            value, PropertyEvent.NULL_VALUE, null,
            value, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires a <i>change-in-list-property</i> event to the view listeners.
     * The changed object and its index are passed as both old and new values.
     * 
     * @param propertyName the property name of the property that changed
     * @param value the object in the list property that got changed
     * @param index the index in the list property where the object ({@code value})
     *              can be found
     * @see #fireReplaceInListPropertyEvent(String,Object,int,Object)
     */
    protected void fireChangeInListPropertyEvent(String propertyName, Object value, int index) {
        // The same index goes in both the old and new slots, because the element stays where it
        // is.
        this.firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.CHANGE,
            value, index, null,
            value, index, null);
    }

    /**
     * Fires a <i>change-in-map-property</i> event to the view listeners.
     * The changed object and its key are passed as both old and new values.
     * 
     * @param propertyName the property name of the property that changed
     * @param value the object in the map property that got changed
     * @param key the key in the map property associated with the object
     *            ({@code value})
     * @see #fireReplaceInMapPropertyEvent(String,Object,Object,Object)
     */
    protected void fireChangeInMapPropertyEvent(String propertyName, Object value, Object key) {
        this.firePropertyEvent(propertyName, PropertyEvent.MAP, PropertyEvent.CHANGE,
            value, PropertyEvent.NULL_VALUE, key,
            value, PropertyEvent.NULL_VALUE, key);
    }

    /**
     * Fires a <i>remove-from-collection-property</i> event to the view
     * listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param oldValue the object that was removed from the collection
     */
    protected void fireRemoveFromCollectionPropertyEvent(String propertyName, Object oldValue) {
        this.firePropertyEvent(propertyName, PropertyEvent.COLLECTION, PropertyEvent.REMOVE, oldValue, PropertyEvent.NULL_VALUE, null, null, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires a <i>remove-from-list-property</i> event to the view listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param oldValue the object that was removed from the list
     * @param oldIndex the index where the object was removed from the list
     */
    protected void fireRemoveFromListPropertyEvent(String propertyName, Object oldValue, int oldIndex) {
        // Only the old side is filled. The new index stays NULL_VALUE because nothing takes the
        // removed element's place.
        this.firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.REMOVE, oldValue, oldIndex, null, null, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires a <i>remove-from-map-property</i> event to the view listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param oldValue the object that was removed from the map
     * @param oldKey the key for the value that was removed from the map
     */
    protected void fireRemoveFromMapPropertyEvent(String propertyName, Object oldValue, Object oldKey) {
        this.firePropertyEvent(propertyName, PropertyEvent.MAP, PropertyEvent.REMOVE, oldValue, PropertyEvent.NULL_VALUE, oldKey, null, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires a <i>remove-all-from-collection-property</i> event to the view
     * listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param oldValues the collection of objects that was removed from the collection
     */
    protected void fireRemoveAllFromCollectionPropertyEvent(String propertyName, Collection oldValues) {
        this.firePropertyEvent(propertyName, PropertyEvent.COLLECTION, PropertyEvent.REMOVE_ALL, oldValues, PropertyEvent.NULL_VALUE, null, null, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires a <i>remove-all-from-list-property</i> event to the view
     * listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param oldValues the objects that were removed from the list
     */
    protected void fireRemoveAllFromListPropertyEvent(String propertyName, Collection oldValues) {
        this.firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.REMOVE_ALL, oldValues, PropertyEvent.NULL_VALUE, null, null, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires a <i>remove-all-from-map-property</i> event to the view
     * listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param oldValues the list of objects that was removed from the map
     * @param oldKeys the list of keys for the values that were removed from the map
     */
    protected void fireRemoveAllFromMapPropertyEvent(String propertyName, List oldValues, List oldKeys) {
        // Keys go in the old-key slot as a list parallel to oldValues, mirroring
        // fireAddAllToMapPropertyEvent, which uses the new side.
        this.firePropertyEvent(propertyName, PropertyEvent.MAP, PropertyEvent.REMOVE_ALL, oldValues, PropertyEvent.NULL_VALUE, oldKeys, null, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires a <i>replace-object-property</i> event to the view listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param oldValue the old non-collection object
     * @param newValue the new non-collection object
     */
    protected void fireReplaceObjectPropertyEvent(String propertyName, Object oldValue, Object newValue) {
        this.firePropertyEvent(propertyName, PropertyEvent.OBJECT, PropertyEvent.REPLACE,
            oldValue, PropertyEvent.NULL_VALUE, null,
            newValue, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires a <i>replace-in-collection-property</i> event to the view
     * listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param oldValue the old object in the collection property
     * @param newValue the new object in the collection property
     */
    protected void fireReplaceInCollectionPropertyEvent(String propertyName, Object oldValue, Object newValue) {
        this.firePropertyEvent(propertyName, PropertyEvent.COLLECTION, PropertyEvent.REPLACE,
            oldValue, PropertyEvent.NULL_VALUE, null,
            newValue, PropertyEvent.NULL_VALUE, null);
    }

    /**
     * Fires a <i>replace-in-list-property</i> event to the view listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param oldValue the old object in the list property
     * @param index the index in the list property of the replaced object
     * @param newValue the new object in the list property
     */
    protected void fireReplaceInListPropertyEvent(String propertyName, Object oldValue, int index, Object newValue) {
        // One index fills both slots, because a replace keeps the element's position.
        this.firePropertyEvent(propertyName, PropertyEvent.LIST, PropertyEvent.REPLACE,
            oldValue, index, null,
            newValue, index, null);
    }

    /**
     * Fires a <i>replace-in-map-property</i> event to the view listeners.
     * 
     * @param propertyName the property name of the property that changed
     * @param oldValue the old object in the map property
     * @param key the key in the map property of the replaced object
     * @param newValue the new object in the map property
     */
    protected void fireReplaceInMapPropertyEvent(String propertyName, Object oldValue, Object key, Object newValue) {
        // One key fills both slots, because the replaced value stays under the same key.
        this.firePropertyEvent(propertyName, PropertyEvent.MAP, PropertyEvent.REPLACE,
            oldValue, PropertyEvent.NULL_VALUE, key,
            newValue, PropertyEvent.NULL_VALUE, key);
    }

    /**
     * Fires a property event to the view listeners.  <b>Note:</b>  Usually
     * one of the <tt>fire<i>*</i>PropertyEvent</tt> methods above is called.
     * 
     * @param propertyName the property name of the property that changed
     * @param propertyType the type of the property (see {@link PropertyEvent})
     *                     that changed
     * @param eventType the type of the event (add, add-all, change, clear,
     *                  remove, remove-all or replace)
     * @param oldValue the old value (or values)
     * @param oldIndex the old index in a list property (NULL_VALUE if none)
     * @param oldKey the old key (or keys) in a map property
     * @param newValue the new value (or values)
     * @param newIndex the new index in a list property (NULL_VALUE if none)
     * @param newKey the new key (or keys) in a map property
     */
    protected void firePropertyEvent(String propertyName, int propertyType,
        int eventType, Object oldValue, int oldIndex, Object oldKey,
        Object newValue, int newIndex, Object newKey) {
        
        // Bail if no listener was ever added.
        if (m_listenerList == null) {
            // Returning here also skips creating the event, so firing costs nothing until a
            // listener has been added.
            return;
        }
        
        // Notify the view listeners, last added first; the event is created
        // only once a view listener is found.
        PropertyEvent evt = null;
        // EventListenerList returns a flat array of (class, listener) pairs. A listener added or
        // removed during notification does not change this snapshot.
        Object[] listeners = m_listenerList.getListenerList();
        // Stepping down by 2 from length-2 visits each pair's class slot, newest first. For
        // example, with 3 listeners (length 6), i takes the values 4, 2 and 0, and the listener
        // sits at i+1.
        for (int i = listeners.length-2; i >= 0; i-=2) {
            if (listeners[i] == ViewListener.class) {
                
                // Create the property event if necessary.
                if (evt == null) {
                    // The event is built once and shared by every listener, so a listener must not
                    // assume it owns the event.
                    evt = PropertyEvent.newEvent(this, propertyName, propertyType, eventType, oldValue, oldIndex, oldKey, newValue, newIndex, newKey);
                }
                
                // Notify the listener of the change.
                ((ViewListener) listeners[i+1]).viewChange(evt);
            }
        }
    }
    
    /**
     * Adds to the new model the view and controller as listeners, then calls
     * {@link #addModelListenersCustom}.
     * 
     * @param oldValue the old model
     * @param newValue the new model
     */
    protected void addModelListeners(Model oldValue, Model newValue) {
        // A null model gets no listeners, but the custom hook still runs so subclasses see every
        // model change, including a change to null.
        if (newValue != null) {
            newValue.addPropertyListener(this);
            // A controller is only added while one exists. Before initialize() or after
            // terminate(), only the view is registered.
            if (this.hasController()) {
                newValue.addPropertyListener(this.getController());
            }
        }
        addModelListenersCustom(oldValue, newValue);
    }
    
    /**
     * Removes from the old model the view and controller as listeners, then
     * calls {@link #removeModelListenersCustom}.
     * 
     * @param oldValue the old model
     * @param newValue the new model
     */
    protected void removeModelListeners(Model oldValue, Model newValue) {
        // The controller check uses the current controller. If it changed since registration, the
        // previously registered controller stays attached to the old model.
        if (oldValue != null) {
            oldValue.removePropertyListener(this);
            if (hasController()) {
                oldValue.removePropertyListener(this.getController());
            }
        }
        // Runs after the built-in removal, symmetric with addModelListeners, which calls its hook
        // after adding.
        removeModelListenersCustom(oldValue, newValue);
    }

    /**
     * Hook for adding the view's menu items; does nothing by default.
     */
    public void addMenuItems() {
    }

    /**
     * Hook for removing the view's menu items; does nothing by default.
     */
    public void removeMenuItems() {
    }

    /**
     * Hook called first in {@link #initialize}; does nothing by default.
     */
    protected void preInitializeCustom() {
    }

    /**
     * Hook called in {@link #initialize} after the child views are built;
     * does nothing by default.
     */
    protected void initializeCustom() {
    }

    /**
     * Hook called last in {@link #initialize}; does nothing by default.
     */
    protected void postInitializeCustom() {
    }

    /**
     * Hook called first in {@link #terminate}; does nothing by default.
     */
    protected void preTerminateCustom() {
    }

    /**
     * Hook called in {@link #terminate} after the child view listeners are
     * removed; does nothing by default.
     */
    protected void terminateCustom() {
    }

    /**
     * Hook called last in {@link #terminate}; does nothing by default.
     */
    protected void postTerminateCustom() {
    }
    
    /**
     * Hook called at the end of {@link #addModelListeners} for subclasses
     * that add further model listeners; does nothing by default.
     * 
     * @param oldValue the old model
     * @param newValue the new model
     * @see #addModelListeners
     */
    protected void addModelListenersCustom(Model oldValue, Model newValue) {
    }
    
    /**
     * Hook called at the end of {@link #removeModelListeners} for subclasses
     * that remove further model listeners; does nothing by default.
     * 
     * @param oldValue the old model
     * @param newValue the new model
     * @see #removeModelListeners
     * @see #addModelListenersCustom
     */
    protected void removeModelListenersCustom(Model oldValue, Model newValue) {
    }
    
    /**
     * Indicates whether this view has a model.
     * 
     * @return <tt>true</tt> if this view has a model; <tt>false</tt> if not
     */
    public boolean hasModel() {
        return (this.getModel() != null);
    }
	
    /**
     * Indicates whether this view has a controller.
     * 
     * @return <tt>true</tt> if this view has a controller; <tt>false</tt> if
     *         not
     */
    public boolean hasController() {
        return (this.getController() != null);
    }
	
    /**
     * Builds the views controller.
     *
     * @return the controller
     */
    protected abstract Controller buildController();
    
    /**
     * Builds child views.
     */
    protected abstract void buildChildViews();

    /**
     * Layout child views onto the view.
     */
    protected abstract void doChildViewLayout();
	
    /**
     * Adds listeners to the child views (paired with
     * {@link #removeChildViewListeners}).
     */
    protected abstract void addChildViewListeners();

    /**
     * Removes listeners from the child views (paired with
     * {@link #addChildViewListeners}).
     */
    protected abstract void removeChildViewListeners();

    /**
     * Sets the view's state to enable state.
     */
    protected abstract void setEnableState();

    // INHERITED JAVADOC
    public void propertyChange(PropertyEvent evt) {
        // Events are routed by the runtime type of their source. A source that is both a Model and
        // a Controller is treated as a model event.
        if (evt.getSource() instanceof Model) {
            modelChange(evt);
        } else if (evt.getSource() instanceof Controller) {
            controllerChange(evt);
        } else {
            // Any other source throws, so this view must be registered only on its model and its
            // controller.
            throw new FetchRuntimeException("Unexpected evt source: '" +
                evt.getSource() + "'.");
        }
    }
    
    /**
     * Responds to model property change events.
     * 
     * @param evt the event
     */
    public abstract void modelChange(PropertyEvent evt);
    
    /**
     * Responds to controller property change events.
     * 
     * @param evt the event
     */
    public abstract void controllerChange(PropertyEvent evt);
}
