package com.eldatra.common.util.javax;

import com.eldatra.common.error.FetchCheckedException;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.other.dom.NodePrinter;
import com.eldatra.other.dom.Nodes;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Throwable handling utility methods.
 *
 */
public class Throwables {

    /**
     * Maximum message length kept in a table row by both converters; a 7500-character message
     * keeps its first 7000 characters.
     */
    public static int ERROR_TABLE_MESSAGE_COLUMN_LENGTH = 7000;


    /**
     * These names are the keys of every error table row, so any reader of a row depends on them
     * matching exactly.
     */
    public static String TYPE_COLUMN_NAME = "type";
    public static String SUBTYPE_COLUMN_NAME = "subtype";
    public static String MESSAGE_COLUMN_NAME = "message";
    public static String TIME_OCCURRED_COLUMN_NAME = "timeOccurred";
    public static String STACK_TRACE_COLUMN_NAME = "stackTrace";
    public static String CONNECTOR_COLUMN_NAME = "connector";
    public static String WRAPPER_COLUMN_NAME = "wrapper";
    public static String DETAILS_COLUMN_NAME = "details";


    /** Gets the current stack trace as a string.
     *
     * @return The current stack trace as a string.
     */
    public static String getCurrentStackTraceAsString() {
        // A Throwable records the stack at the point it is created, so this captures the caller's
        // stack without anything being thrown.
        Throwable dummyThrowable = new Throwable();
        String s = getStackTraceAsString(dummyThrowable);
        // Skip the first two lines (the Throwable header and this method's frame).
        int start = s.indexOf("\n", s.indexOf("\n") + 1) + 1;
        // If the text had fewer than two newlines, start would wrap round to an earlier offset
        // instead of failing.
        return s.substring(start);
    }


    /** Gets the stack trace corresponding to a Throwable as a string.
     *
     * @param aThrowable  The Throwable for which a stack trace string
     *       is to be generated.
     *
     * @return The stack trace corresponding to the given Throwable as a string.
     */
    public static String getStackTraceAsString(Throwable aThrowable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // printStackTrace also writes any chain of causes, so the result can span several nested
        // traces.
        aThrowable.printStackTrace(printWriter);
        StringBuffer buffer = stringWriter.getBuffer();
        // Closing the PrintWriter does not clear the StringWriter's buffer, so the text read from
        // it above is still complete.
        printWriter.close();
        return buffer.toString();
    }


    /** Gets either the localized message or class name of a Throwable.
     *
     * @param aThrowable  The Throwable for which the message or class name
     *       is to be generated.
     *
     * @return The localized message or class name of the given Throwable.
     */
    public static String getLocalizedMessageOrClassName(Throwable aThrowable) {
        String msg = aThrowable.getLocalizedMessage();
        // An empty message is treated like a missing one, and falls back to Class.toString(),
        // which has the form "class " plus the fully qualified name.
        if ((msg == null) || msg.equals(""))
            msg = aThrowable.getClass().toString();
        return msg;
    }


    /** Gets either the message or class name of a Throwable.
     *
     * @param aThrowable  The Throwable for which the message or class name
     *       is to be generated.
     *
     * @return The message or class name of the given Throwable.
     */
    public static String getMessageOrClassName(Throwable aThrowable) {
        String msg = aThrowable.getMessage();
        // Same fallback as above, but based on the unlocalized message.
        if ((msg == null) || msg.equals(""))
            msg = aThrowable.getClass().toString();
        return msg;
    }


    /** Converts an instance of some Throwable subclass
     * into an <i>&lt;Error&gt;</i> XML node.
     *
     * @param  error  The Throwable which is to be converted into an
     *       <i>&lt;Error&gt;</i> XML node.
     *
     * @return The received error converted into an
     *        <i>&lt;Error&gt;</i> XML node.
     */
    public static Element convertExceptionToExceptionNode(Throwable error) {
        return convertExceptionToExceptionNode(error, Nodes.newDocument());
    }


    /** Converts an instance of some Throwable subclass
     * into an <i>&lt;Error&gt;</i> XML node.
     *
     * @param  error  The Throwable which is to be converted into an
     *       <i>&lt;Error&gt;</i> XML node.
     * @param xmlDoc The document to which the
     *       converted error node belongs.
     *
     * @return The received error converted into an
     *        <i>&lt;Error&gt;</i> XML node.
     */
    public static Element convertExceptionToExceptionNode(Throwable error, Document xmlDoc) {

        // Goes through a table row first, so this node has exactly the fields a row can hold,
        // whatever the kind of Throwable.
        LinkedHashMap tableRow = convertExceptionToTableRow(error);

        // importNode with deep=true copies the element tree into xmlDoc but does not attach it, so
        // the caller decides where it goes.
        return (Element) xmlDoc.importNode(convertTableRowToExceptionNode(tableRow), true);
    }


    /** Converts an instance of some Throwable subclass
     * into a table row.
     *
     * @param  error  The Throwable to be converted into a table row.
     *
     * @return The received error converted into a table row.
     *
     */
    public static LinkedHashMap convertExceptionToTableRow(Throwable error) {

        // First, we attempt to convert the error to an
        // <Error> exception node.

        Node exceptionAsXmlNode;

        LinkedHashMap tableRow;

        // Both exception families produce their own Error XML first, so their rows are read back
        // from that XML and have the same keys as the fallback branch below.
        if (error instanceof FetchRuntimeException) {
            exceptionAsXmlNode = ((FetchRuntimeException) error).toXmlNode(null, Nodes.newDocument());
            tableRow = Throwables.convertExceptionNodeToTableRow((Element) exceptionAsXmlNode);
        } else if (error instanceof FetchCheckedException) {
            exceptionAsXmlNode = ((FetchCheckedException) error).toXmlNode(null, Nodes.newDocument());
            tableRow = Throwables.convertExceptionNodeToTableRow((Element) exceptionAsXmlNode);
        } else { // This must have been an unexpected Throwable.  Try to create
            // a valid table row from it.

            tableRow = new LinkedHashMap();

            // Class.toString() gives "class " plus the full name, which differs in form from the
            // type attribute the XML path reads.
            tableRow.put(TYPE_COLUMN_NAME, error.getClass().toString());
            tableRow.put(SUBTYPE_COLUMN_NAME, "");

            // Note that we limit the length of the message to
            // ERROR_TABLE_MESSAGE_COLUMN_LENGTH characters
            // because the column for this is of a limited length.

            String message = error.getMessage();
            // getMessage may be null, which is stored as is; only messages longer than the limit
            // are cut.
            if (message != null && message.length() > ERROR_TABLE_MESSAGE_COLUMN_LENGTH)
                message = message.substring(0, ERROR_TABLE_MESSAGE_COLUMN_LENGTH);
            tableRow.put(MESSAGE_COLUMN_NAME, message);

            tableRow.put(TIME_OCCURRED_COLUMN_NAME, Dates.toDateTimeString(Dates.now()));
            tableRow.put(STACK_TRACE_COLUMN_NAME, getStackTraceAsString(error));
            // Plain Throwables carry no connector or wrapper, and a null here makes the node
            // writer leave those elements out.
            tableRow.put(CONNECTOR_COLUMN_NAME, null);
            tableRow.put(WRAPPER_COLUMN_NAME, null);
            // Details hold toString(), which is the class name followed by the message when there
            // is one.
            tableRow.put(DETAILS_COLUMN_NAME, error.toString());
        }

        return tableRow;
    }


    /** Converts an <i>&lt;Error&gt;</i> XML node
     * into a table row.
     *
     * @param exceptionAsXmlNode The error node to be converted into a table row.
     *
     * @return The received error node converted into a table row.
     *
     */
    public static LinkedHashMap convertExceptionNodeToTableRow(Element exceptionAsXmlNode) {
        LinkedHashMap tableRow = new LinkedHashMap();

        // getAttribute on a DOM element returns an empty string, not null, when the attribute is
        // absent.
        tableRow.put(TYPE_COLUMN_NAME, exceptionAsXmlNode.getAttribute("type"));
        tableRow.put(SUBTYPE_COLUMN_NAME, exceptionAsXmlNode.getAttribute("subtype"));

        // Note that we limit the length of the message to
        // ERROR_TABLE_MESSAGE_COLUMN_LENGTH characters
        // because the column for this is of a limited length.

        String message = Nodes.getFirstChildValue(Nodes.getChildNode(exceptionAsXmlNode, "Message"));
        if (message.length() > ERROR_TABLE_MESSAGE_COLUMN_LENGTH)
            message = message.substring(0, ERROR_TABLE_MESSAGE_COLUMN_LENGTH);
        tableRow.put(MESSAGE_COLUMN_NAME, message);

        tableRow.put(TIME_OCCURRED_COLUMN_NAME, Nodes.getFirstChildValue(Nodes.getChildNode(exceptionAsXmlNode, "TimeOccurred")));

        // Optional children map to null when absent, which matches the non-null checks in the node
        // writer, so a round trip drops nothing.
        String stackTrace = null;
        Node stackTraceNode = Nodes.getChildNode(exceptionAsXmlNode, "StackTrace");
        if (stackTraceNode != null)
            stackTrace = Nodes.getFirstChildValue(stackTraceNode);
        tableRow.put(STACK_TRACE_COLUMN_NAME, stackTrace);

        String connectorString = null;
        Node connectorNode = Nodes.getChildNode(exceptionAsXmlNode, "Connector");
        if (connectorNode != null)
            connectorString = Nodes.getFirstChildValue(connectorNode);
        tableRow.put(CONNECTOR_COLUMN_NAME, connectorString);

        String wrapperString = null;
        Node wrapperNode = Nodes.getChildNode(exceptionAsXmlNode, "Wrapper");
        if (wrapperNode != null)
            wrapperString = Nodes.getFirstChildValue(wrapperNode);
        tableRow.put(WRAPPER_COLUMN_NAME, wrapperString);

        String details = null;
        Node detailsNode = Nodes.getChildNode(exceptionAsXmlNode, "Details");
        if (detailsNode != null)
            details = NodePrinter.toStringReplaceInvalidCharacters(detailsNode);
        tableRow.put(DETAILS_COLUMN_NAME, details);

        return tableRow;
    }


    /** Converts an error table row into an <i>&lt;Error&gt;</i> XML node.
     *
     * @param  exceptionAsTableRow  The error table row to be converted into an
     *       <i>&lt;Error&gt;</i> XML node.
     *
     * @return The received error table row converted into an
     *        <i>&lt;Error&gt;</i> XML node.
     */
    public static Element convertTableRowToExceptionNode(LinkedHashMap exceptionAsTableRow) {
        Document xmlDoc = Nodes.newDocument();
        return convertTableRowToExceptionNode(exceptionAsTableRow, xmlDoc);
    }


    /** Converts an error table row into an <i>&lt;Error&gt;</i> XML node.
     *
     * @param  exceptionAsTableRow  The error table row to be converted into an
     *       <i>&lt;Error&gt;</i> XML node.
     * @param xmlDoc The document to which the
     *       converted error node belongs.
     *
     * @return The received error table row converted into an
     *        <i>&lt;Error&gt;</i> XML node.
     */
    public static Element convertTableRowToExceptionNode(LinkedHashMap exceptionAsTableRow, Document xmlDoc) {

        Element rootNode = Nodes.newElement(xmlDoc, "Error");
        // A DOM document may hold only one root element, so the document passed in must not
        // already have one.
        xmlDoc.appendChild(rootNode);

        rootNode.setAttribute("type", (String) exceptionAsTableRow.get(TYPE_COLUMN_NAME));
        rootNode.setAttribute("subtype", (String) exceptionAsTableRow.get(SUBTYPE_COLUMN_NAME));

        rootNode.appendChild(Nodes.newElement(xmlDoc, "Message", (String) exceptionAsTableRow.get(MESSAGE_COLUMN_NAME)));


        rootNode.appendChild(Nodes.newElement(xmlDoc, "TimeOccurred", (String) exceptionAsTableRow.get(TIME_OCCURRED_COLUMN_NAME)));

        // Only non-null optional columns become child elements; a missing key gives null through
        // get, so it is also skipped.
        String stackTrace = (String) exceptionAsTableRow.get(STACK_TRACE_COLUMN_NAME);
        if (stackTrace != null)
            rootNode.appendChild(Nodes.newElement(xmlDoc, "StackTrace", stackTrace));

        String connectorString = (String) exceptionAsTableRow.get(CONNECTOR_COLUMN_NAME);
        if (connectorString != null)
            rootNode.appendChild(Nodes.newElement(xmlDoc, "Connector", connectorString));

        String wrapperString = (String) exceptionAsTableRow.get(WRAPPER_COLUMN_NAME);
        if (wrapperString != null)
            rootNode.appendChild(Nodes.newElement(xmlDoc, "Wrapper", wrapperString));

        String details = (String) exceptionAsTableRow.get(DETAILS_COLUMN_NAME);
        if (details != null)
            rootNode.appendChild(Nodes.newElement(xmlDoc, "Details", details));

        return rootNode;
    }
}
