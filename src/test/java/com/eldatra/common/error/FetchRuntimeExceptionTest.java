package com.eldatra.common.error;

import com.eldatra.common.util.javax.Throwables;
import com.eldatra.other.dom.Nodes;

import java.io.IOException;
import java.util.LinkedHashMap;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FetchRuntimeExceptionTest extends TestCase
{
	public void testWrappedChainAndXml()
	{
		IOException root = new IOException("disk gone");
		FetchCheckedException middle = new FetchCheckedException("cannot read", root);
		FetchRuntimeException outer = new FetchRuntimeException("load failed", middle);

		// The innermost throwable is the root cause, two wrappings down.
		assertSame(root, outer.getInnermostThrowable());
		assertSame(middle, outer.getFirstWrappedThrowable(FetchCheckedException.class));
		assertSame(root, outer.getLastWrappedThrowable(IOException.class));
		// The outer message is only this level's text. getMessage also carries text from the
		// wrapped causes.
		assertEquals("load failed", outer.getOuterMessage());
		assertTrue(outer.getMessage(), outer.getMessage().indexOf("disk gone") >= 0);
		assertTrue(outer.getReportableMessage().indexOf("load failed") >= 0);

		Document document = Nodes.newDocument();
		Element node = (Element)outer.toXmlNode("Error", document);
		assertEquals("Error", node.getNodeName());
		assertTrue(Nodes.toStringWithoutFormatting(node).indexOf("load failed") >= 0);

		LinkedHashMap row = Throwables.convertExceptionToTableRow(outer);
		// The subtype column records the innermost class, not the outer exception's class.
		assertEquals(IOException.class.getName(), row.get(Throwables.SUBTYPE_COLUMN_NAME));
		// Going from row to node and back to a row keeps the message column unchanged.
		Element back = Throwables.convertTableRowToExceptionNode(row);
		assertEquals(row.get(Throwables.MESSAGE_COLUMN_NAME),
			Throwables.convertExceptionNodeToTableRow(back).get(Throwables.MESSAGE_COLUMN_NAME));
		// The outer exception was created in this test, so its stack trace names this class.
		assertTrue(Throwables.getStackTraceAsString(outer).indexOf("FetchRuntimeExceptionTest") >= 0);
	}
}
