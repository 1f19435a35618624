/*
 * Wraps Castor XML binding: one Mapping is built up from per-class mapping strings and then used
 * to marshal objects to a Writer and unmarshal them from a Reader. marshall and unmarshall use
 * whatever mappings have been loaded so far, so loadMappings should run for the relevant classes
 * first; it records every visited class in m_classesMapped so each class, its superclasses and its
 * descriptor's additional classes are processed at most once until clearMapping. Static tables
 * translate Castor type and collection names into Java classes. Castor's checked exceptions are
 * rethrown as FetchRuntimeException, and DEBUG runs a full printed round trip.
 */
package com.eldatra.common.persistence2.xml;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.persistence2.ClassDescriptor;
import com.eldatra.common.util.javax.Classes;
import com.eldatra.other.dom.Nodes;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.util.LocalConfiguration;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.MarshalListener;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.UnmarshalListener;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XmlMarshaller
{
    // Castor's special doctype used on their <database> elem in a mapping file.
    private final static String CASTOR_DOC_TYPE = "<!DOCTYPE databases "
            + "PUBLIC \"-//EXOLAB/Castor Mapping DTD Version 1.0//EN\" "
            + "\"http://castor.exolab.org/mapping.dtd\">";

    /**
     * Maps Castor's mapping types to their corresponding java classes. Note that
     * "other" doesn't really mean anything - the actual java class is provided
     * separately for those.
     */
    private final static Map CASTOR_TYPES_TO_JAVA_CLASSES_MAP;
    /**
     * Keys are the short names accepted in a mapping's type attribute; primitive names map to
     * primitive classes such as Integer.TYPE, so "integer" resolves to int rather than Integer.
     */
    static
    {
        Map map = new HashMap();
        map.put("other", Classes.forName("java.lang.Object")); // any field will match this
        map.put("string", Classes.forName("java.lang.String"));
        map.put("integer", Integer.TYPE);
        map.put("long", Long.TYPE);
        map.put("boolean", Boolean.TYPE);
        map.put("double", Double.TYPE);
        map.put("float", Float.TYPE);
        map.put("big-decimal", Classes.forName("java.math.BigDecimal"));
        map.put("byte", Byte.TYPE);
        map.put("date", Classes.forName("java.util.Date"));
        map.put("short", Short.TYPE);
        map.put("char", Character.TYPE);
        map.put("bytes", byte[].class);
        map.put("chars", char[].class);
        map.put("strings", String[].class);
        map.put("locale", Classes.forName("java.util.Locale"));
        CASTOR_TYPES_TO_JAVA_CLASSES_MAP = map;
    }

    /**
     * Maps Castor collection type names to java classes. The array holds pairs
     * of castor name and java class name.
     */
    private final static Map CASTOR_COLLECTION_TYPES_TO_JAVA_CLASSES_MAP;
    static
    {
        // "array" resolves to Object rather than to an array class, and "collection" shares
        // java.util.ArrayList with "arraylist".
        final String[] collectionTypes = { "array", "java.lang.Object",
                "arraylist", "java.util.ArrayList", "vector", "java.util.Vector",
                "hashtable", "java.util.Hashtable", "collection", "java.util.ArrayList",
                "set", "java.util.HashSet", "map", "java.util.HashMap" };
        Map map = new HashMap();
        // The flat array is read two entries at a time, Castor name then Java class name, so its
        // length must stay even or the last step would read past the end; for example "set" at
        // index 10 pairs with "java.util.HashSet" at index 11.
        for (int i = 0; i < collectionTypes.length; i += 2)
        {
            String castorType = collectionTypes[i];
            Class javaClass = Classes.forName(collectionTypes[i + 1]);
            map.put(castorType, javaClass);
        }
        CASTOR_COLLECTION_TYPES_TO_JAVA_CLASSES_MAP = map;
    }

    /**
     * Prepends a typical castor mapping doctype declaration to the given elem.
     * If the elem is null then null will be returned.
     */
    public static String buildCastorMappingString(Element castorMappingElementOrNull)
    {
        if (castorMappingElementOrNull == null)
        {
            return null;
        }
        // The doctype is plain text joined directly in front of the serialized element, with no
        // separator or XML declaration between them.
        return CASTOR_DOC_TYPE + Nodes.toString(castorMappingElementOrNull, false, true);
    }

    /**
     * Only the short names in the first table count: "string" gives true, while "java.lang.String"
     * and collection names such as "vector" give false.
     */
    public static boolean isCastorShortType(String castorType)
    {
        return CASTOR_TYPES_TO_JAVA_CLASSES_MAP.keySet().contains(castorType);
    }

    /**
     * Accepts a certain castor value for the <code>type</code> attribute and
     * returns the corresponding java class for it.
     * 
     * @param castorType
     *            a castor type name or java class name, or empty string
     * @return the corresponding java class, or null if the given value is empty
     */
    public static Class getJavaClassForCastorType(String castorType)
    {
        Class javaClass = null;
        // castorType must not be null, because equals is called on it; only the empty string
        // yields null. Names missing from the table fall through to Classes.forName, so "long"
        // gives long.class while "java.lang.Long" is loaded by name.
        if (!castorType.equals(""))
        {
            javaClass = (Class) CASTOR_TYPES_TO_JAVA_CLASSES_MAP.get(castorType);
            if (javaClass == null)
            {
                javaClass = Classes.forName(castorType);
            }
        }
        return javaClass;
    }

    /**
     * Takes in a castor value for the <code>collection</code> attribute and
     * returns the corresponding java class for it.
     * 
     * @param castorCollectionName
     *            a collection name, or empty string
     * @return the corresponding java class, or null if the given value is empty
     */
    public static Class getJavaClassForCastorCollectionName(String castorCollectionName)
    {
        Class javaClass = null;
        // Same lookup order as getJavaClassForCastorType, table first and then the name as a class
        // name: "vector" gives java.util.Vector, while "java.util.LinkedList" is loaded directly.
        // The argument must not be null.
        if (!castorCollectionName.equals(""))
        {
            javaClass = (Class) CASTOR_COLLECTION_TYPES_TO_JAVA_CLASSES_MAP
                    .get(castorCollectionName);
            if (javaClass == null)
            {
                javaClass = Classes.forName(castorCollectionName);
            }
        }
        return javaClass;
    }

    ////////////////////////////////////////////////////////////////////////////
    // CLASS AND MAPPING INITIALIZATION
    ////////////////////////////////////////////////////////////////////////////

    private Mapping m_mapping;
    /**
     * Classes visited by loadMappings, in visit order; a class is added even when it has no
     * descriptor or mapping string, so it is never revisited.
     */
    private LinkedHashSet m_classesMapped;

    /**
     * The Castor settings go onto the LocalConfiguration returned by getInstance rather than onto
     * this object, and every construction sets them again.
     */
    public XmlMarshaller()
    {
        // Enable namespaces and turn off indenting and debug output in Castor.
        LocalConfiguration configuration = LocalConfiguration.getInstance();
        configuration.getProperties().setProperty("org.exolab.castor.parser.namespaces", "true");
        configuration.getProperties().setProperty("org.exolab.castor.indent", "false");
        configuration.getProperties().setProperty("org.exolab.castor.debug", "false");

        m_classesMapped = new LinkedHashSet();
        m_mapping = new Mapping();
    }

    public Mapping getMapping()
    {
        return m_mapping;
    }

    /**
     * Both fields are reset together so the set stays consistent with the Mapping; clearing only
     * the set would let loadMappings add the same mapping strings to the old Mapping a second
     * time.
     */
    public void clearMapping()
    {
        m_mapping = new Mapping();
        m_classesMapped.clear();
    }

    /**
     * Returns the live set, not a copy, so a caller that changes it changes which classes
     * loadMappings skips.
     */
    public LinkedHashSet getClassesMapped()
    {
        return m_classesMapped;
    }

    public boolean isClassMapped(Class aClass)
    {
        return getClassesMapped().contains(aClass);
    }

    // --------------------------------------------------------------------
    // LOAD MAPPINGS
    // --------------------------------------------------------------------

    public void loadMappings(Class aClass)
    {
        // For C extending B, each with a descriptor, loadMappings(C) recurses into B, which loads
        // its own ancestors first, so mappings are added ancestors first, then B, then C, whatever
        // order getSuperclasses lists them in.
        if (!isClassMapped(aClass))
        {
            // Marking the class before any recursion is what stops endless recursion when
            // descriptors name each other as additional classes or reach back to a class already
            // in progress.
            m_classesMapped.add(aClass);

            // Load any superclass mappings first.
            List superclasses = Classes.getSuperclasses(aClass);
            Iterator i = superclasses.iterator();
            while (i.hasNext())
            {
                Class superclass = (Class) i.next();
                loadMappings(superclass);
            }

            // Now load any mapping defined for the given class.
            ClassDescriptor classDescriptor = ClassDescriptor.getDescriptor(aClass);
            // A class without a descriptor is still recorded as mapped but adds nothing; a
            // descriptor without a mapping string can still pull in additional classes.
            if (classDescriptor != null)
            {
                String castorMappingString = classDescriptor.getCastorMappingString();
                if (castorMappingString != null)
                {
                    loadMapping(aClass, castorMappingString);
                }
                // Now load mappings for the descriptor's additional classes too
                Set additionalClasses = classDescriptor.getAdditionalDescriptorClasses(true);
                Iterator i2 = additionalClasses.iterator();
                while (i2.hasNext())
                {
                    Class additionalClass = (Class) i2.next();
                    loadMappings(additionalClass);
                }
            }
        }
    }

    /**
     * mappingXmlFile holds the mapping XML text itself, read through a StringReader, not a file
     * path; each call adds to the shared Mapping, which accumulates across calls.
     */
    private void loadMapping(Class objectClass, String mappingXmlFile)
    {
        Reader reader = new StringReader(mappingXmlFile);
        InputSource mappingInputSource = new InputSource(reader);

        try
        {
            getMapping().loadMapping(mappingInputSource);
        }
        catch (MappingException e)
        {
            // Because loadMappings marks the class before calling here, a malformed mapping string
            // surfaces as this unchecked exception and the class stays recorded in
            // m_classesMapped, so a retry skips it unless clearMapping runs first.
            throw new FetchRuntimeException(e);
        }
        catch (IOException e)
        {
            throw new FetchRuntimeException(e);
        }
    }

    // --------------------------------------------------------------------
    // UNMARSHALL
    // --------------------------------------------------------------------

    public Object unmarshall(Reader reader)
    {
        return unmarshall(reader, null);
    }

    public Object unmarshall(Reader reader, UnmarshalListener listener)
    {
        try
        {
            // A new Unmarshaller is built on every call from the current Mapping, so mappings
            // loaded after an earlier call take effect on the next one.
            Unmarshaller unmarshaller = new Unmarshaller(getMapping());
            unmarshaller.setValidation(false);
            if (listener != null)
            {
                unmarshaller.setUnmarshalListener(listener);
            }
            Object object = unmarshaller.unmarshal(reader);
            return object;
        }
        catch (MappingException e)
        {
            // All three Castor failures are wrapped the same way, so callers catch a single
            // unchecked type.
            throw new FetchRuntimeException(e);
        }
        catch (MarshalException e)
        {
            throw new FetchRuntimeException(e);
        }
        catch (ValidationException e)
        {
            throw new FetchRuntimeException(e);
        }
    }

    // --------------------------------------------------------------------
    // MARSHALL
    // --------------------------------------------------------------------

    public void marshall(Object object, Writer writer)
    {
        marshall(object, writer, null);
    }

    public void marshall(Object object, Writer writer, MarshalListener listener)
    {
        try
        {
            // The writer is handed straight to Castor; this method does not close it, so the
            // caller keeps ownership.
            Marshaller marshaller = new Marshaller(writer);
            // setMapping can throw MappingException, which is why that catch is needed besides the
            // failures of marshal itself.
            marshaller.setMapping(getMapping());
            marshaller.setValidation(false);
            if (listener != null)
            {
                marshaller.setMarshalListener(listener);
            }
            marshaller.marshal(object);
        }
        catch (MappingException e)
        {
            throw new FetchRuntimeException(e);
        }
        catch (MarshalException e)
        {
            throw new FetchRuntimeException(e);
        }
        catch (ValidationException e)
        {
            throw new FetchRuntimeException(e);
        }
        catch (IOException e)
        {
            throw new FetchRuntimeException(e);
        }
    }

    /**
     * Round-trips the object through a fresh XmlMarshaller, printing its toString before and
     * after, the formatted XML, and every listener event with class and identity hash code so
     * individual instances can be followed through marshalling and unmarshalling.
     */
    public static void DEBUG(Object object)
    {
        MarshalListener marshalListener = new MarshalListener()
        {
            public boolean preMarshal(Object o)
            {
                System.out.println("Marshall premarshal: " + o.getClass() + " "
                        + System.identityHashCode(o));
                // Returning true lets Castor go on and marshal the object.
                return true;
            }

            public void postMarshal(Object o)
            {
                System.out.println("Marshall postmarshal: " + o.getClass() + " "
                        + System.identityHashCode(o));
            }
        };
        UnmarshalListener unmarshalListener = new UnmarshalListener()
        {
            public void attributesProcessed(Object object)
            {
                System.out.println("Unmarshall attributesProcessed: " + object.getClass() + " "
                        + System.identityHashCode(object));
            }

            public void fieldAdded(String fieldName, Object parent, Object child)
            {
                System.out.println("Unmarshall fieldAdded: '" + fieldName + "'  " + child.getClass()
                        + " " + System.identityHashCode(child) + "  to: " + parent.getClass()
                        + " " + System.identityHashCode(parent));
            }

            public void initialized(Object object)
            {
                System.out.println("Unmarshall initialized: " + object.getClass() + " "
                        + System.identityHashCode(object));
            }

            public void unmarshalled(Object object)
            {
                System.out.println("Unmarshall unmarshalled: " + object.getClass() + " "
                        + System.identityHashCode(object));
            }
        };

        System.out.println("===========================");
        System.out.println("BEFORE MARSHALLING:  " + object);
        StringWriter writer = new StringWriter();
        XmlMarshaller marshaller = new XmlMarshaller();
        // Only the object's own class, its superclasses and their descriptors' additional classes
        // get mappings here.
        marshaller.loadMappings(object.getClass());
        marshaller.marshall(object, writer, marshalListener);
        // The formatted string is only printed; the raw writer output is what gets unmarshalled,
        // so the added formatting cannot affect the result.
        String xmlString = Nodes.toStringWithFormatting(Nodes.parse(writer.toString()));
        System.out.println("---------------------------");
        System.out.println("AFTER MARSHALLING:  " + xmlString);
        StringReader reader = new StringReader(writer.toString());
        // object is reassigned to the unmarshalled copy, so the last print shows what came back
        // from the XML rather than the original.
        object = marshaller.unmarshall(reader, unmarshalListener);
        System.out.println("---------------------------");
        System.out.println("AFTER UNMARSHALLING:  " + object);
        System.out.println("===========================");
    }

}
