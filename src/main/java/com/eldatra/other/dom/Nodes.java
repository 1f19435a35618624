package com.eldatra.other.dom;

import com.eldatra.common.error.FetchCheckedException;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Dates;
import com.eldatra.common.util.misc.EncodeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xerces.util.XMLChar;
import org.apache.xpath.CachedXPathAPI;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.InputSource;

/**
 * Class providing functionality to make the Document Object Model (DOM) easier to use.
 */
public class Nodes
{
   /** Constant value of the class name, for error messages. */
   public final static String _THIS_CLASS_NAME = "Nodes";

   /** Replacement strategy for invalid xml characters */
   public final static int REPLACEMENT_STRATEGY_INVALID_CHARACTERS = 1;

   /** Replacement strategy for encoding base 64 xml characters */
   public final static int REPLACEMENT_STRATEGY_ENCODE_BASE64 = 2;

   /** Replacement strategy for decoding base 64 xml characters */
   public final static int REPLACEMENT_STRATEGY_DECODE_BASE64 = 3;

   /** Null relationship */
   public final static int NONE = -1;
   /** Self relationship */
   public final static int SELF = 0;
   /** Sibling relationship */
   public final static int SIBLING = 1;
   /** Child relationship */
   public final static int CHILD = 2;
   /** Descendant relationship */
   public final static int DESCENDANT = 3;
   /** Parent relationship */
   public final static int PARENT = 4;
   /** Ancestor relationship */
   public final static int ANCESTOR = 5;
   /** Child of Sibling relationship */
   public final static int CHILD_OF_SIBLING = 6;
   /** Descendant of Sibling relationship */
   public final static int DESCENDANT_OF_SIBLING = 7;
   /** Descendant of Ancestor relationship */
   public final static int DESCENDANT_OF_ANCESTOR = 8;

   /**
    * Prevent instantiation.
    */
   private
   Nodes ()
   {
   }

   /**
    * Returns the specified node as an encoded string.  This string
    * will be rendered for ease of readability (e.g. carriage returns after tags).
    *
    * @param node The node, which is to be transformed to an encoded string.
    * @return The specified node with all relevant tags and values as an encoded string.
    */
   public synchronized static String
   toString ( Node node )
   {
      // return the node as an encoded string
      boolean prettyPrint = true;
      // These toString variants are static synchronized, so calls to them from different threads
      // run one at a time.
      boolean omitXmlDeclaration = true;  // default is to omit xml declaration (for readability)
      return toString( node, prettyPrint, omitXmlDeclaration );
   }

   /**
    * Returns the specified node as an encoded string.  This string
    * will NOT be rendered for ease of readability (e.g. carriage returns after tags).
    *
    * @param node The node, which is to be transformed to an encoded string.
    * @return The specified node with all relevant tags and values as an encoded string.
    */
   public synchronized static String
   toStringWithoutFormatting ( Node node )
   {
      // return the node as an encoded string
      boolean prettyPrint = false;
      boolean omitXmlDeclaration = true;  // default is to omit xml declaration (for readability)
      return toString( node, prettyPrint, omitXmlDeclaration);

   }

   /**
    * Returns the specified node as an encoded string.  This string
    * will be rendered for ease of readability (e.g. carriage returns after tags).
    *
    * @param node The node, which is to be transformed to an encoded string.
    * @return The specified node with all relevant tags and values as an encoded string.
    */
   public synchronized static String
   toStringWithFormatting ( Node node )
   {
      // return the node as an encoded string
      boolean prettyPrint = true;
      // The XML declaration is written only for Document nodes. All other nodes are printed
      // without it.
      boolean omitXmlDeclaration = ( node.getNodeType() == Node.DOCUMENT_NODE ) ? false : true;  // default is to omit xml declaration (for readability)
      return toString( node, prettyPrint, omitXmlDeclaration);

   }

   /**
    * Returns the specified node as an encoded string using the constraints specified
    * in the operands.
    *
    * @param node The node, which is to be transformed to an encoded string.
    * @param prettyPrintWhitespace Whether whitespace (new lines, etc.) is to be
    *                              displayed (e.g. carriage returns after tags).
    * @param omitXmlDeclaration Whether the xml declaration line should be omitted.
    * @return The specified node with all relevant tags and values as an encoded string.
    */
   public synchronized static String
   toString ( Node node, boolean prettyPrintWhitespace, boolean omitXmlDeclaration )
   {
      // return the node as an encoded string
      return NodePrinter.toString( node, "UTF-8", prettyPrintWhitespace, omitXmlDeclaration, false, null );
   }

   /**
    * Writes the specified node to the specified output stream.
    *
    * @param node The node, which is to be transformed to an encoded string.
    * @param outputSteam the byte stream to print the contents of the node.
    */
   public synchronized static void
   print ( Node node, OutputStream outputSteam )
   {
      // print the node as an encoded string
      NodePrinter.print( outputSteam, node );
   }

   /**
    * Parse the contents of the file's contents and generate a Document node tree
    * without removing whitespace.
    * See parse(File, boolean) for details.
    *
    * @param file file which is to be parsed
    * @return Document node containing the contents of the file.
    * @see #parse(File, boolean)
    */
   public static Document parse ( File file )
   {
      return parse( file, false );
   }

   /**
    * Parse the contents of the string and generate a Document node tree
    * without removing whitespace.
    * See parse(String, boolean) for details.
    *
    * @param string string which is to be parsed
    * @return Document node containing the contents of the string.
    * @see #parse(String, boolean)
    */
   public static Document parse ( String string )
   {
      return parse( string, false );
   }

   /**
    * Parse the contents of the specified file and generate a Document node
    * tree, specifying whether whitepspace (e.g. elements with spaces, tabs or
    * carriage returns) should be removed.
    *
    * @param file   file that is to be parsed
    * @param removeWhitespace  'true' if all whitespace is to be removed; 'false' otherwise
    * @return document node containing the specified file's contents
    */
   public static Document parse ( File file, boolean removeWhitespace )
   {
      try
      {
         // FileReader decodes with the platform default charset rather than the encoding named in
         // the XML declaration.
         return parse( new InputSource( new BufferedReader( new FileReader ( file ) ) ), removeWhitespace );
      }
      catch ( Throwable t )
      {
         throw new FetchRuntimeException( t );
      }

   }

   /**
    * Parse the contents of the specified string and generate a Document node
    * tree, specifying whether whitepspace (e.g. elements with spaces, tabs or
    * carriage returns) should be removed.
    *
    * @param string   string that is to be parsed
    * @param removeWhitespace  'true' if all whitespace is to be removed; 'false' otherwise
    * @return document node containing the specified String's contents
    */
   public static Document parse ( String string, boolean removeWhitespace )
   {
      return parse( new InputSource( new StringReader( string ) ), removeWhitespace );
   }

   /**
    * Parse the contents specified by the input source and generate a Document node tree,
    * specifying whether whitepspace (e.g. elements with spaces, tabs or carriage returns)
    * should be removed.
    * <br><br>
    * <b>Note:</b> when whitespace is to be removed, the DocumentBuilderFactory is set to
    * ignore element content whitespace, and then removeWhitespaceTextNodes is called to
    * remove any whitespace-only text nodes that remain in the document.
    *
    * @param inputSource inputSource containing XML text that is to be parsed
    * @param removeWhitespace  'true' if all whitespace is to be removed; 'false' otherwise
    * @return document node containing the specified file's contents
    */
   public static Document parse ( InputSource inputSource, boolean removeWhitespace )
   {
      try
      {
         // build the document
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         // JAXP only drops ignorable whitespace when a validating parser knows the content model
         // from a DTD. For most input this flag alone removes nothing, which is why the explicit
         // pass below follows it.
         dbf.setIgnoringElementContentWhitespace( removeWhitespace );
         DocumentBuilder builder = dbf.newDocumentBuilder();
         Document document = builder.parse( inputSource );

         if ( removeWhitespace )
         {
            removeWhitespaceTextNodes( document );
         }

         // return the document
         return document;
      }
      catch ( Throwable t )
      {
         throw new FetchRuntimeException( t );
      }
   }

   /**
    * Create a new document tree.
    *
    * @return A new document node.
    */
   public static Document newDocument()
   {
      Document document = null;

      try
      {
         // build the document
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         DocumentBuilder builder = dbf.newDocumentBuilder();
         document = builder.newDocument();
      }
      catch ( ParserConfigurationException pce )
      {
         throw new FetchRuntimeException
            ( "Unable to create new document node. Please check nested exception for details.", pce );
      }

      // return the document
      return document;
   }

   /** Clone the operand */
   public static Document clone(Document doc)
   {
       // The deep copy includes every descendant and is a new Document not tied to doc.
       return (Document)doc.cloneNode(true);
   }

   /**
    * Creates a Document node based on a given input.
    *
    * @param inputSource An InputSource containing the XML Document.
    * @param isNameSpaceAware is The XML Document namespace aware?
    * @return The generated Document Node.
    * @throws FetchCheckedException If the document cannot be parsed.
    */
   public static Document getDocumentNode ( InputSource inputSource, boolean isNameSpaceAware )

   throws FetchCheckedException
   {
      Document doc = null;
      try
      {
         // setup
         // Get the Document.
         DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
         docBuilderFactory.setNamespaceAware( isNameSpaceAware );
         DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
         doc = docBuilder.parse( inputSource );
      }
      catch ( Throwable t )
      {
         // generate exception
         throw new FetchCheckedException( "Unable to parse document.", t );
      }
      return doc;
   }

   /**
    * Creates a Document node based on a given input.
    * <br><br>
    * Note: Probably should be called "createDocumentNode"?
    *
    * @param inputSource An InputSource containing the XML Document.
    * @param isNameSpaceAware is The XML Document namespace aware?
    * @param isValidating If the parser validates the document.
    * @return The generated Document Node.
    * @throws FetchCheckedException If the document cannot be parsed.
    */
   public static Document getDocumentNode ( InputSource inputSource, boolean isNameSpaceAware, boolean isValidating )

   throws FetchCheckedException
   {
      Document doc = null;
      try
      {
         // setup
         // Get the Document.
         DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
         docBuilderFactory.setNamespaceAware( isNameSpaceAware );
         docBuilderFactory.setValidating( isValidating );
         DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
         doc = docBuilder.parse( inputSource );
      }
      catch ( Throwable t )
      {
         // generate exception
         throw new FetchCheckedException( "Unable to parse document.", t );
      }
      return doc;
   }

   /**
    * Creates a Document node based on a given input.
    * <br><br>
    * Note: Probably should be called "createDocumentNode"?
    *
    * @param xmlFile A String that contains an XML file.
    * @param isNamespaceAware is The XML Document namespace aware?
    * @return The generated Document Node.
    * @throws FetchCheckedException If the document cannot be parsed.
    */
   public static Document getDocumentNode ( String xmlFile, boolean isNamespaceAware )

   throws FetchCheckedException
   {
      return getDocumentNode( new InputSource( new StringReader( xmlFile ) ), isNamespaceAware );
   }

   /**
    * Creates a Document node based on a given input.
    * <br><br>
    * Note: Probably should be called "createDocumentNode"?
    *
    * @param xmlFile A File containing an XML file.
    * @param isNamespaceAware is The XML Document namespace aware?
    * @return The generated Document Node.
    * @throws FetchCheckedException If the document cannot be parsed.
    * @throws FileNotFoundException If the file cannot be found.
    */
   public static Document getDocumentNode ( File xmlFile, boolean isNamespaceAware )

   throws FetchCheckedException, FileNotFoundException
   {
      // FileReader is built here, before the delegate's try block, so a missing file surfaces as
      // FileNotFoundException and is not wrapped.
      return getDocumentNode( new InputSource( new FileReader( xmlFile ) ), isNamespaceAware );
   }

   /**
    * Get the name and type of the specified node in the following format.
    *
    * e.g.
    * <PRE>
    *   ELEMENT-NAME (type)
    * </PRE>
    * For example:
    * <DL>
    * <DT><CODE>top (1)</CODE><DD>The node is an ELEMENT node with the name &quot;top&quot;.</DD>
    * <DT><CODE>#text (3)</CODE><DD>The node is a TEXT node with the name &quot;#text&quot;.
    * </DL>
    *
    * @param node the node about which the name and type is returned.
    * @return the name and type of the node in a formatted string.
    */
   public static String getNameAndType(Node node)
   {
      StringBuffer sb = new StringBuffer();
      sb.append(node.getNodeName()).append(" (").append(node.getNodeType()).append(")");
      return sb.toString();
   }

   /**
    * Verify that the name of the specified node matches the specified string.
    *
    * @param node The node to validate.
    * @param nodeNameToValidate The string to validate for the node name.
    * @return the validated node if successful; else, error.
    * @throws FetchDOMRuntimeException if the validation failed.
    */
   public static Node
   validateName ( Node node, String nodeNameToValidate )
   {
      // validate node presence
      if ( null == node )
         throw new FetchDOMRuntimeException( "Invalid node. Node is null" );
      // validate node name
      if ( ! node.getNodeName().equals( nodeNameToValidate ) )
         throw new FetchDOMRuntimeException
            ( "Invalid node. Name is '" +
              node.getNodeName() +
              "', but should be '" +
              nodeNameToValidate +
              "'." );
      // return the node
      return node;
   }

   /**
    * Get the node value of the node's first child.
    *
    * @param node The node from which to get the data.
    * @return The string contained in the node's first child.
    */
   public static String
   getFirstChildValue ( Node node )
   {
      // The first child may be an element, whose value is null. A node with no children also gives
      // null.
      Node childNode = node.getFirstChild();
      return ( null == childNode ) ? null : childNode.getNodeValue();
   }

   /**
    * Returns the text contained in the specified node's children that are
    * text nodes.  If no children are of type Node.TEXT_NODE, an empty string is returned;
    * otherwise the text of the node's children is returned.
    * <br>
    * <b>NOTE:</b> If multiple child nodes are of type Node.TEXT_NODE, then the text of all children
    * are concatenated - in the order which they occur.
    *
    * @param node The node whose children are searched for text nodes.
    * @return The text contained in the specified node's children that are
    *         text nodes.  If no children are of type Node.TEXT_NODE, an empty string is returned;
    *         otherwise the text of the node's children is returned.
    */
   public static String getChildTextNodeValue(Node node)
   {
      String value = null;
      for (Node childNode = node.getFirstChild(); childNode != null; childNode = childNode.getNextSibling())
      {
         // Only TEXT_NODE children are joined. CDATA sections and text inside nested elements are
         // not included.
         if (childNode.getNodeType() == Node.TEXT_NODE)
         {
            if (value == null)
            value = childNode.getNodeValue();
            else
            value += childNode.getNodeValue();
         }
      }
      // A node with no text children gives "", never null.
      if (value == null)
      value = "";
      return value;
   }

   /**
    * Returns the text contained in the specified node's grandchildren that are
    * text nodes.  If no grandchildren are of type Node.TEXT_NODE, an empty string is returned;
    * otherwise the text of the node's grandhildren is returned.
    * <br>
    * <b>NOTE:</b> If multiple grandchild nodes are of type Node.TEXT_NODE, then the text of all children
    * are concatenated - in the order which they occur.
    *
    * @param node The node whose grandchildren are searched for text nodes.
    * @param childElementTag The name of the child tag which will contain the grandchildren whose text
    *                        values will be returned.  If null, then any child is used.
    * @return The text contained in the specified node's grandchildren that are
    *         text nodes.  If no grandchildren are of type Node.TEXT_NODE, an empty string is returned;
    *         otherwise the text of the node's grandchildren is returned.
    */
   public static String getGrandchildTextNodeValue(Node node, String childElementTag)
   {
      return getGrandchildTextNodeValue(node, childElementTag, null);
   }

   /**
    * As above, selecting through the given cached XPath API where it is not null.
    */
   public static String getGrandchildTextNodeValue(Node node, String childElementTag, CachedXPathAPI cachedXPathAPIOrNull)
   {
      String value = null;
      if (childElementTag == null)
         childElementTag = "*";

      NodeList nodeList;
      try
      {
         // childElementTag is joined into the XPath as is, so it may be any relative path. The
         // text nodes of all matches are joined in document order.
         nodeList = (cachedXPathAPIOrNull == null) ? XPathAPI.selectNodeList(node, childElementTag + "/text()")
            : cachedXPathAPIOrNull.selectNodeList(node, childElementTag + "/text()");
      }
      catch (TransformerException e)
      {
         throw new FetchRuntimeException(e);
      }

      // No match gives "", never null.
      if (nodeList.getLength() == 0)
      {
         return "";
      }

      if (nodeList.getLength() == 1)
      {
         return nodeList.item(0).getNodeValue();
      }
      else
      {
         StringBuffer sb = new StringBuffer();
         for (int i = 0; i < nodeList.getLength(); i++)
            sb.append(nodeList.item(i) .getNodeValue());
         return sb.toString();
      }
   }


   /**
    * Get the first child node having the given name.
    *
    * @param node The node whose children are scanned.
    * @param name The name of the child node to find.
    * @return The first child node having the given name, if one exists,
    *         otherwise the method returns null.
    */
   public static Node
   getChildNode ( Node node, String name )
   {
      // The name is compared with getNodeName(), so "#text" finds the first text child.
      for ( Node child = node.getFirstChild(); child != null; child = child.getNextSibling() )
         if ( child.getNodeName().equals( name ) )
            return child;
      return null;
   }

   public static Element getChildNodeHavingAttribute ( Node node, String attributeName )
   {
      for ( Node child = node.getFirstChild(); child != null; child = child.getNextSibling() )
      {
         if ( child.getNodeType() == Node.ELEMENT_NODE )
         {
            Element element = ( Element ) child;
            // An attribute that is present counts even when its value is empty.
            Attr attribute = element.getAttributeNode( attributeName );
            if ( attribute != null )
               return element;
         }
      }
      return null;
   }

   public static Element getChildNodeHavingAttributeValue ( Node node, String attributeName, String attributeValue )
   {
      for ( Node child = node.getFirstChild(); child != null; child = child.getNextSibling() )
      {
         if ( child.getNodeType() == Node.ELEMENT_NODE )
         {
            Element element = ( Element ) child;
            Attr attribute = element.getAttributeNode( attributeName );
            // The match is exact and case-sensitive. A null attributeValue never matches.
            if ( attribute != null && attribute.getValue().equals( attributeValue ) )
               return element;
         }
      }
      return null;
   }

   /**
    * Returns the document's DocumentTraversal object from the specified node.
    *
    * @param ownerDoc Document from which the document traversal is to be retrieved.
    * @return The document's DocumentTraversal object from the specified node.
    * @throws FetchDOMRuntimeException if the DOM implementation of ownerDoc does not
    *                                  support document traversal.
    */
   public static DocumentTraversal
   getDocumentTraversal ( Document ownerDoc )
   {
      // Both features must be reported, because the cast below relies on the document implementing
      // DocumentTraversal.
      boolean supportsCore20 = ownerDoc.getImplementation().hasFeature ( "Core", "2.0" );
      boolean supportsTraversal = ownerDoc.getImplementation().hasFeature ( "Traversal", "2.0" );

      if ( supportsCore20 && supportsTraversal )
         return (DocumentTraversal) ownerDoc;

      // DOM Implementation does not support traversal
      throw new FetchDOMRuntimeException( "DOM Implementation does not support traversal: "
                                        + NodePrinter.toStringReplaceInvalidCharacters( ownerDoc, true, false ) );
   }

   /**
    * Removes any text node that is whitespace-only.  Whitespace-only text nodes are text nodes
    * that contain only whitespace characters (e.g. space, tab, carriage return, etc.).
    *
    * @param parentNode the top-most node from which to start removing whitespace-only text nodes.
    */
   public static void removeWhitespaceTextNodes(Node parentNode)
   {
         // remove whitespace (all text nodes that have no significant text) from the parent node
         NodeIterator ni = null;
         Node node = null;

         Document ownerDoc;
         // A Document node's getOwnerDocument() is null, so the document itself serves as owner in
         // that case.
         if (parentNode.getNodeType() == Node.DOCUMENT_NODE)
            ownerDoc = (Document)parentNode;
         else
            ownerDoc = parentNode.getOwnerDocument();

         if (ownerDoc == null)
            throw new FetchDOMRuntimeException("Node has no owner.");

         ni = getDocumentTraversal(ownerDoc).createNodeIterator(parentNode, NodeFilter.SHOW_TEXT, null, false);

         // DOM traversal keeps a NodeIterator valid when the node it just returned is removed, so
         // nodes can be removed while iterating.
         while (( node = ni.nextNode() ) != null )
         {
            if (node.getNodeType() == Node.TEXT_NODE)
            {
               // trim whitespace from end of text node
               String trimmed = node.getNodeValue().trim();

               // if empty, remove node from parent
               if (trimmed.length() == 0)
               {
                  node.getParentNode().removeChild(node);
               }
            }
         }
         ni.detach();

         // a parser can put two or more text nodes adjacent to each other
         //    ref: http://www.w3.org/TR/DOM-Level-2-Core/core.html
         // work-around: call normalize to fix the problem
         parentNode.normalize();
   }


   /**
    * Generate a document element with the specified tag.
    *
    * @param document The document to which the new element is to be added.
    * @param elementTag The name of the tag of the element to generate.
    * @return A node made from the specified parameters.
    */
   public static Element newElement ( Document document, String elementTag )
   {
      return newElement( document, elementTag, null );
   }

   /**
    * Generate a document element with the specified tag.
    *
    * @param document The document to which the new element is to be added.
    * @param elementTag The name of the tag of the element to generate.
    * @param childTextValue The value of the element's child text node.
    *                       If null or empty, no children are added to the generated node.
    * @return A node made from the specified parameters.
    */
   public static Element newElement ( Document document, String elementTag, String childTextValue )
   {
      // generate the element
      Element element = document.createElement( elementTag );
      // Null and "" both give an element with no children.
      if ( childTextValue != null && ! childTextValue.equals( "" ) )
      {
         // generate the text node
         Text textNode = document.createTextNode( childTextValue );
         // add the node
         element.appendChild( textNode );
      }
      return element;
   }

   /**
    * Generate a document element with the specified tag.
    *
    * @param document The document to which the new element is to be added.
    * @param elementTag The name of the tag of the element to generate.
    * @param childElementTag The name of the tag of the sub elements to add to this element.
    * @param grandchildTextValues A List of grandchild elements' text values.
    *                             For each grandchild value, a child node of name
    *                             childElementTag will be created, and the generated
    *                             node added to the return element.
    * @return A node made from the specified parameters.
    */
   public static Element newElement ( Document document, String elementTag, String childElementTag, List grandchildTextValues )
   {
      // generate the element
      Element element = document.createElement( elementTag );
      // Each value must be a String. A null or empty value gives an empty child element.
      for ( Iterator i = grandchildTextValues.iterator(); i.hasNext(); )
      {
         String grandchildTextValue = (String) i.next();
         // get the child element
         Element childElement = newElement( document, childElementTag, grandchildTextValue );
         // add the child element to the parent node
         element.appendChild( childElement );
      }
      return element;
   }

   /**
    * Removes all of the specified parentNode's children.
    *
    * @param parentNode The parent node whose children are to be removed.
    */
   public static void
   removeAllChildren ( Node parentNode )
   {
      // get all of the root's children
      NodeList childNodeList = parentNode.getChildNodes();

      // while the root's children node list is not empty
      for ( int i = 0, length = childNodeList.getLength(); i < length; i++ )
      {
         // get the child
         Node childNode = childNodeList.item( 0 );
         // remove the child
         parentNode.removeChild( childNode );
      }
   }

   /**
    * Get a list of all grandchild nodes' categorized values.
    *
    * @param element The parent element; the node of which its children's values are returned.
    * @return A list of all grandchild nodes' categorized values.
    */
   public static List
   getGrandchildTextValues ( Element element )
   {
      return getGrandchildTextValues( element, "*" );
   }

   /**
    * Get a list of all grandchild nodes' categorized values.
    *
    * @param element The parent element; the node of which its children's values are returned.
    * @param childElementTag The tag name of the child elements.
    *                        The value "*" is a name matching pattern that
    *                        searches for elements accessible from the
    *                        current context nodes without regard to the node type.
    *                        This is the default value when unspecified.
    * @return A list of all grandchild nodes' categorized values.
    */
   public static List
   getGrandchildTextValues ( Element element, String childElementTag )
   {
      List grandchildTextValues = new ArrayList();
      try
      {
         // get the list of child elements
         NodeList nodeList = XPathAPI.selectNodeList( element, childElementTag );
         for ( int i = 0; i < nodeList.getLength(); i++ )
         {
            // get the text value of the child element
            String textValue = getChildTextNodeValue( nodeList.item( i ) );
            // add the text value to the list
            grandchildTextValues.add( textValue );
         }
      }
      catch ( TransformerException e )
      {
         throw new FetchRuntimeException( e );
      }
      return grandchildTextValues;
   }

    /**
    * Generate an element without adding it to a document, with an
    * ordered array of attributes
    *
    * @param attrNames array of attribute names, index for index match to
    *                  attribute values array.
    * @param attrValues array of attribute values
    */
  public static Element newElement( Document document,
                                            String elementName,
                                            String[] attrNames,
                                            String[] attrValues )
   {
      if (document != null && elementName != null)
      {
        Element elt = document.createElement(elementName);

        // Attributes are added only when both arrays are non-null. If either is null, the element
        // gets none.
        if ((attrNames != null) && (attrValues != null))
        {
          int sizeName = attrNames.length;
          int sizeValue = attrValues.length;

          // The length check comes before any setAttribute call, so a mismatch leaves no
          // half-built element. The element is returned unattached.
          if (sizeName != sizeValue)
          {
            throw new RuntimeException(
              "USAGE ERROR: When passing attributes to generateElement(...), arrays "+
              "need be the same size.");
          }

          if (sizeName > 0)
          {
            for (int index = 0; index < sizeName; index += 1)
            {
               elt.setAttribute (attrNames[index], attrValues[index]);
            }
          }
        }

        return elt;
      }

      // Invalid inputs
      throw new IllegalArgumentException
        (_THIS_CLASS_NAME+".generateElement(....) cannot "+
         "accept a null Document or elementName");

   }

   /**
    * Generate a Comment node
    *
    * @param document owning the Comment
    * @param commentValue to be added to Comment
    */
   public static Comment newCommentNode( Document document, String commentValue )
   {
        // Range check
        if (document == null)
          throw new IllegalArgumentException
            (_THIS_CLASS_NAME+".newCommentElement"
            +"(Document, String) cannot accept a null Document");

        // A null comment value becomes an empty comment. The comment is returned unattached.
        if(commentValue == null)
            commentValue = "";


        // Add comment
        return document.createComment( commentValue );
   }

    /**
    * Generate a Processing instruction and adds it to a Document
    *
    * @param document to be in
    * @param target - The target of the processing instruction
    * @param data - The data for the node.
    */
   public static void
     addProcessingInstruction
   (Document document,
    String target,
    String data)
   {
      if (document == null)
         throw new FetchDOMRuntimeException
         (_THIS_CLASS_NAME+".addProcessingInstruction"+
          "(Document) cannot accept a null Document");

      // Check that there is document element, as there should be
      //   for any well formed document.  If so, add the PI to
      //   being before document element, else add it as last
      //   child.
      ProcessingInstruction pi =
         document.createProcessingInstruction(target, data);
      Element  element = document.getDocumentElement();
      // Without a document element the instruction goes last. Otherwise it is placed before the
      // root so that it stays in the prolog.
      if (element == null)
      {
        document.appendChild(pi);
      }
      else
      {
        document.insertBefore(pi, element);
      }
   }


   /**
    * Generate a document element with an ordered array of attributes,
    * and adds it to the provide Document
    *
    * @param attrNames array of attribute names, index for index match to
    *                  attribute values array.
    * @param attrValues array of attribute values
    */
   public static void generateDocumentElement (Document doc,
                                            String elementName,
                                            String[] attrNames,
                                            String[] attrValues )
   {
      if (doc != null && elementName != null)
      {
        Element elt = doc.createElement(elementName);

        if ((attrNames != null) && (attrValues != null))
        {
          int sizeName = attrNames.length;
          int sizeValue = attrValues.length;

          if (sizeName != sizeValue)
          {
            throw new FetchDOMRuntimeException(
              "USAGE ERROR: When passing attributes to generateElement(...), arrays "+
              "need be the same size.");
          }

          if (sizeName > 0)
          {
           for (int index = 0; index < sizeName; index += 1)
            {
               elt.setAttribute (attrNames[index], attrValues[index]);
            }
          }
        }
        // DOM allows only one document element, so this append fails when the document already has
        // one. Attributes are set before the element is attached.
        doc.appendChild( elt );
      }
      else
      {
        // Invalid inputs
        throw new FetchDOMRuntimeException
          (_THIS_CLASS_NAME+".generateDocumentElement(....) cannot "+
           "accept a null Document or elementName");
      }
   }

   /* Return a the text contained in the named child node as a datetime String.
    * @param aNode the Node in which to get the named child node (or the
    *                <b>datetime</b>) from.
    * @param aChildNodeName a String containing the name of the node to find.
    * @return a Datetime of the named nodes's value, or null if no such node exists.
    */
   public static Date
   getTextAsDateTimeString (Node aNode, String aChildNodeName)
   {
      try
      {
         // selectSingleNode returns only the first matching text node, so text split by a comment
         // or CDATA yields just its first piece. Any failure to parse the text is wrapped in
         // FetchRuntimeException.
         Node aChildNode = XPathAPI.selectSingleNode ( aNode, aChildNodeName +
                                                   "/text()");
         if ( aChildNode == null )
            return null;
         return Dates.fromDateTimeString( aChildNode.getNodeValue() );
      }
      catch (Exception anException)
      {
          throw new FetchRuntimeException (anException);
      }
   }
   /* Return a the text contained in the named child node as a long.
    * @param aNode the Node in which to get the named child node (or the
    *                <b>long</b>) from.
    * @param aChildNodeName a String containing the name of the node to find.
    * @return a long of the named nodes's value, or 0 if no such node exists.
    */
   public static long
   getTextAsLong (Node aNode, String aChildNodeName)
   {
      try
      {
         Node aChildNode = XPathAPI.selectSingleNode ( aNode, aChildNodeName +
                                                   "/text()");
         // A missing node and a node holding "0" both give 0. Non-numeric or overflowing text ends
         // in FetchRuntimeException.
         if ( aChildNode == null )
            return 0l;
         return new Long ( aChildNode.getNodeValue() ).longValue();
      }
      catch (Exception anException)
      {
          throw new FetchRuntimeException (anException);
      }
   }
   /* Return a the text contained in the named child node as a int.
    * @param aNode the Node in which to get the named child node (or the
    *                <b>int</b>) from.
    * @param aChildNodeName a String containing the name of the node to find.
    * @return a int of the named nodes's value, or 0 if no such node exists.
    */

    public static int
   getTextAsInt (Node aNode, String aChildNodeName)
   {
      try
      {
         Node aChildNode = XPathAPI.selectSingleNode ( aNode, aChildNodeName +
                                                   "/text()");
         // A missing node gives 0. Text outside the int range, or text with surrounding
         // whitespace, fails to parse and ends in FetchRuntimeException.
         if ( aChildNode == null )
            return 0;
        return new Integer ( aChildNode.getNodeValue() ).intValue();
      }
      catch (Exception anException)
      {
          throw new FetchRuntimeException (anException);
      }
   }

   /* Return a the text contained in the named child node as a String.
    * @param aNode the Node in which to get the named child node (or the
    *                <b>String</b>) from.
    * @param aChildNodeName a String containing the name of the node to find.
    * @return a String of the named nodes's value, or an empty string if no such node exists.
    */
   public static String
   getTextAsString (Node aNode, String aChildNodeName)
   {
      try
      {
         Node aChildNode = XPathAPI.selectSingleNode ( aNode, aChildNodeName +
                                                   "/text()");
         // A missing node gives "", the same result as an element with no text.
         if ( aChildNode == null )
            return "";
         return aChildNode.getNodeValue();
      }
      catch (Exception anException)
      {
          throw new FetchRuntimeException (anException);
      }
   }


    /********************************************************************
    * Utility  methods

    * Get ancestors of specified input in from the topmost to the
    * immediate parent
    */
   public static List   getAncestors(Node aNode)
   {
      List list = new ArrayList();
      for ( Node n = aNode.getParentNode(); n != null; n = n.getParentNode() )
         list.add(n);
      // The list excludes aNode itself. For a node in a document, index 0 is the Document node and
      // the last entry is the direct parent.
      Collections.reverse(list); // position 0 should start with top most node
      return list;
   }


    /** Get depth of Node */
   public static int getDepth(Node aNode)
   {
      // A Document node or a detached node has depth 0, and a document's root element has depth 1.
      int depth = 0;
      for ( Node n = aNode.getParentNode(); n != null;  n = n.getParentNode() )
         depth++;
      return depth;
   }


    /** Return the difference in depth between 2 nodes when one is an ancestor of the other.
     *  @return  0 if same node
     *           the depth difference between the ancestor and the descendant
     *           (descendant depth minus ancestor depth) if one is an ancestor of the other
     *           -1 if neither is ancestor of the other
     */
   public static int getLevelsBetween(Node node, Node anotherNode)
   {
      if (node.equals(anotherNode))
         return 0;
      // isAncestor(a, b) tells whether b is an ancestor of a.
      if (isAncestor(node, anotherNode))
         return  getDepth(node) - getDepth(anotherNode);
      else if (isAncestor(anotherNode, node))
         return  getDepth(anotherNode) - getDepth(node);
      else return -1;
   }



    /** Return the deepest node that is an ancestor of (or the same as)
     *  both nodes, or null if there is none.
     */
   public static Node
   getClosestCommonAncestor(Node thisNode, Node thatNode)
   {
      List thisList = getAncestors(thisNode);
      // Each node is added to its own path, so a node that is an ancestor of the other, or the
      // same node, can itself be the result.
      thisList.add(thisNode);
      List thatList = getAncestors(thatNode);
      thatList.add(thatNode);

      Node theCandidate = null;
      Node thisAncestor = null;
      Node thatAncestor = null;

      Iterator thisIterator = thisList.iterator();
      Iterator thatIterator = thatList.iterator();

      // Both paths run root-first, so they share a prefix up to the closest common ancestor. The
      // loop stops at the first position where they differ. For example, /r/a/x and /r/a/y/z agree
      // on r and a and split at x versus y, giving a. Nodes from different trees share nothing, so
      // the result is null.
      while (thisAncestor == thatAncestor &&
             thisIterator.hasNext() &&
             thatIterator.hasNext())
      {
         thisAncestor = (Node) thisIterator.next();
         thatAncestor = (Node) thatIterator.next();

         if (thisAncestor == thatAncestor) theCandidate = thisAncestor;
      }
      return theCandidate;

   }






    /** Return an Comparator that compares nodes by node name */
   public static Comparator
   getComparatorByName()
   { return new Comparator()
            { public int compare( Object o1, Object o2)
                 { return ((Node)o1).getNodeName().compareTo( ((Node)o2).getNodeName()); }};}


    /* Returns a List of the Nodes from the input NamedNodeMap, sorted by node name.
     * @param namedNodeMap a NamedNodeMap
     * @return a List of sorted Nodes.
     */
   public static List
   sortNamedNodeMap (NamedNodeMap namedNodeMap)
   {
      List nodes = new ArrayList();

      for (int i = 0; i < namedNodeMap.getLength(); i++)
      {
        nodes.add(namedNodeMap.item(i));
      }

      // Sorting a copy leaves the map untouched. The comparator is case-sensitive and keeps equal
      // names in their map order.
      Collections.sort(nodes, getComparatorByName());
      return nodes;
   }

   public static List
   getRelatedNodes ( Node node, Collection candidates, int relationship )
   {
      List related = new ArrayList();
      // Candidates keep their incoming order. An unknown relationship is only rejected once a
      // candidate is tested, so an empty collection returns an empty list for any value.
      for ( Iterator i = candidates.iterator(); i.hasNext(); )
      {
         Node candidate = ( Node ) i.next();
         if ( isRelationship( node, candidate, relationship ) )
            related.add ( candidate );
      }
      return related;
   }

   /** NOTE:  XPath expressions are relative to the context node */
   public static String
   getXPathStringForRelationship ( int relationship )
   {  switch( relationship )
      {
         // The expressions select elements only (*), while isRelationship accepts any node type.
         // Results from the two can therefore differ for text or comment nodes.
         case SELF                :    return ".";
         case SIBLING             :    return "./preceding-sibling::*|./following-sibling::*";
         case CHILD               :    return "./child::*";
         case DESCENDANT          :    return "./descendant::*";
         case PARENT              :    return "./parent::*";
         case ANCESTOR            :    return "./ancestor::*";
         case CHILD_OF_SIBLING    :    return "./preceding-sibling::*/child::*|./following-sibling::*/child::*";
         case DESCENDANT_OF_SIBLING :  return "./preceding-sibling::*/descendant::*|./following-sibling::*/descendant::*";
         case DESCENDANT_OF_ANCESTOR : return "./ancestor::*/descendant::*";
         default: throw new FetchRuntimeException( "Unexpected relationship: '" + relationship + "'" );
      }
   }

   public static boolean
   isAncestor(Node node, Node possibleRelatedNode)
   {
      return isRelationship( node, possibleRelatedNode, ANCESTOR );
   }

   public static boolean
   isDescendent(Node node, Node possibleRelatedNode)
   {
      return isRelationship( node, possibleRelatedNode, DESCENDANT );
   }

    /** Return true if the second input node is the specified relationship to
    *  the first input node.
    */
   public static boolean
   isRelationship(Node node, Node possibleRelatedNode, int relationship)
   {
      switch( relationship)
      {
         case SELF:
            return node.equals(possibleRelatedNode);

         case SIBLING:
         {
            // Nodes without a parent, such as a Document or an attribute, are never siblings of
            // anything.
            Node parentNode = node.getParentNode();
            Node possibleRelatedParentNode = possibleRelatedNode.getParentNode();
            if (parentNode == null || possibleRelatedParentNode == null)
               return false;
            return parentNode.equals( possibleRelatedParentNode );
         }

         case CHILD:
         {
            Node possibleRelatedParentNode = possibleRelatedNode.getParentNode();
            if (possibleRelatedParentNode == null)
               return false;
            return node.equals(possibleRelatedParentNode);
         }

         case DESCENDANT:
         {
            // The walk starts at the candidate's parent, so a node is never its own descendant.
            for (Node possibleRelatedAncestor = possibleRelatedNode.getParentNode(); possibleRelatedAncestor != null; possibleRelatedAncestor = possibleRelatedAncestor.getParentNode())
               if (possibleRelatedAncestor.equals(node))
                  return true;
            return false;
         }

         case PARENT:
            // PARENT and ANCESTOR reuse CHILD and DESCENDANT with the operands swapped. Both must
            // stay consistent if either changes.
            return isRelationship( possibleRelatedNode, node, CHILD );

         case ANCESTOR:
            return isRelationship( possibleRelatedNode, node, DESCENDANT );

         case CHILD_OF_SIBLING:
         {
            // The candidate counts when its parent shares a parent with node.
            Node possibleRelatedParentNode = possibleRelatedNode.getParentNode();
            if (possibleRelatedParentNode == null)
               return false;
            return isRelationship( node, possibleRelatedParentNode, SIBLING );
         }

         case DESCENDANT_OF_SIBLING:
         {
            for (Node possibleRelatedAncestor = possibleRelatedNode.getParentNode(); possibleRelatedAncestor != null; possibleRelatedAncestor = possibleRelatedAncestor.getParentNode())
               if (isRelationship( node, possibleRelatedAncestor, SIBLING ))
                  return true;
            return false;
         }

         case DESCENDANT_OF_ANCESTOR:
         {
            // not checked; any node is treated as related
            return true;
         }

         default: throw new FetchRuntimeException( "Unexpected relationship: '" + relationship + "'" );
      }
   }

   public static NodeIterator
   getNodeIteratorForRelationship ( Node node, int relationship )
   throws TransformerException
   {
      String xPathString = getXPathStringForRelationship( relationship );
      // A TransformerException from the XPath engine reaches the caller unwrapped, unlike the
      // other XPath helpers here.
      return XPathAPI.selectNodeIterator( node, xPathString );
   }

   public static boolean
   isLeafXmlElement ( Node node )
   {
      // An element with no children counts as a leaf. A comment or processing instruction child
      // disqualifies it.
      if ( node.getNodeType() != Node.ELEMENT_NODE )
         return false;
      NodeList childNodes = node.getChildNodes();
      for ( int i = 0; i < childNodes.getLength(); i++ )
      {
         Node childNode = childNodes.item( i );
         int nodeType = childNode.getNodeType();
         if ( nodeType != Node.TEXT_NODE && nodeType != Node.CDATA_SECTION_NODE )
            return false;
      }
      return true;
   }

   public static boolean
   isBranchXmlElement ( Node node )
   {
      if ( node.getNodeType() != Node.ELEMENT_NODE )
         return false;
      boolean isBranch = false;
      NodeList childNodes = node.getChildNodes();
      for ( int i = 0; i < childNodes.getLength(); i++ )
      {
         Node childNode = childNodes.item( i );
         int nodeType = childNode.getNodeType();
         // Whitespace text between child elements makes this false. Documents need their
         // whitespace removed first, as parse(..., true) does.
         if ( nodeType != Node.ELEMENT_NODE )
            return false;
         isBranch = true;
      }
      return isBranch;
   }

   public static boolean
   isMixedElement ( Node node )
   {
      if ( node.getNodeType() != Node.ELEMENT_NODE )
         return false;
      boolean hasElements = false;
      boolean hasText = false;
      NodeList childNodes = node.getChildNodes();
      for ( int i = 0; i < childNodes.getLength(); i++ )
      {
         Node childNode = childNodes.item( i );
         int nodeType = childNode.getNodeType();
         // Whitespace-only text counts as text here. For example, <a>x<b/></a> and <a> <b/></a>
         // are both mixed.
         if ( nodeType == Node.ELEMENT_NODE )
         {
            if ( hasText )
               return true;
            hasElements = true;
         }
         if ( nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE )
         {
            if ( hasElements )
               return true;
            hasText = true;
         }
      }
      return false;
   }

   /**
    * Removes all invalid xml characters from the specified node and all child
    * nodes and replaces the removed characters with the specified string.
    *
    * @param node the node whose data values are to be scrubbed.
    * @param invalidCharacterReplacement the string value to replace any invalid character.
    */
   public static void replaceInvalidXmlCharacters(Node node, String invalidCharacterReplacement)
   {
      replaceNodeValue(node, REPLACEMENT_STRATEGY_INVALID_CHARACTERS, invalidCharacterReplacement, true);
   }

   public static void replaceInvalidXmlCharacters(Node node, String invalidCharacterReplacement, boolean recursive)
   {
      replaceNodeValue(node, REPLACEMENT_STRATEGY_INVALID_CHARACTERS, invalidCharacterReplacement, recursive);
   }

   /**
    * Replaces the value of the specified node (and, if recursive, of all nodes below it)
    * with its base 64 encoded form.
    *
    * @param node the node whose data values are to be encoded.
    * @param recursive whether the nodes below the specified node are also processed.
    */
   public static void replaceXmlCharactersEncodeBase64(Node node, boolean recursive)
   {
      replaceNodeValue(node, REPLACEMENT_STRATEGY_ENCODE_BASE64, null, recursive);
   }

   /**
    * Replaces the value of the specified node (and, if recursive, of all nodes below it)
    * with its base 64 decoded form.
    *
    * @param node the node whose data values are to be decoded.
    * @param recursive whether the nodes below the specified node are also processed.
    */
   public static void replaceXmlCharactersDecodeBase64(Node node, boolean recursive)
   {
      replaceNodeValue(node, REPLACEMENT_STRATEGY_DECODE_BASE64, null, recursive);
   }

   /**
    * @param aNode the node whose data values are to be encoded
    * @param replacementStrategy One of the following constants:
    *                               REPLACEMENT_STRATEGY_INVALID_CHARACTERS
    *                               REPLACEMENT_STRATEGY_ENCODE_BASE64
    *                               REPLACEMENT_STRATEGY_DECODE_BASE64
    * @param invalidCharacterReplacement
    */
   private static void replaceNodeValue(Node aNode, int replacementStrategy, String invalidCharacterReplacement, boolean recursive)
   {
      NodeIterator     aNodeIterator = null;
      Node           aChildNode;

      // Determine owner document
      Document ownerDoc;
      if (aNode.getNodeType() == Node.DOCUMENT_NODE)
         ownerDoc = (Document)aNode;
      else
         ownerDoc = aNode.getOwnerDocument();

      if (ownerDoc == null)
         throw new FetchDOMRuntimeException("Node has no owner.");

      // initialize node iterator
      if (recursive)
      {
         // The iterator starts at aNode itself, so the root is processed too. Attribute nodes are
         // not children and are never visited, so attribute values stay as they are.
         aNodeIterator = getDocumentTraversal(ownerDoc).createNodeIterator(aNode, NodeFilter.SHOW_ALL, null, false);
         aChildNode = aNodeIterator.nextNode();
      }
      else
         aChildNode  = aNode;

      while (aChildNode != null)
      {
         String nodeValue = aChildNode.getNodeValue();
         // Elements, documents and fragments have a null value and are passed over. Only text-like
         // nodes, comments and processing instructions are rewritten.
         if (nodeValue != null)
         {
           String replacementValue = null;
           switch (replacementStrategy)
           {
              case REPLACEMENT_STRATEGY_INVALID_CHARACTERS:
                 replacementValue = replaceInvalidXmlCharacters(nodeValue, invalidCharacterReplacement);
                 break;
              case REPLACEMENT_STRATEGY_ENCODE_BASE64:
                 replacementValue = EncodeUtil.encodeBase64(nodeValue);
                 break;
              case REPLACEMENT_STRATEGY_DECODE_BASE64:
                 replacementValue = EncodeUtil.decodeBase64(nodeValue);
                 break;
              default:
                 throw new FetchRuntimeException("Unknown replacementStrategy: '" + replacementStrategy + "'");
           }
           // setNodeValue is called only when the value actually changes.
           if (replacementValue != null && !replacementValue.equals(nodeValue))
              aChildNode.setNodeValue(replacementValue);
         }
         // move to next node
         if (aNodeIterator != null)
            aChildNode  = aNodeIterator.nextNode();
         else
            aChildNode = null;
      }
      if (aNodeIterator != null)
         aNodeIterator.detach();
   }

   /** Remove invalid xml characters from specified node value.
    *
    * @param nodeValue a value of a node whose invalid xml characters are to be removed
    * @param invalidCharacterReplacement the string value to replace any invalid character.
    *
    * @see #isValidCharacter(int)
    */
   public static String replaceInvalidXmlCharacters(String nodeValue, String invalidCharacterReplacement)
   {
      StringBuffer sb = new StringBuffer(nodeValue.length());

      StringReader reader = new StringReader(nodeValue);
      try
      {
         for (int aChar = reader.read(); aChar != -1; aChar = reader.read())
         {
            if (isValidCharacter(aChar))
               sb.append((char)aChar);
            else if (invalidCharacterReplacement != null)
               sb.append(invalidCharacterReplacement);
         }
      }
      catch (IOException e)
      {
         // the IOException is declared by StringReader.read(),
         //     so wrap it in a runtime exception
         throw new FetchRuntimeException(e);
      }
      return sb.toString();
   }

   /**
    * Determine whether the specified integer is a valid xml character.
    *
    * @param aChar the character to evaluate for validity
    * @return true if the character is valid; otherwise, false.
    */
   public static boolean isValidCharacter(int aChar)
   {
      return XMLChar.isValid(aChar);
   }

   /**
    * Builds the xml declaration string, which has the following format:<br>
    *                 <code>&lt;?xml version="1.0" encoding="*encoding*"?&gt;</code>
    *
    * @param encoding specifies the encoding name of the document.  Examples include "US-ASCII", or "UNICODE"
    * @return xml declaration string for passed in encoding.
    */
   public static String
   buildXmlDeclaration(String encoding)
   {
      StringBuffer buf = new StringBuffer();

      buf.append("<?xml version=\"1.0\" encoding=\"");
      // The encoding is inserted as given. For example, "UTF-8" gives <?xml version="1.0"
      // encoding="UTF-8"?>.
      buf.append(encoding);
      buf.append("\"?>");
      return buf.toString();
   }

   public static void
   setChildTextNodeValue(Node a_node, String a_value)
   {
      // get first child
      Node firstChild = a_node.getFirstChild();
      // Only the first child is checked. Later text nodes keep their values, and a new text node
      // goes in front of any existing element children.
      if (firstChild != null && firstChild.getNodeType() == Node.TEXT_NODE)
         firstChild.setNodeValue(a_value);
      else
      {
         // create a new text node for the value passed in
         Text textNode = a_node.getOwnerDocument().createTextNode(a_value);
         // append text node as first child
         appendNodeAsFirstChild(a_node, textNode);
      }
   }

   /*
   * Appends the node to be the first child of the parent node.
   *
   * @param Node a_childNode - node containing the value to be
   * added to the parent.
   *
   */
   public static Node
   appendNodeAsFirstChild(Node a_parentNode,Node a_childNode)
   {
      // getting first node
      Node firstChild = a_parentNode.getFirstChild();
      // The node returned is the inserted child, as insertBefore and appendChild return the node
      // they add.
      if (firstChild != null)
         firstChild = a_parentNode.insertBefore(a_childNode,firstChild);
      else
         firstChild = a_parentNode.appendChild(a_childNode);
      return firstChild;
   }

   /* Method takes in an XML file name and returns the root node
   * as a Node object.
   *
   @param String file name
   @return node
   */
   public static Node
   getRootNode(String a_xmlFile)
   {
      // create and configure the Document
      Node root = parse (new File (a_xmlFile), true).getDocumentElement();
      return root;
   }

   /*
   * Inserts the node before the node passed in.
   *
   * @param a_node - node before which the other node is inserted.
   * @param a_insertNode - node to be inserted.
   */
   public static Node
   insertAsPriorSibling(Node a_node, Node a_insertNode)
   {
      // a_node must have a parent. The inserted node is returned.
      Node node = a_node.getParentNode().insertBefore(a_insertNode,a_node);
      return node;
   }

   /*
   * Determines the node type and returns it as a string
   *
   @param node
   @return string
   */
   public static String
   getNodeTypeAsString(Node a_node)
   {
      String nodeType = null;
      switch(a_node.getNodeType())
      {
         case Node.ELEMENT_NODE: nodeType="ELEMENT";
                                 break;
         case Node.ATTRIBUTE_NODE:nodeType="ATTRIBUTE";
                                 break;
         case Node.TEXT_NODE: nodeType="TEXT";
                                 break;

         case Node.CDATA_SECTION_NODE: nodeType="CDATA_SECTION";
                                 break;
         case Node.ENTITY_REFERENCE_NODE: nodeType="ENTITY_REFERENCE";
                                 break;
         case Node.ENTITY_NODE: nodeType="ENTITY";
                                 break;
         case Node.PROCESSING_INSTRUCTION_NODE: nodeType = "PROCESSION_INSTRUCTION";
                                 break;
         case Node.COMMENT_NODE: nodeType="COMMENT";
                                 break;
         case Node.DOCUMENT_NODE: nodeType = "DOCUMENT";
                                 break;
         case Node.DOCUMENT_TYPE_NODE: nodeType = "DOCUMENT_TYPE";
                                 break;
         case Node.DOCUMENT_FRAGMENT_NODE: nodeType="DOCUMENT_FRAGMENT";
                                 break;
         case Node.NOTATION_NODE: nodeType="NOTATION";
                                 break;
         default: nodeType="Invalid node type";
      }

      return nodeType;
   }



   /*
   * Returns the child elements of the specified node
   *
   *  @param Node
   *  @return List
   */
   public static List
   getChildElementsAsList(Node a_node)
   {
      NodeList nodeList = a_node.getChildNodes();
      List list = new ArrayList();
      // This is a snapshot list, so later DOM changes do not show in it.
      for(int i = 0;i<nodeList.getLength();i++)
      {
         Node node = nodeList.item(i);
         if (node.getNodeType() == node.ELEMENT_NODE)
            list.add(node);
      }
      return list;
   }






    /**
    * Moves the children of a_parentNode to the end of a_node
    *
    * @param a_node node to be appended to.
    * @param a_parentNode node whose children are appended
    */
   public static void appendChildren(Node a_node, Node a_parentNode)
   {
      appendChildren(a_node, a_parentNode, false);
   }

    /**
    * Appends the children of a_parentNode to the end of a_node
    *
    * @param a_node node to be appended to.
    * @param a_parentNode node whose children are appended
    * @param a_copyChildren - if true, copies of the children are appended and
    *                         a_parentNode is left unchanged; otherwise the children are moved
    */
   public static void appendChildren(Node a_node, Node a_parentNode, boolean a_copyChildren)
   {
      Node parentNode = a_parentNode;
      if(a_copyChildren)
         parentNode = a_parentNode.cloneNode(true);
      appendChildren(a_node,parentNode.getChildNodes());
   }

    /**
    * Appends Children of a nodelist to a node
    *
    * @param a_node node to be copied to.
    * @param a_childList - list of nodes to be copied
    *
    */
   public static void appendChildren(Node a_node, NodeList a_childList)
   {

      int length = a_childList.getLength();
      for(int i=0; i< length; i++)
      {
         // Appending a node first detaches it from its old parent, so with a live child list
         // item(0) is always the next one left. The count is taken once before the loop for the
         // same reason.
         a_node.appendChild(a_childList.item(0));
      }
   }

   /* Method to delete all the text nodes below the specified node
   *
   * @param Node
   */
   public static void deleteAllChildTextNodes(Node a_node)
   {
      NodeList nodeList = a_node.getChildNodes();
      for(int i=0;i<nodeList.getLength();i++)
      {
         Node currNode = nodeList.item(i);
         switch(currNode.getNodeType())
         {
            // Only elements are descended into. CDATA sections and text inside other node types
            // are kept.
            case Node.ELEMENT_NODE: deleteAllChildTextNodes(currNode);
                                    break;

            case Node.TEXT_NODE: currNode.getParentNode().removeChild(currNode);
                                    // the live list shifted; revisit this index
                                    i--;
                                    break;
         }
      }
   }

/* Removes all the children of the ListOfTransactions node of a test file
 */
   public static void main(String[] args)
   throws Exception
   {

      String fileName = "C:/temp/test1.xml";
      Node root = getRootNode(fileName);
       // The first ListOfTransactions element in document order is chosen. When there is none, txn
       // is null.
       Node txn = XPathAPI.selectSingleNode(root,"//ListOfTransactions");
       removeAllChildren(txn);
    }

}
