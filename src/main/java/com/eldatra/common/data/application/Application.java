package com.eldatra.common.data.application;

import com.eldatra.common.data.configuration.SystemConfigurator;
import com.eldatra.common.data.mvc.Key;
import com.eldatra.common.persistence2.PersistentObject;

import java.io.File;

/**
 * Application models a stand-alone application, whose configuration is read
 * from the configuration subfolder of its home folder.
 * 
 */
public class Application extends PersistentObject
{

		// //////////////////////////////////////////////////////////////////////////
		// Constants
		// //////////////////////////////////////////////////////////////////////////

		public static final String				CONFIGURATION_SUBFOLDER	= "config";


		// //////////////////////////////////////////////////////////////////////////
		// Constructor(s)
		// //////////////////////////////////////////////////////////////////////////

		/**
		 * Constructor. Construct a new Application from scratch.
		 * 
		 */
		public Application()
		{
				super();
		}

		/**
		 * Constructor. Construct a new Application from an absolute key.
		 * 
		 * @param a_absoluteKey
		 *              Key to new instance
		 */
		public Application(
				Key a_absoluteKey)
		{
				super(a_absoluteKey);
		}

		/**
		 * Takes two shorts as the primary and secondary ids.
		 * 
		 * @param a_classId
		 * @param a_instanceId
		 */
		public Application(
				final short a_classId,
				final short a_instanceId)
		{
				super(a_classId, a_instanceId);
		}


		public static void configure(
				String homeFolderName)
		{
				SystemConfigurator configurator = new SystemConfigurator();
				// A null home folder gives a null folder name, and new File(null) throws
				// NullPointerException.
				File configurationFolder = new File(Application.getConfigurationFolderName(homeFolderName));
				configurator.configureFromFolder(configurationFolder);
		}


		public static String getConfigurationFolderName(
				String homeFolderName)
		{
				String configFolderName = null;
				if (homeFolderName != null) {
						// The separator is a literal "/", e.g. "/opt/app" becomes
						// "/opt/app/config".
						configFolderName = homeFolderName + "/" + Application.CONFIGURATION_SUBFOLDER;
				}
				return configFolderName;
		}


		/**
		 * Can be used to initialize a new instance of this class. If you override
		 * this function you should call super.initializeNew().
		 */
		@Override
		public void initializeNew()
		{
				super.initializeNew();
		}


		public String getHomeFolderName()
		{
				String name = null;
				if (this.getRelativeKey() != null) {
						// The home folder name is the relative part of the relative key, or null
						// when there is no relative key.
						name = this.getRelativeKey().toStringRelativeOnly();
				}
				return name;
		}

}
