/*
 * Builds readable dumps of log4j state. One method lists the currently known loggers, each as its
 * name with an optional level and appender list. The other lists a logger's appenders as name,
 * class and, for file appenders, the file. Both wrap log4j's Enumeration in an iterator, turn each
 * element into a string with a Transformer, collect the strings into an ArrayList and return its
 * toString, for example "[a DEBUG, a.b ]".
 */
package com.eldatra.other.log4j;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.collections.iterators.EnumerationIterator;
import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class Log4JUtils {

    private Log4JUtils() {
    }

    public static String getCurrentLoggersAsString() {
        return getCurrentLoggersAsString(true, false);
    }

    public static String getCurrentLoggersAsString(final boolean includeLevel, final boolean includeAppenders) {
        // log4j's current loggers do not include the root logger.
        Iterator iter = new EnumerationIterator(LogManager.getCurrentLoggers());
        Transformer transformer = new Transformer() {
            @Override
            public Object transform(Object in) {
                Logger logger = (Logger) in;
                String result = logger.getName();
                if (includeLevel) {
                    // ObjectUtils.toString gives "" for null, so a logger without its own level
                    // shows its name followed by a trailing space.
                    result += " " + ObjectUtils.toString(logger.getLevel());                    
                }
                if (includeAppenders) {
                    result += " " + getAppendersAsString(logger);
                }
                return result;
            }
        };
        List list = (List) CollectionUtils.collect(iter, transformer, new ArrayList());
        return String.valueOf(list);
    }

    public static String getAppendersAsString(Logger logger) {
        // Lists only appenders attached directly to this logger, not those it inherits from
        // ancestors.
        Iterator iter = new EnumerationIterator(logger.getAllAppenders());
        Transformer transformer = new Transformer() {
            public Object transform(Object in) {
                Appender appender = (Appender) in;
                String result = appender.getName();
                result += " " + appender.getClass().getName();
                if (appender instanceof FileAppender) {
                    // For example, a RollingFileAppender named R writing app.log gives "R
                    // org.apache.log4j.RollingFileAppender app.log".
                    result += " " + ((FileAppender) appender).getFile();
                }
                return result;
            }
        };
        List list = (List) CollectionUtils.collect(iter, transformer, new ArrayList());
        return String.valueOf(list);
    }


}
