/*
 * Checks that Dates parses, formats and converts between formats, including a conversion that
 * changes time zone and adds a period, and that adding a month can round to the start of that
 * month; text that is not a date must give a FetchRuntimeException.
 */
package com.eldatra.common.util.javax;

import com.eldatra.common.error.FetchRuntimeException;

import java.util.Calendar;
import java.util.Date;

import junit.framework.TestCase;

public class DatesTest extends TestCase
{
	public void testParseFormatAndConvertWithZonesAndUnits()
	{
		Date date = Dates.fromStringAndFormat("2001-02-03 04:05", "yyyy-MM-dd HH:mm");
		// Parsed and formatted in the same default time zone, so the day does not shift.
		assertEquals("03/02/2001", Dates.toFormattedString(date, "dd/MM/yyyy"));
		assertEquals("2001.02.03", Dates.convertFormat("02/03/2001", "MM/dd/yyyy", "yyyy.MM.dd"));
		// 23:30 in GMT plus one day, written in Tokyo (GMT+9): the day after next, 08:30.
		assertEquals("2001-02-05 08:30", Dates.convertFormat("2001-02-03 23:30", "yyyy-MM-dd HH:mm",
			Dates.TIMEZONE_GMT, "", 1, Dates.TIMEUNIT_DAY_OF_MONTH, false, "yyyy-MM-dd HH:mm",
			Dates.TIMEZONE_CUSTOM, "Asia/Tokyo"));
		// From 3 February, adding one month with the flag true lands on 1 March, the start of that
		// month, as the next lines assert.
		Date monthStart = Dates.addTimePeriodToDate(date, Dates.TIMEUNIT_MONTH, 1, true);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(monthStart);
		assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
		assertEquals(1, calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void testBadDateTextIsRefused()
	{
		try
		{
			Dates.fromStringAndFormat("not a date", "yyyy-MM-dd");
			fail();
		}
		catch (FetchRuntimeException e)
		{
		}
	}
}
