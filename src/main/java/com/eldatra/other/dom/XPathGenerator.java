package com.eldatra.other.dom;

import com.eldatra.common.error.FetchRuntimeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.commons.lang.StringUtils;
import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Generates XPath expressions that locate nodes in a DOM document.
 */
public class XPathGenerator
{
/////////////////////////////////////////////////////////////
// Public methods
/////////////////////////////////////////////////////////////
	/**
	 * Generate an XPath that corresponds to the given XML node.
	 */
	public String generateXPath(Node xmlNode, XPathGeneratorStrategy strategy)
	{
		StringBuffer sb = new StringBuffer();
		String extra = null;
		Attr attributeNode = null;
		Element elementNode = null;
		Text textNode = null;

		// Only element, attribute and text nodes resolve to an element; any other node type leaves
		// elementNode null, so the path part stays empty and only a suffix, if any, is appended.
		switch (xmlNode.getNodeType())
		{
			case Node.ELEMENT_NODE:
				elementNode = (Element) xmlNode;
				break;
			case Node.ATTRIBUTE_NODE:
				attributeNode = (Attr) xmlNode;
				elementNode = attributeNode.getOwnerElement();
				break;
			case Node.TEXT_NODE:
				textNode = (Text) xmlNode;
				// The cast assumes the text node's parent is an element; a text node directly
				// under a document fragment would throw ClassCastException here.
				elementNode = (Element) textNode.getParentNode();
				break;
			default:
				break;
		}

		if (strategy.precisionIsSimple())
		{
			if (elementNode != null)
			{
				sb.append("//");
				sb.append(elementNode.getNodeName());
			}
		}
		else if (strategy.precisionIsComplete())
		{
			if (elementNode != null)
			{
				sb.append(buildCompleteXPath(elementNode));
			}
		}
		else if (strategy.precisionIsUnique())
		{
			if (elementNode != null)
			{
				// build up the set of complete xpaths of the other elements with the same name (we will do our comparisons against this set)
				String myNameAsXPath = "//" + elementNode.getNodeName();
				// Every element sharing our name is compared by its full root-to-element path;
				// paths equal to ours are dropped, so same-named siblings at an identical path
				// never count as competitors.
				String myCompleteXPath = buildCompleteXPath(elementNode);
				CachedXPathAPI xpathAPI = new CachedXPathAPI();
				Document xmlDoc = xmlNode.getOwnerDocument();
				NodeList nodeList = null;
				try
				{
					nodeList = xpathAPI.selectNodeList(xmlDoc, myNameAsXPath);
				}
				catch (TransformerException e)
				{
					throw new FetchRuntimeException(e);
				}
				Set otherCompleteXPaths = new HashSet();
				for (int i = 0; i < nodeList.getLength(); i++)
				{
					Node node = nodeList.item(i);
					String otherCompleteXPath = buildCompleteXPath((Element) node);
					if (!otherCompleteXPath.equals(myCompleteXPath))
					{
						otherCompleteXPaths.add(otherCompleteXPath);
					}
				}
	
				// No other path differs, so the bare "//name" form is taken as unique enough.
				if (otherCompleteXPaths.isEmpty())
				{
					sb.append(myNameAsXPath);
				}
				else
				{
					// here's how this works:
					//
					// we need to find the xpath which has the largest number of names in common with our complete xpath
					// we do this by reversing the order of the names in our xpaths --- for example
					// "myparent/mychild/mydescendant/myelement" converts to
					// "myelement/mydescendant/mychild/myparent"
					// now we can walk the two xpath string from left to right and see how many slashes are present when things stop
					// matching
					//
					// from these slash counts we can tell how much we have to add on to our current count in order to clearly
					// distinguish our element from the element(s) that are similar to it

					String myReversedXPath = StringUtils.reverseDelimited(myCompleteXPath, '/');
					// Starts at 1 so that even with no deeper overlap at least the element name
					// plus one ancestor is emitted below.
					int namesInCommon = 1; // 1 name is in common with all xpaths --- the name of our element
	
					Iterator i = otherCompleteXPaths.iterator();
					while (i.hasNext())
					{
						String otherCompleteXPath = (String) i.next();
						String otherReversedXPath = StringUtils.reverseDelimited(otherCompleteXPath, '/');

						// from left to right in the two reversed strings, find location where things stop matching
						int position = StringUtils.indexOfDifference(myReversedXPath, otherReversedXPath);

						// everything up to this point is in common between the two strings, so let's go find out where there are slashes there
						String common = otherReversedXPath.substring(0, position);
						// Example: mine "/a/b/c" reverses to "c/b/a/", another "/x/b/c" to
						// "c/b/x/"; the common prefix "c/b/" holds 2 slashes, so 2 names are
						// shared and 3 names are then needed.
						namesInCommon = Math.max(namesInCommon, StringUtils.countMatches(common, "/"));
					}
					// One name more than the longest shared suffix, so the result reaches an
					// ancestor where this element's path differs from every competitor's.
					sb.append(buildPartialXPath(elementNode, namesInCommon + 1));
				}
			}
		}
		else
		{
			// Reached for any precision value other than the three known constants.
			throw new FetchRuntimeException("Unknown strategy precision: '" + strategy + "'");
		}

		// The attribute or text step is appended after the element path, so for an attribute under
		// simple precision the result is "//elem/@attr".
		if (attributeNode != null)
		{
			sb.append("/@");
			sb.append(attributeNode.getNodeName());
		}
		else if (textNode != null)
		{
			sb.append("/text()");
		}

		return sb.toString();
	}

	/**
	 * Generate an relative XPath that navigates to the given XML node starting at the given context node.
	 */
	public String generateRelativeXPath(Node relativeXmlNode, Node contextXmlNode, XPathGeneratorStrategy strategy)
	{
		List contextXmlNodes = new ArrayList(1);
		contextXmlNodes.add(contextXmlNode);
		return generateRelativeXPath(relativeXmlNode, contextXmlNodes, strategy);
	}

	/**
	 * Generate an XPath that navigates to the given XML node starting at one of the given context nodes.
	 */
	public String generateRelativeXPath(Node relativeXmlNode, Collection contextXmlNodes, XPathGeneratorStrategy strategy)
	{
		int relationship;
		List closestNodes;
		
		// first look for self relationship
		relationship = Nodes.SELF;
		closestNodes = Nodes.getRelatedNodes(relativeXmlNode, contextXmlNodes, relationship);
		if (!closestNodes.isEmpty())
		{
			return ".";
		}

		// next look for descendent relationship
		relationship = Nodes.ANCESTOR;
		closestNodes = Nodes.getRelatedNodes(relativeXmlNode, contextXmlNodes, relationship);
		if (!closestNodes.isEmpty())
		{
			// have to find closest one
			int closestDiff = Integer.MAX_VALUE;
			Node closest = null;
			Iterator i = closestNodes.iterator();
			while (i.hasNext())
			{
				Node potentialClosest = (Node)i.next();
				// Among several matching context nodes the one the fewest levels away is used;
				// ties keep the first found.
				int diff = Nodes.getLevelsBetween(relativeXmlNode, potentialClosest);
				if (diff < closestDiff)
				{
					closestDiff = diff;
					closest =  potentialClosest;
				}
			}
			return buildXPathFromAncestorToDescendent(closest, relativeXmlNode);
		}

		// next look for ancestor relationship
		relationship = Nodes.DESCENDANT;
		closestNodes = Nodes.getRelatedNodes(relativeXmlNode, contextXmlNodes, relationship);
		if (!closestNodes.isEmpty())
		{
			// have to find closest one
			int closestDiff = Integer.MAX_VALUE;
			Node closest = null;
			Iterator i = closestNodes.iterator();
			while (i.hasNext())
			{
				Node potentialClosest = (Node)i.next();
				int diff = Nodes.getLevelsBetween(relativeXmlNode, potentialClosest);
				if (diff < closestDiff)
				{
					closestDiff = diff;
					closest =  potentialClosest;
				}
			}
			return buildXPathFromDescendentToAncestor(closest, relativeXmlNode);
		}

		// next look for 'common ancestor' relationship
		relationship = Nodes.DESCENDANT_OF_ANCESTOR;
		closestNodes = Nodes.getRelatedNodes(relativeXmlNode, contextXmlNodes, relationship);
		if (!closestNodes.isEmpty())
		{
			// have to find closest one
			int closestContextToCommonAncestorDiff = Integer.MAX_VALUE;
			int closestCommonAncestorToRelativeDiff = Integer.MAX_VALUE;
			int potentialClosestCommonAncestorToRelativeDiff = Integer.MAX_VALUE;
			int potentialContextToCommonAncestorDiff = Integer.MAX_VALUE;
			Node closestContext = null;
			Node closestCommonAncestor = null;
			Iterator i = closestNodes.iterator();
			while (i.hasNext())
			{
				Node potentialClosestContext = (Node)i.next();
				boolean isCloser = false;
				Node potentialClosestCommonAncestor = Nodes.getClosestCommonAncestor(relativeXmlNode, potentialClosestContext);

				// take this new potential closest if 1) it has a shorter distance to get to common ancestor from context, or 2) we have a tie on the first criterion, but the distance from common ancestor to relative node is smaller
				potentialContextToCommonAncestorDiff = Nodes.getLevelsBetween(potentialClosestContext, potentialClosestCommonAncestor);
				// Ranks candidates first by steps up from context to the common ancestor, then by
				// steps down from it to the target.
				if (potentialContextToCommonAncestorDiff < closestContextToCommonAncestorDiff)
				{
					isCloser = true;
				}
				else if (potentialContextToCommonAncestorDiff == closestContextToCommonAncestorDiff)
				{
					// This distance is only computed on a tie, so a candidate chosen by the first
					// rule stores the value left from an earlier iteration, possibly MAX_VALUE.
					potentialClosestCommonAncestorToRelativeDiff = Nodes.getLevelsBetween(potentialClosestCommonAncestor, relativeXmlNode);
					if (potentialClosestCommonAncestorToRelativeDiff < closestCommonAncestorToRelativeDiff)
					{
						isCloser = true;
					}
				}

				if (isCloser)
				{
					closestContextToCommonAncestorDiff = potentialContextToCommonAncestorDiff;
					closestCommonAncestorToRelativeDiff = potentialClosestCommonAncestorToRelativeDiff;
					closestContext = potentialClosestContext;
					closestCommonAncestor = potentialClosestCommonAncestor;
				}
			}

			String descendentToAncestor = buildXPathFromDescendentToAncestor(closestContext, closestCommonAncestor);
			String ancestorToDescendent = buildXPathFromAncestorToDescendent(closestCommonAncestor, relativeXmlNode);

			// combine the above two and return result
			ancestorToDescendent = ancestorToDescendent.substring(1);
			return descendentToAncestor + ancestorToDescendent;
		}

		// fallback mode
		if (relativeXmlNode.getNodeType() == Node.ATTRIBUTE_NODE)
		{
			return buildCompleteXPath(((Attr) relativeXmlNode).getOwnerElement()) + "/@" + relativeXmlNode.getNodeName();
		}
		if (relativeXmlNode.getNodeType() == Node.TEXT_NODE)
		{
			return buildCompleteXPath((Element) relativeXmlNode.getParentNode()) + "/text()";
		}
		return buildCompleteXPath((Element) relativeXmlNode);
	}

	//
	// PRIVATE METHODS
	//

	private String buildCompleteXPath(Element elementNode)
	{
		StringBuffer sb = new StringBuffer();
		List nodes = Nodes.getAncestors(elementNode);
		nodes.add(elementNode);
		return buildXPath(nodes);
	}

	private String buildPartialXPath(Element elementNode, int maxNameCount)
	{
		boolean isCompleteXPath = false;

		StringBuffer sb = new StringBuffer();
		List nodes = Nodes.getAncestors(elementNode);
		nodes.add(elementNode);
		// Keeps only the last maxNameCount entries of the ancestor chain, ending with the element
		// itself.
		if (maxNameCount < nodes.size())
		{
			int fromIndex = nodes.size() - maxNameCount;
			nodes = nodes.subList(fromIndex, nodes.size());
		}

		// When the kept slice starts at the root element the path is absolute; otherwise the extra
		// leading "/" turns it into a "//" descendant search.
		if (nodes.get(0).equals(elementNode.getOwnerDocument().getDocumentElement()))
		{
			isCompleteXPath = true;
		}

		String xpath = buildXPath(nodes);
		if (!isCompleteXPath)
		{
			xpath = "/" + xpath;
		}
		return xpath;
	}

	private String buildXPath(List elementNodes)
	{
		StringBuffer sb = new StringBuffer();
		Iterator i = elementNodes.iterator();
		while (i.hasNext())
		{
			Node node = (Node) i.next();

			// The document node has no name step of its own, so it is skipped and the leading "/"
			// of the first element makes the path absolute.
			if (node.getNodeType() != Node.DOCUMENT_NODE)
			{
				sb.append("/");
				sb.append(node.getNodeName());
			}
		}
		return sb.toString();
	}

	private String buildXPathFromDescendentToAncestor(Node descendent, Node ancestor)
	{
		StringBuffer sb = new StringBuffer();
		// Emits one ".." per level climbed, the parent itself included; returns "" if the ancestor
		// is never reached.
		Node intermediateNode = descendent.getParentNode();
		while (intermediateNode != null)
		{
			if (sb.length() != 0)
			{
				sb.append("/");
			}
			sb.append("..");
			if (intermediateNode.equals(ancestor))
			{
				return sb.toString();
			}
			intermediateNode = intermediateNode.getParentNode();
		}
		return "";
	}

	private String buildXPathFromAncestorToDescendent(Node ancestor, Node descendent)
	{
		List names = new ArrayList();
		Node intermediateNode = descendent;
		// Collects names from the descendant upward, then emits them reversed behind "."; returns
		// "" when the ancestor is not on the parent chain.
		while (intermediateNode != null)
		{
			if (intermediateNode.equals(ancestor))
			{
				// add in self reference ("." character)
				names.add(".");

				StringBuffer sb = new StringBuffer();
				ListIterator iter = names.listIterator(names.size());
				while (iter.hasPrevious()) 
				{
					String name = (String)iter.previous();
					if (sb.length() != 0)
					{
						sb.append("/");
					}
					sb.append(name);
				}
				return sb.toString();
			}
			names.add(intermediateNode.getNodeName());
			intermediateNode = intermediateNode.getParentNode();
		}
		return "";
	}
}
