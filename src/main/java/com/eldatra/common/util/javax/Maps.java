/*
 * Converts maps to and from other shapes: delimited strings built from the entries, a DOM element
 * in one of two layouts, and an insertion-ordered map of strings read back from such an element.
 * The XML writer and reader share these two layouts. In the first, each key becomes a child
 * element name holding its value as text. In the second, each pair becomes an Entry element with
 * Key and Value children. Two lookups scan the entries linearly: one matches keys ignoring case,
 * and one finds a key by its value.
 */
package com.eldatra.common.util.javax;

import com.eldatra.common.informant.Informant;
import com.eldatra.other.dom.Nodes;
import com.eldatra.other.dom.XmlOptions;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Maps
{
    private Maps()
    {
        // Utility class.
    }

    public static String asCommaDelimitedString(Map aMap)
    {
        return asDelimitedString(aMap, ",");
    }

    public static String asNewLineDelimitedString(Map aMap)
    {
        return asDelimitedString(aMap, Informant.LINE_SEPARATOR);
    }

    /**
     * Appends each Map.Entry through its toString, which gives key=value for the JDK's own maps,
     * in the map's iteration order. The hasNext check puts the delimiter only between entries, so
     * an empty map gives an empty string and a one-entry map has no delimiter.
     */
    public static String asDelimitedString(Map aMap, String delimiter)
    {
        StringBuffer b = new StringBuffer();

        for (Iterator i = aMap.entrySet().iterator(); i.hasNext();)
        {
            Object object = i.next();

            b.append(object);

            if (i.hasNext())
            {
                b.append(delimiter);
            }
        }

        return b.toString();
    }

    public static Node toXmlNode(Map map, String name, Document xmlDoc, XmlOptions options)
    {
        // The Entry/Key/Value layout is used when options are null or do not contain the flag.
        boolean mapKeysShouldBeElementNames = false;

        if (options != null && options.contains("MapKeysShouldBeElementNames"))
        {
            mapKeysShouldBeElementNames = options.getBoolean("MapKeysShouldBeElementNames");
        }

        if (name == null)
        {
            name = "Map";
        }

        Element xmlElement = Nodes.newElement(xmlDoc, name);

        Iterator iter = map.entrySet().iterator();

        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();

            // String.valueOf turns a null key or value into the text "null", so a round trip
            // through fromXmlNode yields strings, not the original objects.
            String mapKey = String.valueOf(entry.getKey());
            String mapValue = String.valueOf(entry.getValue());

            Element childElement;

            if (mapKeysShouldBeElementNames)
            {
                childElement = Nodes.newElement(xmlDoc, mapKey, mapValue);
            }
            else
            {
                // For example, the entry a=1 becomes <Entry><Key>a</Key><Value>1</Value></Entry>.
                childElement = Nodes.newElement(xmlDoc, "Entry");

                childElement.appendChild(Nodes.newElement(xmlDoc, "Key", mapKey));
                childElement.appendChild(Nodes.newElement(xmlDoc, "Value", mapValue));
            }

            xmlElement.appendChild(childElement);
        }

        return xmlElement;
    }

    public static LinkedHashMap fromXmlNode(Node xmlNode)
    {
        return fromXmlNode(xmlNode, null);
    }

    /**
     * Reads back either layout written by toXmlNode, and every key and value comes out as a
     * String. The CachedXPathAPI, when given, is passed on to the grandchild lookups.
     */
    public static LinkedHashMap fromXmlNode(Node xmlNode, CachedXPathAPI cachedXPathAPIOrNull)
    {
        LinkedHashMap map = new LinkedHashMap();

        NodeList nodeList = xmlNode.getChildNodes();

        boolean mapKeysShouldBeElementNames = false;

        // The first element child decides the form; text and comments between the children are
        // skipped.
        Node firstChildNode = xmlNode.getFirstChild();
        while (firstChildNode != null && !(firstChildNode instanceof Element))
        {
            firstChildNode = firstChildNode.getNextSibling();
        }
        if (firstChildNode != null)
        {
            // The layout is chosen once, from this element alone, and then applied to every
            // element child.
            mapKeysShouldBeElementNames = Nodes.isLeafXmlElement(firstChildNode);
        }

        for (int i = 0; i < nodeList.getLength(); i++)
        {
            if (!(nodeList.item(i) instanceof Element))
            {
                continue;
            }

            Element childElement = (Element)nodeList.item(i);

            String mapKey;
            String mapValue;

            if (mapKeysShouldBeElementNames)
            {
                mapKey = childElement.getTagName();

                mapValue = Nodes.getChildTextNodeValue(childElement);
            }
            else
            {
                mapKey = Nodes.getGrandchildTextNodeValue(childElement, "Key", cachedXPathAPIOrNull);
                mapValue = Nodes.getGrandchildTextNodeValue(childElement, "Value", cachedXPathAPIOrNull);
            }

            // A repeated key overwrites the earlier value, but because this is a LinkedHashMap the
            // key keeps the position of its first insertion.
            map.put(mapKey, mapValue);
        }

        return map;
    }

    /**
     * Gets an object from a map while ignoring case of the key.
     * If a case insensitive match is not found, null is returned.
     * If multiple keys in the map match the case insensitive key,
     * only the first matching value is returned (order of iteration
     * is not defined). If the map contains a key exactly matching
     * the case-insensitive key, that data is returned.
     */
    public static Object getIgnoreCase(Map aMap, String key)
    {
        Object value = null;

        // An exact match is tried first through containsKey, so the scan below runs only when that
        // misses.
        if (!aMap.containsKey(key))
        {
            // Linear scan over the keys until one matches ignoring case.
            for (Iterator i = aMap.keySet().iterator(); i.hasNext();)
            {
                Object realKey = i.next();

                if (realKey instanceof String && ((String)realKey).equalsIgnoreCase(key))
                {
                    value = aMap.get(realKey);
                    break;
                }

            }
        }
        else
        {
            value = aMap.get(key);
        }

        return value;
    }

    /**
     * Walks the entries in iteration order and returns the first key whose value equals the
     * argument, or null when none does; the cost grows with the size of the map.
     */
    public static Object keyOf(Map map, Object value)
    {
        Iterator i = map.entrySet().iterator();

        while (i.hasNext())
        {
            Map.Entry entry = (Map.Entry)i.next();

            if (entry.getValue().equals(value))
            {
                return entry.getKey();
            }
        }

        return null;
    }
}
