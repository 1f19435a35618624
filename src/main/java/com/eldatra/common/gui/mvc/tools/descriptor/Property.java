/*
 * Describes a property by name, package and class as a Model, reading and writing each value
 * through the inherited property accessors. From the name it builds a PROPERTY_ constant name, an
 * m_ member variable name, and get and set accessor names capitalized through
 * ViewDescriptor.getCapitalizedName. Package and class join into a dotted qualified name.
 */
package com.eldatra.common.gui.mvc.tools.descriptor;

import com.eldatra.common.data.mvc.Model;
import com.eldatra.common.util.javax.Strings;

public class Property extends Model {
    public static final String PROPERTY_NAME = "name";
    public static final String PROPERTY_PACKAGE_NAME = "packageName";
    public static final String PROPERTY_CLASS_NAME = "className";

    private String m_name;
    private String m_packageName;
    private String m_className;

    /**
     * Constructor for Property.
     */
    public Property(String name, String className) {
        // Initialize member variables.
        m_name = name;
        m_className = className;
    }

    public String getName() {
        return (String) super.getPropertyValue(PROPERTY_NAME);
    }

    public boolean setName(String newValue) {
        return super.setPropertyValue(PROPERTY_NAME, newValue);
    }

    public String getPackageName() {
        return (String) super.getPropertyValue(PROPERTY_PACKAGE_NAME);
    }

    public boolean setPackageName(String newValue) {
        return super.setPropertyValue(PROPERTY_PACKAGE_NAME, newValue);
    }

    public String getClassName() {
        return (String) super.getPropertyValue(PROPERTY_CLASS_NAME);
    }

    public boolean setClassName(String newValue) {
        return super.setPropertyValue(PROPERTY_CLASS_NAME, newValue);
    }

    /**
     * Same scheme as Action.getConstantName but with a PROPERTY_ prefix: underscores between
     * words, then upper-case.
     */
    public String getConstantName() {
        String separatedName = Strings.addSeparatorBetweenWords(this.getName(), "_");
        return "PROPERTY_" + separatedName.toUpperCase();
    }

    /**
     * Uses the name unchanged, with no capitalization, so foo gives m_foo.
     */
    public String getVariableName() {
        return "m_" + this.getName();
    }

    public String getClassNameWithPackage() {
        return this.getPackageName() + "." + this.getClassName();
    }

    /**
     * Delegates to ViewDescriptor so that property and view accessor names are capitalized alike;
     * fooBar becomes FooBar.
     */
    public String getCapitalizedName() {
        return ViewDescriptor.getCapitalizedName(getName());
    }

    /**
     * fooBar gives getFooBar here and setFooBar from getSetterName.
     */
    public String getGetterName() {
        return "get" + this.getCapitalizedName();
    }

    public String getSetterName() {
        return "set" + this.getCapitalizedName();
    }

}

// EOF
