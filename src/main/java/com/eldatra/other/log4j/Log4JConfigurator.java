/*
 * Sets up log4j in one of three ways: with its basic console setup, from a properties file that
 * log4j keeps re-reading on a watch interval, or once from properties text held in memory.
 * getConfigurationFile chooses which file in a folder to use. The watch interval is a static value
 * shared by every instance, so it must be set before configureFromFile is called to affect that
 * watch.
 */
package com.eldatra.other.log4j;

import com.eldatra.common.data.configuration.ComponentConfigurator;
import com.eldatra.common.error.FetchRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;

public class Log4JConfigurator extends ComponentConfigurator {

    public static final String CONFIGURATION_FILE_NAME = "log4j.properties";
    public static final String DEFAULT_CONFIGURATION_FILE_NAME = "log4j.default.properties";
    public static final long DEFAULT_CONFIGURATION_FILE_WATCH_DELAY = 60000L;	// 1 minute

    /**
     * Read at each configureFromFile call and passed by value, so changing it later leaves a watch
     * that is already running unchanged.
     */
    private static long s_configurationFileWatchDelay = 60000L;

    public static long getConfigurationFileWatchDelay() {
        return s_configurationFileWatchDelay;
    }

    public static void setConfigurationFileWatchDelay(long configurationFileWatchDelay) {
        s_configurationFileWatchDelay = configurationFileWatchDelay;
    }


    /**
     * Prefers log4j.properties, falls back to log4j.default.properties, and returns null when
     * neither exists, so callers must test for null before passing the result to
     * configureFromFile.
     */
    public File getConfigurationFile(File configurationFolder) {
        File file;

        file = new File(configurationFolder, CONFIGURATION_FILE_NAME);
        if (!file.exists()) {
            // Prueba un archivo de default
            file = new File(configurationFolder, DEFAULT_CONFIGURATION_FILE_NAME);
            if (!file.exists()) {
                // No hay default
                file = null;
            }
        }

        return file;

    }

    public void configure() {
        BasicConfigurator.configure();
    }

    public void configureFromFile(File configurationFile) {
        try {

            // getCanonicalPath needs a non-null file and may throw IOException, which is rethrown
            // unchecked as FetchRuntimeException.
            org.apache.log4j.PropertyConfigurator.configureAndWatch(configurationFile.getCanonicalPath(), getConfigurationFileWatchDelay());
        } catch (IOException ex) {
            throw new FetchRuntimeException(ex);
        }
    }

    public void configureFromFileContents(String configurationFileContent) {
        Properties properties = new Properties();
        try {
            InputStream inputStream = new ByteArrayInputStream(configurationFileContent.getBytes());
            properties.load(inputStream);
        } catch (IOException ex) {
            throw new FetchRuntimeException(ex);
        }
        // Unlike configureFromFile, this applies the properties once and starts no watcher on any
        // file.
        PropertyConfigurator.configure(properties);
    }

}
