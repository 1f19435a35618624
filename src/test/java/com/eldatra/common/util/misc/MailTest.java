/*
 * Starts an in-process SMTP server, sends an HTML message with one CSV attachment through
 * Mail.send, and checks the subject, the recipient and the attachment name that the server
 * received. A finally block stops the server whatever the outcome.
 */
package com.eldatra.common.util.misc;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import junit.framework.TestCase;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailTest extends TestCase
{
	public void testSendsThroughSmtpServer() throws Exception
	{
		// The port is a setting (mail.smtp.port), as Mail takes its session from the system properties.
		int port = Integer.parseInt(System.getProperty("test.smtp.port", "3025"));
		GreenMail server = new GreenMail(new ServerSetup(port, "localhost", ServerSetup.PROTOCOL_SMTP));
		server.start();
		try
		{
			System.setProperty("mail.smtp.port", String.valueOf(port));
			Mail.send("localhost", "from@example.com", new String[] {"to@example.com"}, "Report", "<b>done</b>", Mail.CONTENT_TYPE_HTML,
				new byte[][] {"a,b".getBytes()}, new String[] {"data.csv"});
			// Waits up to five seconds for one message, so a slow delivery does not fail the test.
			assertTrue(server.waitForIncomingEmail(5000, 1));
			MimeMessage message = server.getReceivedMessages()[0];
			assertEquals("Report", message.getSubject());
			assertEquals("to@example.com", message.getAllRecipients()[0].toString());
			MimeMultipart parts = (MimeMultipart)message.getContent();
			// Part 1 is the attachment, which leaves part 0 for the HTML text.
			assertEquals("data.csv", parts.getBodyPart(1).getFileName());
		}
		finally
		{
			server.stop();
		}
	}
}
