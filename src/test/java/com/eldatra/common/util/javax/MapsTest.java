/*
 * Writes a map into an XML element and reads it back through both fromXmlNode overloads, then
 * reads a pretty-printed form of the same XML and expects the same map.
 */
package com.eldatra.common.util.javax;

import com.eldatra.other.dom.Nodes;

import java.util.LinkedHashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MapsTest extends TestCase
{
    public void testXmlRoundTrip()
    {
        Map map = new LinkedHashMap();
        map.put("city", "Paris");
        map.put("country", "France");
        Document document = Nodes.newDocument();
        // Produces a "Places" element with one child per entry, the same shape as the printed text
        // below.
        Node node = Maps.toXmlNode(map, "Places", document, null);
        document.appendChild(node);

        // Map equality compares entries only, so this would hold even if the order came back
        // different.
        assertEquals(map, Maps.fromXmlNode(node));
        assertEquals(map, Maps.fromXmlNode(node, new CachedXPathAPI()));

        // Pretty-printed, with whitespace and a comment between the entries.
        Node printed = Nodes.parse(
            "<Places>\n  <city>Paris</city>\n  <!-- note -->\n  <country>France</country>\n</Places>").getDocumentElement();
        // The indentation text and the comment node must be skipped, leaving the same two entries.
        assertEquals(map, Maps.fromXmlNode(printed));
    }
}
