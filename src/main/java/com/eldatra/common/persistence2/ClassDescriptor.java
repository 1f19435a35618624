/*
 * Loads, caches and queries per-class persistence metadata read from a descriptor XML resource
 * that sits beside each class. getDescriptor checks a static cache guarded by the class lock. On a
 * miss it reads the resource of the class (or of its enclosing class), validates the version and
 * the fetch and castor sections, and builds one descriptor per described class listed there. It
 * gives each descriptor a factory and the shared Castor mapping string, then caches them all at
 * once. Field metadata merges the fetch and castor sections, and fetch values win. Query methods
 * climb to the nearest ancestor that has a descriptor, so lookups and filtered field maps include
 * inherited fields.
 */
package com.eldatra.common.persistence2;

import com.eldatra.common.data.mvc.Model;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.informant.Informant;
import com.eldatra.common.persistence2.xml.XmlMarshaller;
import com.eldatra.common.util.javax.Classes;
import com.eldatra.common.util.javax.Streams;
import com.eldatra.common.util.javax.reflection.ReflectionUtils;
import com.eldatra.other.dom.Nodes;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.transform.TransformerException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;
import org.apache.xpath.CachedXPathAPI;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Holds the metadata for one described class: storage and content kind, owner class, field
 * descriptors keyed by field name, classes whose descriptors must also be known, the factory and
 * the Castor mapping. Instances are built only by the static loaders during getDescriptor and then
 * shared through the cache.
 */
public class ClassDescriptor {

    /**
     * The current version number
     */
    public static final String CURRENT_VERSION = "1.0";

    public static final String NO_VALUE_STRING = "_NO_VALUE_";

    /**
     * Storage codes double as indexes into STORAGE_STRINGS, so the XML text and the int form
     * convert by array position; for example "FILE" is index 2.
     */
    public static final int STORAGE_NONE = 0;
    public static final int STORAGE_EMBEDDED = 1;
    public static final int STORAGE_FILE = 2;
    public static final int STORAGE_FOLDER_ONLY = 3;
    public static final int STORAGE_FOLDER_WITH_FILE = 4;
    /**
     * The order must stay aligned with the STORAGE_ constants, because getStorageTypeString and
     * setStorageTypeString convert purely by index.
     */
    private static final String[] STORAGE_STRINGS = {
            "NONE", "EMBEDDED", "FILE", "FOLDER_ONLY", "FOLDER_WITH_FILE"
    };

    /**
     * Content codes are indexes into CONTENT_STRINGS in the same way; for example "XML" maps to 1.
     */
    public static final int CONTENT_NONE = 0;
    public static final int CONTENT_XML = 1;
    public static final int CONTENT_OTHER = 2;
    private static final String[] CONTENT_STRINGS = {"NONE", "XML", "OTHER"};

    /**
     * Appended to the class name after Classes.removePackagePrefixFromName, and the result is
     * resolved with Class.getResourceAsStream relative to the class's own package.
     */
    private static final String CLASS_MAPPING_SUFFIX = ".descriptor.xml";

    private static final Logger s_logger = Logger.getLogger(ClassDescriptor.class);

    /**
     * Cache from Class to ClassDescriptor, guarded by the ClassDescriptor.class lock that the
     * synchronized static methods take. A key may map to null to record that a class has no
     * descriptor resource, so presence is tested with containsKey as well as get.
     */
    private static Map s_descriptors = new HashMap();

    /**
     * The (Fetch) described class.
     */
    private Class m_describedClass;

    /**
     * The owner class in the containment hierarchy.  Could be null.
     */
    private Class m_ownerClass;

    /**
     * Read from the <accessible> text; false when the element is absent or holds anything other
     * than "true" in any case.
     */
    private boolean m_accessible;
    /**
     * For every loaded descriptor this equals CURRENT_VERSION, because loadClassDescriptors
     * rejects any other value before building anything.
     */
    private String m_version;

    /**
     * Storage type.  Valid values: NONE(0), EMBEDDED(1), FILE(2), FOLDER_ONLY(3), FOLDER_WITH_FILE(4).
     */
    private int m_storageType;

    /**
     * File path of file in folder.
     */
    private String m_folderToFilePath;

    /**
     * Content type.  Valid values: NONE(0), XML(1), OTHER(2).
     */
    private int m_contentType;

    /**
     * Map of field descriptors.
     */
    private LinkedHashMap m_fieldDescriptorMap;

    /**
     * Set of additional descriptor classes.
     */
    private Set m_additionalDescriptorClasses;

    /**
     * Names listed under castorMappingOnly; a castor field with one of these names gets no
     * FieldDescriptor. The order of the XML is kept.
     */
    private LinkedHashSet m_castorMappingOnlyFields;

    /**
     * The PersistentObjectFactory object that creates instances of the described class.
     */
    private PersistentObjectFactory m_persistentObjectFactory;

    /**
     * The Castor mapping XML string.
     */
    private String m_castorMappingString;

    /**
     * Cached answer of getNearestSuperclassDescriptor. It is null both before the lookup and when
     * no ancestor has a descriptor, so it cannot by itself tell whether the lookup ran.
     */
    private transient ClassDescriptor m_nearestSuperclassDescriptor;

    /**
     * Records that the superclass lookup has finished. Being read outside the lock, it lets later
     * calls skip synchronization, and its volatile semantics make the descriptor written before
     * set(true) visible to them.
     */
    private transient AtomicBoolean m_nearestSuperclassDescriptorIsSet = new AtomicBoolean(false);

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////// Static

    public static synchronized ClassDescriptor getDescriptor(Class aClass) {
        // A null class is a caller error, never a cacheable key.
        if (aClass == null) {
            throw new FetchRuntimeException("Should not be here.  aClass is null");
        }
        ClassDescriptor descriptor = (ClassDescriptor)s_descriptors.get(aClass);
        // A null value with the key present means the class was already found to have no
        // descriptor, so its resource is not searched again.
        if (descriptor == null && !s_descriptors.containsKey(aClass)) {
            // Anonymous classes have no resource of their own and share the descriptor of their
            // closest non-anonymous superclass, cached under the anonymous class too. The
            // recursive call re-enters the same lock, which Java allows.
            if (Classes.isAnonymousInnerClass(aClass)) {
                Class aSuperClass = Classes.getClosestNonAnonymousSuperclass(aClass);
                descriptor = getDescriptor(aSuperClass);
                s_descriptors.put(aClass, descriptor);
            }
            else {
                // One resource can describe the class and its member classes, so all the
                // descriptors built are cached, each under its own class. A later request for a
                // sibling inner class is then a cache hit.
                List descriptors = buildClassDescriptors(aClass);
                if (descriptors == null) {
                    // Null comes back only when no resource exists and the class is not a Model;
                    // the null is cached so the miss is remembered.
                    s_descriptors.put(aClass, null);
                }
                else {
                    Iterator i = descriptors.iterator();
                    while (i.hasNext()) {
                        descriptor = (ClassDescriptor)i.next();
                        s_descriptors.put(descriptor.getDescribedClass(), descriptor);
                    }
                }
                // Read back from the cache, because the list can hold several classes and aClass
                // has to be picked out among them.
                descriptor = (ClassDescriptor)s_descriptors.get(aClass);
            }
        }
        return descriptor;
    }

    /**
     * Builds a ClassDescriptor object and loads it with class-specific xml file information.  Also builds more than
     * one ClassDescriptor object if the corresponding xml file contains additional class information.
     *
     * @return a list of ClassDescriptor objects loaded with information about specified class and any of its named
     *         inner classes specified by the class-specific descriptor XML file.
     */
    private static synchronized List buildClassDescriptors(Class aClass) {
        // getDescriptor redirects anonymous classes before reaching here, so arriving with one is
        // a broken precondition.
        if (Classes.isAnonymousInnerClass(aClass)) {
            throw new FetchRuntimeException(
                    "Should not be here.  Cannot build class descriptor for anonymous inner class.");
        }
        // Named inner classes are described in their enclosing class's resource, so the lookup
        // switches to that class before building the resource name.
        if (Classes.isNamedInnerClass(aClass)) {
            aClass = Classes.getEnclosingClass(aClass);
        }
        String resourceName = Classes.removePackagePrefixFromName(aClass) + CLASS_MAPPING_SUFFIX;
        InputStream stream = aClass.getResourceAsStream(resourceName);
        // A missing resource is an error only for Model and its subclasses; other classes simply
        // have no descriptor and get null.
        if (stream == null) {
            if (Classes.isSameAsOrIsSubclassOf(aClass, Model.class)) {
                throw new FetchRuntimeException("Cannot find descriptor XML file for class: '" + aClass + "'.");
            }
            else {
                return null;
            }
        }

        Document descriptorXmlDoc = null;
        String castorMappingString;
        try {
            // Convert the descriptor XML file into a DOM.
            String descriptorXmlString = new String(Streams.inputStreamAsByteArray(stream));
            // Any read or parse failure, whatever its type, is rethrown as a FetchRuntimeException
            // naming the class.
            descriptorXmlDoc = Nodes.parse(descriptorXmlString);
            castorMappingString = null;
        }
        catch (Throwable e) {
            throw new FetchRuntimeException("Error building ClassDescriptor: '" + aClass + "'.", e);
        }

        // Get the Castor mapping string.
        try {
            // The first castor/mapping element anywhere in the document supplies the mapping
            // string, which is then shared by every descriptor built from this resource.
            Element castorMappingNode = (Element)XPathAPI.selectSingleNode(descriptorXmlDoc, "//castor/mapping");
            castorMappingString = XmlMarshaller.buildCastorMappingString(castorMappingNode);
        }
        catch (TransformerException e) {
            throw new FetchRuntimeException("Error building Castor mapping string: '" + aClass + "'.", e);
        }

        // Yields one descriptor per fetch class entry, already validated against the declared
        // classes.
        List descriptors = loadClassDescriptors(aClass, descriptorXmlDoc);

        // Create PersistentObjectFactory objects.
        Iterator i = descriptors.iterator();
        while (i.hasNext()) {
            ClassDescriptor descriptor = (ClassDescriptor)i.next();
            // Each descriptor gets its own factory, chosen by the naming convention in
            // buildPersistentObjectFactory.
            descriptor.setPersistentObjectFactory(buildPersistentObjectFactory(descriptor));
            descriptor.setCastorMappingString(castorMappingString);
        }

        return descriptors;
    }

    /**
     * Looks for a class named after the described class plus "Factory"; for example com.a.Order
     * leads to com.a.OrderFactory. That class is used only if it is a PersistentObjectFactory
     * subtype; otherwise, or if it does not exist, PersistentObjectFactory.newInstance builds a
     * default factory for the descriptor. PersistentObject itself always gets the default.
     */
    private static PersistentObjectFactory buildPersistentObjectFactory(ClassDescriptor classDescriptor) {
        PersistentObjectFactory factory = null;
        Class customFactoryClass = null;
        try {
            if (classDescriptor.getDescribedClass().equals(PersistentObject.class)) {
                customFactoryClass = null;
            }
            else {
                customFactoryClass = Class.forName(classDescriptor.getDescribedClass().getName() + "Factory");
                if (!Classes.isSameAsOrIsSubclassOf(customFactoryClass, PersistentObjectFactory.class)) {
                    customFactoryClass = null;
                }
            }
        }
        catch (ClassNotFoundException e) {
            /*do nothing*/
        }

        if (customFactoryClass == null) {
            factory = PersistentObjectFactory.newInstance(classDescriptor);
        }
        else {
            // The custom factory is created reflectively from its class alone; unlike the default
            // path, the descriptor is not handed to it here.
            factory = (PersistentObjectFactory)ReflectionUtils.newInstance(customFactoryClass);
        }

        return factory;
    }

    /**
     * Validates the version, then indexes fetch class elements and castor class elements by
     * resolved Class and pairs them up. A fetch class may lack a castor element, but a castor
     * class without a fetch element is rejected. Every named class must be aClass or one of its
     * directly declared member classes.
     */
    private static synchronized List loadClassDescriptors(Class aClass, Document descriptorXmlDoc) {
        List classDescriptors = new ArrayList();
        CachedXPathAPI xpathAPI = new CachedXPathAPI();

        // A missing version element yields "" through getXmlNodeValue, so it fails this
        // exact-match check just like a wrong number does.
        String versionString = getXmlNodeValue(descriptorXmlDoc, "/descriptor/version/text()", xpathAPI);
        if (!versionString.equals(CURRENT_VERSION)) {
            throw new FetchRuntimeException("Cannot load class descriptor: '" + aClass.getName() +
                    "'.  Version is '" + versionString + "' but current version is '" + CURRENT_VERSION + "'.");
        }

        // getDeclaredClasses returns only member classes declared directly in aClass, so classes
        // nested two levels deep cannot be described by this resource.
        Set declaredClassSet = new HashSet(Arrays.asList(aClass.getDeclaredClasses()));
        declaredClassSet.add(aClass);
        Map fetchClassMap = new HashMap();
        NodeList fetchClassElementList = selectNodeListFromXml(descriptorXmlDoc, "/descriptor/fetch/class", xpathAPI);
        for (int i = 0; i < fetchClassElementList.getLength(); i++) {
            Element fetchClassElement = (Element)fetchClassElementList.item(i);
            String descriptorClassName = getXmlNodeValue(fetchClassElement, "./name/text()", xpathAPI);
            Class descriptorClass = Classes.forName(descriptorClassName);
            if (!declaredClassSet.contains(descriptorClass)) {
                throw new FetchRuntimeException("Cannot load class descriptor: '" + aClass.getName() +
                        "'.  Does not declare Fetch described class: '" + descriptorClassName + "'.");
            }
            // If the same class is listed twice, the later element replaces the earlier one.
            fetchClassMap.put(descriptorClass, fetchClassElement);
        }

        Map castorClassMap = new HashMap();
        NodeList castorClassElementList = selectNodeListFromXml(descriptorXmlDoc, "/descriptor/castor/mapping/class",
                xpathAPI);
        for (int i = 0; i < castorClassElementList.getLength(); i++) {
            Element castorClassElement = (Element)castorClassElementList.item(i);
            // Castor names the class in a name attribute, while the fetch section uses a <name>
            // child element.
            String descriptorClassName = getXmlNodeValue(castorClassElement, "./@name", xpathAPI);
            Class descriptorClass = Classes.forName(descriptorClassName);
            if (!declaredClassSet.contains(descriptorClass)) {
                throw new FetchRuntimeException("Cannot load class descriptor: '" + aClass.getName() +
                        "'.  Does not declare Castor described class: '" + descriptorClassName + "'.");
            }
            if (!fetchClassMap.containsKey(descriptorClass)) {
                throw new FetchRuntimeException("Cannot load class descriptor: '" + aClass.getName() +
                        "'.  Castor described class '" + descriptorClassName + "' does not have a corresponding Fetch described class.");
            }
            castorClassMap.put(descriptorClass, castorClassElement);
        }

        // Iterates a HashMap, so the order of the returned list is not defined; callers find
        // classes by key, not by position.
        Iterator i = fetchClassMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            Class fetchClass = (Class)entry.getKey();
            Element fetchElement = (Element)entry.getValue();
            Element castorElement = (Element)castorClassMap.get(fetchClass);
            ClassDescriptor descriptor = loadClassDescriptor(fetchClass, fetchElement, castorElement, versionString,
                    xpathAPI);
            classDescriptors.add(descriptor);
        }

        return classDescriptors;
    }

    /**
     * Builds one descriptor from its fetch element and its optional castor element: it checks
     * castor's extends attribute, reads the class-level settings with their defaults, collects
     * additional descriptor classes and loads the field descriptors.
     */
    private static synchronized ClassDescriptor loadClassDescriptor(Class aClass, Element fetchClassElement,
                                                                    Element castorClassElement, String versionString,
                                                                    CachedXPathAPI xpathAPI) {
        // Create the descriptor object.
        ClassDescriptor descriptor = new ClassDescriptor();
        descriptor.setDescribedClass(aClass);

        if (castorClassElement != null) {
            // getXmlNodeValue returns "" for a missing attribute, so the superclass check runs
            // only when extends is actually given.
            String castorExtendsClassName = getXmlNodeValue(castorClassElement, "./@extends", xpathAPI);
            if (!castorExtendsClassName.equals("")) {
                Class superclass = null;
                try {
                    superclass = Class.forName(castorExtendsClassName);
                }
                catch (ClassNotFoundException e) {
                    throw new FetchRuntimeException("Cannot load class descriptor: '" + aClass.getName() +
                            "'. Cannot find class for Castor 'extends' attribute:'" + castorExtendsClassName + "'.");
                }
                // The castor extends class must be exactly the direct Java superclass; an ancestor
                // further up is rejected.
                if (!superclass.equals(aClass.getSuperclass())) {
                    throw new FetchRuntimeException("Cannot load class descriptor: '" + aClass.getName() +
                            "'. Superclass '" + aClass.getSuperclass() + "' does not equal Castor 'extends' attribute:'" +
                            castorExtendsClassName + "'.");
                }
            }
        }

        // Data members.
        descriptor.setVersion(versionString);
        // Defaults when elements are absent: accessible false, owner "" (no owner), storage NONE,
        // content NONE and folderToFilePath "".
        descriptor.setAccessible(getXmlNodeValueAsBoolean(fetchClassElement, "./accessible/text()", xpathAPI));
        descriptor.setOwnerClassName(getXmlNodeValue(fetchClassElement, "./ownerClass/text()", xpathAPI, ""));
        // An unknown storage or content name makes the setter throw, so a typo in the XML fails
        // loading instead of silently defaulting.
        descriptor.setStorageTypeString(getXmlNodeValue(fetchClassElement, "./storageType/text()", xpathAPI,
                STORAGE_STRINGS[STORAGE_NONE]));
        descriptor.setContentTypeString(getXmlNodeValue(fetchClassElement, "./contentType/text()", xpathAPI,
                CONTENT_STRINGS[CONTENT_NONE]));
        descriptor.setFolderToFilePath(getXmlNodeValue(fetchClassElement, "./folderToFilePath/text()", xpathAPI, ""));

        // Other stuff.
        Set additionalDescriptorClasses = new HashSet();
        if (castorClassElement != null) {
            NodeList nodeList = selectNodeListFromXml(castorClassElement, "./field/@type", xpathAPI);
            for (int i = 0; i < nodeList.getLength(); i++) {
                String castorType = ((Attr)nodeList.item(i)).getNodeValue();
                Class additionalDescriptorClass = XmlMarshaller.getJavaClassForCastorType(castorType);
                additionalDescriptorClasses.add(additionalDescriptorClass);
            }
        }
        if (fetchClassElement != null) {
            NodeList nodeList = selectNodeListFromXml(fetchClassElement,
                    "./fields/field/type/text()|./fields/field/mapKeyType/text()", xpathAPI);
            for (int i = 0; i < nodeList.getLength(); i++) {
                String type = ((Text)nodeList.item(i)).getNodeValue();
                Class additionalDescriptorClass = XmlMarshaller.getJavaClassForCastorType(type);
                additionalDescriptorClasses.add(additionalDescriptorClass);
            }
        }
        NodeList nodeList = selectNodeListFromXml(fetchClassElement, "./additionalDescriptors/class/text()", xpathAPI);
        for (int i = 0; i < nodeList.getLength(); i++) {
            String className = ((Text)nodeList.item(i)).getNodeValue();
            Class additionalDescriptorClass = XmlMarshaller.getJavaClassForCastorType(className);
            additionalDescriptorClasses.add(additionalDescriptorClass);
        }
        // These are walked transitively by getAdditionalDescriptorClasses(boolean).
        descriptor.setAdditionalDescriptorClasses(additionalDescriptorClasses);

        // Load field descriptors.
        descriptor.loadFieldDescriptorMap(aClass, fetchClassElement, castorClassElement, versionString, xpathAPI);

        return descriptor;
    }

    /**
     * Builds the field map in two passes. The first covers castor fields not in castorMappingOnly,
     * each merged with the fetch field of the same name. The second covers fetch fields that have
     * no castor field. For example, with castor fields a and b, fetch fields b and c, and b marked
     * castorMappingOnly, the map gets a and c but no b. Castor-pass entries come first, each pass
     * in HashMap order.
     */
    private synchronized void loadFieldDescriptorMap(Class aClass, Element fetchClassElement,
                                                     Element castorClassElement, String versionString,
                                                     CachedXPathAPI xpathAPI) {
        LinkedHashMap fieldDescriptorMap = new LinkedHashMap();
        LinkedHashSet castorMappingOnlyFields = new LinkedHashSet();

        NodeList nodeList = selectNodeListFromXml(fetchClassElement, "./castorMappingOnly/field/text()", xpathAPI);
        for (int i = 0; i < nodeList.getLength(); i++) {
            String fieldName = ((Text)nodeList.item(i)).getNodeValue();
            castorMappingOnlyFields.add(fieldName);
        }

        Map castorNodeMap = new HashMap();
        if (castorClassElement != null) {
            NodeList castorNodeList = selectNodeListFromXml(castorClassElement, "./field", xpathAPI);
            for (int i = 0; i < castorNodeList.getLength(); i++) {
                Element element = (Element)castorNodeList.item(i);
                // Keyed by the name attribute; if a name repeats, the last element wins.
                String name = element.getAttribute("name");
                castorNodeMap.put(name, element);
            }
        }

        Map fetchNodeMap = new HashMap();
        NodeList fetchNodeList = selectNodeListFromXml(fetchClassElement, "./fields/field", xpathAPI);
        for (int i = 0; i < fetchNodeList.getLength(); i++) {
            Element element = (Element)fetchNodeList.item(i);
            // Keyed by the <name> text; a field without one is keyed by "".
            String name = getXmlNodeValue(element, "name/text()", xpathAPI);
            fetchNodeMap.put(name, element);
        }

        Iterator i = castorNodeMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            String name = (String)entry.getKey();
            Element castorElement = (Element)entry.getValue();
            Element fetchElement = (Element)fetchNodeMap.get(name);
            // Excluding the name here is enough, because the second pass skips every name that
            // also appears in castor.
            if (!castorMappingOnlyFields.contains(name)) {
                FieldDescriptor fieldDescriptor = loadFieldDescriptor(xpathAPI, name, castorElement, fetchElement);
                if (fieldDescriptor != null) {
                    fieldDescriptorMap.put(name, fieldDescriptor);
                }
            }
        }

        Iterator fetchIterator = fetchNodeMap.entrySet().iterator();
        while (fetchIterator.hasNext()) {
            Map.Entry entry = (Map.Entry)fetchIterator.next();
            String name = (String)entry.getKey();
            FieldDescriptor fieldDescriptor = null;
            Element fetchElement = (Element)entry.getValue();
            // Fetch fields that also exist in castor were already handled in the first pass, so
            // they are not loaded twice.
            if (!castorNodeMap.containsKey(name)) {
                fieldDescriptor = loadFieldDescriptor(xpathAPI, name, null, fetchElement);
            }
            if (fieldDescriptor != null) {
                fieldDescriptorMap.put(name, fieldDescriptor);
            }
        }

        setFieldDescriptorMap(fieldDescriptorMap);
        setCastorMappingOnlyFields(castorMappingOnlyFields);
    }

    /**
     * For each property the fetch element wins, the castor attribute is the fallback, and a naming
     * default comes last. Either element may be null but not both. For example, field "price" with
     * no getMethod in fetch and no get-method in castor ends up with get method "getPrice".
     */
    private FieldDescriptor loadFieldDescriptor(CachedXPathAPI xpathAPI, String name, Element castorElement,
                                                Element fetchElement) {
        FieldDescriptor fieldDescriptor = new FieldDescriptor(name, this);

        String type = null;
        if (fetchElement != null) {
            // A null default marks an absent <type>, and only then is castor consulted. DOM
            // getAttribute returns "" for a missing attribute, so type is never null when
            // resolved.
            type = getXmlNodeValue(fetchElement, "type/text()", xpathAPI, null);
        }
        if (type == null) {
            type = "";
            if (castorElement != null) {
                type = castorElement.getAttribute("type");
            }
        }
        fieldDescriptor.setFieldClass(XmlMarshaller.getJavaClassForCastorType(type));

        // The map key type comes only from the fetch section; it is "" when absent.
        String mapKeyType = "";
        if (fetchElement != null) {
            mapKeyType = getXmlNodeValue(fetchElement, "mapKeyType/text()", xpathAPI);
        }
        fieldDescriptor.setMapKeyClass(XmlMarshaller.getJavaClassForCastorType(mapKeyType));

        String collectionType = null;
        if (fetchElement != null) {
            collectionType = getXmlNodeValue(fetchElement, "collection/text()", xpathAPI, null);
        }
        // Same precedence as type: fetch <collection> text first, then castor's collection
        // attribute, then "".
        if (collectionType == null) {
            collectionType = "";
            if (castorElement != null) {
                collectionType = castorElement.getAttribute("collection");
            }
        }
        fieldDescriptor.setCollectionClass(XmlMarshaller.getJavaClassForCastorCollectionName(collectionType));

        // Both flags default to true, whether the fetch element is missing or the tag is missing
        // from it.
        boolean dependent = true;
        boolean mapKeyDependent = true;
        if (fetchElement != null) {
            dependent = getXmlNodeValueAsBoolean(fetchElement, "dependent/text()", xpathAPI, dependent);
            mapKeyDependent = getXmlNodeValueAsBoolean(fetchElement, "mapKeyDependent/text()", xpathAPI,
                    mapKeyDependent);
        }
        fieldDescriptor.setDependent(dependent);
        fieldDescriptor.setMapKeyDependent(mapKeyDependent);

        String transientValue = null;
        if (fetchElement != null) {
            transientValue = getXmlNodeValue(fetchElement, "transient/text()", xpathAPI, null);
        }
        if (transientValue == null) {
            transientValue = "";
            if (castorElement != null) {
                transientValue = castorElement.getAttribute("transient");
            }
        }
        // Boolean.valueOf(String) is true only for "true" in any case, so an absent or empty value
        // gives false.
        fieldDescriptor.setTransient(Boolean.valueOf(transientValue));

        // Without a fetch element the member is "m_" plus the name, for example "m_price".
        // hasNoMember true gives "" to signal there is no backing member; otherwise <memberName>
        // text is used, with the same default.
        String memberName;
        if (fetchElement == null) {
            memberName = getDefaultMemberName(name);
        }
        else {
            boolean hasNoMember = getXmlNodeValueAsBoolean(fetchElement, "hasNoMember/text()", xpathAPI, false);
            if (hasNoMember) {
                memberName = "";
            }
            else {
                String defaultName = getDefaultMemberName(name);
                memberName = getXmlNodeValue(fetchElement, "memberName/text()", xpathAPI, defaultName);
            }
        }
        fieldDescriptor.setMemberName(memberName);

        // Precedence: hasNoGetMethod true gives "", meaning no getter; then fetch <getMethod>;
        // then castor's get-method attribute; then "get" plus the capitalized name.
        String getMethodName = null;
        if (fetchElement != null) {
            boolean hasNoGetMethod = getXmlNodeValueAsBoolean(fetchElement, "hasNoGetMethod/text()", xpathAPI, false);
            if (hasNoGetMethod) {
                getMethodName = "";
            }
            else {
                getMethodName = getXmlNodeValue(fetchElement, "getMethod/text()", xpathAPI, null);
            }
        }
        if (getMethodName == null) {
            if (castorElement != null) {
                getMethodName = castorElement.getAttribute("get-method");
            }
            // A missing castor attribute comes back as "", which also triggers the default name.
            if (getMethodName == null || getMethodName.equals("")) {
                getMethodName = getDefaultGetMethodName(name);
            }
        }
        fieldDescriptor.setGetMethodName(getMethodName);

        // The same precedence as for the get method, using hasNoSetMethod, <setMethod>, the castor
        // set-method attribute and a "set" prefix.
        String setMethodName = null;
        if (fetchElement != null) {
            boolean hasNoSetMethod = getXmlNodeValueAsBoolean(fetchElement, "hasNoSetMethod/text()", xpathAPI, false);
            if (hasNoSetMethod) {
                setMethodName = "";
            }
            else {
                setMethodName = getXmlNodeValue(fetchElement, "setMethod/text()", xpathAPI, null);
            }
        }
        if (setMethodName == null) {
            if (castorElement != null) {
                setMethodName = castorElement.getAttribute("set-method");
            }
            if (setMethodName == null || setMethodName.equals("")) {
                setMethodName = getDefaultSetMethodName(name);
            }
        }
        fieldDescriptor.setSetMethodName(setMethodName);

        return fieldDescriptor;
    }

    private synchronized Document storeClassDescriptor() {
        Document xmlDoc = Nodes.newDocument();
        Element root = (Element)xmlDoc.appendChild(Nodes.newElement(xmlDoc, "descriptor"));
        root.appendChild(Nodes.newElement(xmlDoc, "version", getVersion()));

        Element fetchElement = (Element)root.appendChild(Nodes.newElement(xmlDoc, "fetch"));

        Element classElement = (Element)fetchElement.appendChild(Nodes.newElement(xmlDoc, "class"));
        classElement.appendChild(Nodes.newElement(xmlDoc, "name", getDescribedClass().getName()));
        classElement.appendChild(Nodes.newElement(xmlDoc, "accessible", String.valueOf(isAccessible())));
        Class ownerClass = getOwnerClass();
        if (ownerClass != null) {
            classElement.appendChild(Nodes.newElement(xmlDoc, "ownerClass", String.valueOf(ownerClass.getName())));
        }
        classElement.appendChild(Nodes.newElement(xmlDoc, "storageType", getStorageTypeString()));
        classElement.appendChild(Nodes.newElement(xmlDoc, "contentType", getContentTypeString()));
        String folderToFilePath = getFolderToFilePath();
        if (!folderToFilePath.equals("")) {
            classElement.appendChild(Nodes.newElement(xmlDoc, "folderToFilePath", folderToFilePath));
        }
        Set additionalDescriptors = getAdditionalDescriptorClasses();
        if (!additionalDescriptors.isEmpty()) {
            Element additionalDescriptorsElement = (Element)classElement.appendChild(Nodes.newElement(xmlDoc,
                    "additionalDescriptors", getStorageTypeString()));
            Iterator i = additionalDescriptors.iterator();
            while (i.hasNext()) {
                Class additionalDescriptorClass = (Class)i.next();
                additionalDescriptorsElement.appendChild(Nodes.newElement(xmlDoc, "class",
                        additionalDescriptorClass.getName()));
            }
        }
        Element fetchFieldsElement = (Element)classElement.appendChild(Nodes.newElement(xmlDoc, "fields"));

        Element castorElement = (Element)root.appendChild(Nodes.newElement(xmlDoc, "castor"));
        Element mappingElement = (Element)castorElement.appendChild(Nodes.newElement(xmlDoc, "mapping"));
        Element castorClassElement = (Element)mappingElement.appendChild(Nodes.newElement(xmlDoc, "class"));
        castorClassElement.setAttribute("name", getDescribedClass().getName());
        Class superclass = getDescribedClass().getSuperclass();
        if (Classes.isSameAsOrIsSubclassOf(superclass, PersistentObject.class)) {
            castorClassElement.setAttribute("extends", getDescribedClass().getSuperclass().getName());
        }

        Map fieldDescriptorMap = getFieldDescriptorMap();
        Iterator i = fieldDescriptorMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            String name = (String)entry.getKey();
            storeFieldDescriptor(name, castorClassElement, fetchFieldsElement);
        }

        return xmlDoc;
    }

    private void storeFieldDescriptor(String name, Element castorClassElement, Element fetchFieldsElement) {
        Informant.notYetImplemented();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private static Node selectSingleNodeFromXml(Node xmlNode, String xpath, CachedXPathAPI xpathAPI) {
        // Turns the checked TransformerException into an unchecked FetchRuntimeException so
        // loaders need no throws clauses. One CachedXPathAPI is passed through all loaders so that
        // its document cache is reused across the many queries on one document.
        try {
            return xpathAPI.selectSingleNode(xmlNode, xpath);
        }
        catch (TransformerException e) {
            throw new FetchRuntimeException(e);
        }
    }

    /**
     * Same wrapping as selectSingleNodeFromXml, for queries that return every match.
     */
    private static NodeList selectNodeListFromXml(Node xmlNode, String xpath, CachedXPathAPI xpathAPI) {
        try {
            return xpathAPI.selectNodeList(xmlNode, xpath);
        }
        catch (TransformerException e) {
            throw new FetchRuntimeException(e);
        }
    }

    /**
     * An absent node reads as "".
     */
    private static String getXmlNodeValue(Node xmlNode, String xpath, CachedXPathAPI xpathAPI) {
        return getXmlNodeValue(xmlNode, xpath, xpathAPI, "");
    }

    /**
     * Uses only the first match. Callers select text() or attribute nodes, whose getNodeValue is
     * their content.
     */
    private static String getXmlNodeValue(Node xmlNode, String xpath, CachedXPathAPI xpathAPI, String defaultValue) {
        Node node = selectSingleNodeFromXml(xmlNode, xpath, xpathAPI);
        if (node == null) {
            return defaultValue;
        }
        else {
            return node.getNodeValue();
        }
    }

    /**
     * An absent node reads as false.
     */
    private static boolean getXmlNodeValueAsBoolean(Node xmlNode, String xpath, CachedXPathAPI xpathAPI) {
        return getXmlNodeValueAsBoolean(xmlNode, xpath, xpathAPI, false);
    }

    /**
     * The default is turned into "true" or "false" so that it goes through the same parsing. Any
     * text other than "true" in some case reads as false; for example "yes" gives false.
     */
    private static boolean getXmlNodeValueAsBoolean(Node xmlNode, String xpath, CachedXPathAPI xpathAPI,
                                                    boolean defaultValue) {
        String nodeValue = getXmlNodeValue(xmlNode, xpath, xpathAPI, String.valueOf(defaultValue));
        return Boolean.valueOf(nodeValue).booleanValue();
    }

    private static String getXmlNodeValueFromParentPathChildPath(Node xmlNode, String parentXPath, String childXPath,
                                                                 CachedXPathAPI xpathAPI,
                                                                 String parentDefaultValue, String childDefaultValue) {
        Node parentNode = selectSingleNodeFromXml(xmlNode, parentXPath, xpathAPI);
        if (parentNode == null) {
            return parentDefaultValue;
        }
        else {
            Node childNode = selectSingleNodeFromXml(parentNode, childXPath, xpathAPI);
            if (childNode == null) {
                return childDefaultValue;
            }
            else {
                return childNode.getNodeValue();
            }
        }
    }

    @Override
    public String toString() {
        // Shows only the described and owner classes, since the field map is large.
        return new ToStringBuilder(this).append("class", getDescribedClass()).append("owner", getOwnerClass()).toString();
    }

    public Class getDescribedClass() {
        return m_describedClass;
    }

    public void setDescribedClass(Class describedClass) {
        m_describedClass = describedClass;
    }

    public PersistentObjectFactory getPersistentObjectFactory() {
        return m_persistentObjectFactory;
    }

    public void setPersistentObjectFactory(PersistentObjectFactory persistentObjectFactory) {
        m_persistentObjectFactory = persistentObjectFactory;
    }

    public String getCastorMappingString() {
        return m_castorMappingString;
    }

    public void setCastorMappingString(String castorMappingString) {
        m_castorMappingString = castorMappingString;
    }

    public String getVersion() {
        return m_version;
    }

    public void setVersion(String version) {
        m_version = version;
    }

    public boolean isAccessible() {
        return m_accessible;
    }

    public void setAccessible(boolean accessible) {
        m_accessible = accessible;
    }

    public Class getOwnerClass() {
        return m_ownerClass;
    }

    public void setOwnerClass(Class ownerClass) {
        m_ownerClass = ownerClass;
    }

    public int getStorageType() {
        return m_storageType;
    }

    public void setStorageType(int storageType) {
        m_storageType = storageType;
    }

    public int getContentType() {
        return m_contentType;
    }

    public void setContentType(int contentType) {
        m_contentType = contentType;
    }

    public String getFolderToFilePath() {
        return m_folderToFilePath;
    }

    public void setFolderToFilePath(String folderToFilePath) {
        m_folderToFilePath = folderToFilePath;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this descriptor.
     */
    public Map getFieldDescriptorMap() {
        return m_fieldDescriptorMap;
    }

    public void setFieldDescriptorMap(LinkedHashMap fieldDescriptorMap) {
        m_fieldDescriptorMap = fieldDescriptorMap;
    }

    public Set getCastorMappingOnlyFields() {
        return m_castorMappingOnlyFields;
    }

    public void setCastorMappingOnlyFields(LinkedHashSet castorMappingOnlyFields) {
        m_castorMappingOnlyFields = castorMappingOnlyFields;
    }

    /**
     * Looks in this class's own map first and then, if asked, recursively in the nearest ancestor
     * that has a descriptor. A subclass field therefore shadows an inherited one of the same name.
     * Returns null when no class in the chain defines the name.
     */
    public FieldDescriptor getFieldDescriptor(String name, boolean checkSuperclasses) {
        FieldDescriptor fieldDescriptor = null;
        fieldDescriptor = (FieldDescriptor)getFieldDescriptorMap().get(name);

        if (fieldDescriptor == null && checkSuperclasses) {
            ClassDescriptor superClassDescriptor = getNearestSuperclassDescriptor();
            if (superClassDescriptor != null) {
                fieldDescriptor = superClassDescriptor.getFieldDescriptor(name, checkSuperclasses);
            }
        }

        return fieldDescriptor;
    }

    /**
     * Computed lazily and at most once per instance under its own lock. It walks up the Java
     * superclass chain, skipping classes for which getDescriptor returns null, and stops at the
     * first one with a descriptor. While holding this instance's lock it takes the
     * ClassDescriptor.class lock inside getDescriptor.
     */
    public ClassDescriptor getNearestSuperclassDescriptor() {
        if (!m_nearestSuperclassDescriptorIsSet.get()) {
            synchronized (this) {
                // m_nearestSuperclassDescriptor will remain null if no suitable superclass descriptor exists.
                Class superclass = getDescribedClass().getSuperclass();
                // The null test ends the walk as soon as a descriptor is found; reaching Object's
                // null superclass ends it otherwise.
                while (m_nearestSuperclassDescriptor == null && superclass != null) {
                    ClassDescriptor superClassDescriptor = getDescriptor(superclass);
                    if (superClassDescriptor != null) {
                        m_nearestSuperclassDescriptor = superClassDescriptor;
                    }
                    superclass = superclass.getSuperclass();
                }
                // Set only after the field is written, so threads that see true skip the lock and
                // still read the final descriptor.
                m_nearestSuperclassDescriptorIsSet.set(true);
            }
        }
        return m_nearestSuperclassDescriptor;
    }

    /**
     * Accessible fields of any dependency and any collection kind.
     */
    public LinkedHashMap getFieldDescriptorsAccessible(boolean checkSuperclasses) {
        return getFieldDescriptorMap(checkSuperclasses, PersistenceEnums.DEPENDENDENT_AND_INDEPENDENT,
                PersistenceEnums.ACCESSIBLE, PersistenceEnums.COLLECTION_AND_NOT_COLLECTION);
    }

    /**
     * Returns a new map of the fields passing all three filters. replaceIfExists is false and own
     * fields are added before ancestor fields, so a subclass entry keeps its place over an
     * inherited one with the same name. Iteration order is own fields first, then each ancestor in
     * turn.
     */
    public LinkedHashMap getFieldDescriptorMap(boolean checkSuperclasses, PersistenceEnums.DependencyEnum dependent,
                                               PersistenceEnums.AccessibilityEnum accessible,
                                               PersistenceEnums.CollectionEnum collection) {
        LinkedHashMap fieldDescriptorMap = new LinkedHashMap();
        boolean replaceIfExists = false;
        addToFieldDescriptorMap(fieldDescriptorMap, checkSuperclasses, replaceIfExists, dependent, accessible,
                collection);
        return fieldDescriptorMap;
    }

    /**
     * Applies three independent filters to each own field. For each filter the value that accepts
     * both kinds passes every field and the "neither" value rejects every field. The remaining
     * fields are added to the shared map and then the ancestor's fields, recursively.
     */
    private void addToFieldDescriptorMap(Map fieldDescriptorMap, boolean checkSuperclasses, boolean replaceIfExists,
                                         PersistenceEnums.DependencyEnum dependent,
                                         PersistenceEnums.AccessibilityEnum accessible,
                                         PersistenceEnums.CollectionEnum collection) {
        Iterator i = getFieldDescriptorMap().values().iterator();
        while (i.hasNext()) {
            FieldDescriptor fieldDescriptor = (FieldDescriptor)i.next();
            boolean qualified = true;

            if (!dependent.equals(PersistenceEnums.DEPENDENDENT_AND_INDEPENDENT)) {
                if (dependent.equals(PersistenceEnums.NEITHER_DEPENDENT_NOR_INDEPENDENDENT)) {
                    qualified = false;
                }
                else {
                    boolean fieldIsDependent = fieldDescriptor.isDependent();
                    // For a map collection the key's flag is used when the value's flag is false.
                    // For example, dependent false with mapKeyDependent true counts as dependent.
                    if (!fieldIsDependent && fieldDescriptor.isMapCollection()) {
                        fieldIsDependent = fieldDescriptor.isMapKeyDependent();
                    }
                    if (dependent.equals(PersistenceEnums.DEPENDENDENT)) {
                        if (!fieldIsDependent) {
                            qualified = false;
                        }
                    }
                    else if (dependent.equals(PersistenceEnums.INDEPENDENDENT)) {
                        if (fieldIsDependent) {
                            qualified = false;
                        }
                    }
                }
            }

            if (qualified && !accessible.equals(PersistenceEnums.ACCESSIBLE_AND_NOT_ACCESSIBLE)) {
                if (accessible.equals(PersistenceEnums.NEITHER_ACCESSIBLE_NOR_NOT_ACCESSIBLE)) {
                    qualified = false;
                }
                else {
                    boolean fieldIsAccessible = fieldDescriptor.isAccessible();
                    // The same map-key fallback as for dependency, using the accessibility flags.
                    if (!fieldIsAccessible && fieldDescriptor.isMapCollection()) {
                        fieldIsAccessible = fieldDescriptor.isMapKeyAccessible();
                    }
                    if (accessible.equals(PersistenceEnums.ACCESSIBLE)) {
                        if (!fieldIsAccessible) {
                            qualified = false;
                        }
                    }
                    else if (accessible.equals(PersistenceEnums.NOT_ACCESSIBLE)) {
                        if (fieldIsAccessible) {
                            qualified = false;
                        }
                    }
                }
            }

            if (qualified && !collection.equals(PersistenceEnums.COLLECTION_AND_NOT_COLLECTION)) {
                if (collection.equals(PersistenceEnums.NEITHER_COLLECTION_NOR_NOT_COLLECTION)) {
                    qualified = false;
                }
                else if (collection.equals(PersistenceEnums.COLLECTION)) {
                    if (!fieldDescriptor.isCollection()) {
                        qualified = false;
                    }
                }
                else if (collection.equals(PersistenceEnums.NOT_COLLECTION)) {
                    if (fieldDescriptor.isCollection()) {
                        qualified = false;
                    }
                }
            }

            // An existing entry with the same name comes from a more derived class, because own
            // fields are added before ancestors; it is kept.
            if (qualified && !replaceIfExists && fieldDescriptorMap.containsKey(fieldDescriptor.getName())) {
                qualified = false;
            }

            if (qualified) {
                fieldDescriptorMap.put(fieldDescriptor.getName(), fieldDescriptor);
            }
        }

        // The same map and filters are passed up the chain, so one call gathers the whole
        // hierarchy.
        if (checkSuperclasses) {
            ClassDescriptor superclassDescriptor = getNearestSuperclassDescriptor();
            if (superclassDescriptor != null) {
                superclassDescriptor.addToFieldDescriptorMap(fieldDescriptorMap, checkSuperclasses, replaceIfExists,
                        dependent, accessible, collection);
            }
        }
    }

    public Set getAdditionalDescriptorClasses() {
        return m_additionalDescriptorClasses;
    }

    public void setAdditionalDescriptorClasses(Set additionalDescriptorClasses) {
        m_additionalDescriptorClasses = additionalDescriptorClasses;
    }

    public String getDescribedClassName() {
        return getDescribedClass().getName();
    }

    /**
     * Resolves with Class.forName and rethrows a missing class as a FetchRuntimeException.
     */
    public void setDescribedClassName(String describedClassName) {
        try {
            setDescribedClass(Class.forName(describedClassName));
        }
        catch (ClassNotFoundException e) {
            throw new FetchRuntimeException(e);
        }
    }

    /**
     * No owner is reported as "", the same value setOwnerClassName reads as no owner.
     */
    public String getOwnerClassName() {
        if (getOwnerClass() == null) {
            return "";
        }
        else {
            return getOwnerClass().getName();
        }
    }

    /**
     * "" means no owner and sets null; any other name is resolved through Classes.forName.
     */
    public void setOwnerClassName(String ownerClassName) {
        Class aClass = null;
        if (!ownerClassName.equals("")) {
            aClass = Classes.forName(ownerClassName);
        }
        setOwnerClass(aClass);
    }

    /**
     * The stored int must lie between 0 and 4, because it indexes STORAGE_STRINGS directly.
     */
    public String getStorageTypeString() {
        return STORAGE_STRINGS[getStorageType()];
    }

    /**
     * An exact, case-sensitive match; for example "FOLDER_ONLY" gives 3, while "file" is not found
     * and throws.
     */
    public void setStorageTypeString(String storageTypeString) {
        int index = ArrayUtils.indexOf(STORAGE_STRINGS, storageTypeString);
        if (index == -1) {
            throw new FetchRuntimeException("Unknown storage type: '" + storageTypeString + "'."); 
        }
        setStorageType(index);
    }

    public String getContentTypeString() {
        return CONTENT_STRINGS[getContentType()];
    }

    /**
     * Same rule as storage: an exact match into CONTENT_STRINGS, and an unknown name throws.
     */
    public void setContentTypeString(String contentTypeString) {
        int index = ArrayUtils.indexOf(CONTENT_STRINGS, contentTypeString);
        if (index == -1) {
            throw new FetchRuntimeException("Unknown content type: '" + contentTypeString + "'.");
        }
        setContentType(index);
    }

    /**
     * Returns a new set holding the transitive closure of additional descriptor classes,
     * optionally including those of ancestors.
     */
    public Set getAdditionalDescriptorClasses(boolean checkSuperclasses) {
        Set additionalClasses = new HashSet();
        addToAdditionalDescriptorClasses(additionalClasses, checkSuperclasses);
        return additionalClasses;
    }

    /**
     * Each unseen class is added and then expanded through its own descriptor, if it has one. The
     * contains check keeps cycles finite: if A lists B and B lists A, each is visited once.
     * checkSuperclasses is passed on, so ancestors of the additional classes are expanded as well.
     */
    private void addToAdditionalDescriptorClasses(Set additionalClasses, boolean checkSuperclasses) {
        Set myAdditionalClasses = getAdditionalDescriptorClasses();
        Iterator i = myAdditionalClasses.iterator();
        while (i.hasNext()) {
            Class myAdditionalClass = (Class)i.next();
            if (!additionalClasses.contains(myAdditionalClass)) {
                additionalClasses.add(myAdditionalClass);
                ClassDescriptor additionalClassDescriptor = getDescriptor(myAdditionalClass);
                if (additionalClassDescriptor != null) {
                    additionalClassDescriptor.addToAdditionalDescriptorClasses(additionalClasses, checkSuperclasses);
                }
            }
        }

        if (checkSuperclasses) {
            ClassDescriptor superclassDescriptor = getNearestSuperclassDescriptor();
            if (superclassDescriptor != null) {
                superclassDescriptor.addToAdditionalDescriptorClasses(additionalClasses, checkSuperclasses);
            }
        }
    }

    /**
     * Builds the member name by prefixing "m_"; for example "price" gives "m_price".
     */
    private String getDefaultMemberName(String name) {
        return "m_" + name;
    }

    /**
     * StringUtils.capitalize uppercases only the first character, so "price" gives "getPrice" and
     * "xValue" gives "getXValue".
     */
    private String getDefaultGetMethodName(String name) {
        return "get" + StringUtils.capitalize(name);
    }

    /**
     * Capitalizes the same way as the get method; for example "price" gives "setPrice".
     */
    private String getDefaultSetMethodName(String name) {
        return "set" + StringUtils.capitalize(name);
    }
}
