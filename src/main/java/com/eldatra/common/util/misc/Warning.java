/*
 * Holds one warning: a kind, a message and an optional throwable. It has no setters, so the values
 * are fixed once it is built. The kind is usually one of the four string constants, but any string
 * is accepted.
 */
package com.eldatra.common.util.misc;

public class Warning {
    
    public static final String UNKNOWN_KIND = "Unknown";
    public static final String USER_INPUT_DATA = "User Input Data";
    public static final String INTERNAL_LOGIC = "Internal Logic";
    public static final String EXTERNAL_ENVIRONMENT = "External Environment";
    
    /**
     * Both constructors overwrite these defaults, so a null argument stores null, not the default.
     */
    private String m_kind = UNKNOWN_KIND;
    private String m_message = "";
    private Throwable m_throwable = null;
    
    public Warning(String aKind, String aMessage) {
        this(aKind, aMessage, null);
    }
    
    public Warning(String aKind, String aMessage, Throwable aThrowable) {
        m_kind = aKind;
        m_message = aMessage;
        m_throwable = aThrowable;
    }
    
    public Throwable getThrowable() {
        return m_throwable;
    }
    
    public String getKind() {
        return m_kind;
    }
    
    public String getMessage() {
        return m_message;
    }
}
