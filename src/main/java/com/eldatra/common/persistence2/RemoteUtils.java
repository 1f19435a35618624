/*
 * Builds and recognizes the small XML replies passed to and from a remote side: one Result element
 * holding success, failure, true, false or a number; one Error element holding an exception's
 * toString text; or an Errors element wrapping one node per throwable. The String checks compare
 * trimmed raw text against prebuilt tag strings. The Document checks look at the root element's
 * tag name and, via Nodes, its child text. Text from buildErrorString can be turned back into a
 * FetchRuntimeException by buildErrorFromErrorString, and text from buildResultFromBoolean is read
 * back by getResultAsBoolean.
 */
package com.eldatra.common.persistence2;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Throwables;
import com.eldatra.other.dom.Nodes;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RemoteUtils {

    private RemoteUtils() {} // prevent instantiation of utility class

    public static final String RESULT_TAG_NAME    = "Result";
    public static final String ERROR_TAG_NAME     = "Error";
    public static final String ERRORS_TAG_NAME    = "Errors";
    public static final String RESULT_SUCCESS_VALUE  = "success";
    public static final String RESULT_FAILURE_VALUE  = "failure";
    /**
     * String.valueOf(true) yields "true", which is the same text StringBuffer.append(boolean)
     * writes in buildResultFromBoolean, so the built and checked forms agree.
     */
    public static final String RESULT_TRUE_VALUE     = String.valueOf(true);
    public static final String RESULT_FALSE_VALUE    = String.valueOf(false);
    public static final String RESULT_TAG     = "<" + RESULT_TAG_NAME + ">";
    public static final String RESULT_TAG_END = "</" + RESULT_TAG_NAME + ">";
    public static final String ERROR_TAG      = "<" + ERROR_TAG_NAME + ">";
    public static final String ERROR_TAG_END  = "</" + ERROR_TAG_NAME + ">";

    public static final String RESULT_SUCCESS_ELEMENT = RESULT_TAG + RESULT_SUCCESS_VALUE + RESULT_TAG_END;
    public static final String RESULT_FAILURE_ELEMENT = RESULT_TAG + RESULT_FAILURE_VALUE + RESULT_TAG_END;
    public static final String RESULT_TRUE_ELEMENT    = RESULT_TAG + RESULT_TRUE_VALUE + RESULT_TAG_END;
    public static final String RESULT_FALSE_ELEMENT   = RESULT_TAG + RESULT_FALSE_VALUE + RESULT_TAG_END;

    public static boolean isSuccessString(String text) {
        // Only outer whitespace is trimmed, so "<Result> success </Result>" does not match because
        // the inner spaces are kept; a null text throws NullPointerException.
        return text.trim().equals(RESULT_SUCCESS_ELEMENT);
    }

    public static boolean isFailureString(String text) {
        return text.trim().equals(RESULT_FAILURE_ELEMENT);
    }

    public static boolean isErrorString(String text) {
        // Only the opening tag is checked, so text without a closing Error tag still counts as an
        // error.
        return text.trim().startsWith(ERROR_TAG);
    }

    public static boolean isSuccessResult(Document xmlDocument) {
        Element rootElement = xmlDocument.getDocumentElement();
        // Both the root tag name and its child text must match exactly; a root with another tag
        // name returns false whatever its text.
        return (rootElement.getTagName().equals(RESULT_TAG_NAME)
                && Nodes.getChildTextNodeValue(rootElement).equals(RESULT_SUCCESS_VALUE));
    }

    public static boolean isFailureResult(Document xmlDocument) {
        Element rootElement = xmlDocument.getDocumentElement();
        return (rootElement.getTagName().equals(RESULT_TAG_NAME)
                && Nodes.getChildTextNodeValue(rootElement).equals(RESULT_FAILURE_VALUE));
    }

    public static boolean isTrueResult(Document xmlDocument) {
        Element rootElement = xmlDocument.getDocumentElement();
        return (rootElement.getTagName().equals(RESULT_TAG_NAME)
                && Nodes.getChildTextNodeValue(rootElement).equals(RESULT_TRUE_VALUE));
    }

    public static boolean isFalseResult(Document xmlDocument) {
        Element rootElement = xmlDocument.getDocumentElement();
        return (rootElement.getTagName().equals(RESULT_TAG_NAME)
                && Nodes.getChildTextNodeValue(rootElement).equals(RESULT_FALSE_VALUE));
    }

    public static boolean isErrorResult(Document xmlDocument) {
        Element rootElement = xmlDocument.getDocumentElement();
        return (rootElement.getTagName().equals(ERROR_TAG_NAME));
    }

    public static String buildErrorString(Throwable t) {
        return new StringBuffer()
                .append(ERROR_TAG)
                .append(t.toString())
                .append(ERROR_TAG_END)
                .toString();
    }

    public static FetchRuntimeException buildErrorFromErrorString(String xmlString) {
        xmlString = xmlString.trim();

        if (isErrorString(xmlString)) {
            int begin = ERROR_TAG.length();
            // For "<Error>boom</Error>" (19 chars), begin is 7 and end is 19 - 8 = 11, giving
            // "boom". The last 8 characters are dropped whether or not they are the closing tag.
            // Math.max keeps end from falling below begin, so "<Error>x" gives end max(7, 0) = 7
            // and an empty message rather than an exception.
            int end = Math.max(begin, xmlString.length() - ERROR_TAG_END.length());
            String errorMsg = xmlString.substring(begin, end);
            return new FetchRuntimeException(errorMsg);
        }
        // Non-error text yields null instead of an exception, so callers must check the result
        // before throwing it.
        return null;
    }

    public static String buildResultFromBoolean(boolean booleanValue) {
        return new StringBuffer()
                .append(RESULT_TAG)
                .append(booleanValue)
                .append(RESULT_TAG_END)
                .toString();
    }

    public static boolean getResultAsBoolean(String xmlString) {
        Document xmlDoc = Nodes.parse(xmlString, true);
        // Any reply other than a Result holding true gives false, so a false, failure or Error
        // reply cannot be told apart through this method.
        return RemoteUtils.isTrueResult(xmlDoc);
    }

    public static Document getBooleanResultAsXmlDocument(boolean result) {
        String resultAsString = null;
        if (result) {
            resultAsString = RemoteUtils.RESULT_TRUE_VALUE;
        } else {
            resultAsString = RemoteUtils.RESULT_FALSE_VALUE;
        }

        Document xmlDoc       = Nodes.newDocument();
        Element resultElement = Nodes.newElement(xmlDoc, RESULT_TAG_NAME, resultAsString);
        xmlDoc.appendChild(resultElement);
        return xmlDoc;
    }

    public static Document getSuccessResultAsXmlDocument() {
        Document xmlDoc       = Nodes.newDocument();
        Element resultElement = Nodes.newElement(xmlDoc, RESULT_TAG_NAME, RESULT_SUCCESS_VALUE);
        xmlDoc.appendChild(resultElement);
        return xmlDoc;
    }

    public static Document getFailureResultAsXmlDocument() {
        Document xmlDoc       = Nodes.newDocument();
        Element resultElement = Nodes.newElement(xmlDoc, RESULT_TAG_NAME, RESULT_FAILURE_VALUE);
        xmlDoc.appendChild(resultElement);
        return xmlDoc;
    }

    public static Document getNumericResultAsXmlDocument(Number result) {
        Document xmlDoc = Nodes.newDocument();
        // String.valueOf turns a null Number into the text "null" rather than throwing.
        Element resultElement = Nodes.newElement(xmlDoc, RESULT_TAG_NAME, String.valueOf(result));
        xmlDoc.appendChild(resultElement);
        return xmlDoc;
    }

    public static Document getErrorResultAsXmlDocument(Throwable t) {
        Document xmlDoc = Nodes.newDocument();
        // Uses the same t.toString() text as buildErrorString, so the string and document forms
        // carry the same message.
        Element errorElement = Nodes.newElement(xmlDoc, ERROR_TAG_NAME, t.toString());
        xmlDoc.appendChild(errorElement);
        return xmlDoc;
    }

    public static Document getErrorResultsAsXmlDocument(List throwableList) {
        Document xmlDoc = Nodes.newDocument();
        Element errorsElement = Nodes.newElement(xmlDoc, ERRORS_TAG_NAME);
        Iterator iter = throwableList.iterator();
        while (iter.hasNext()) {
            // The list is raw, so any element that is not a Throwable throws ClassCastException
            // here; an empty list yields an Errors root with no children.
            Throwable throwable = (Throwable) iter.next();
            Element errorElement = Throwables.convertExceptionToExceptionNode(throwable, xmlDoc);
            errorsElement.appendChild(errorElement);
        }
        // The Errors element is attached as the document root only after all of its children have
        // been added.
        xmlDoc.appendChild(errorsElement);
        return xmlDoc;
    }


}
