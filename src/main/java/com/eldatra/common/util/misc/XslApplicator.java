package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.other.dom.NodePrinter;
import com.eldatra.other.dom.Nodes;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Composes a Map of XSL's and an optional Map of Processing Instructions that
 * reference the XSL's. Client classes can then submit a name to build an XSL
 * processing instruction element, or apply the transformation.
 */
public class XslApplicator {

    /**
     * Keyed by transformation name; a name can be registered only once until it is unregistered,
     * so replacing an XSL means unregister then register.
     */
    private Map m_nameToXslStringMap = new HashMap();

    /**
     * Independent of the XSL string map: a name may have an href, an XSL string, both or neither.
     */
    private Map m_nameToXslProcessingInstructionHrefMap = new HashMap();

    public void registerXslString(String transformationName, String xslString) {
        // Duplicate names are rejected rather than overwritten. A null value still counts as
        // registered, yet getTransformer treats it like an absent name.
        if (m_nameToXslStringMap.containsKey(transformationName)) {
            throw new FetchRuntimeException(
                    "XSL string cannot be added because name is already in use: '"
                            + transformationName + "'");
        }

        m_nameToXslStringMap.put(transformationName, xslString);
    }

    public void unregisterXslString(String transformationName) {
        // Removing a name that was never registered does nothing.
        m_nameToXslStringMap.remove(transformationName);
    }

    public boolean hasXslString(String transformationName) {
        return m_nameToXslStringMap.containsKey(transformationName);
    }

    public void registerXslProcessingInstructionHref(String transformationName,
            String href) {
        // Same duplicate rule as registerXslString, checked only against the href map.
        if (m_nameToXslProcessingInstructionHrefMap
                .containsKey(transformationName)) {
            throw new FetchRuntimeException(
                    "XSL processing instruction cannot be added because name is already in use: '"
                            + transformationName + "'");
        }

        m_nameToXslProcessingInstructionHrefMap.put(transformationName, href);
    }

    public void unregisterXslProcessingInstructionHref(String transformationName) {
        m_nameToXslProcessingInstructionHrefMap.remove(transformationName);
    }

    public boolean hasXslProcessingInstructionHref(String transformationName) {
        return m_nameToXslProcessingInstructionHrefMap
                .containsKey(transformationName);
    }

    /**
     * Returns null when no XSL string is registered, and callers use that null to mean "pass the
     * input through". A new factory and Transformer are built from the stored string on every
     * call, so stylesheet errors only surface here, as a FetchRuntimeException, not at
     * registration.
     */
    private Transformer getTransformer(String transformationName) {
        Transformer transformer = null;
        String xslString = (String) m_nameToXslStringMap.get(transformationName);
        if (xslString != null) {
            try {
                // 1. instantiate a TransformerFactory.
                TransformerFactory tFactory = TransformerFactory.newInstance();

                // 2. use the TransformerFactory to process the stylesheet
                // Source
                // and generate a Transformer.
                transformer = tFactory
                        .newTransformer(new StreamSource(new StringReader(
                                xslString)));
            } catch (TransformerConfigurationException e) {
                // A stylesheet that cannot be compiled is rethrown unchecked, like errors during
                // the transform itself.
                throw new FetchRuntimeException(e);
            }
        }

        return transformer;
    }

    public void addXslProcessingInstructionToXmlDocument(
            String transformationName, Document xmlDocument) {
        String href = (String) m_nameToXslProcessingInstructionHrefMap
                .get(transformationName);

        // With no href registered the document is left untouched and no error is raised.
        if (href != null) {
            // The href is wrapped in single quotes without escaping, so an href containing a quote
            // produces a malformed pseudo-attribute.
            Nodes
                    .addProcessingInstruction(
                            xmlDocument,
                            "xml-stylesheet",
                            "type='text/xsl' href='" + href
                                    + "'");
        }
    }

    /**
     * Parses the given <code>xmlContent</code> String into a Document, adds the
     * registered XSL processing instruction, and returns the printed Document.
     */
    public String addXslProcessingInstructionToXmlString(
            String transformationName, String xmlContent) {
        // The instruction is added to the parsed copy; the output is re-printed from the DOM, so
        // formatting may differ from the input even when no href is registered.
        Document xmlDocument = Nodes.parse(xmlContent);

        addXslProcessingInstructionToXmlDocument(transformationName,
                xmlDocument);

        return NodePrinter.toString(xmlDocument);

    }

    /**
     * If there is a transformation that was registered with the given <code>transformationName</code>,
     * then the given XML document is transformed - otherwise, returns the string
     * version of <code>xmlDocument</code> (without processing instructions or
     * XSL references).
     */
    public String applyXslToXmlDocument(String transformationName,
            Document xmlDocument) {
        String transformedString = null;
        Transformer transformer = getTransformer(transformationName);
        if (transformer == null) {
            // Without a transformer the document is still printed, so callers always get a string
            // back.
            transformedString = NodePrinter.toString(xmlDocument);
        } else {
            transformedString = transform(transformer,
                    new DOMSource(xmlDocument));
        }

        return transformedString;
    }

    /**
     * If there is a transformation that was registered with the given <code>transformationName</code>,
     * then the String is transformed according to the XSL.
     * 
     * If there is no transformation registered for <code>transformationName</code>,
     * then <code>xmlContent</code> is returned, unchanged.
     */
    public String applyXslToXmlString(String transformationName, String xmlContent) {
        String transformedString = null;

        Transformer transformer = getTransformer(transformationName);
        if (transformer == null) {
            // Without a transformer the input is returned as-is, not reparsed or reprinted.
            transformedString = xmlContent;
        } else {
            StringReader reader = new StringReader(xmlContent);
            transformedString = transform(transformer,
                    new StreamSource(reader));
            // Skipped if transform throws a runtime exception, but a StringReader holds no
            // external resource.
            reader.close();
        }

        return transformedString;
    }

    /**
     * Transformer and IO errors are rethrown unchecked as a FetchRuntimeException.
     */
    private String transform(Transformer transformer, Source source) {
        StringWriter writer;
        try {
            // Apply the transformation and collect the output as a string.
            writer = new StringWriter();
            transformer.transform(source, new StreamResult(writer));
            // Closing a StringWriter has no effect on its buffer; toString() still returns
            // everything written.
            writer.close();

            return writer.toString();
        } catch (IOException e) {
            throw new FetchRuntimeException(e);
        } catch (TransformerException e) {
            throw new FetchRuntimeException(e);
        }
    }

}
