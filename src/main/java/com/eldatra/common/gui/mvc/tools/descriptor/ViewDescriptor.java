/*
 * Describes a view to be generated: its package, view, model and controller class names, a
 * custom-methods flag, and ordered lists of Widget, Property and Action entries, all held as Model
 * properties. The list methods pass add, remove by value or index, and move to Model's list
 * helpers keyed by the PROPERTY_*_LIST names. Derived methods join the package with each class
 * name and build get-prefixed getter names. The controller getter name exists only when a
 * controller class name is set.
 */
package com.eldatra.common.gui.mvc.tools.descriptor;

import com.eldatra.common.data.mvc.Model;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ViewDescriptor extends Model {
    public static final String PROPERTY_PACKAGE_NAME = "packageName";
    public static final String PROPERTY_VIEW_CLASS_NAME = "viewClassName";
    public static final String PROPERTY_MODEL_CLASS_NAME = "modelClassName";
    public static final String PROPERTY_CONTROLLER_CLASS_NAME = "controllerClassName";
    public static final String PROPERTY_WIDGET_LIST = "widgetList";
    public static final String PROPERTY_CONTROLLER_ACTION_LIST = "controllerActionList";
    public static final String PROPERTY_CONTROLLER_PROPERTY_LIST = "controllerPropertyList";
    public static final String PROPERTY_HAS_CUSTOM_METHODS = "hasCustomMethods";

    /**
     * Wraps commons-lang StringUtils.capitalize, which upper-cases only the first character and
     * returns null for null; viewClass becomes ViewClass, and Property uses this too.
     */
    public static String getCapitalizedName(String name) {
        return StringUtils.capitalize(name);
    }

    private String m_packageName;
    private String m_viewClassName;
    private String m_modelClassName;
    private String m_controllerClassName;
    private boolean m_hasCustomMethods;
    private List m_widgetList;
    private List m_controllerActionList;
    private List m_controllerPropertyList;

    /**
     * Only the list fields are set here; the string fields and the flag keep Java defaults of null
     * and false.
     */
    public ViewDescriptor() {
        // Initialize member variables.
        m_widgetList = new ArrayList();
        m_controllerActionList = new ArrayList();
        m_controllerPropertyList = new ArrayList();
    }

    public String getPackageName() {
        return (String) super.getPropertyValue(PROPERTY_PACKAGE_NAME);
    }

    public boolean setPackageName(String newValue) {
        return super.setPropertyValue(PROPERTY_PACKAGE_NAME, newValue);
    }

    public String getViewClassName() {
        return (String) super.getPropertyValue(PROPERTY_VIEW_CLASS_NAME);
    }

    public boolean setViewClassName(String newValue) {
        return super.setPropertyValue(PROPERTY_VIEW_CLASS_NAME, newValue);
    }

    public String getModelClassName() {
        return (String) super.getPropertyValue(PROPERTY_MODEL_CLASS_NAME);
    }

    public boolean setModelClassName(String newValue) {
        return super.setPropertyValue(PROPERTY_MODEL_CLASS_NAME, newValue);
    }

    public String getControllerClassName() {
        return (String) super.getPropertyValue(PROPERTY_CONTROLLER_CLASS_NAME);
    }

    public boolean setControllerClassName(String newValue) {
        return super.setPropertyValue(PROPERTY_CONTROLLER_CLASS_NAME, newValue);
    }

    public boolean hasCustomMethods() {
        // Needs a Boolean stored under PROPERTY_HAS_CUSTOM_METHODS, since the value is cast and
        // then unboxed with booleanValue.
        return ((Boolean) super.getPropertyValue(PROPERTY_HAS_CUSTOM_METHODS)).booleanValue();
    }

    public boolean setHasCustomMethods(boolean newValue) {
        return super.setPropertyValue(PROPERTY_HAS_CUSTOM_METHODS, new Boolean(newValue));
    }

    public List getWidgetList() {
        return (List) super.getPropertyValue(PROPERTY_WIDGET_LIST);
    }

    public boolean addWidget(Widget newValue) {
        return super.addPropertyValueToList(PROPERTY_WIDGET_LIST, newValue);
    }

    /**
     * By value this overload reports success as a boolean, while the index overload below returns
     * the removed entry cast to Widget.
     */
    public boolean removeWidgetFromList(Widget oldValue) {
        return super.removePropertyValueFromList(PROPERTY_WIDGET_LIST, oldValue);
    }

    public Widget removeWidgetFromList(int oldIndex) {
        return (Widget) super.removePropertyValueFromList(PROPERTY_WIDGET_LIST, oldIndex);
    }

    /**
     * Passes both indexes to Model's list helper and returns its result cast to Widget; the
     * property and action lists below follow the same add, remove and move pattern.
     */
    public Widget moveWidgetInList(int oldIndex, int newIndex) {
        return (Widget) super.movePropertyValueInList(PROPERTY_WIDGET_LIST, oldIndex, newIndex);
    }

    public List getControllerPropertyList() {
        return (List) super.getPropertyValue(PROPERTY_CONTROLLER_PROPERTY_LIST);
    }

    public boolean addControllerProperty(Property newValue) {
        return super.addPropertyValueToList(PROPERTY_CONTROLLER_PROPERTY_LIST, newValue);
    }

    public boolean removeControllerPropertyFromList(Property oldValue) {
        return super.removePropertyValueFromList(PROPERTY_CONTROLLER_PROPERTY_LIST, oldValue);
    }

    public Property removeControllerPropertyFromList(int oldIndex) {
        return (Property) super.removePropertyValueFromList(PROPERTY_CONTROLLER_PROPERTY_LIST, oldIndex);
    }

    public Property moveControllerPropertyInList(int oldIndex, int newIndex) {
        return (Property) super.movePropertyValueInList(PROPERTY_CONTROLLER_PROPERTY_LIST, oldIndex, newIndex);
    }

    public List getControllerActionList() {
        return (List) super.getPropertyValue(PROPERTY_CONTROLLER_ACTION_LIST);
    }

    public boolean addControllerAction(Action newValue) {
        return super.addPropertyValueToList(PROPERTY_CONTROLLER_ACTION_LIST, newValue);
    }

    public boolean removeControllerActionFromList(Action oldValue) {
        return super.removePropertyValueFromList(PROPERTY_CONTROLLER_ACTION_LIST, oldValue);
    }

    public Action removeControllerActionFromList(int oldIndex) {
        return (Action) super.removePropertyValueFromList(PROPERTY_CONTROLLER_ACTION_LIST, oldIndex);
    }

    public Action moveControllerActionInList(int oldIndex, int newIndex) {
        return (Action) super.movePropertyValueInList(PROPERTY_CONTROLLER_ACTION_LIST, oldIndex, newIndex);
    }

    /**
     * Package com.example and view class FooView give com.example.FooView, and the controller and
     * model variants join the same package.
     */
    public String getViewClassNameWithPackage() {
        return this.getPackageName() + "." + this.getViewClassName();
    }

    public String getControllerClassNameWithPackage() {
        return this.getPackageName() + "." + this.getControllerClassName();
    }

    public String getModelClassNameWithPackage() {
        return this.getPackageName() + "." + this.getModelClassName();
    }

    public String getViewGetterName() {
        // The class name itself is capitalized, so view class fooView gives getFooView.
        return "get" + ViewDescriptor.getCapitalizedName(this.getViewClassName());
    }

    public String getModelGetterName() {
        return "get" + ViewDescriptor.getCapitalizedName(this.getModelClassName());
    }

    /**
     * Returns null, not an empty string, when hasController is false, so callers must check for
     * null.
     */
    public String getControllerGetterName() {
        String name = null;
        if (this.hasController()) {
            name = "get" + ViewDescriptor.getCapitalizedName(this.getControllerClassName());
        }
        return name;
    }

    public boolean hasController() {
        // A controller counts as present only when its class name is non-null and not blank after
        // trimming, so a name of spaces gives false.
        return ((this.getControllerClassName() != null) && (!this.getControllerClassName().trim().equals("")));
    }

}

// EOF
