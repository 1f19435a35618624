package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.persistence.DbSession;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Substitution;

/**
 * Converts between units of measurement. You can convert from mb to kb or from oz to pounds or
 * from Hz to GHz.
 */
public class UnitConverter {

	/**
	 * Built lazily on first lookup and then kept, so a later setTableName has no effect once a
	 * conversion has been looked up.
	 */
	private static HashMap m_conversions = null;

	// Name of the database table that holds conversion factors. If null, then we use a hardcoded
	// table of conversions.
	private static String m_tableName = null;

	/**
	 * Matches digits with optional thousands groups and decimals, e.g. "1,024.5"; a leading sign
	 * is not matched, so "-5 kb" parses as 5.
	 */
	private static Pattern s_numberPattern = RegExps.compilePattern("\\d+(,\\d\\d\\d)*(\\.\\d*)?");
	/**
	 * The first run of letters, '$' or '#' is taken as the unit, so "5 kb/s" yields "kb".
	 */
	private static Pattern s_textPattern   = RegExps.compilePattern("[A-Za-z$#]+");
	private static Pattern s_commaPattern  = RegExps.compilePattern(",");

	private static Substitution s_emptySubstitution = RegExps.makeSubstitution("");

	/**
	 * Describes a conversion factor and also knows how to apply it.
	 */
	public static class Conversion {
		private String m_measurement;
		private String m_unit;
		private double m_factor;
		private boolean m_base;

		/**
		 * Creates a new conversion instance.
		 * 
		 * @param measurement
		 *            Name of the measurement this converts to/from, e.g., 'memory'
		 * @param unit
		 *            Name of the unit of measurement this converts to/from, e.g., 'byte'
		 * @param factor
		 *            multiplication factor to convert from this unit to the base unit for this
		 *            measurement
		 * @param base
		 *            Is this unit the base unit for this measurement
		 */
		public Conversion(String measurement, String unit, double factor, boolean base) {
			m_measurement = measurement;
			m_unit = unit;
			m_factor = factor;
			m_base = base;
		}

		/**
		 * Converts value from this unit to the base unit for this measurement.
		 * 
		 * @param value
		 *            Some number to convert
		 * @return A number that larger/smaller than value by the conversion factor
		 */
		public double convertToBase(double value) {
			return value * m_factor;
		}

		/**
		 * Converts value from the base unit to this unit
		 * 
		 * @param value
		 *            Some number in the base unit
		 * @return A number that larger/smaller than value by the conversion factor
		 */
		public double convertFromBase(double value) {
			// A zero factor gives infinity or NaN rather than an exception.
			return value / m_factor;
		}

		/** The unit measured by this Conversion */
		public String getMeasurement() {
			return m_measurement;
		}
	}

	/**
	 * Extracts a number and unit from before and converts from that unit to afterUnit.
	 */
	public static double convertToDouble(String before, String afterUnit)
	 throws UnitConverterCheckedException {

		double beforeValue;
		String beforeUnit;
		try {
			beforeValue = parseNumber(before);
			beforeUnit = parseText(before);
		} catch (UnitConverterCheckedException e) {
			throw new UnitConverterCheckedException("UnitConverter cannot parse: " + before);
		} catch (NumberFormatException e) {
			throw new UnitConverterCheckedException("UnitConverter cannot parse: " + before);
		}
		Conversion beforeConversion = getConversion(beforeUnit);
		Conversion afterConversion = getConversion(afterUnit);
		
		double afterValue;
		if (beforeConversion != null && afterConversion != null) {
			// Units from different measurements, such as kb and oz, are rejected instead of
			// multiplied through.
			if (!beforeConversion.getMeasurement().equals(afterConversion.getMeasurement())) {
				throw new UnitConverterCheckedException("UnitConverter: Different unit measurements. "
				 + "Cannot convert from '" + before + "' to '" + afterUnit + "'");
			}
			
			// Converts through the base unit; e.g. "3 lbs" to "oz" gives 3 * 16 / 1 = 48.
			afterValue = afterConversion.convertFromBase(beforeConversion.convertToBase(beforeValue));
		} else {
			// beforeConversion or afterConversion is null
			Double aValue = applySpecialConversion(beforeValue, beforeUnit, afterUnit);
			if (aValue == null) {
				throw new UnitConverterCheckedException("UnitConverter: No conversion available from '" + before
				 + "' to '" + afterUnit + "'");
			}
			afterValue = aValue.doubleValue();
		}	
		return afterValue;
	}

	/**
	 * Extracts a number and unit from before and converts from that unit to afterUnit. Afterwards,
	 * formats the converted number as a string.
	 */
	public static String convertToString(String before, String toUnit) throws UnitConverterCheckedException {
		return doubleToString(convertToDouble(before, toUnit));
	}
	
	/**
	 * Prints out a double, rounding if necessary.
	 */
	private static String doubleToString (double x) {
		// Values at or above 0.1 whose fraction is under 0.1 are rounded to the nearest whole,
		// e.g. 48.05 becomes 48; smaller values keep up to three decimals.
		if (x >= 0.1 && x - Math.floor(x) < 0.1) {
			x = Math.round(x);
		}
		DecimalFormat d = new DecimalFormat ("#.###");
		return  d.format(x).toString();	
	}

	private static Double parseNumber(String instr) throws NumberFormatException {
		String numString = RegExps.getFirstMatch(instr, s_numberPattern);
		if (numString == null) {
			throw new NumberFormatException(instr);
		}
		// Commas are removed before parsing, so "1,024" becomes 1024.
		numString = RegExps.substituteAllMatches(numString, s_commaPattern, s_emptySubstitution);
		return Double.valueOf(numString); // Could throw NumberFormatException.
	}

	private static void buildConversions() {
		if (m_tableName == null) {
			buildConversionsInline();
		} else {
			buildConversionsFromDatabase();
		}
	}

	public static String getTableName() {
		return m_tableName;
	}

	public static void setTableName(String newTableName) {
		m_tableName = newTableName;
	}

	private static Conversion getConversion(String unit) {
		// Keys are stored lowercased, so lookups ignore case; a null unit throws
		// NullPointerException.
		return (Conversion) getConversions().get(unit.toLowerCase());
	}

	private static HashMap getConversions() {
		if (m_conversions == null) {
			buildConversions();
		}
		return m_conversions;
	}

	private static String parseText(String instr) throws UnitConverterCheckedException {
		String textString = RegExps.getFirstMatch(instr, s_textPattern);
		if (textString == null) {
			throw new UnitConverterCheckedException("UnitConverter: No text found in '" + instr + "'");
		}
		return textString;
	}

	private static void buildConversionsFromDatabase() {
		String sql = "select measurement, unit, factor, base "
		 + " from " + getTableName();
		HashMap conversionMap = new HashMap();
		try {
			DbSession session = DbSession.getCurrent();
			ResultSet rs = session.executeQuery(sql);
			while (rs.next()) {
				String measurement = rs.getString("measurement");
				String unit = rs.getString("unit");
				double factor = rs.getDouble("factor");
				boolean base = rs.getBoolean("base");
				Conversion c = new Conversion(measurement, unit.toLowerCase(), factor, base);
				// A later row with the same unit, in any case, replaces an earlier one.
				conversionMap.put(unit.toLowerCase(), c);
			}
			session.closeResultSet(rs);
		} catch (SQLException e) {
			throw new FetchRuntimeException(e);
		}
		// Assigned only after every row is read, so a SQLException leaves the map unbuilt and the
		// next lookup tries again.
		m_conversions = conversionMap;
	}

	private static void buildConversionsInline() {
		HashMap conversionMap = new HashMap();
		// Key       Measurement  Unit   Factor  Base
		conversionMap.put("byte",      new Conversion("memory", "byte",      1,   true));
		conversionMap.put("character", new Conversion("memory", "character", 1,   false));
		conversionMap.put("kb",        new Conversion("memory", "kb",        1024, false));
		conversionMap.put("mb",        new Conversion("memory", "mb",        1024*1024,  false));
		// 1024*1024*1024 is 1073741824, which still fits in an int.
		conversionMap.put("gb",        new Conversion("memory", "gb",        1024*1024*1024, false));
		conversionMap.put("oz",        new Conversion("weight", "oz",        1,     true));
		conversionMap.put("lbs",       new Conversion("weight", "lbs",       16,    false));
		conversionMap.put("g",         new Conversion("weight", "g",         .03527396, false));
		conversionMap.put("kgs",       new Conversion("weight", "kgs",       35.27396,  false));
		conversionMap.put("hz",        new Conversion("speed",  "hz",        1,     true));
		conversionMap.put("khz",       new Conversion("speed",  "khz",       1000,  false));
		conversionMap.put("mhz",       new Conversion("speed",  "mhz",       1000000,     false));
		conversionMap.put("ghz",       new Conversion("speed",  "ghz",       1000000000,  false));
		m_conversions = conversionMap;
	}


	/**
	 * Knows how to convert special units of measure. Warning, will handle _only_ 
	 * the conversion requests built in. No other conversions are currently supported.
	 *
	 * Returns null if no conversion is available.
	 */
	private static Double applySpecialConversion(double beforeValue, String beforeUnit, String afterUnit) {

		double afterValue;
		if (beforeUnit.equals("mpp") && afterUnit.equals("ppm")) {
			// A zero value gives infinity rather than an exception.
			afterValue = (double) 1 / beforeValue;
		} else if (beforeUnit.equals("ppm") && afterUnit.equals("mpp")) {
			afterValue = (double) 1 / beforeValue;
		} else if (beforeUnit.equals("ppm") && afterUnit.equals("ppm")) {
			afterValue = beforeValue;
		} else if (beforeUnit.equals("mpp") && afterUnit.equals("mpp")) {
			afterValue = beforeValue;
		} else {
			return null;
		}
		
		return new Double(afterValue);		
	}

}
