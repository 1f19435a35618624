package com.eldatra.common.persistence;

/**
 * Data object with all the needed properties about a class, to make it either persistent or fetchable.
 */
public class ClassDescriptor {


    // ----------------------------------------------------------------------------------------------------- Constants
    /**
     * Location persistence option. Unknown.
     */
    public static final int LOCATION_UNKNOWN = 100;
    /**
     * Location persistence option. Custom (something else than another table, in the database).
     */
    public static final int LOCATION_CUSTOM = 101;
    /**
     * Location persistence option. Inside the database.
     */
    public static final int LOCATION_DATABASE = 102;
    /**
     * Location persistence option. Inside a file.
     */
    public static final int LOCATION_FILE = 103;
    /**
     * Location format option. Unknown.
     */
    public static final int FORMAT_UNKNOWN = 200;
    /**
     * Location format option. Custom.
     */
    public static final int FORMAT_CUSTOM = 201;
    /**
     * Location format option. In a table (so the one and only location option is the database)
     */
    public static final int FORMAT_TABLE = 202;
    /**
     * Location format option. XML.
     */
    public static final int FORMAT_XML = 203;


    // -------------------------------------------------------------------------------------------------------- Members
    /**
     * See accessor for details.
     */
    private Class m_describedClass = null;
    /**
     * See accessor for details.
     */
    private String [] m_keyPropertyNames = null;
    /**
     * See accessor for details.
     */
    private boolean m_persistent = false;
    /**
     * See accessor for details.
     */
    private int m_persistentLocation = LOCATION_UNKNOWN;
    /**
     * See accessor for details.
     */
    private int m_persistentFormat = FORMAT_UNKNOWN;


    // ------------------------------------------------------------------------------------------------------ Accessors
    /**
     * Get the class described by this descriptor.
     *
     * @return The class described by this descriptor.
     */
    public Class getDescribedClass() {
        return m_describedClass;
    }

    /**
     * Set the class described by this descriptor.
     *
     * @param aClass The class described by this descriptor.
     */
    public void setDescribedClass(Class aClass) {
        m_describedClass = aClass;
    }

    /**
     * Get the property names for the key of the described class.
     *
     * @return The property names for the key of the described class.
     */
    public String [] getKeyPropertyNames() {
        return m_keyPropertyNames;
    }

    /**
     * Set the property names for the key of the described class.
     *
     * @param keyPropertyNames The property names for the key of the described class.
     */
    public void setKeyPropertyNames(String [] keyPropertyNames) {
        m_keyPropertyNames = keyPropertyNames;
    }

    /**
     * Can the described class be persistent (e.g. stored in a database)?
     *
     * @return Can the described class be persistent (e.g. stored in a database)?
     */
    public boolean isPersistent() {
        return m_persistent;
    }

    /**
     * Can the described class be persistent (e.g. stored in a database)?
     *
     * @param persistent Can the described class be persistent (e.g. stored in a database)?
     */
    public void setPersistent(boolean persistent) {
        m_persistent = persistent;
    }

    /**
     * The type of location, if any, for persisting objects of the described clas.
     *
     * @return The type of location, if any, for persisting objects of the described clas.
     */
    public int getPersistentLocation() {
        return m_persistentLocation;
    }

    /**
     * Set the type of location, if any, for persisting objects of the described clas.
     *
     * @param location The type of location, if any, for persisting objects of the described clas.
     */
    public void setPersistentLocation(int location) {
        m_persistentLocation = location;
    }

    /**
     * The format, if any, to be used when persisting objects of the described clas.
     *
     * @return The format, if any, to be used when persisting objects of the described clas.
     */
    public int getPersistentFormat() {
        return m_persistentFormat;
    }

    /**
     * Set the format, if any, to be used when persisting objects of the described clas.
     *
     * @param format The format, if any, to be used when persisting objects of the described clas.
     */
    public void setPersistentFormat(int format) {
        m_persistentFormat = format;
    }


}
