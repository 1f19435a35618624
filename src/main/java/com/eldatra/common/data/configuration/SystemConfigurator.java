/*
 * Drives configuration across components whose configurator classes are listed by name.
 * getComponentConfigurators loads each class by reflection and creates a fresh instance on every
 * call, so no configurator state carries over between configure and configureFromFolder. A class
 * that is not on the classpath is skipped without notice, while one that cannot be instantiated
 * aborts the run with a FetchRuntimeException. Configurators run in list order.
 */
package com.eldatra.common.data.configuration;

import com.eldatra.common.error.FetchRuntimeException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SystemConfigurator {
	private List m_componentConfiguratorClassNames;
	
	public SystemConfigurator() {
		initComponentConfiguratorClassNames();
	}

	/**
	 * The order of these names is the order in which components are configured.
	 */
	private void initComponentConfiguratorClassNames() {
		List nameList = new ArrayList();
		nameList.add("com.eldatra.other.log4j.Log4JConfigurator");
		nameList.add("com.eldatra.platform.data.PlatformManagerConfigurator");
		m_componentConfiguratorClassNames = nameList;
	}
	
	public void configure() {
		List configurators = getComponentConfigurators();
		Iterator iter = configurators.iterator();
		while (iter.hasNext()) {
			ComponentConfigurator configurator = (ComponentConfigurator)iter.next();
			configurator.configure();
		}
	}
	
	/**
	 * Each configurator reads only the files it finds itself in the folder; one with no file there
	 * is left unconfigured rather than falling back to configure().
	 */
	public void configureFromFolder(File aConfigurationFolder) {
		List configurators = getComponentConfigurators();
		
		Iterator iter = configurators.iterator();
		while (iter.hasNext()) {
			ComponentConfigurator configurator = (ComponentConfigurator)iter.next();
			List configurationFiles = configurator.getConfigurationFiles(aConfigurationFolder);
			Iterator fileIter = configurationFiles.iterator();
			while (fileIter.hasNext()) {
				File configurationFile = (File)fileIter.next();
				configurator.configureFromFile(configurationFile);
			}
		}
			
	}

	public List getComponentConfigurators() {
		List configurators = new ArrayList();
		
		Iterator iter = m_componentConfiguratorClassNames.iterator();
		while (iter.hasNext()) {
			String configuratorClassName = (String)iter.next();
			Class configuratorClass = null;
			try {
				// A missing class leaves configuratorClass null, and the check below skips it.
				configuratorClass = Class.forName(configuratorClassName);
			} catch (ClassNotFoundException ex) {
				// swallow exception
				// do nothing
			}
			
			if (configuratorClass != null) {
				try {
					// Needs a public no-argument constructor. A class that is not a
					// ComponentConfigurator throws ClassCastException, which is not wrapped.
					ComponentConfigurator configurator = (ComponentConfigurator)configuratorClass.newInstance();
					configurators.add(configurator);
				} catch (IllegalAccessException ex) {
					throw new FetchRuntimeException(ex);
				} catch (InstantiationException ex) {
					throw new FetchRuntimeException(ex);
				}
			}
		}
		
		return configurators;
	}
}
