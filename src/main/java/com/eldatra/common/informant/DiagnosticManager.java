package com.eldatra.common.informant;

import com.eldatra.common.util.javax.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class provides services for measuring the performance of activities and
 * for issuing diagnostic messages. Any number of activities can be <i>
 * registered</i> with an instance of this class (via calls to
 * registerActivity()).
 *
 * Activities with the same name share a single measure, so if an activity is
 * started again before it has ended, the first start time is overwritten.
 *
 * Diagnostic messages are passed a <i>message level</i> (a message is printed
 * with an instance of this class if the message level is equal to or less than
 * the set <i>print level</i>).
 *
 * An activity is measured if the level it was registered with is equal to or
 * less than the set <i>measuring level</i>. Activities can be measured
 * multiple times with a single instance of this class, and the elapsed time
 * for all measured runs for an activity with the same name will be aggregated
 * (until the resetMeasures method is called). <p>
 * 
 * Instances of this class maintain a set of <i>properties</i> for measured 
 * activities, which are updated via calls to the activitySetProperty method 
 * and accessed via calls to the activityGetProperty method. <p>
 * Usage notes: This class is not thread-safe!
 */

public class DiagnosticManager
{
    // <editor-fold desc="Constants">

	/** Print format constants */

	public static final String FORMAT_COMMA_SEPARATED_VALUES 	= "CommaSeparatedValues";
	/**
	 * Any format other than these two makes the formatting and printing methods do nothing and
	 * return null.
	 */
	public static final String FORMAT_TAB_SEPARATED_VALUES		= "TabSeparatedValues";

    // </editor-fold>

    // <editor-fold desc="Statics">

	/** Static reference to the instance that represents the ~current~
	  * measuring context, accessed via the getCurrent() and setCurrent()
	  * methods.
	  */

	 private static DiagnosticManager current = null;

    // </editor-fold>

    // <editor-fold desc="Members">

	/** ArrayList containing the activities that have been registered
	  * thus far.
	  *
	  * The contained entries are ArrayLists, which contain two values, the
	  * activity name (a String) and the level at which the activity runs
	  * (an Integer).
	  */

	 private ArrayList registeredActivities = new ArrayList();

	/** Map containing currently active measures for registered activities. This
	  * is a set of key-value pairs, where the keys are activity names (all
	  * activities with a given name are treated as a single activity) and the
	  * values are corresponding measures.
	  *
	  * The map is rebuilt with each call to the method setLevel(), keeping the
	  * existing measures of activities that are still measured.
	  */

	 private HashMap activeMeasures = new HashMap();

	/** Flag indicating that activity measuring is turned off. */

	 private boolean measuringDisabled = true;

	/** Flag indicating that message printing is turned off. */

	 private boolean printingDisabled = true;

	/** Current level to which activity measuring is set. When the level is
	  * set, activity measuring is only enabled for registered activities that
	  * have been marked as running at the <i>current</i> level or lower.
	  *
	  * The default measuring level is -1, which is to say that measuring is
	  * turned off.
	  */

	 private int level = -1;

	/** Level at which messages passed to the print method will trigger a
	  * message being printed to the instance's informant. The print level
	  * can be changed dynamically.
	  *
	  * The default print level is -1, which is to say that no messages will
	  * be printed.
	  */

	 private int printLevel = -1;

	/* Measure for timing activities of the DiagnosticManager. */

	 private DiagnosticMeasure diagnosticMeasure =
	 	new DiagnosticMeasure("DiagnosticManager");

	/** Object responsible for writing diagnostic information to some
	  * location determined by the informant.
	  */

	 private Informant informant = null;

    // </editor-fold>

    // <editor-fold desc="Methods">

	/**
	 * Ends an activity with a given name.
	 */

	public void activityEnded(String activityName)
	{
		// Every activity method returns at once while measuring is off, that is until setLevel is
		// given a level above -1.
		if (measuringDisabled) return;

		// The manager's own measure wraps each call, so its elapsed time totals the overhead of
		// diagnostics.
		diagnosticMeasure.started();

		DiagnosticMeasure activeMeasure;
		// Unregistered activities and activities above the current level have no measure and are
		// ignored silently.
		if ((activeMeasure = getMeasure(activityName)) != null)
		{
			// ended() adds time since the last started(); ending twice without restarting counts
			// the interval twice.
			activeMeasure.ended();
		}

		diagnosticMeasure.ended();
	}

	/* Get the value of named property for the given activity. */

	public Object activityGetProperty(String activityName, String propertyName)
	{
		// Returns null both when measuring is off and when the property is unset.
		if (measuringDisabled) return null;

		Object aProperty = null;

		diagnosticMeasure.started();

		DiagnosticMeasure aMeasure;
		if ((aMeasure = getMeasure(activityName)) != null)
		{
			aProperty = aMeasure.getProperty(propertyName);
		}

		diagnosticMeasure.ended();

		return aProperty;
	}

	/* Set the value of named property for the given activity. */

	public void activitySetProperty(String activityName, String propertyName,
															Object propertyValue)
	{
		if (measuringDisabled) return;

		diagnosticMeasure.started();

		DiagnosticMeasure aMeasure;
		if ((aMeasure = getMeasure(activityName)) != null)
		{
			// Properties are stored on the measure, so they are lost when setLevel drops the
			// activity. resetMeasures does not clear them.
			aMeasure.setProperty(propertyName, propertyValue);
		}

		diagnosticMeasure.ended();
	}

	/**
	 * Starts an activity with a given name.
	 */

	public void activityStarted(String activityName)
	{
		if (measuringDisabled) return;

		diagnosticMeasure.started();

		DiagnosticMeasure activeMeasure;

		if ((activeMeasure = getMeasure(activityName)) != null)
		{
			// Restarting before ended() overwrites the start time, so only the latest start
			// counts.
			activeMeasure.started();
		}

		diagnosticMeasure.ended();
	}

	/**
	 * Returns the values of the given activity properties,
	 * formatted for output to a delimited file.
	 */

	public String	getActivityPropertiesString(Map activityPropertiesMap, String lineFormat)
	{
		String anActivityPropertiesString = null;

		// Values follow the map's iteration order; pass an ordered Map so they line up with the
		// header from getFormattedActivityPropertyNames.
		if (lineFormat.equals(FORMAT_COMMA_SEPARATED_VALUES)
			||	lineFormat.equals(FORMAT_TAB_SEPARATED_VALUES))
		{
			List someActivityPropertiesValues = new ArrayList();

			// Iterate over the map entries, looking-up component activities.

			for (Iterator i = activityPropertiesMap.entrySet().iterator();
				  i.hasNext(); )
			{
				Map.Entry aMapEntry = (Map.Entry) i.next();

				String  anActivityName = (String)   aMapEntry.getKey();
				List    anActivityPropertyNames = (List) aMapEntry.getValue();

				// Iterate over the property names, collecting values.

				for (Iterator j = anActivityPropertyNames.iterator(); j.hasNext(); )
				{
					String anActivityPropertyName = (String) j.next();

					// Unset properties add null entries, so each column keeps its place.
					someActivityPropertiesValues.add(
							activityGetProperty(anActivityName, anActivityPropertyName));
				}
			}

			anActivityPropertiesString =
							Collections.asDelimitedString(someActivityPropertiesValues,
																	getFormatDelimiter(lineFormat));
		}

		return anActivityPropertiesString;
	}

	/** Get current instance (i.e. the instance that represents the current
	  * measuring block in the case that multiple measuring blocks are in
	  * use).
	  *
	  * @return DiagnosticManager Instance to which all measuring calls should be passed.
	  */

	 public static DiagnosticManager getCurrent()
	 {
	 	// Created lazily and not synchronized; like the rest of the class this assumes
	 	// single-threaded use.
	 	if (current == null)
	 	{
	 		current = new DiagnosticManager();
	 	}

	 	return current;
	 }

	/**
	 * Returns the number of milliseconds accumulated by the measure of the
	 * given activity since it was last reset. Returns -1 if measuring is
	 * disabled or no active measure can be found for the given activity.
	 */

	public long getElapsedTime(String activityName)
	{
	    // -1 doubles as the "not measured" marker; getElapsedTimesString relies on it.
	    if (measuringDisabled) return -1;

		diagnosticMeasure.started();

		long anElapsedTime;

		DiagnosticMeasure activeMeasure;
		if ((activeMeasure = getMeasure(activityName)) != null)
		{
			anElapsedTime = activeMeasure.getElapsedTime();
		}
		else
		{
			anElapsedTime = -1;
		}

		diagnosticMeasure.ended();

		return anElapsedTime;
	}

	/**
	 * Returns the elapsed times of the given activities,
	 * formatted for output to a delimited file.
	 */

	public String	getElapsedTimesString(List relevantActivityNames, String lineFormat)
	{
		String anElapsedTimesString = null;

		if (lineFormat.equals(FORMAT_COMMA_SEPARATED_VALUES)
			||	lineFormat.equals(FORMAT_TAB_SEPARATED_VALUES))
		{
			/* Create a list with elapsed times in the same order as the activity
			 * names in the names List.
			 */

			 List anElapsedTimesList = new ArrayList();

			 for (Iterator i = relevantActivityNames.iterator(); i.hasNext(); )
			 {
			 	String anActivityName = (String) i.next();

				long anElapsedTime = getElapsedTime(anActivityName);

				if (anElapsedTime == -1)
				{
					// Text is used in place of a time so the column count still matches the
					// header.
					anElapsedTimesList.add("NOT MEASURED");
				}
				else
				{
					anElapsedTimesList.add(new Long(anElapsedTime));
				}
			}

			/* Create elapsed times string. */

			anElapsedTimesString =
							Collections.asDelimitedString(anElapsedTimesList,
																	getFormatDelimiter(lineFormat));
		}

		return anElapsedTimesString;
	}

	/** Return format delimiter for this file line format. */

	public static String	getFormatDelimiter(String lineFormat)
	{
		// Returns null for unknown formats; callers check the format first.
		String aDelimiter = null;

		if (lineFormat.equals(FORMAT_COMMA_SEPARATED_VALUES)) aDelimiter = ",";
		if (lineFormat.equals(FORMAT_TAB_SEPARATED_VALUES))   aDelimiter = "\t";

		return aDelimiter;
	}

	/**
	 * Returns a delimited list of activity property names.
	 */

	public static String	getFormattedActivityPropertyNames(Map activityPropertiesMap, String lineFormat)
	{
		String aFormattedPropertyNames = null;

		if (lineFormat.equals(FORMAT_COMMA_SEPARATED_VALUES)
			||	lineFormat.equals(FORMAT_TAB_SEPARATED_VALUES))
		{
			List someActivityPropertyNames = new ArrayList();

			// Iterates values() in map order; it must be the same map, in the same order, used for
			// the values line.
			for (Iterator i	= activityPropertiesMap.values().iterator();
				  i.hasNext(); )
			{
				List anActivityPropertyNameList = (List) i.next();
				someActivityPropertyNames.addAll(anActivityPropertyNameList);
			}

			aFormattedPropertyNames = Collections.asDelimitedString(someActivityPropertyNames, getFormatDelimiter(lineFormat));
		}

		return aFormattedPropertyNames;
	}

	/** Get informer object. */

	public Informant getInformant()
	{
		return this.informant;
	}

	/** Get level to which measuring is currently set. */

	public int getLevel()
	{
		return this.level;
	}

	/** Get measure associated with the given activity. If there
	  * is no measure associated with the given activity name (for example,
	  * the activity's registered level is higher than current level) then
	  * <code>null</code> is returned.
	  *
	  * @param  activityName Name of activity for which measures required.
	  * @return DiagnosticMeasure Current measure associated with given activity, or null.
	  */

	 public DiagnosticMeasure getMeasure(String activityName)
	 {
	 	// Null when the activity is unregistered or its level is above the current level.
	 	return (DiagnosticMeasure) activeMeasures.get(activityName);
	 }

	/** Get level at which messages passed to print will be printed. */

	public int getPrintLevel()
	{
		return this.printLevel;
	}

	/** Print msg to informant if msg display level is not greater than current
	  * print level.
	  *
	  * @param msg		Message to print.
	  * @param msgLevel	Level of message (determines whether msg printed).
	  */

	public void print(String msg, int msgLevel)
	{
		// The overloads check printingDisabled themselves, so either one may be called directly.
		if (printingDisabled) return;

		print(msg, msgLevel, informant);
	}

	/** Print msg to a specified informant if msg display level is not greater
	  * than current print level.
	  *
	  * @param msg			Message to print.
	  * @param msgLevel		Level of message (determines whether msg printed).
	  * @param anInformant	Informer object responsible for output of diagnostic
	  *						information.
	  */

	public void print(String msg, int msgLevel, Informant anInformant)
	{
		if (printingDisabled) return;

		diagnosticMeasure.started();

		// Printing happens only when msgLevel is at or below printLevel. For example, printLevel 2
		// prints levels 0 to 2.
		if (msgLevel <= printLevel)
		{
			// anInformant must be non-null while printing is enabled; the default informant is
			// null until setInformant is called.
			anInformant.print(msg);
		}

		diagnosticMeasure.ended();
	}

	/** Print activity properties for all supplied diagnostic managers to
	 *  a common informant, in the specified format.
	 *
	 * @param	dms						List of DiagnosticManager instances to
	 *									print activity properties for.
	 * @param	inf						Informant to which properties should be printed.
	 * @param	activityPropertiesMap	Map with activity names/property
	 *									names that should be printed.
	 * @param	lineFormat				Line format (may be
	 *									DiagnosticManager.FORMAT_COMMA_SEPARATED_VALUES
	 *									or DiagnosticManager.FORMAT_TAB_SEPARATED_VALUES).
	 */

	public static void printActivityProperties(
				List		dms,
				Informant	inf,
				Map			activityPropertiesMap,
				String		lineFormat)
	{
		if (lineFormat.equals(FORMAT_COMMA_SEPARATED_VALUES)
			||	lineFormat.equals(FORMAT_TAB_SEPARATED_VALUES))
		{
			/* Print header. */

			inf.println(getFormattedActivityPropertyNames(activityPropertiesMap, lineFormat));

			/* Print properties for each diagnostic manager. */

			for (Iterator i = dms.iterator(); i.hasNext(); )
			{
				DiagnosticManager dm = (DiagnosticManager) i.next();

				// Replaces each manager's own informant as a side effect; it is not restored
				// afterwards.
				dm.setInformant(inf);

				// Managers with printing disabled print nothing, so lines may be fewer than
				// managers.
				dm.printActivityProperties(activityPropertiesMap, lineFormat, false);
			}
		}
	}

	/** Print activity properties to the informant, in the specified format.
	 *  The properties printed correspond to a Map of activity names with
	 *  property names.
	 *
	 * @param	activityPropertiesMap	Map with activity names/property names
	 * 									that should be printed.
	 * @param	lineFormat				Line format (may be comma-separated or
	 *									tab-separated).
	 * @param	printHeader				Flag indicating whether or not header
	 *									should be printed.
	 */

	public void printActivityProperties(
				Map		activityPropertiesMap,
				String	lineFormat,
				boolean	printHeader)
	{
		// Depends on this instance's print level, not on the level of any message.
		if (printingDisabled) return;

		if (lineFormat.equals(FORMAT_COMMA_SEPARATED_VALUES)
			||	lineFormat.equals(FORMAT_TAB_SEPARATED_VALUES))
		{
			if (printHeader)
			{
				getInformant().println(getFormattedActivityPropertyNames(activityPropertiesMap, lineFormat));
			}

			// Prints the literal "null" if the format is unknown, which the guard above prevents.
			getInformant().println(getActivityPropertiesString(activityPropertiesMap, lineFormat));
		}
	}

	/** Print measured elapsed times for all supplied diagnostic managers to
	 *  a common informant, in the specified format.
	 *
	 * @param	dms						List of DiagnosticManager instances to
	 *									print measured activity elapsed times for.
	 * @param	inf						Informant to which times should be printed.
	 * @param	measuredActivityNames	List of activity names for which times
	 *									should be printed (allows order of
	 *									measures to be determined).
	 * @param	lineFormat				Line format (may be
	 *									DiagnosticManager.FORMAT_COMMA_SEPARATED_VALUES
	 *									or DiagnosticManager.FORMAT_TAB_SEPARATED_VALUES).
	 */

	public static void printElapsedTimes(
				List		dms,
				Informant	inf,
				List		measuredActivityNames,
				String		lineFormat)
	{
		if (lineFormat.equals(FORMAT_COMMA_SEPARATED_VALUES)
			||	lineFormat.equals(FORMAT_TAB_SEPARATED_VALUES))
		{
			/* Print header. */

			inf.println(Collections.asDelimitedString(measuredActivityNames, getFormatDelimiter(lineFormat)));

			/* Print elapsed times for each diagnostic manager. */

			for (Iterator i = dms.iterator(); i.hasNext(); )
			{
				DiagnosticManager dm = (DiagnosticManager) i.next();

				dm.setInformant(inf);

				dm.printElapsedTimes(measuredActivityNames, lineFormat, false);
			}
		}
	}

	/** Print measured elapsed times to the informant, in the specified format.
	 *  The times printed are restricted to those corresponding to the list
	 *  of measured activity names supplied.
	 *
	 * @param	measuredActivityNames	List of activity names for which times
	 *									should be printed (allows order of
	 *									measures to be determined).
	 * @param	lineFormat				Line format (may be comma-separated or
	 *									tab-separated).
	 * @param	printHeader				Flag indicating whether or not header
	 *									should be printed.
	 */

	public void printElapsedTimes(
				List	measuredActivityNames,
				String	lineFormat,
				boolean	printHeader)
	{
		if (printingDisabled) return;

		if (lineFormat.equals(FORMAT_COMMA_SEPARATED_VALUES)
			||	lineFormat.equals(FORMAT_TAB_SEPARATED_VALUES))
		{
			if (printHeader)
			{
				getInformant().println(Collections.asDelimitedString(measuredActivityNames, getFormatDelimiter(lineFormat)));
			}

			getInformant().println(getElapsedTimesString(measuredActivityNames, lineFormat));
		}
	}

	/** Print measured elapsed times and property values to a common informant,
	 *  in the specified format, for all supplied diagnostic managers.
	 *
	 * @param	dms						List of DiagnosticManager instances to
	 *									print measured activity elapsed times for.
	 * @param	inf						Informant to which times should be printed.
	 * @param	measuredActivityNames	List of activity names for which times
	 *									should be printed (allows order of
	 *									measures to be determined).
	 * @param	activityPropertiesMap	Map with activity names/property
	 *									names that should be printed.
	 * @param	lineFormat				Line format (may be
	 *									DiagnosticManager.FORMAT_COMMA_SEPARATED_VALUES
	 *									or DiagnosticManager.FORMAT_TAB_SEPARATED_VALUES).
	 */

	public static void printElapsedTimesAndActivityProperties(
				List		dms,
				Informant	inf,
				List		measuredActivityNames,
				Map			activityPropertiesMap,
				String		lineFormat)
	{
		if (lineFormat.equals(FORMAT_COMMA_SEPARATED_VALUES)
			||	lineFormat.equals(FORMAT_TAB_SEPARATED_VALUES))
		{
			String aFormatDelimiter = getFormatDelimiter(lineFormat);

			// The header is built from three writes so that time columns come before property
			// columns, matching the row layout below.
			inf.print(Collections.asDelimitedString(measuredActivityNames, aFormatDelimiter));

			inf.print(aFormatDelimiter);

			inf.println(getFormattedActivityPropertyNames(activityPropertiesMap, lineFormat));

			/* Print elapsed times for each diagnostic manager. */

			for (Iterator i = dms.iterator(); i.hasNext(); )
			{
				DiagnosticManager dm = (DiagnosticManager) i.next();

				dm.setInformant(inf);

				dm.printElapsedTimesAndActivityProperties(measuredActivityNames, activityPropertiesMap, lineFormat, false);
			}
		}
	}

	/** Print measured elapsed times and properties to the informant, in the
	 *  specified format. The printed times and properties correspond to the
	 *  list of activities supplied and the Map of activity names with
	 *  property names.
	 *
	 * @param	measuredActivityNames	List of activity names for which times
	 *									should be printed (allows order of
	 *									measures to be determined).
	 * @param	activityPropertiesMap	Map with activity names/property names
	 * 									that should be printed.
	 * @param	lineFormat				Line format (may be comma-separated or
	 *									tab-separated).
	 * @param	printHeader				Flag indicating whether or not header
	 *									should be printed.
	 */

	public void printElapsedTimesAndActivityProperties(
				List	measuredActivityNames,
				Map		activityPropertiesMap,
				String	lineFormat,
				boolean	printHeader)
	{
		if (printingDisabled) return;

		if (lineFormat.equals(FORMAT_COMMA_SEPARATED_VALUES)
			||	lineFormat.equals(FORMAT_TAB_SEPARATED_VALUES))
		{
			String aFormatDelimiter = getFormatDelimiter(lineFormat);

			if (printHeader)
			{
				getInformant().print(Collections.asDelimitedString(measuredActivityNames, aFormatDelimiter));

				getInformant().print(getFormatDelimiter(lineFormat));

				getInformant().println(getFormattedActivityPropertyNames(activityPropertiesMap, lineFormat));
			}


			// Row layout: elapsed times, then one delimiter, then property values, matching the
			// header.
			getInformant().print(getElapsedTimesString(measuredActivityNames, lineFormat));

			getInformant().print(getFormatDelimiter(lineFormat));

			getInformant().println(getActivityPropertiesString(activityPropertiesMap, lineFormat));
		}
	}

	/** Write msg as a line to the informer object associated with this
	  * diagnostic manager, if msg display level is not greater than current
	  * print level.
	  *
	  * @param msg		Message to print.
	  * @param msgLevel	Level of message (determines whether msg printed).
	  */

	public void println(String msg, int msgLevel)
	{
		if (printingDisabled) return;

		println(msg, msgLevel, informant);
	}

	/** Write msg as a line to the specified informer object, if msg display
	  * level is not greater than current print level.
	  *
	  * @param msg			Message to print.
	  * @param msgLevel		Level of message (determines whether msg printed).
	  * @param anInformant	Informer object responsible for output of diagnostic
	  *						information.
	  */

	public void println(String msg, int msgLevel, Informant anInformant)
	{
		if (printingDisabled) return;

		diagnosticMeasure.started();

		if (msgLevel <= printLevel)
		{
			anInformant.println(msg);
		}

		diagnosticMeasure.ended();
	}

	/**
	 * Registers an activity with the DiagnosticManager. The manager must know
	 * what activities will be able to be timed ahead of time in order to know
	 * whether they are measured at the current level.
	 *
	 * Usage notes: Despite the ability for duplicate activity names, it is
	 * recommended to use unique activity names.
	 */

	public void registerActivity(String name, int aLevel)
	{
		ArrayList aList = new ArrayList();

		aList.add(name);
		// Duplicate names are allowed; with duplicates the lowest registered level decides whether
		// the shared measure is active.
		aList.add(new Integer (aLevel));

		registeredActivities.add(aList);
	}

	/** Reset the elapsed times and counts of all active measures.
	  */

	 public void resetMeasures()
	 {
	 	diagnosticMeasure.started();

	 	// Only active measures are reset; the manager's own overhead measure is not.
	 	for (Iterator i = activeMeasures.values().iterator(); i.hasNext(); )
	 	{
	 		DiagnosticMeasure aMeasure = (DiagnosticMeasure) i.next();

	 		// Clears time and count only; properties and the start time are kept.
	 		aMeasure.reset();
	 	}

		diagnosticMeasure.ended();

	 }

	/** Set the current diagnostic manager (i.e. the manager that is returned
	  * by getCurrent()).
	  *
	  * @param newCurrent DiagnosticManager Instance to track as the current context.
	  */

	 public static void setCurrent(DiagnosticManager newCurrent)
	 {
	 	// May be set to null, in which case the next getCurrent() creates a new instance.
	 	current = newCurrent;
	 }

	/** Set informer object to which all output will be directed to newInformant. */

	public void setInformant(Informant newInformant)
	{
		informant = newInformant;
	}

	/** Set the current measuring level. Only registered activities with a
	  * level at or below the new level keep (or get) an active measure.
	  *
	  * @param newLevel	Level at which measuring should now be set.
	  */

 	public void setLevel(int newLevel)
	{
 		/* Turn off measuring while modifying the measure registers. */

		measuringDisabled = true;

		/* Create a new HashMap for active measures. */

		HashMap newActiveMeasures = new HashMap();

		/* Iterate over registered activities. Add those registered at a level
		 * at or below newLevel to our active register. Retain any
		 * active DiagnosticMeasures that were previously registered.
		 */

		for (Iterator i = registeredActivities.iterator(); i.hasNext(); )
		{
			// Each entry is [String name, Integer level], as built by registerActivity.
			ArrayList aList = (ArrayList) i.next();

			String anActivityName = (String) aList.get(0);

			Integer aMeasureLevel = (Integer) aList.get(1);

			// For example, newLevel 1 keeps activities registered at levels 0 and 1 and drops
			// level 2, discarding its accumulated time.
			if (aMeasureLevel.intValue() <= newLevel)
			{
				DiagnosticMeasure aMeasure =
							(DiagnosticMeasure) activeMeasures.get(anActivityName);

				// Reusing the existing measure keeps its time when an activity stays measured
				// across level changes.
				if (aMeasure == null)
				{
					// New measures are created without a name, so getName returns an empty string
					// for them.
					aMeasure = new DiagnosticMeasure();
				}

				newActiveMeasures.put(anActivityName, aMeasure);
			}
		}

		/* Replace active measures with new measures HashMap. */

		activeMeasures = newActiveMeasures;

		/* Set new level. */

		level = newLevel;

		/* Turn measuring on if appropriate. */

		if (level > -1) measuringDisabled = false;
	}

	/** Set the current printing level. This allows messages with level less than
	  * or equal to the current printing level to be printed to this instance's
	  * informant.
	  *
	  * @param newPrintLevel	Level at which printing should now be set.
	  */

 	public void setPrintLevel(int newPrintLevel)
	{
		// Any value of -1 or lower disables printing, so no print call reaches the informant.
		printLevel = newPrintLevel;

		printingDisabled = (printLevel <= -1);
	}

	/**
	 * Returns String listing the elapsed time of each registered activity
	 * and of the manager itself.
	 */

	public String toString()
	{
		StringBuffer b = new StringBuffer();

		b.append (	Informant.LINE_SEPARATOR);

		Map measuredActivities = new HashMap ();

		for (Iterator i = registeredActivities.iterator(); i.hasNext(); )
		{
			ArrayList aList = (ArrayList) i.next();

			String anActivityName =	(String) aList.get(0);

			Integer aMeasureLevel = (Integer) aList.get(1);

			// Looks up by name, so duplicate registrations print the same measure on several
			// lines.
			DiagnosticMeasure aMeasure = (DiagnosticMeasure) activeMeasures.get(anActivityName);

			b.append (anActivityName);

			b.append (" --> ");

			if(aMeasure == null)
			{
				b.append ("NOT MEASURED");
			}
			else
			{
				// Shows accumulated milliseconds, not the registered level.
				b.append (aMeasure.getElapsedTime());
			}

			b.append(Informant.LINE_SEPARATOR);
		}

		b.append (Informant.LINE_SEPARATOR);

		b.append(diagnosticMeasure.getName()
			+	" --> "	+	diagnosticMeasure.getElapsedTime());

		return b.toString();
	}

	/**
	 * Unregisters an activity with a DiagnosticManager.
	 */

	public void unregisterActivity(String aName)
	{
		/* Find first list entry with the given name. Remove entry.
		 */

		ArrayList aList = null;

		// Only the first matching entry is removed; duplicates stay registered.
		for (Iterator i= registeredActivities.iterator(); i.hasNext(); )
		{
			ArrayList anEntry = (ArrayList) i.next();

			String anActivityName = (String) anEntry.get(0);

			if (anActivityName.equals(aName))
			{
				aList = anEntry;
				break;
			}
		}

		// Removing null is a no-op when the name is not found. The active measure stays until the
		// next setLevel.
		registeredActivities.remove(aList);
	}

    // </editor-fold>

}
