package com.eldatra.common.system;

/**
 * An enumeration of valid platforms.
 * <p>
 * Default Platform is {@link Platform#WIN32}.
 */
public class Platform
{
    /**
     * The WIN32 platform.
     */
    public static Platform WIN32 = new Platform("WIN32", "Microsoft Windows");

    /**
     * The current platform that we are running on.
     */
    public static Platform CURRENT_PLATFORM = WIN32;

    /**
     * The platform name.
     */
    private String         m_platformName;
    /**
     * The platform family.
     */
    private String         m_platformFamily;

    /**
     * Private constructor for a platform.
     * 
     * @param a_platformName
     *            Platform name
     * @param a_platformFamily
     *            Platform family
     */
    private Platform(String a_platformName, String a_platformFamily)
    {
        // The name and family are stored as given; no check is made for null.
        m_platformName = a_platformName;
        m_platformFamily = a_platformFamily;
    }

    /**
     * A simple getter.
     * 
     * @return Platform platformFamily.
     */
    public String getPlatformFamily()
    {
        return m_platformFamily;
    }

    /**
     * A simple getter.
     * 
     * @return Platform platformName.
     */
    public String getPlatformName()
    {
        return m_platformName;
    }
}
