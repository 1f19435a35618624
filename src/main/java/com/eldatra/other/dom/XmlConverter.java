package com.eldatra.other.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Interface used to convert between objects and XML nodes.
 */
public interface XmlConverter
{
	/**
	 * Convert an object into an XML node.
	 */
	Node convertToXml(Object object, String elementName, Document ownerDocument);

	/**
	 * Convert an object into an XML node with a list of options.
	 */
	Node convertToXml(Object object, String elementName, Document ownerDocument, XmlOptions options);

	/**
	 * Convert an XML node into an object.
	 */
	Object convertFromXml(Node xmlNode);

	/**
	 * Convert an XML node into an object with a list of options.
	 */
	Object convertFromXml(Node xmlNode, XmlOptions options);
}
