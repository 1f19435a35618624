/*
 * Describes one widget for the view descriptor: its name, package, class name, an optional label
 * name, and two flags for whether populate and setValue methods exist. Getters and setters read
 * and write the Model property store under the PROPERTY_ keys, and each setter returns the
 * superclass result. From the name it derives Java identifiers: the m_ member and the get, build,
 * populate and setValue method names, built on ViewDescriptor.getCapitalizedName. It also loads
 * the widget's class by its full name to tell whether it is an AWT Component.
 */
package com.eldatra.common.gui.mvc.tools.descriptor;

import com.eldatra.common.data.mvc.Model;
import com.eldatra.common.util.javax.Classes;

import java.awt.Component;

public class Widget extends Model {
	public static final String PROPERTY_NAME = "name";
	public static final String PROPERTY_CLASS_NAME = "className";
	public static final String PROPERTY_PACKAGE_NAME = "packageName";
	public static final String PROPERTY_LABEL_NAME = "labelName";
	public static final String PROPERTY_HAS_POPULATE_METHOD = "hasPopulateMethod"; 
	public static final String PROPERTY_HAS_SET_VALUE_METHOD = "hasSetValueMethod";

	
	private String m_name;
	private String m_className;
	private String m_packageName;
	private String m_labelName;
	private boolean m_hasPopulateMethod;
	private boolean m_hasSetValueMethod;
	
	public Widget(String name, String packageName, String className) {
		// This form defaults hasPopulateMethod to false.
		this(name, packageName, className, false);
	}
	
	public Widget(String name, String packageName, String className, boolean hasPopulateMethod) {
		// This form passes no label and sets hasSetValueMethod to true.
		this(name, packageName, className, null, hasPopulateMethod, true);
	}
	
	public Widget(String name, String packageName, String className, String labelName, boolean hasPopulateMethod, boolean hasSetValueMethod) {
		m_name = name;
		m_className = className;
		m_packageName = packageName;
		m_labelName = labelName;
		m_hasPopulateMethod = hasPopulateMethod;
		m_hasSetValueMethod = hasSetValueMethod;
	}
	
	public String getName() {
		return (String) super.getPropertyValue(PROPERTY_NAME);
	}
	
	public boolean setName(String newValue) {
		return super.setPropertyValue(PROPERTY_NAME, newValue);
	}
	
	public String getClassName() {
		return (String) super.getPropertyValue(PROPERTY_CLASS_NAME);
	}
	
	public boolean setClassName(String newValue) {
		return super.setPropertyValue(PROPERTY_CLASS_NAME, newValue);
	}
	
	public String getPackageName() {
		return (String) super.getPropertyValue(PROPERTY_PACKAGE_NAME);
	}
	
	public boolean setPackageName(String newValue) {
		return super.setPropertyValue(PROPERTY_PACKAGE_NAME, newValue);
	}
	
	public String getLabelName() {
		return (String) super.getPropertyValue(PROPERTY_LABEL_NAME);
	}
	
	public boolean setLabelName(String newValue) {
		return super.setPropertyValue(PROPERTY_LABEL_NAME, newValue);
	}
	
	public boolean hasPopulateMethod() {
		// The flag is stored as a Boolean wrapper by its setter and unboxed here.
		return ((Boolean) super.getPropertyValue(PROPERTY_HAS_POPULATE_METHOD)).booleanValue();
	}
	
	public boolean setHasPopulateMethod(boolean newValue) {
		return super.setPropertyValue(PROPERTY_HAS_POPULATE_METHOD, new Boolean(newValue));
	}
	
	public boolean hasSetValueMethod() {
		return ((Boolean) super.getPropertyValue(PROPERTY_HAS_SET_VALUE_METHOD)).booleanValue();
	}
	
	public boolean setHasSetValueMethod(boolean newValue) {
		return super.setPropertyValue(PROPERTY_HAS_SET_VALUE_METHOD, new Boolean(newValue));
	}
	
	public String getClassNameWithPackage() {
		// Joins the two parts with a dot, e.g. package javax.swing and class JButton give
		// javax.swing.JButton.
		return getPackageName() + "." + getClassName();
	}
	
	public Class getWidgetClass() {
		// Loads the class by the full name from getClassNameWithPackage through Classes.forName.
		return Classes.forName(getClassNameWithPackage());
	}
	
	/**
	 * Get the variable name of the widget. This name represent the class member that will hold the widget.
	 * @return the variable name associate with this widget.
	 */
	public String getVariableName() {
		// Name okButton gives m_okButton.
		return "m_" + getName();
	}
	
	public String getCapitalizedName() {
		return ViewDescriptor.getCapitalizedName(getName());
	}
	
	public String getGetterName() {
		// The get, build, populate and setValue names all put their prefix before the capitalized
		// name, so they change together with the name.
		return "get" + getCapitalizedName();
	}
	
	public String getBuilderName() {
		return "build" + getCapitalizedName();
	}
	
	public String getPopulateName() {
		return "populate" + getCapitalizedName();
	}
	
	public String getSetValueName() {
		return "setValue" + getCapitalizedName();
	}
	
	public boolean hasLabel() {
		// Any non-null label counts, including an empty string.
		return getLabelName() != null;
	}
	
	public boolean isVisualComponent() {
		// Loads the widget's class, then returns true when it is Component or a subclass of it,
		// e.g. true for javax.swing.JButton.
		return Classes.isSameAsOrIsSubclassOf(getWidgetClass(), Component.class);
	}
}
