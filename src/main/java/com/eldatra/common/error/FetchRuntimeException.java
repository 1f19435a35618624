package com.eldatra.common.error;

import com.eldatra.common.util.javax.Throwables;
import com.eldatra.other.dom.XmlOptions;
import com.eldatra.other.dom.Xmlizable;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *
 * The standard FETCH runtime exception...
 * If you wish to create another standardized exception within the FETCH framework,
 * then extend this class.
 *
 * Note: this class is not abstract, so it can be instantiated.
 *
 *
 */
public class FetchRuntimeException extends RuntimeException 
                                   implements Xmlizable 
{
	
	// We'll delegate our printStackTrace methods to FetchExceptionUtilities.
	// Unlike most other aspects of a FetchRuntimeException, we don't control
	// the printStackTrace methods here.
	
	
	/////////////////////////////////////////////////////////////////////////
	// Instance variables
	/////////////////////////////////////////////////////////////////////////
	
	/** The actual Exception that this exception wraps. */
	private Throwable m_wrappedThrowable = null;
	
	/** Optional descriptive message for the outer Exception. */
	private String m_outerMessage = null;
	
	/** String representation of stack trace at the time the outer Exception
	 * was created. 
	 * @see Throwables#getCurrentStackTraceAsString 
	 */
	private String m_outerStackTrace = null;
	
	
	/////////////////////////////////////////////////////////////////////////
	// Constructors
	/////////////////////////////////////////////////////////////////////////
	
	/** Default constructor. Sets <code>null</code> values for the wrapped 
	 *  <code>Throwable</code> and the outer message. 
	 */
	public FetchRuntimeException() {
		// The casts select the (String, Throwable) constructor; two bare nulls would be ambiguous.
		this ((String)null, (Throwable)null);
	}
	
	/** Constructor that sets a descriptive message.
	    @param message The message to display. */
	public FetchRuntimeException (String message) {
		this (message, (Throwable)null);
	}
	
	/** Constructor that sets the wrapped Throwable.
	    @param wrappedThrowable The wrapped Throwable. */
	public FetchRuntimeException (Throwable wrappedThrowable) {
		this ((String)null, wrappedThrowable);
	}
	
	/** Constructor that sets a descriptive message and the wrapped Throwable.
	    @param message          The message to display.
	    @param wrappedThrowable The wrapped Throwable. */
	public FetchRuntimeException (String message, Throwable wrappedThrowable) {
		// The throwable is stored apart from the standard cause, so only the Fetch helpers walk
		// this chain.
		m_wrappedThrowable = wrappedThrowable;
		m_outerMessage     = message;
		// The stack is recorded at construction, so it shows where the exception was created, not
		// where it was thrown.
		m_outerStackTrace  = Throwables.getCurrentStackTraceAsString();
	}


	/////////////////////////////////////////////////////////////////////////
	// Attribute-accessor methods
	/////////////////////////////////////////////////////////////////////////

	/** Get the descriptive message for the outer Exception.
	    @return the descriptive message */
	public String getOuterMessage() {
		return m_outerMessage;
	}
	
	/** Get the String representation of the outer stack trace.
	    @return the String representation of the outer stack trace.
	    @see Throwables#getStackTraceAsString */
	public String getOuterStackTrace() {
		return m_outerStackTrace;
	}

	/** Return the wrapped <code>Throwable</code>.
	    @return the wrapped <code>Throwable</code> 
	    @see java.lang.Throwable#getMessage */
	public Throwable getWrappedThrowable() {
		return m_wrappedThrowable;
	}
	

	////////////////////////////////////////////////////////////////////////
	// Public methods
	////////////////////////////////////////////////////////////////////////

	/** To get a hold of the innermost object reference.
	    @return The Throwable object that is the "lowest" in the hierarchy. */
	public Throwable getInnermostThrowable()
	{
		// Stops at the first non-Fetch wrapped throwable, or returns this exception when nothing
		// is wrapped.
		return FetchExceptionUtilities.getInnermostThrowable(this);
	}

	/** Get the first wrapped Throwable.
	    @param throwableClass The class of the object that you're interested in.
		@return The first wrapped object matching <code>throwableClass</code>,
		    starting at the top of the list and working our way down.
	*/
	public Throwable getFirstWrappedThrowable(Class throwableClass)
	{
		// Tests this exception first, then the wrapped Fetch chain, then at most one non-Fetch
		// throwable.
		return FetchExceptionUtilities.getFirstWrappedThrowable(this, throwableClass);
	}

	/** Get the last wrapped Throwable.
	    @param throwableClass The class of the object that you're interested in.
		@return The last wrapped object matching <code>throwableClass</code>,
		    starting at the bottom of the list and working our way up.
	*/
	public Throwable getLastWrappedThrowable(Class throwableClass)
	{
		// The deepest match is returned; this exception is tested only after everything it wraps.
		return FetchExceptionUtilities.getLastWrappedThrowable(this, throwableClass);
	}

	///////////////////////////////////////////////////////////////////////
	// Overrides for RuntimeException's methods
	///////////////////////////////////////////////////////////////////////
	
	/** Returns this instance's outer message plus the message contained in
	    the wrapped <code>Throwable</code>. 
	    @return the concatenated messages. */
	@Override
	public String getMessage()
	{
		// Joins the outer and wrapped messages with a line separator, and falls back to the class
		// when both are blank.
		return FetchExceptionUtilities.getMessage(this);
	}

	/** Prints the stack trace of this exception <B><U>and all Throwables
	    which it wraps</U></B> */
	@Override
	public void printStackTrace ()
	{
		// Overrides the standard printing so that the wrapped chain is printed after the outer
		// message and trace.
		FetchExceptionUtilities.printStackTrace(this);
	}
	
	/** Prints only the stack trace of this exception, <B><U>not any Throwables
	    which it wraps</U></B> */
	public void printOuterStackTrace ()
	{
		// Prints just the outer message, or the class name, and the trace captured in the
		// constructor.
		FetchExceptionUtilities.printOuterStackTrace(this);
	}

	/** Prints the stack trace of this exception <B><U>and all Throwables
	    which it wraps</U></B> */
	@Override
	public void printStackTrace (PrintStream stream)
	{
		FetchExceptionUtilities.printStackTrace(this, stream);
	}
	
	/** Prints only the stack trace of this exception, <B><U>not any Throwables
	    which it wraps</U></B> */
	public void printOuterStackTrace (PrintStream stream)
	{
		FetchExceptionUtilities.printOuterStackTrace(this, stream);
	}
	
	/** Prints the stack trace of this exception <B><U>and all Throwables
	    which it wraps</U></B> */
	@Override
	public void printStackTrace (PrintWriter writer)
	{
		FetchExceptionUtilities.printStackTrace(this, writer);
	}
	
	/** Prints only the stack trace of this exception, <B><U>not any Throwables
	    which it wraps</U></B> */
	public void printOuterStackTrace (PrintWriter writer)
	{
		FetchExceptionUtilities.printOuterStackTrace(this, writer);
	}

	/** Returns a short message describing the exception and where it occurred. */
	public String getReportableMessage()
	{
		// Reports the class, the message and the first "at" frame of the standard trace.
		return FetchExceptionUtilities.getReportableMessage(this);
	}

	
	////////////////////////////////////////////////////////////////////////
	// Xmlizable methods
	////////////////////////////////////////////////////////////////////////
	
	/** Create an XML representation of this object.  
	    No details will be included. 
     	@param rootNodeName XML name for this object.
     	@param xmlDoc The XML Document in which this will all be created. */
	@Override
	public Node toXmlNode (String rootNodeName,
	        	           Document xmlDoc)
	{
		// With null options the defaults apply: the subtype is shown and the trace depends on
		// shouldIncludeStackTrace.
		return this.toXmlNode (rootNodeName, xmlDoc, null);
	}

	/** Create an XML representation of this object.  	 
     	@param rootNodeName XML name for this object.
     	@param xmlDoc The XML Document in which this will all be created.
     	@param options XmlOptions to be used while generating the Node.  
     	    Typically, subclasses will be concerned with options named 
     	    "IncludeDetails",  "IncludeSubDetails",
     	    and "IncludeSubSubDetails". */
	@Override
	public Node toXmlNode (String rootNodeName,
	        	           Document xmlDoc, 
			               XmlOptions options)
	{
		// Throws only for non-Fetch exceptions, which cannot happen for this instance.
		return FetchExceptionUtilities.toXmlNode(this, rootNodeName, xmlDoc, options);
	}

	
	/////////////////////////////////////////////////////////////////////////
	// Protected methods
	/////////////////////////////////////////////////////////////////////////
	//
	// These methods are intended for subclasses to override if necessary. 
	//
	// They are protected so that subclasses can call them on each other.
	// Methods cannot be overridden to be more tightly restricted, so if they
	// are protected their subclasses won't be able to change their access
	// level.
	//
	// They are here as a "hook" for subclasses who need to perform special 
	// debugging on themselves when exception handling takes place.
	//
	/////////////////////////////////////////////////////////////////////////
	
	/** Create an XML representation of this object containing
	    details that would be useful for end users in a debugging 
	    or help desk environment. 
	 
	    <P> Your implementation can examine the "IncludeDetails" XML option
	    to see whether these details should be included or not.
	    They should only be included if this XML option is true. */
	protected Node getDetailsAsXmlNode (String rootNodeName,
				                        Document xmlDoc, 
				                        XmlOptions options)
	{
		// To keep most exceptions small, our default behavior is not to include
		// details.
		return null;
	}
	
	/** Return <code>true</code> if the exception's stack trace should be 
	    included the XML representation of the exception. In general, 
	    this should be <code>true</code> only for unexpected exception types.
	    Expected exceptions, such as <code>TextParseException</code> and 
	    <code>CreateNodeException</code>, are expected to happen during
	    "normal" Scribe usage and their stack traces are typically not needed. 
	    <STRONG>By default, this method returns <code>true</code>. */
	protected boolean shouldIncludeStackTrace()
	{
		// The default true keeps traces for unexpected errors; expected-error subclasses can turn
		// them off.
		return true;
	}
		
}
