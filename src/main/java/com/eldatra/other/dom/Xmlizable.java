package com.eldatra.other.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Indicates that an object can be converted into an XML node.
 */
public interface Xmlizable 
{
	/**
	 * Convert an object into an XML node.
	 */
	Node toXmlNode(String elementName, Document ownerDocument);

	/**
	 * Convert an object into an XML node with a list of options.
	 */
	Node toXmlNode(String elementName, Document ownerDocument, XmlOptions options);
}
