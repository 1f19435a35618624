/*
 * Base for a component's configurator: a subclass names its configuration file within a folder and
 * applies either defaults or that file's text. getConfigurationFiles wraps the single file in a
 * list, or returns an empty list when the subclass gives null. configureFromFile reads the whole
 * file as a string, hands it to configureFromFileContents, and turns any IOException into a
 * FetchRuntimeException.
 */
package com.eldatra.common.data.configuration;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ComponentConfigurator {
	public abstract File getConfigurationFile(File aConfigurationFolder);
	
	public abstract void configure();
	public abstract void configureFromFileContents(String aConfigurationFileContents);
	
	public List getConfigurationFiles(File aConfigurationFolder) {
		List files = new ArrayList(1);
		File f = getConfigurationFile(aConfigurationFolder);
		if (f != null) {
			files.add(f);
		}
		return files;
	}
	
	public void configureFromFile(File aConfigurationFile) {
		try {
			String aConfigurationFileContent = Files.contentsAsString(aConfigurationFile);
			configureFromFileContents(aConfigurationFileContent);
		} catch (IOException ex) {
			throw new FetchRuntimeException(ex);
		}
	}
}
