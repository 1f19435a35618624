/*
 * Writes one record of three fields and reads it back. A plain field stays bare, a field with a
 * comma is quoted, and quotes inside a field are doubled within quotes.
 */
package com.eldatra.common.util.misc;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;

import junit.framework.TestCase;

public class ExcelCsvTest extends TestCase
{
	public void testQuotedFieldsRoundTrip() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExcelCsvWriter writer = new ExcelCsvWriter(out);
		writer.print("plain");
		writer.print("a, b");
		writer.print("say \"hi\"");
		writer.printrs();
		writer.close();
		assertEquals("plain,\"a, b\",\"say \"\"hi\"\"\"\r\n", out.toString());

		ExcelCsvReader reader = new ExcelCsvReader(new StringReader(out.toString()));
		assertTrue(reader.hasNextRecord());
		assertEquals("plain", reader.nextField());
		assertEquals("a, b", reader.nextField());
		assertEquals("say \"hi\"", reader.nextField());
		// The record has exactly three fields, and after it there is no further record.
		assertFalse(reader.hasNextField());
		reader.nextRecord();
		assertFalse(reader.hasNextRecord());
	}
}
