/*
 * Records warnings in a static list shared by the whole process and echoes each one through
 * Tracer. Every add overload ends in one of the two Class-based methods. Without a throwable, that
 * method writes a single warning line. With a throwable, it frames the message and the throwable
 * between start and end banners. Stored warnings are read back by index, and nothing in this class
 * removes them.
 */
package com.eldatra.common.util.misc;

import java.util.Vector;

/**
 * Keeps track of warnings that occur during execution.
 * 
 */
public class WarningLogger {
    
    /**
     * The initial capacity of 10 only sizes the first allocation; the Vector grows as warnings are
     * added.
     */
    private static Vector m_warnings = new Vector(10);
    
    public static void add(String aMessage) {
        add(Warning.UNKNOWN_KIND, aMessage);		
    }
    
    public static void add(String aKind, String aMessage) {
        // Passes a null class and an empty method name, so Tracer is given no source for the
        // warning.
        add(null, "", aKind, aMessage);
    }
    
    public static void add(Class aClass, String aMethodName, String aKind, String aMessage) {
        Warning aWarning = new Warning(aKind, aMessage);
        m_warnings.add(aWarning);
        // The warning is stored before it is traced, so it is counted even if the Tracer call
        // fails.
        Tracer.writeWarning(aClass, aMethodName, "WARNING: [" + aWarning.getKind() + "] " + aWarning.getMessage());
    }
    
    public static void add(Object anObject, String aMethodName, String aKind, String aMessage) {
        // anObject must be non-null, since calling getClass on null throws NullPointerException;
        // its runtime class is what gets reported.
        add(anObject.getClass(), aMethodName, aKind, aMessage);
    }
    
    public static void add(String aMessage, Throwable aThrowable) {
        add(Warning.UNKNOWN_KIND, aMessage, aThrowable);
    }
    
    public static void add(String aKind, String aMessage, Throwable aThrowable) {
        add(null, "", aKind, aMessage, aThrowable);
    }
    
    public static void add(Class aClass, String aMethodName, String aKind, String aMessage, Throwable aThrowable) {
        Warning aWarning = new Warning(aKind, aMessage, aThrowable);
        m_warnings.add(aWarning);
        String someStars = "***************************";
        // The dashes line is the same length as the stars line, so the end banner lines up with
        // the start banner.
        String someDashes = someStars.replace('*','-');
        String aPrintMessage = "[Kind: " + aWarning.getKind() + "] " + aWarning.getMessage() + Fetch.LINE_SEPARATOR;
        Tracer.writeWarning(aClass, aMethodName, Fetch.LINE_SEPARATOR + someStars + "  START WARNING  " + someStars);
        // The kind and message come first between the banners, then the throwable.
        Tracer.writeWarning(aClass, aMethodName, aPrintMessage);
        Tracer.writeWarning(aClass, aThrowable);
        Tracer.writeWarning(aClass, aMethodName, someDashes + "END WARNING" + someDashes + Fetch.LINE_SEPARATOR);
    }
    
    public static void add(Object anObject, String aMethodName, String aKind, String aMessage, Throwable aThrowable) {
        add(anObject.getClass(), aMethodName, aKind, aMessage, aThrowable);
    }
    
    public static int getNumberOfWarnings() {
        return m_warnings.size();
    }
    
    /**
     * Indexes follow insertion order, from 0 to getNumberOfWarnings() - 1; any other index makes
     * Vector.get throw ArrayIndexOutOfBoundsException.
     */
    public static Warning getWarning(int anIndex) {
        return (Warning)m_warnings.get(anIndex);
    }
}
