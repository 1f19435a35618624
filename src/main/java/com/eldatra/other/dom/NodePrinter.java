package com.eldatra.other.dom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.lang.StringUtils;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This is a class used to serialize/print out a Node. By default
 * it uses the Apache XML functions to serialize the Node one
 * wants to serialize.
 *  
 */

public class NodePrinter {
	public final static String DEFAULT_ENCODING = "UTF-8";
	public final static String DEFAULT_INVALID_CHARACTER_REPLACEMENT = "?";

	/**
	 * Shared printers for UTF-8 output, one per flag combination. Each writes into its own
	 * in-memory buffer, so they may only be used inside the synchronized toString.
	 */
	private final static NodePrinter s_plainPrinter = getInstance(
			new ByteArrayOutputStream(), DEFAULT_ENCODING, false, false);
	private final static NodePrinter s_plainPrinterOmitXmlDeclaration = getInstance(
			new ByteArrayOutputStream(), DEFAULT_ENCODING, false, true);
	private final static NodePrinter s_prettyPrinter = getInstance(
			new ByteArrayOutputStream(), DEFAULT_ENCODING, true, false);
	private final static NodePrinter s_prettyPrinterOmitXmlDeclaration = getInstance(
			new ByteArrayOutputStream(), DEFAULT_ENCODING, true, true);

	private XMLSerializer m_xmlSerializer;
	private OutputStream m_outputStream;
	private OutputFormat m_outputFormat;

	/**
	 * Constructs a NodePrinter.
	 */
	public static NodePrinter getInstance(OutputStream outputStream,
			String encoding, boolean prettyPrint, boolean omitXmlDeclaration) {
		NodePrinter nodePrinter = new NodePrinter(outputStream, encoding,
				prettyPrint, omitXmlDeclaration);
		return nodePrinter;
	}

	/**
	 * Constructs a NodePrinter.
	 * 
	 * @param outputStream
	 *            the stream to which we will print.
	 * @param encoding
	 *            the encoding to use when printing.
	 * @param prettyPrint
	 *            should we pretty print.
	 * @param omitXmlDeclaration
	 *            should we omit XML declaration.
	 */
	private NodePrinter(OutputStream outputStream, String encoding,
			boolean prettyPrint, boolean omitXmlDeclaration) {

		// The "xml" method with the given encoding; prettyPrint turns on indenting.
		OutputFormat outputFormat = new OutputFormat("xml", encoding,
				prettyPrint);
		outputFormat.setOmitXMLDeclaration(omitXmlDeclaration);
		m_outputFormat = outputFormat;
		m_outputStream = outputStream;
		buildXmlSerializer();
	}

	/**
	 * Returns the shared printer for the given settings, or <code>null</code>
	 * if the encoding is not the default one.
	 */
	private static NodePrinter getSharedPrivateInstance(String encoding,
			boolean prettyPrint, boolean omitXmlDeclaration) {
		NodePrinter sharedPrinter = null;
		// A null encoding throws NullPointerException here, so the caller replaces null before
		// calling.
		if (encoding.equals(DEFAULT_ENCODING)) {
			if (prettyPrint) {
				if (omitXmlDeclaration) {
					sharedPrinter = s_prettyPrinterOmitXmlDeclaration;
				} else {
					sharedPrinter = s_prettyPrinter;
				}
			} else {
				if (omitXmlDeclaration) {
					sharedPrinter = s_plainPrinterOmitXmlDeclaration;
				} else {
					sharedPrinter = s_plainPrinter;
				}
			}
		}
		return sharedPrinter;
	}

	/**
	 * Converts <code>node</code> to an UTF-8 encoded string.
	 * 
	 * @param node
	 *            - the Node to stringify
	 * @return the resulting String.
	 */
	public static String toString(Node node) {
		return toString(node, DEFAULT_ENCODING, false, false, false, null);
	}

	/**
	 * Converts <code>node</code> to an UTF-8 encoded string. Strips any
	 * invalid XML characters contained in the output string.
	 * 
	 * @param node
	 *            - the Node to stringify
	 * @return the resulting String.
	 */
	public static String toStringStripInvalidCharacters(Node node) {
		return toString(node, DEFAULT_ENCODING, false, false, true, null);
	}

	/**
	 * Converts <code>node</code> to an UTF-8 encoded string. Replaces any
	 * invalid XML characters contained in the string with a question mark (?).
	 * 
	 * @param node
	 *            - the Node to stringify
	 * @return the resulting String.
	 */
	public static String toStringReplaceInvalidCharacters(Node node) {
		return toString(node, DEFAULT_ENCODING, false, false, true,
				DEFAULT_INVALID_CHARACTER_REPLACEMENT);
	}

	/**
	 * Converts <code>node</code> to an UTF-8 encoded string. Replaces any
	 * invalid XML characters contained in the string with
	 * <code>aInvalidXmlCharacterReplacement</code>.
	 * 
	 * @param node
	 *            - the Node to stringify
	 * @param aInvalidXmlCharacterReplacement
	 *            - the value to replace any invalid XML characters with
	 * @return the resulting String.
	 */
	public static String toStringReplaceInvalidCharacters(Node node,
			String aInvalidXmlCharacterReplacement) {
		return toString(node, DEFAULT_ENCODING, false, false, true,
				aInvalidXmlCharacterReplacement);
	}

	/**
	 * Converts <code>node</code> to an UTF-8 encoded string buffer and
	 * optionally pretty prints it.
	 * 
	 * @param node
	 *            - the Node to stringify
	 * @param prettyPrint
	 *            - if <code>true</code> pretty prints the output. A setting
	 *            of <code>false</code> generates more compact output.
	 * @param omitXmlDeclaration
	 *            - if <code>true</code> the XML Declaration is omitted from
	 *            the XML output. A setting of <code>false</code> will include
	 *            the XML Declaration.
	 * @return the resulting String.
	 */
	public static String toStringReplaceInvalidCharacters(Node node,
			boolean prettyPrint, boolean omitXmlDeclaration) {
		return toString(node, DEFAULT_ENCODING, prettyPrint,
				omitXmlDeclaration, true,
				DEFAULT_INVALID_CHARACTER_REPLACEMENT);
	}

	/**
	 * Converts <code>aNode</code> to an UTF-8 encoded string buffer and
	 * optionally pretty prints it.
	 * 
	 * @param aNode
	 *            - the Node to stringify
	 * @param aPrettyPrint
	 *            - if <code>true</code> pretty prints the output. A setting
	 *            of <code>false</code> generates more compact output.
	 * @param aOmitXmlDeclaration
	 *            - if <code>true</code> the XML Declaration is omitted from
	 *            the XML output. A setting of <code>false</code> will include
	 *            the XML Declaration.
	 * @return the resulting String.
	 */
	public static synchronized String toString(Node aNode,
			boolean aPrettyPrint, boolean aOmitXmlDeclaration) {
		return toString(aNode, DEFAULT_ENCODING, aPrettyPrint,
				aOmitXmlDeclaration, false, null);
	}

	/**
	 * Converts <code>aNode</code> to a string buffer and optionally pretty
	 * prints it.
	 * 
	 * @param aNode
	 *            - the Node to stringify
	 * @param aEncoding
	 *            - The encoding to use (e.g. UTF-8)
	 * @param aPrettyPrint
	 *            - if <code>true</code> pretty prints the output. A setting
	 *            of <code>false</code> generates more compact output.
	 * @param aOmitXmlDeclaration
	 *            - if <code>true</code> the XML Declaration is omitted from
	 *            the XML output. A setting of <code>false</code> will include
	 *            the XML Declaration.
	 * @param replaceInvalidXmlCharacters
	 *            - if <code>true</code> any invalid XML characters will be
	 *            replaced.
	 * @param aInvalidXmlCharacterReplacement
	 *            - what to replace the invalid XML chars with.
	 * @return the resulting String.
	 */
	public static synchronized String toString(Node aNode, String aEncoding,
			boolean aPrettyPrint, boolean aOmitXmlDeclaration,
			boolean replaceInvalidXmlCharacters,
			String aInvalidXmlCharacterReplacement) {

		// Up to three tries, so a serializer rebuild and an invalid character replacement can each
		// be followed by a retry.
		final int MAX_ATTEMPTS = 3;

		ByteArrayOutputStream byteArrayOutputStream = null;
		if (aEncoding == null) {
			aEncoding = DEFAULT_ENCODING;
		}
		// Only a Document gets an XML declaration; any other node is forced to omit it.
		if (!aOmitXmlDeclaration) {
			if (aNode.getNodeType() != Node.DOCUMENT_NODE) {
				aOmitXmlDeclaration = true;
			}
		}
		NodePrinter printer = getSharedPrivateInstance(aEncoding,
				aPrettyPrint, aOmitXmlDeclaration);
		if (printer == null) {
			byteArrayOutputStream = new ByteArrayOutputStream();
			printer = NodePrinter.getInstance(byteArrayOutputStream, aEncoding,
					aPrettyPrint, aOmitXmlDeclaration);
		} else {
			byteArrayOutputStream = (ByteArrayOutputStream) printer
					.getOutputStream();
			// A shared buffer may still hold output from an earlier call, so it is cleared before
			// use.
			byteArrayOutputStream.reset();
		}
		Throwable error = null;
		boolean success = false;
		int attempts = 0;
		while (!success && attempts < MAX_ATTEMPTS) {
			try {
				printer.print(aNode);
				success = true;
			} catch (IllegalStateException aIllegalStateException) {
				error = aIllegalStateException;
				// A serializer reset in the middle of output is handled by building a new
				// serializer and clearing the partial output, then retrying. Any other
				// IllegalStateException is rethrown wrapped. If getMessage returns null, the
				// equals call throws.
				if (aIllegalStateException
						.getMessage()
						.equals(
								"ResetInMiddle: The serializer may not be reset in the middle of serialization.")) {
					error = null;
					printer.buildXmlSerializer();
					byteArrayOutputStream.reset();
				}
			} catch (IOException aIOException) {
				error = aIOException;
				if (replaceInvalidXmlCharacters
						&& StringUtils.contains(aIOException.getMessage(),
								"is an invalid XML character")) {
					error = null;
					// Replacement is done on a deep copy, so the caller's node is left unchanged.
					// The buffer is cleared of partial output before the retry.
					Node clonedNode = aNode.cloneNode(true);
					Nodes.replaceInvalidXmlCharacters(clonedNode,
							aInvalidXmlCharacterReplacement);
					aNode = clonedNode;
					byteArrayOutputStream.reset();
				}

			}
			// If all three tries fail without a fatal error, the loop just ends, and whatever the
			// buffer holds is returned.
			if (error != null) {
				throw new FetchDOMRuntimeException(error);
			}
			++attempts;
		}
		try {
			// Bytes are decoded with the same encoding that wrote them.
			return byteArrayOutputStream.toString(aEncoding);
		} catch (UnsupportedEncodingException aUnsupportedEncodingException) {
			throw new FetchDOMRuntimeException(aUnsupportedEncodingException);
		}
	}

	/**
	 * Convenience method for printing with default settings.<br>
	 * This method is a convenience alias for:
	 * 
	 * <pre>
	 *  print(aOutputStream, aNode, &quot;UTF-8&quot;, false, false); 
	 * </pre>
	 * 
	 * @param aOutputStream  - The OutputStream to print to
	 * @param aNode - The Node to print.
	 */
	public static void print(OutputStream aOutputStream, Node aNode) {
		print(aOutputStream, aNode, DEFAULT_ENCODING, false, false);
	}

	/**
	 * Convenience method for preparing and using a NodePrinter.
	 * 
	 * @param aOutputStream  - The OutputStream to print to
	 * @param aNode  The Node to print.
	 * @param aEncoding - The encoding to use
	 * @param aPrettyPrint - Should we pretty print?
	 * @param aOmitXmlDeclaration - Should we omit the XML Declaration?
	 */
	public static void print(OutputStream aOutputStream, Node aNode,
			String aEncoding, boolean aPrettyPrint, boolean aOmitXmlDeclaration) {
		// Builds a new printer for each call. Any failure, runtime errors included, is thrown
		// wrapped as FetchDOMRuntimeException.
		NodePrinter printer = NodePrinter.getInstance(aOutputStream, aEncoding,
				aPrettyPrint, aOmitXmlDeclaration);
		try {
			printer.print(aNode);
		} catch (Throwable aThrowable) {
			throw new FetchDOMRuntimeException(aThrowable);
		}
	}

	/**
	 * The OutputStream to which we print, to which the
	 * <code>XMLSerializer</code> writes.
	 * 
	 * @return The OutputStream to which we print.
	 */
	public OutputStream getOutputStream() {
		return m_outputStream;
	}

	/**
	 * The encoding we use when printing (e.g. UTF-8).
	 * 
	 * @return the encoding we use when printing.
	 */
	public String getEncoding() {
		return m_outputFormat.getEncoding();
	}

	/**
	 * Should we print formatted or as is.
	 * 
	 * @return true is we should print formatted otherwise we print as is.
	 */
	public boolean isPrettyPrint() {
		return m_outputFormat.getIndenting();
	}

	/**
	 * Should we omit the XML declaration when printing.
	 * 
	 * @return true if we will omit otherwise print.
	 */
	public boolean isOmitXmlDeclaration() {
		return m_outputFormat.getOmitXMLDeclaration();
	}

	/**
	 * Called again after a failure in the middle of output, so the new serializer writes to the
	 * same stream.
	 */
	private void buildXmlSerializer() {
		XMLSerializer xmlSerializer = new XMLSerializer(getOutputStream(),
				m_outputFormat);
		m_xmlSerializer = xmlSerializer;
	}

	/**
	 * Prints/Serializes the passed in Node.
	 * 
	 * @param aNode
	 *            The Node we want to have serialized/printed.
	 */
	public synchronized void print(Node aNode) throws IOException {

		// Documents and elements go through the serializer. Text and attribute nodes are written
		// as raw bytes with no escaping and no declaration.
		switch (aNode.getNodeType()) {
			case Node.DOCUMENT_NODE:
				m_xmlSerializer.serialize((Document) aNode);
				break;
			case Node.ELEMENT_NODE:
				m_xmlSerializer.serialize((Element) aNode);
				break;
			case Node.TEXT_NODE:
				getOutputStream().write(aNode.getNodeValue().getBytes(getEncoding()));
				break;
			case Node.ATTRIBUTE_NODE:
				String encoding = getEncoding();
				getOutputStream().write(aNode.getNodeName().getBytes(encoding));
				getOutputStream().write("=\"".getBytes(encoding));
				getOutputStream().write(aNode.getNodeValue().getBytes(encoding));
				getOutputStream().write("\"".getBytes(encoding));
				break;
			default:
				// Other node types, such as comments or fragments, are rejected.
				throw new FetchDOMRuntimeException("Invalid Node type: '" + Nodes.getNameAndType(aNode) + "'");
		}
	}
}
