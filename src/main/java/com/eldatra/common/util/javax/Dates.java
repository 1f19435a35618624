package com.eldatra.common.util.javax;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.error.InvalidDateFormatException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

public class Dates {

  public static final int TIMEZONE_HOST_SERVER = 0;
  public static final int TIMEZONE_GMT = 1;
  public static final int TIMEZONE_CUSTOM = 2;
  public static final int TIMEZONE_HOST_SERVER_WITH_GMT_OFFSET = 3;
  public static final int TIMEZONE_CUSTOM_WITH_GMT_OFFSET = 4;
  
  public static final TimeZone TIMEZONE_DEFAULT = java.util.TimeZone.getDefault();

  public static final TimeUnit TIMEUNIT_MILLISECOND = new TimeUnit("Millisecond", Calendar.MILLISECOND);
  public static final TimeUnit TIMEUNIT_SECOND = new TimeUnit("Second", Calendar.SECOND);
  public static final TimeUnit TIMEUNIT_MINUTE = new TimeUnit("Minute", Calendar.MINUTE);
  public static final TimeUnit TIMEUNIT_HOUR_OF_DAY = new TimeUnit("Hour", Calendar.HOUR_OF_DAY);
  public static final TimeUnit TIMEUNIT_DAY_OF_MONTH = new TimeUnit("Day", Calendar.DAY_OF_MONTH);
  public static final TimeUnit TIMEUNIT_MONTH = new TimeUnit("Month", Calendar.MONTH);
  public static final TimeUnit TIMEUNIT_YEAR = new TimeUnit("Year", Calendar.YEAR);

  /**
   * The units go from smallest to largest. getTimeUnitsSmallerThan and getTimeUnitsLargerThan
   * depend on this order.
   */
  private static List s_timeUnitList;
  static {
    List timeUnitList = new ArrayList();
    timeUnitList.add(TIMEUNIT_MILLISECOND);
    timeUnitList.add(TIMEUNIT_SECOND);
    timeUnitList.add(TIMEUNIT_MINUTE);
    timeUnitList.add(TIMEUNIT_HOUR_OF_DAY);
    timeUnitList.add(TIMEUNIT_DAY_OF_MONTH);
    timeUnitList.add(TIMEUNIT_MONTH);
    timeUnitList.add(TIMEUNIT_YEAR);
    
    s_timeUnitList = timeUnitList; 
  }

  /**
   * This block must come after the list's static block, because it reads s_timeUnitList while the
   * class initializes.
   */
  private static Map s_timeUnitMap;
  static {
    Map timeUnitMap = new HashMap();

    Iterator iter = s_timeUnitList.iterator();
    while (iter.hasNext()) {
      TimeUnit timeUnit = (TimeUnit) iter.next();
      timeUnitMap.put(timeUnit.getName(), timeUnit);
    }

    s_timeUnitMap = timeUnitMap;
  }

  public static class TimeUnit {
    private String m_name;
    private int m_calendarField;

    private TimeUnit(String name, int calendarField) {
      m_name = name;
      m_calendarField = calendarField;
    }

    public String getName() {
      return m_name;
    }

    @Override
    public String toString() {
      return getName();
    }

    public int getCalendarField() {
      return m_calendarField;
    }
  }

  private Dates() { }

  private static String formatGmtOffset(int offsetMillis) {
    int minutes = Math.abs(offsetMillis) / 60000;
    return (offsetMillis < 0 ? "-" : "") + (minutes / 60) + ":" + (minutes % 60 < 10 ? "0" : "") + (minutes % 60);
  }
  
  public static TimeUnit getTimeUnit(String name) {
    return (TimeUnit) s_timeUnitMap.get(name);
  }

  public static List getTimeUnitList() {
    return s_timeUnitList;
  }

	/**
	 * Adds a time period to a date.
	 */
	public static Date addTimePeriodToDate(Date aDate, TimeUnit timeUnit, int amount) {

    return addTimePeriodToDate(aDate, timeUnit, amount, false);
	}

	/**
	 * Adds a time period to a date and optionally truncates the result
	 * to the beginning of the time unit.
	 */
	public static Date addTimePeriodToDate(Date aDate, TimeUnit timeUnit, int amount, boolean truncateResultToBeginningOfTimeUnit) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(aDate);

    int calendarField = timeUnit.getCalendarField();
    
		calendar.add(calendarField, amount);

    // Truncation runs after the add and resets each smaller unit to its minimum. For example,
    // adding 1 day to the 10th at 14:35 with truncation gives the 11th at 00:00:00.000.
    if (truncateResultToBeginningOfTimeUnit) {
      List smallerTimeUnitList = getTimeUnitsSmallerThan(timeUnit);
      Iterator iter = smallerTimeUnitList.iterator();
      while (iter.hasNext()) {
        TimeUnit smallerTimeUnit = (TimeUnit) iter.next();
        int smallerCalendarField = smallerTimeUnit.getCalendarField();
        int minimumAmount = calendar.getActualMinimum(smallerCalendarField);
        calendar.set(smallerCalendarField, minimumAmount);
      }
    }
    
		return calendar.getTime();
	}

  public static List getTimeUnitsSmallerThan(TimeUnit timeUnit) {
    List timeUnitList = getTimeUnitList();
    int toIndex = timeUnitList.indexOf(timeUnit);
    // The list returned is a view of the shared static list, so changing it changes the unit order
    // for every caller. An unknown unit gives indexOf -1, and subList then throws.
    return timeUnitList.subList(0, toIndex);
  }
  
  public static List getTimeUnitsLargerThan(TimeUnit timeUnit) {
    List timeUnitList = getTimeUnitList();
    // An unknown unit gives index 0, so every unit is returned.
    int fromIndex = timeUnitList.indexOf(timeUnit) + 1;
    return timeUnitList.subList(fromIndex, timeUnitList.size());
  }

	/**
	 * Takes a date-string and converts to a different format.
	 */
	public static String convertFormat(String a_dateString, String a_inputFormat, String a_outputFormat) {
	
	  String formattedDateStr = convertFormat(a_dateString, a_inputFormat, TIMEZONE_HOST_SERVER, "", 0, TIMEUNIT_DAY_OF_MONTH, false, a_outputFormat, TIMEZONE_HOST_SERVER, "");
	  
	  return formattedDateStr;
	
	}


	/**
	 * Takes a date-string and converts to a different format.
	 */
	public static String convertFormat(String a_dateString, String a_inputFormat, int a_inputTimeZone, String a_inputCustomTimeZone, int a_addSubtractValue, TimeUnit a_addSubtractTimeUnit, boolean a_truncateDateAfterAddSubtract, String a_outputFormat, int a_outputTimeZone, String a_outputCustomTimeZone) {
	 
	
		// When the input format is blank, the string is returned unchanged, with no parsing,
		// shifting or reformatting.
		if (StringUtils.isBlank(a_inputFormat)) { return a_dateString; }
		TimeZone inputTimeZone;
		switch (a_inputTimeZone) {
			case TIMEZONE_HOST_SERVER:
				inputTimeZone = TIMEZONE_DEFAULT;
				break;
	
			case TIMEZONE_GMT:
				inputTimeZone = java.util.TimeZone.getTimeZone("GMT");
				break;
	  
			case TIMEZONE_CUSTOM:
				// A blank custom zone is allowed only when the format ends in 'z' or 'Z'. Here the
				// zone is expected to come from the parsed text.
				if (StringUtils.isBlank(a_inputCustomTimeZone) && !a_inputFormat.substring(a_inputFormat.length() - 1, a_inputFormat.length()).equalsIgnoreCase("z")) {
					String errMsg = "Input Custom Time Zone cannot be blank if \"Custom\" selected as Input Time Zone.";
					throw new FetchRuntimeException(errMsg);
				}
				// A blank ID at this point gives TimeZone.getTimeZone an unknown ID, which makes
				// it return GMT.
				inputTimeZone = java.util.TimeZone.getTimeZone(a_inputCustomTimeZone);
				break;
	  
			default:
				String errMsg = "Invalid Input Time Zone.";
				throw new FetchRuntimeException(errMsg + " " + a_inputTimeZone);
	  
		}
		Date oldDate = Dates.fromStringAndFormat(a_dateString, a_inputFormat, inputTimeZone);
	
		// The add or truncation works in the JVM default zone through Calendar.getInstance(), not
		// in the input zone. A truncated day therefore starts at midnight in the host zone.
		Date addedDate = addTimePeriodToDate(oldDate, a_addSubtractTimeUnit, a_addSubtractValue, a_truncateDateAfterAddSubtract);
	
		// If no output format is specified, then output format will be the input format.
		if (StringUtils.isBlank(a_outputFormat)) { a_outputFormat = a_inputFormat; }
		
		TimeZone outputTimeZone;
		switch (a_outputTimeZone) {
			case TIMEZONE_HOST_SERVER:
				outputTimeZone = TIMEZONE_DEFAULT;
				break;
	  
			case TIMEZONE_GMT:
				outputTimeZone = java.util.TimeZone.getTimeZone("GMT");
				break;
	  
			case TIMEZONE_CUSTOM:
				if (StringUtils.isBlank(a_outputCustomTimeZone)) {
					String errMsg = "Output Custom Time Zone cannot be blank, if \"Custom\" selected as Output Time Zone.";
					throw new FetchRuntimeException(errMsg);
				}
				outputTimeZone = java.util.TimeZone.getTimeZone(a_outputCustomTimeZone);
				break;
	  
			case TIMEZONE_HOST_SERVER_WITH_GMT_OFFSET:
				int hostOffset;
				// The minutes of a fractional offset are kept. +5:30 becomes "GMT+5:30"
				// and -3:30 becomes "GMT-3:30". The offset comes from the result date, so daylight
				// saving at that moment is included.
				hostOffset = TIMEZONE_DEFAULT.getOffset(addedDate.getTime());
				// A custom GMT zone ID needs an explicit sign, e.g. "GMT+5:00".
				outputTimeZone = java.util.TimeZone.getTimeZone("GMT" + (hostOffset >= 0 ? "+" : "") + formatGmtOffset(hostOffset));
	  
				break;

			case TIMEZONE_CUSTOM_WITH_GMT_OFFSET:
				int customOffset;
				if (StringUtils.isBlank(a_outputCustomTimeZone)) {
					String errMsg = "Output Custom Time Zone cannot be blank, if \"Custom with GMT Offset\" selected as Output Time Zone.";
					throw new FetchRuntimeException(errMsg);
				}
				
				customOffset = java.util.TimeZone.getTimeZone(a_outputCustomTimeZone).getOffset(addedDate.getTime());
				String customOffsetStr = formatGmtOffset(customOffset);
				// A non-negative offset needs an explicit '+' so that the ID is read as a custom
				// GMT zone.
				if (!customOffsetStr.substring(0, 1).equalsIgnoreCase("-")) { customOffsetStr = "+" + customOffsetStr; }
				outputTimeZone = java.util.TimeZone.getTimeZone("GMT" + customOffsetStr);
	  
				break;
	  
			default:
				String errMsg = "Invalid Output Time Zone.";
				throw new FetchRuntimeException(errMsg);
		}
	
		String newDateStr = Dates.toFormattedString(addedDate, a_outputFormat, outputTimeZone);
	
		return newDateStr;
	
	}


	/**
	 * Converts a string in the specified format, e.g. "MM/dd/yyyy" to a Date object.
	 *
	 * This function throws an exception if an error is encountered in trying
	 * to parse the date. It will convert a String to a date in the specified format in
	 * the server's local timezone.
	 */
	public static Date fromStringAndFormat(String aString, String aFormat) {

		return Dates.fromStringAndFormat(aString, aFormat, TIMEZONE_DEFAULT);
	}

	
	/**
	 * Converts a string in the specified format, e.g. "MM/dd/yyyy" to a Date object.
	 *
	 * This function throws an exception if an error is encountered in trying
	 * to parse the date. It will convert a String to a date in the specified format in
	 * the specified timezone.
	 */
	public static Date fromStringAndFormat(String aString, String aFormat, TimeZone a_timeZone) {

		try
		{
		  SimpleDateFormat df = new SimpleDateFormat(aFormat);
      df.setTimeZone(a_timeZone);
			// SimpleDateFormat is lenient by default and parses from the start of the string, so
			// out-of-range fields roll over and trailing text is ignored. A new formatter is made
			// on each call because SimpleDateFormat is not thread-safe.
			return df.parse(aString);
		}
		catch (ParseException e)
		{
      throw new InvalidDateFormatException("Error Using Format '" + aFormat + "'", e);
		}
    
	}


	/**
	 * Converts a string in the format "MM/dd/yyyy" to a Date object.
   *
   * This function throws an exception if an error is encountered in trying
   * to parse the date. It will convert a String in the format "MM/dd/yyyy" to
   * a date in the server's local timezone.
	 */
	public static Date fromDateString(String aDateString) {

		return Dates.fromStringAndFormat(aDateString, "MM/dd/yyyy");
	}


	/**
	 * Converts a string in the format "MM/dd/yyyy HH:mm:ss z" to a Date object.
   *
   * This function throws an exception if an error is encountered in trying
   * to parse the date. It will convert a String in the format "MM/dd/yyyy HH:mm:ss z"
   * to a date in the server's local timezone.
	 */
	public static Date fromDateTimeString(String aString) {

		return Dates.fromStringAndFormat(aString, "MM/dd/yyyy HH:mm:ss z");
	}


	/**
	 * Converts a string in the format "MM/dd/yyyy HH:mm:ss z" to a Date object.
   *
   * This function throws an exception if an error is encountered in trying
   * to parse the date. It will convert a String in the format "MM/dd/yyyy HH:mm:ss z"
   * to a date in the server's local timezone.
	 */
	public static Date fromString(String aString) {

		return fromDateTimeString(aString);
	}


	/**
	 * Converts a string in the format "HH:mm:ss z" to a Date object.
   *
   * This function throws an exception if an error is encountered in trying
   * to parse the date. It will convert a String in the format "HH:mm:ss z"
   * to a date in the server's local timezone.
	 */
	public static Date fromTimeString(String aTimeString) {

		return Dates.fromStringAndFormat(aTimeString, "HH:mm:ss z");
	}


	/**
	 * Gets the current date and time.
	 */
	public static Date now() {
		
		return new Date();
	}


	/**
	 * Converts a Date object to a string in the specified format.
	 */
	public static String toFormattedString(Date aDate, String aFormat) {

		return Dates.toFormattedString(aDate, aFormat, TIMEZONE_DEFAULT);
	}

	/**
	 * Converts a Date object to a string in the specified format and timezone.
	 */
	public static String toFormattedString(Date aDate, String aFormat, TimeZone a_timeZone) {
  
    SimpleDateFormat df = new SimpleDateFormat(aFormat);
    df.setTimeZone(a_timeZone);
		return df.format(aDate);
	}


	/**
	 * Converts a Date object to a string in the format "MM/dd/yyyy".
	 */
	public static String toDateString(Date aDate) {

		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		// No zone is set here, so the output uses the JVM default zone.
		return df.format(aDate);
	}


	/**
	 * Converts a Date object to a string in the format "MM/dd/yyyy HH:mm:ss z".
	 */
	public static String toDateTimeString(Date aDate) {

		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z");
		return df.format(aDate);
	}


	/**
	 * Converts a Date object to a string in the format "MM/dd/yyyy HH:mm:ss z".
	 */
	public static String toString(Date aDate) {
		return toDateTimeString(aDate);
	}


	/**
	 * Converts a Date object to a string in the format "HH:mm:ss z".
	 */
	public static String toTimeString(Date aDate) {

		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss z");
		return df.format(aDate);
	}


	/**
	 * Creates a new Date object.
	 */
	public static Date newDate(int year, int month, int dayOfMonth) {
		
		return newDate(year, month, dayOfMonth, 0, 0, 0);
	}


	/**
	 * Creates a new Date object.
	 */
	public static Date newDate(int year, int month, int dayOfMonth, int hour, int minute, int second) {
		
		return newDate(year, month, dayOfMonth, hour, minute, second, 0);
	}


	/**
	 * Creates a new Date object.
	 */
	public static Date newDate(int year, int month, int dayOfMonth, int hour, int minute, int second, int milliseconds) {
		
		Calendar calendar = Calendar.getInstance();
		
		// month is 0-based, as in Calendar, so 0 means January. Milliseconds are set separately
		// because Calendar.set leaves the current time's milliseconds in place.
		calendar.set(year, month, dayOfMonth, hour, minute, second);
		calendar.set(Calendar.MILLISECOND, milliseconds);
		
		return calendar.getTime();
	}


	/**
	 * Creates a new Date object with the current date but uses
	 * specified time.
	 */
	public static Date newDateForTime(int hour, int minute, int second) {
		
		return newDateForTime(hour, minute, second, 0);
	}


	/**
	 * Creates a new Date object with the current date but uses
	 * specified time.
	 */
	public static Date newDateForTime(int hour, int minute, int second, int milliseconds) {
		
		// Takes the current date in the default zone and replaces only the time fields.
		Calendar calendar = Calendar.getInstance();
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		
		return newDate(year, month, dayOfMonth, hour, minute, second, milliseconds);
	}


	/**
	 * Sleeps the current thread until the specified date.
	 */
	public static void sleepUntil(Date date) {
		
		Threads.sleepUntil(date);
	}
	

	public static void main(String args[]) throws Throwable {
	
	
	  Date date = Dates.now();
	  String txt1 = "Apr 12 2005 00:50 PST";
	  String txt2 = "2000 PST";
	  
	  TimeZone tzEST = java.util.TimeZone.getTimeZone("EST");
	  TimeZone tzGMT = java.util.TimeZone.getTimeZone("GMT");
	  TimeZone tzIST = java.util.TimeZone.getTimeZone("IST");

	  int customOffset;
	  customOffset = java.util.TimeZone.getTimeZone("Asia/Hong_Kong").getOffset(date.getTime())/60/60/1000;
	  System.out.println("The offset is " + customOffset);
	  TimeZone tzTest = java.util.TimeZone.getTimeZone("GMT+" + customOffset);


	  SimpleDateFormat dfxxx = new SimpleDateFormat ("MMM dd yyyy HH:mm z");
	  SimpleDateFormat outputFormat = new SimpleDateFormat ("MMM dd yyyy HH:mm z");
	  outputFormat.setTimeZone(tzTest);
	  SimpleDateFormat d1f = new SimpleDateFormat ("MMM dd yyyy HH:mm");
	  System.out.println("First date:" + dfxxx.parse(txt1));
	  System.out.println("OUtputformat Date:" + outputFormat.format(dfxxx.parse(txt1)));

	
	  TimeZone tzDefault = java.util.TimeZone.getDefault();
	  int offset = tzDefault.getOffset(date.getTime())/60/60/1000;
	  int offset1 = tzIST.getOffset(dfxxx.parse(txt1).getTime())/60/60/1000;
	  String offsetString = "GMT" + offset;
	  System.out.println(offsetString);
	  tzGMT = java.util.TimeZone.getTimeZone("GMT");
	  tzGMT = java.util.TimeZone.getTimeZone(offsetString);
	
	  SimpleDateFormat df1=new SimpleDateFormat ("HH:mm z");
	  SimpleDateFormat df2=new SimpleDateFormat ("HH:mm z");
	  df2.setTimeZone(tzDefault);
	  SimpleDateFormat df3=new SimpleDateFormat ("HH:mm z");
	  df3.setTimeZone(tzEST);
	
	
	  System.out.println(df1.format(date));
	  System.out.println(df2.format(date));
	  System.out.println(df3.format(date));
	}
}
