/*
 * Holds a package name, a class name and a descriptor XML text as a Model, reading and writing
 * each through the inherited property accessors under its PROPERTY_* key. It also joins package
 * and class into a dotted qualified name, and DescriptorXmlView displays and edits all three
 * values.
 */
package com.eldatra.common.gui.mvc.tools.descriptor;

import com.eldatra.common.data.mvc.Model;

public class DescriptorXml extends Model {
    public static final String PROPERTY_PACKAGE_NAME = "packageName";
    public static final String PROPERTY_CLASS_NAME = "className";
    public static final String PROPERTY_DESCRIPTOR_XML_STRING = "descriptorXmlString";

    private String m_packageName;
    private String m_className;
    private String m_descriptorXmlString;

    public DescriptorXml() {

    }

    /**
     * Sets the three member fields to empty strings rather than leaving them null.
     */
    public void initialize() {
        m_packageName = "";
        m_className = "";
        m_descriptorXmlString = "";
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

    public String getDescriptorXmlString() {
        return (String) super.getPropertyValue(PROPERTY_DESCRIPTOR_XML_STRING);
    }

    public boolean setDescriptorXmlString(String newValue) {
        return super.setPropertyValue(PROPERTY_DESCRIPTOR_XML_STRING, newValue);
    }

    /**
     * Joins with a dot, so package com.example and class Foo give com.example.Foo, while an empty
     * package name still yields a leading dot, as in .Foo.
     */
    public String getClassNameWithPackage() {
        return this.getPackageName() + "." + this.getClassName();
    }

}

// EOF
