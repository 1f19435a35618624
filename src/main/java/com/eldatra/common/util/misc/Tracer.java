package com.eldatra.common.util.misc;

import java.util.Vector;

/**
 * This class traces messages to standard output. 
 * Tracing is turned on by {@link #init()} when the system property TraceAll 
 * or TraceSelected is "true"; the level is taken from the TraceLevel property.
 */
public class Tracer 
{


    /**
     * ALL_CLASSES and WARNING share the value 1 but belong to different settings: trace mode and
     * trace level.
     */
    public static final int ALL_CLASSES = 1;
    public static final int SELECTED_CLASSES = 2;
    public static final int SILENT = 0;
    public static final int WARNING = 1;
    public static final int INFORM = 2;
    public static final int VERBOSE = 3;
    public static final int DEBUG = 4;
    /**
     * Names are listed in level order, so TRACE_LEVELS[level] gives the name for each numeric
     * level.
     */
    public static String[] TRACE_LEVELS = {"Silent", "Warning", "Inform",
                                              "Verbose", "Debug"};
    private static boolean m_isOn = false;
    private static Class m_class = null;
    private static String m_methodName = "";
    private static Vector m_tracedClasses = new Vector(5);
    private static int m_traceMode = ALL_CLASSES;
    private static int m_traceLevel = SILENT;




    //
    // PUBLIC STATIC METHODS
    //

    /**
     * Adds a class to be traced.
     * @param aClass            The class to be traced
     */
    public static void addTracedClass(Class aClass) 
    {
        m_tracedClasses.add(aClass);
    }


    /**
     * Clears the stored class and method name context.
     */
    public static void clearContext()
    {
        m_class = null;
        m_methodName = "";
    }


    /**
     * The class and method header and the message are printed on separate lines; a null class
     * prints as "Unknown class".
     */
    private static String createMessage(Class aClass, String aMethodName, String aMessage)
    {
        return("[" + 
               (aClass == null ? "Unknown class" : aClass.getName()) + 
               " - " + aMethodName + "]" + 
               "  " + Fetch.LINE_SEPARATOR +
               "        " + aMessage);
    }


    /**
     * writes the message to stdout if tracelevel is set to debug and if tracing is on.
     * @param aClass        The class writing the message
     * @param aMethodName   The method writing the message
     * @param aMessage      The message to write
     */
    public static void debug(Class aClass, String aMethodName, String aMessage)
    {
        write(aClass, aMethodName, aMessage, DEBUG);
    }


    /**
     * writes the message to stdout if tracelevel is set to debug and if tracing is on.
     * @param anObject      The object whose class is writing the message
     * @param aMethodName   The method writing the message
     * @param aMessage      The message to write
     */
    public static void debug(Object anObject, String aMethodName, String aMessage)
    {
        // The Object overloads call getClass(), so passing null throws NullPointerException.
        write(anObject.getClass(), aMethodName, aMessage, DEBUG);
    }


    /**
     * 
     * @return TRUE if TRACE is in debug trace level.  FALSE otherwise.
     */
    public static boolean debugTraceLevel()
    {
        return (m_traceLevel >= DEBUG);
    }


    /**
     * gets the trace level.
     */
    public static int getTraceLevel()
    {
        return(m_traceLevel);
    }


    /**
     * writes the message to stdout if tracelevel is set to inform and if tracing is on.
     * @param aClass        The class writing the message
     * @param aMethodName   The method writing the message
     * @param aMessage      The message to write
     */
    public static void inform(Class aClass, String aMethodName, String aMessage)
    {
        write(aClass, aMethodName, aMessage, INFORM);
    }


    /**
     * writes the message to stdout if tracelevel is set to inform and if tracing is on.
     * @param anObject      The object whose class is writing the message
     * @param aMethodName   The method writing the message
     * @param aMessage      The message to write
     */
    public static void inform(Object anObject, String aMethodName, String aMessage)
    {
        write(anObject.getClass(), aMethodName, aMessage, INFORM);
    }


    /**
     * 
     * @return TRUE if TRACE is in inform trace level.  FALSE otherwise.
     */
    public static boolean informTraceLevel()
    {
        return (m_traceLevel >= INFORM);
    }


    /**
     * Initializes the tracing status.
     */
    public static void init()
    {
        // The level is read before tracing is turned on; an unset property selects SILENT, so
        // nothing prints until a level is given.
        setTraceLevel(System.getProperty("TraceLevel"));
        // TraceAll traces every class; TraceSelected alone traces only the added classes.
        if(traceAll())
            turnOn();
        else if(traceSelected())
            turnOn(SELECTED_CLASSES);
    }


    /**
     * Removes a class from the list of classes to be traced.
     * @param aClass            The class to be removed
     */
    public static void removeTracedClass(Class aClass) 
    {
       m_tracedClasses.remove(aClass);
    }


    /**
     * sets the trace level.
     */
    public static void setTraceLevel(int newTraceLevel)
    {
        m_traceLevel = newTraceLevel;
    }


    /**
     * sets the trace level.
     */
    public static void setTraceLevel(String newTraceLevel)
    {
        // An unknown name leaves the current level unchanged, while null resets it to SILENT.
        if (newTraceLevel == null)
            setTraceLevel(SILENT);
        else if (newTraceLevel.equalsIgnoreCase("Silent"))
            setTraceLevel(SILENT);
        else if (newTraceLevel.equalsIgnoreCase("Warning"))
            setTraceLevel(WARNING);
        else if (newTraceLevel.equalsIgnoreCase("Inform"))
            setTraceLevel(INFORM);
        else if (newTraceLevel.equalsIgnoreCase("Verbose"))
            setTraceLevel(VERBOSE);
        else if (newTraceLevel.equalsIgnoreCase("Debug"))
            setTraceLevel(DEBUG);
    }


    /**
     * Checks whether tracing of all classes is requested.
     * :return : boolean                 true if the TraceAll property is "true".
     */
    public static boolean traceAll() 
    {
        String aValue = System.getProperty("TraceAll");
        return (aValue != null && aValue.equalsIgnoreCase("true"));
    }


    /**
     * Checks whether tracing of selected classes is requested.
     * :return : boolean                 true if the TraceSelected property is "true".
     */
    public static boolean traceSelected() 
    {
        String aValue = System.getProperty("TraceSelected");
        return (aValue != null && aValue.equalsIgnoreCase("true"));
    }


    /**
     * Prevents the execution of debugging statements written by this class.
     */
    public static void turnOff()
    {
        m_isOn = false;
    }


    /**
     * Allows the execution of debugging statements written by this class for all classes.
     * By default tracing is turned off.
     */
    public static void turnOn()
    {
        turnOn(ALL_CLASSES);
    }


    /**
     * Allows the execution of debugging statements written by this class.
     * :param: aTraceMode            Mode used when tracing is turned on. Values can be
     *                               {@link #ALL_CLASSES}  or {@link #SELECTED_CLASSES}
     * By default tracing is turned off.
     */
    public static void turnOn(int aTraceMode)
    {
        m_isOn = true;
        m_traceMode = aTraceMode;
    }


    /**
     * 
     * @return TRUE if the given name is a valid trace level.  FALSE otherwise.
     */
    public static boolean isValidTraceLevel(String aTraceLevel)
    {
        // Throws NullPointerException on null, unlike setTraceLevel(String).
        return (aTraceLevel.equalsIgnoreCase("Silent") || 
                aTraceLevel.equalsIgnoreCase("Warning") || 
                aTraceLevel.equalsIgnoreCase("Inform") || 
                aTraceLevel.equalsIgnoreCase("Verbose") || 
                aTraceLevel.equalsIgnoreCase("Debug"));
    }


    /**
     * writes the message to stdout if tracelevel is set to verbose and if tracing is on.
     * @param aClass        The class writing the message
     * @param aMethodName   The method writing the message
     * @param aMessage      The message to write
     */
    public static void verbose(Class aClass, String aMethodName, String aMessage)
    {
        write(aClass, aMethodName, aMessage, VERBOSE);
    }


    /**
     * writes the message to stdout if tracelevel is set to verbose and if tracing is on.
     * @param anObject      The object whose class is writing the message
     * @param aMethodName   The method writing the message
     * @param aMessage      The message to write
     */
    public static void verbose(Object anObject, String aMethodName, String aMessage)
    {
        verbose(anObject.getClass(), aMethodName, aMessage);
    }


    /**
     * 
     * @return TRUE if TRACE is in verbose trace level.  FALSE otherwise.
     */
    public static boolean verboseTraceLevel()
    {
        return (m_traceLevel >= VERBOSE);
    }


    /**
     * writes the message to stdout if tracelevel is set to warn and if tracing is on.
     * @param aClass        The class writing the message
     * @param aMethodName   The method writing the message
     * @param aMessage      The message to write
     */
    public static void warn(Class aClass, String aMethodName, String aMessage)
    {
        write(aClass, aMethodName, aMessage, WARNING);
    }


    /**
     * writes the message to stdout if tracelevel is set to warn and if tracing is on.
     * @param anObject      The object whose class is writing the message
     * @param aMethodName   The method writing the message
     * @param aMessage      The message to write
     */
    public static void warn(Object anObject, String aMethodName, String aMessage)
    {
        write(anObject.getClass(), aMethodName, aMessage, WARNING);
    }


    /**
     * 
     * @return TRUE if TRACE is in warn trace level.  FALSE otherwise.
     */
    public static boolean warnTraceLevel()
    {
        return (m_traceLevel >= WARNING);
    }


    private static void write(Class aClass, String aMethodName, String aMessage, int aTraceLevel)
    {
        // Prints only when tracing is on, the class is allowed by the mode, and the configured
        // level is at least the message level; e.g. at INFORM, warnings and inform messages print
        // but verbose and debug do not.
        if(m_isOn && (m_traceMode == ALL_CLASSES || m_tracedClasses.contains(aClass))
            && (m_traceLevel >= aTraceLevel))
            writeMessage(aClass, aMethodName, aMessage);
    }


    private static void writeMessage(Class aClass, String aMethodName, String aMessage)
    {
        System.out.println(createMessage(aClass, aMethodName, aMessage));
    }


    /**
     * writes the warning information to stdout if tracing is on
     */
    public static void writeWarning(Class aClass, String aMethodName, String aMessage)
    {
        warn(aClass, aMethodName, aMessage);
    }


    /**
     * writes the exception warning information to stdout if tracing is on.
     * 
     * @param aClass class to trace
     * @param aThrowable throwable
     */
    public static void writeWarning(Class aClass, Throwable aThrowable)
    {
        // Uses the same on, mode and WARNING-level test as write(), but prints the stack trace
        // instead of a formatted message.
        if(m_isOn && (m_traceMode == ALL_CLASSES || m_tracedClasses.contains(aClass))
                && (m_traceLevel >= WARNING))
        {
            aThrowable.printStackTrace(System.out);
        }
    }

}
