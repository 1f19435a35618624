/*
 * Describes a named action with an optional label and icon name as a Model, reading and writing
 * each value through the inherited getPropertyValue and setPropertyValue under its PROPERTY_* key.
 * From these values it derives an ACTION_ constant name built from the action name, and an icon
 * path under images/.
 */
package com.eldatra.common.gui.mvc.tools.descriptor;

import com.eldatra.common.data.mvc.Model;
import com.eldatra.common.util.javax.Strings;

public class Action extends Model {
    public static final String PROPERTY_NAME = "name";
    public static final String PROPERTY_ICON_NAME = "iconName";
    public static final String PROPERTY_LABEL = "label";

    private String m_name;
    private String m_iconName;
    private String m_label;

    public Action(String name) {
        this(name, null, null);
    }

    public Action(String name, String label, String iconName) {
        // Initialize member variables.
        m_name = name;
        m_label = label;
        m_iconName = iconName;
    }

    public String getName() {
        return (String) super.getPropertyValue(PROPERTY_NAME);
    }

    public boolean setName(String newValue) {
        return super.setPropertyValue(PROPERTY_NAME, newValue);
    }

    public String getIconName() {
        return (String) super.getPropertyValue(PROPERTY_ICON_NAME);
    }

    public boolean setIconName(String newValue) {
        return super.setPropertyValue(PROPERTY_ICON_NAME, newValue);
    }

    public String getLabel() {
        return (String) super.getPropertyValue(PROPERTY_LABEL);
    }

    public boolean setLabel(String newValue) {
        return super.setPropertyValue(PROPERTY_LABEL, newValue);
    }

    /**
     * Lets Strings.addSeparatorBetweenWords put underscores between the words of the name,
     * upper-cases the result and prefixes ACTION_.
     */
    public String getConstantName() {
        String separatedName = Strings.addSeparatorBetweenWords(this.getName(), "_");
        return "ACTION_" + separatedName.toUpperCase();

    }

    /**
     * A null or empty icon name means no icon.
     */
    public boolean hasIcon() {
        // getIconName is called once for the null test and again for the length, so both checks
        // read the stored property.
        return (this.getIconName() != null && this.getIconName().length() > 0);
    }

    /**
     * Prepends images/ without consulting hasIcon, so with a null icon name Java string
     * concatenation gives images/null.
     */
    public String getIconPathName() {
        return "images/" + this.getIconName();
    }

}

// EOF
