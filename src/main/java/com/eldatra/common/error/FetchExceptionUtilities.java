package com.eldatra.common.error;

import com.eldatra.common.util.javax.Dates;
import com.eldatra.common.util.javax.Throwables;
import com.eldatra.common.util.misc.Fetch;
import com.eldatra.other.dom.Nodes;
import com.eldatra.other.dom.XmlOptions;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class contains static utility methods to support the FetchCheckedException
 * and FetchRuntimeException classes.
 */
class FetchExceptionUtilities
{
	/** Cannot construct an instance of this class. */
	private FetchExceptionUtilities() {};
	
		
	/////////////////////////////////////////////////////////////////////
	// Protected basic methods
	/////////////////////////////////////////////////////////////////////
	
	/** Returns <code>true</code> if the input object is an instance of
	    FetchCheckedException or FetchRuntimeException. */
	protected static boolean isFetchException(Throwable t)
	{
		// Only these two types carry the wrapped throwable, outer message and outer trace that the
		// methods below read.
		return (t instanceof FetchCheckedException) || 
		       (t instanceof FetchRuntimeException);
	}
	
	/** Throws a RuntimeException indicating the Exception 
	    passed in is of an invalid type. */
	protected static void throwInvalidExceptionTypeException(Throwable t)
	{
		String msg = "Exception is not an instance of FetchCheckedException " +
		             "or FetchRuntimeException.";
		// A misuse of these helpers becomes an unchecked FetchRuntimeException that wraps the bad
		// throwable.
		throw new FetchRuntimeException (msg, t);
	}

	/** Check that an exception is of an acceptable type. If it is not, an 
	    exception will be generated indicating this. */
	protected static void checkExceptionType (Throwable t)
	{
		if (isFetchException(t))
			return;
		
		// If we get here something is wrong...have a tantrum
		throwInvalidExceptionTypeException (t);
	}

	/** Retrieve an exception's wrapped throwable.
	    @param e A FetchCheckedException/FetchRuntimeException.
	    @return The wrapped throwable of this exception.
	    @throw RuntimeException If the exception is not an instance of
	             FetchCheckedException or FetchRuntimeException. */
	protected static Throwable getWrappedThrowable(Throwable e)
	{
		if (e instanceof FetchCheckedException)
			return ((FetchCheckedException) e).getWrappedThrowable();
		else if (e instanceof FetchRuntimeException)
			return ((FetchRuntimeException) e).getWrappedThrowable();
		else
		{
			throwInvalidExceptionTypeException(e);
			// Unreachable, because the call above always throws; the return satisfies the
			// compiler.
			return null;
		}
	}

	/** Retrieve an exception's outer message.
	    @param e A FetchCheckedException/FetchRuntimeException.
	    @return The outer message of this exception.
	    @throw RuntimeException If the exception is not an instance of
	             FetchCheckedException or FetchRuntimeException. */
	protected static String getOuterMessage(Throwable e)
	{
		if (e instanceof FetchCheckedException)
			return ((FetchCheckedException) e).getOuterMessage();
		else if (e instanceof FetchRuntimeException)
			return ((FetchRuntimeException) e).getOuterMessage();
		else
		{
			throwInvalidExceptionTypeException(e);
			return null;
		}
	}

	/** Retrieve an exception's message. If there is no outer message, return the exception's class name.
	    @param e The exception to process.
	    @return The outer message of the exception, or if no outer
	            message then the exception's class name. */
	protected static String getOuterMessageOrClassName(Throwable e)
	{
		// Throws for any throwable that is not a Fetch exception.
		String msg = getOuterMessage(e);
		if (msg == null) 
			msg = e.getClass().getName();
		return msg;			
	}
	
	/** Retrieve an exception's stack trace.
	    @param e A FetchCheckedException/FetchRuntimeException.
	    @return The outer stack trace of this exception.
	    @throw RuntimeException If the exception is not an instance of
	             FetchCheckedException or FetchRuntimeException. */
	protected static String getOuterStackTrace(Throwable e)
	{
		if (e instanceof FetchCheckedException)
			return ((FetchCheckedException) e).getOuterStackTrace();
		else if (e instanceof FetchRuntimeException)
			return ((FetchRuntimeException) e).getOuterStackTrace();
		else
		{
			throwInvalidExceptionTypeException(e);
			return null;
		}
	}
	
	
	/////////////////////////////////////////////////////////////////////
	// Methods that walk the chain of wrapped exceptions, particularly
	// getInnermostThrowable and getMessage.
	/////////////////////////////////////////////////////////////////////
	
	/**
		Returns the wrapped Throwable in an exception hierarchy. If a FetchException
		wraps a non-FetchException, return the original Throwable. 
		Otherwise continue returning top Throwables until we get a non-FetchException.
		@param e
	*/
	protected static Throwable getInnermostThrowable(Throwable e)
	{
		// checkExceptionType ensures that e is an instance of FetchCheckedException or FetchRuntimeException
		checkExceptionType(e);
		// The wrapped chain is followed only through the Fetch wrapped field, never through the
		// standard cause.
		Throwable wrappedThrowable = getWrappedThrowable(e);
  if (wrappedThrowable == null)
  {
			// With nothing wrapped, the exception is its own innermost throwable.
			return e;
		}
  else if (isFetchException(wrappedThrowable))
  {
    // If the exception is another FetchException, then we need to go to it
    // to retrieve the wrapped throwable.
			return getInnermostThrowable(wrappedThrowable);
		}
		else
		{
			// The wrapped throwable is NOT a FetchException, so that is the one
			// that interests us.
			return wrappedThrowable;
		}
	}

	/**
		Gets the first throwable matching the desired class, starting with
		the exception itself and working inward through the wrapped throwables.
		@param e The Exception.
		@param throwableClass The class of the object that you're interested in.
		@return The first matching throwable, or <code>null</code> if there is none.
	*/
	protected static Throwable getFirstWrappedThrowable(Throwable e, Class throwableClass)
	{
		// checkExceptionType ensures that e is an instance of FetchCheckedException or FetchRuntimeException
		checkExceptionType(e);
		
    // First, check the current throwable for whether or not it is the desired class.
    if (throwableClass.isInstance(e)) return e;

		// If we got here then e isn't the throwableClass instance...check the wrapped throwables.
		Throwable wrappedThrowable = getWrappedThrowable(e);
		// A non-Fetch wrapped throwable ends the search, since its own wrapped throwables are not
		// followed.
		if (wrappedThrowable != null)
		{
	    if (isFetchException(wrappedThrowable))
			{
				// Continue the search in the wrapped Fetch exception.
	      return getFirstWrappedThrowable(wrappedThrowable, throwableClass);
			}
			else
			{
			  // If the first level is the desired one then we want it,
			  // but if not then we're done.
			  if (throwableClass.isInstance(wrappedThrowable))
				  return wrappedThrowable;
			}
		}
		
		// If we got here then we've exhausted all possibilities, and there was 
		// no instance of the desired class.
	  return null;
	}
	
	/** Get the last wrapped Throwable.
	    @param throwableClass The class of the object that you're interested in.
		@return The last wrapped object matching <code>throwableClass</code>.
	*/
	protected static Throwable getLastWrappedThrowable(Throwable e, Class throwableClass)
	{
		// checkExceptionType ensures that e is an instance of FetchCheckedException or FetchRuntimeException
		checkExceptionType(e);
		
		// Check the wrapped throwables first
		Throwable wrappedThrowable = getWrappedThrowable(e);
    // Recurses to the bottom first, so that deeper matches take priority over shallower ones.
    if (wrappedThrowable != null)
  {
      if (isFetchException(wrappedThrowable))
    {
      // Search deeper first...we want only the last one.
        Throwable rslt = getLastWrappedThrowable(wrappedThrowable, throwableClass);
        // A null result means nothing matched deeper, so this level's wrapped throwable is tested
        // next.
        if (rslt != null) return rslt;
      }
      
      // Reached for a non-Fetch wrapped throwable, and also for a Fetch one with no deeper match.
      if (throwableClass.isInstance(wrappedThrowable))
        return wrappedThrowable;
  }
    
    // If we got here then no wrapped throwable matched; check the exception itself
    if (throwableClass.isInstance(e))
      return e;
    return null;
	}

	/**
	 * Combines the outer message of the exception with the message
	 * of its wrapped throwable. If both are blank, the exception's
	 * class is used as the message.
	 */
	protected static String getMessage(Throwable e)
	{
		// A null outer message is treated as empty so it can be concatenated.
		String msg = getOuterMessage(e);
		if (msg == null) msg = "";

	Throwable wrappedThrowable = getWrappedThrowable(e);
    if (wrappedThrowable != null)
    {
		// For a wrapped Fetch exception this call recurses, so the messages of the whole chain are
		// joined.
		String wrappedMessage = wrappedThrowable.getMessage();
      // Don't put Fetch.LINE_SEPARATOR in yet if the fetch exception's message is blank.
		if (wrappedMessage != null && !wrappedMessage.equals(""))
      {
			// A line separator is added only between two non-empty parts; "a" and "b" give "a",
			// separator, "b".
			if (!msg.equals("")) msg += Fetch.LINE_SEPARATOR;
			msg += wrappedMessage;
      }
    }

		// If we finished out and the message is still blank, use the exception 
    // type as the message.
		if (msg.equals("")) msg = e.getClass().toString();
		// Uses Class.toString, so the fallback reads "class x.Y", while the print methods use the
		// bare name.
		return msg;			
  }

  /** Print the outer stack trace and that of the wrapped throwable to System.err. */
	protected static void printStackTrace(Throwable e)
	{
		// Outer output comes first; the wrapped trace follows and recurses if the wrapped
		// throwable is a Fetch exception.
		printOuterStackTrace(e);

		Throwable wrappedThrowable = getWrappedThrowable(e);
    if (wrappedThrowable != null)
	    wrappedThrowable.printStackTrace();
	}

	/** Print the outer message and stack trace to System.err. */
	protected static void printOuterStackTrace(Throwable e)
	{
	    // The class name stands in when there is no outer message, so the first line is never
	    // "null".
	    System.err.println(getOuterMessageOrClassName(e));
		System.err.println(getOuterStackTrace(e));
	}

	/** Print the outer stack trace and that of the wrapped throwable to a PrintStream. */
	protected static void printStackTrace(Throwable e, PrintStream stream)
	{
	    printOuterStackTrace(e, stream);

		Throwable wrappedThrowable = getWrappedThrowable(e);
    if (wrappedThrowable != null)
	  wrappedThrowable.printStackTrace(stream);
	}

	/** Print the outer message and stack trace to a PrintStream. */
	protected static void printOuterStackTrace(Throwable e, PrintStream stream)
	{
	    // Same output as the System.err version, sent to the given stream.
	    stream.println(getOuterMessageOrClassName(e));
		stream.println(getOuterStackTrace(e));
	}

	/** Print the stack trace using a Java PrintWriter type. */
	protected static void printStackTrace(Throwable e, PrintWriter writer)
	{
	    printOuterStackTrace(e, writer);

		Throwable wrappedThrowable = getWrappedThrowable(e);
    if (wrappedThrowable != null) 
	    wrappedThrowable.printStackTrace(writer);
	}

	/** Print the outer message and stack trace to a PrintWriter. */
	protected static void printOuterStackTrace(Throwable e, PrintWriter writer)
	{
	    writer.println(getOuterMessageOrClassName(e));
		writer.println(getOuterStackTrace(e));		
	}

	/** Render the exception into an XML node hierarchy.
	    This uses default XmlOptions.
	    @param e The exception
	    @param rootNodeName Name for the root node
	    @param xmlDoc Document in which the node hierarchy will be defined	    
	    @return The XML Node containing information on the exception. */
	protected static Node toXmlNode(Exception e, String rootNodeName, Document xmlDoc)
	{
		return toXmlNode(e, rootNodeName, xmlDoc, null);
	}

	/** Render the exception into an XML node hierarchy.
	    @param e The exception
	    @param rootNodeName Name for the root node
	    @param xmlDoc Document in which the node hierarchy will be defined
	    @param options Options for the XML node
	    @return The XML Node containing information on the exception. */
	protected static Node toXmlNode(Exception e, String rootNodeName, Document xmlDoc, XmlOptions options)
	{
	    // checkExceptionType also ensures that we are either a FetchCheckedException or a FetchRuntimeException.
	    checkExceptionType (e);
	    // Defaults: the subtype is shown, and the trace follows the exception's own
	    // shouldIncludeStackTrace.
	    boolean doIncludeSubtype = true;
	    boolean doIncludeStackTrace = shouldIncludeStackTrace(e);
	    
		if (options != null)
		{
			// If "Minimum" is set true, it becomes the rule of decision about inclusion
			if (options.isMinimum())
			{
			    // Minimum turns off both the subtype and the trace, but explicit keys below can
			    // still turn either back on.
			    doIncludeSubtype = false;
				    doIncludeStackTrace = false;
			}	
			// If "Maximum" is set true, include subtype and the stack trace
			else if (options.isMaximum())
		    {
			    // Maximum overrides a subclass that returned false from shouldIncludeStackTrace.
			    doIncludeSubtype = true;
			    doIncludeStackTrace = true;
		    }	
	        
 	        // Exception Subtype:
		    if (options.contains("IncludeSubtype")) 
			    doIncludeSubtype = options.getBoolean("IncludeSubtype");

 	        // Stack Trace:
		    if (options.contains("IncludeStackTrace")) 
			    doIncludeStackTrace = options.getBoolean("IncludeStackTrace");
		}
		
	    // Use default node name if it isn't defined
	    if (rootNodeName == null) 
	        rootNodeName = "Error";
	    
	    // Throws for a non-Fetch exception before this point, because of checkExceptionType above.
	    Element rootNode = xmlDoc.createElement(rootNodeName);
	    Throwable innermost = getInnermostThrowable(e);
	    // The type attribute is always written; subtype only names the innermost class when it
	    // differs.
	    rootNode.setAttribute("type", e.getClass().getName());
	    	    
	    // Only append subtype if it is not the same as the current type
	    if (doIncludeSubtype && (!innermost.getClass().equals(e.getClass())))
	        rootNode.setAttribute("subtype", innermost.getClass().getName());
	    
	    Element msgNode = xmlDoc.createElement("Message");
	    rootNode.appendChild(msgNode);
	    // The message is the full chained message from getMessage, not just the outer message.
	    msgNode.appendChild(xmlDoc.createTextNode(e.getMessage()));

	    Element dateNode = xmlDoc.createElement("TimeOccurred");
	    rootNode.appendChild(dateNode);
	    // The time recorded is when the XML is built, not when the exception was created.
	    dateNode.appendChild(xmlDoc.createTextNode(Dates.toDateTimeString(Dates.now())));
	    	    
	    Element stackTraceNode = xmlDoc.createElement("StackTrace");
	    // The StackTrace element is appended even when the trace is left out, so the XML layout
	    // stays fixed.
	    rootNode.appendChild(stackTraceNode);
	    if (doIncludeStackTrace)
		{
	      // This is the standard JVM trace of e, not the outer trace captured in the constructor.
	      stackTraceNode.appendChild(xmlDoc.createTextNode(Throwables.getStackTraceAsString(e)));
	    }

		// Include the details for the error:
	    Node detailsNode = getDetailsAsXmlNode(e, "Details", xmlDoc, options);
	    
	    // If there are no details, add an empty details node
	    if (detailsNode == null)
	        rootNode.appendChild(Nodes.newElement(xmlDoc, "Details"));
	    else
		{
	      // The subclass decides the details content; the default hook returns null, which gives
	      // an empty Details element.
	      rootNode.appendChild(detailsNode);
	    }	    
	    
	    return rootNode;
	}	


	/////////////////////////////////////////////////////////////////////////
	// Methods called on the exception itself, rather than on its wrapped
	// exceptions.
	/////////////////////////////////////////////////////////////////////////
	/**
	 * Get the details of an exception. If the <code>Throwable</code> 
	 * object passed in is a <code>FetchCheckedException</code> or 
	 * <code>FetchRuntimeException</code>, the <code>getDetailsAsXmlNode</code> 
	 * method is called on that exception and its result is returned. 
	 * Otherwise an exception is thrown. 
	 * 
	 * @param e The exception to get the details from
	 * @param rootNodeName - root name of the details
	 * @param xmlDoc - The document this node will exist in.
	 * @param options The XML options to be used while generating
	 *         the Node.
	 */
	private static Node getDetailsAsXmlNode(Exception e, 
	                                        String rootNodeName,
	                                        Document xmlDoc,
	                                        XmlOptions options)
	{
		// Dispatches through here because the protected hook cannot be reached in a uniform way
		// from outside the type.
		if (e instanceof FetchCheckedException)
			return ((FetchCheckedException)e).getDetailsAsXmlNode(rootNodeName, xmlDoc, options);

		else if (e instanceof FetchRuntimeException)
			return ((FetchRuntimeException)e).getDetailsAsXmlNode(rootNodeName, xmlDoc, options);

		else 
		{
			throwInvalidExceptionTypeException(e);
			return null;
		}
	}
	
	/**
	 * Determine whether the exception's stack trace should be included
	 * in its XML representation.
	 */
	private static boolean shouldIncludeStackTrace(Exception e)
	{
		if (e instanceof FetchCheckedException)
			return ((FetchCheckedException)e).shouldIncludeStackTrace();

		else if (e instanceof FetchRuntimeException)
			return ((FetchRuntimeException)e).shouldIncludeStackTrace();

		else
		{
			throwInvalidExceptionTypeException(e);
			return false;
		}
	}


	/**
	 * Creates a message to be passed to error handlers. Attributes
	 * contained in this message include a type (class name) of the 
	 * exception, a message (which may be useful in pinpointing the 
	 * error), and the first stack frame following "at" in the
	 * exception's stack trace. 	 
	 */
	protected static String getReportableMessage(Throwable e)
	{
		// If we're not legit, don't continue.
		checkExceptionType(e);
		
		// Add the stack trace to the error message			
		String stTrace = Throwables.getStackTraceAsString(e);
		
		// Check the first item in the stack trace.  Based on the 
		// stack trace list, build up an informative message.
	    
		String msg = "Exception occurred: " + e.getClass().toString();
		
		// getMessage on a Fetch exception never returns blank, so this line is normally added.
		if ((e.getMessage() != null ) && (!e.getMessage().equals("")))
		    msg += Fetch.LINE_SEPARATOR + "Error Message: " + e.getMessage();
	    
		// Tokens are split on whitespace, so a frame such as "at a.B.c(B.java:5)" gives "at"
		// followed by the frame.
		StringTokenizer st = new StringTokenizer(stTrace);
		
		//Iterate through the tokens until we find one that says "at" and then 
		//take the next token, which gives us the class.method that occurred in.
		String sToken = "";
		while (st.hasMoreTokens())
		{
			sToken = st.nextToken();
			// Stops at the first "at" token, which may also come from an "at" in the message text.
			if (sToken.equals("at")) break;
		}
		// Checking for "at" again covers a trace that ended without one.
		if (sToken.equals("at") && st.hasMoreTokens())	    
		    msg +=  Fetch.LINE_SEPARATOR + "Context: " + st.nextToken();
		
		return msg;
	}
}
