/*
 * Sends mail through a given SMTP host with JavaMail. The public overloads turn a delimited
 * recipient string or an array into InternetAddress objects and pass on to one of two private
 * senders, one attaching files by path and one attaching in-memory byte arrays. Each sender builds
 * a MimeMessage that is plain text, text of a given content type, or a multipart with the body
 * first and one part per attachment. Address and messaging failures surface as
 * FetchRuntimeException.
 */
package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.lang.StringUtils;

public class Mail
{
	private Mail()
	{}

	/**
	 * Value to pass as contentType for an HTML body; a null contentType sends plain text instead.
	 */
	public static final String CONTENT_TYPE_HTML = "text/html";

	public static void send(String host, String from, String to, String subject, String messageText)
	{
		// Recipients may be separated by ';' or ',' in any mix, as splitDelimitedAddressString
		// handles.
		String[] toStrings = splitDelimitedAddressString(to);
		// Typed as String[] so a null still selects the file-attachment overload rather than the
		// byte[][] one, where a bare null would be ambiguous; null here means no multipart at all.
		String[] attachmentFileNames = null;
		send(host, from, toStrings, subject, messageText, (String) null, attachmentFileNames);
	}

	public static void send(String host, String from, String to, String subject, String messageText
			, String attachmentFileName)
	{
		String[] toStrings = splitDelimitedAddressString(to);
		// Wraps the single file name in a one-element array, giving a multipart with one
		// attachment.
		String[] attachmentFileNames = { attachmentFileName };
		send(host, from, toStrings, subject, messageText, (String) null, attachmentFileNames);
	}

	public static void send(String host, String from, String to, String subject, String messageText
			, String[] attachmentFileNames)
	{
		String[] toStrings = splitDelimitedAddressString(to);
		send(host, from, toStrings, subject, messageText, (String) null, attachmentFileNames);
	}

	public static void send(String host, String from, String[] toStrings, String subject, String messageText)
	{
		String[] attachmentFileNames = null;
		send(host, from, toStrings, subject, messageText, (String) null, attachmentFileNames);
	}

	public static void send(String host, String from, String[] toStrings, String subject, String messageText
			, String attachmentFileName)
	{
		String[] attachmentFileNames = { attachmentFileName };
		send(host, from, toStrings, subject, messageText, (String) null, attachmentFileNames);
	}

	/**
	 * Every address is parsed before anything is sent, so one malformed recipient aborts the whole
	 * send with a FetchRuntimeException wrapping the AddressException.
	 */
	public static void send(String host, String from, String[] toStrings, String subject, String messageText
			, String contentType, String[] attachmentFileNames)
	{
		try
		{
			InternetAddress fromAddress = new InternetAddress(from);

			InternetAddress[] toAddresses = new InternetAddress[toStrings.length];
			for (int i = 0; i < toStrings.length; i++)
			{
				toAddresses[i] = new InternetAddress(toStrings[i]);
			}

			send(host, fromAddress, toAddresses, subject, messageText, contentType, attachmentFileNames);
		}
		catch (AddressException mex)
		{
			throw new FetchRuntimeException(mex);
		}
	}

	public static void send(String host, String from, String[] toStrings, String subject, String messageText
			, String contentType, byte[][] attachmentByteArrays)
	{
		// Names the parts attachment0, attachment1 and so on by position; a caller wanting real
		// names uses the overload that takes them.
		String[] names = new String[attachmentByteArrays.length];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = "attachment" + i;
		}

		send(host, from, toStrings, subject, messageText, contentType, attachmentByteArrays, names);
	}

	/**
	 * attachmentNames is indexed in step with attachmentByteArrays, so it needs at least as many
	 * entries.
	 */
	public static void send(String host, String from, String[] toStrings, String subject, String messageText
			, String contentType, byte[][] attachmentByteArrays, String[] attachmentNames)
	{
		try
		{
			InternetAddress fromAddress = new InternetAddress(from);

			InternetAddress[] toAddresses = new InternetAddress[toStrings.length];
			for (int i = 0; i < toStrings.length; i++)
			{
				toAddresses[i] = new InternetAddress(toStrings[i]);
			}

			send(host, fromAddress, toAddresses, subject, messageText, contentType, attachmentByteArrays, attachmentNames);
		}
		catch (AddressException mex)
		{
			throw new FetchRuntimeException(mex);
		}
	}

	private static void send(String host, InternetAddress from, InternetAddress[] to, String subject, String messageText
			, String contentType, String[] attachmentFileNames)
	{
		// Writes the host into the JVM-wide system properties object, so the setting remains in
		// the process after this call.
		Properties props = System.getProperties();
		props.put("mail.smtp.host", host);

		// Session.getDefaultInstance hands back the process's shared default session rather than
		// building one per message.
		Session session = Session.getDefaultInstance(props, null);

		try
		{
			MimeMessage msg = new MimeMessage(session);

			// Set the FROM and TO fields.
			msg.setFrom(from);
			msg.setRecipients(Message.RecipientType.TO, to);

			// Set the subject.
			msg.setSubject(subject);

			// Create the attachment maybe.
			if (attachmentFileNames == null)
			{
				// Without attachments the message body itself carries the text: setText for plain
				// text, setContent for the named type.
				if (contentType == null)
				{
					msg.setText(messageText);
				}
				else
				{
					msg.setContent(messageText, contentType);
				}
			}
			else
			{
				// The body part is added first and each attachment follows in array order.
				MimeMultipart multipart = new MimeMultipart();

				// Create body of message.
				MimeBodyPart msgBodyPart = new MimeBodyPart();
				if (contentType == null)
				{
					msgBodyPart.setText(messageText);
				}
				else
				{
					msgBodyPart.setContent(messageText, contentType);
				}
				multipart.addBodyPart(msgBodyPart);

				for (int i = 0; i < attachmentFileNames.length; i++)
				{
					String attachmentFileName = attachmentFileNames[i];

					// Create part for attachment.
					MimeBodyPart attachmentBodyPart = new MimeBodyPart();
					// The attachment's file name in the message is the FileDataSource name, the
					// file name without its directory path.
					FileDataSource fileDataSource = new FileDataSource(attachmentFileName);
					attachmentBodyPart.setDataHandler(new DataHandler(fileDataSource));
					attachmentBodyPart.setFileName(fileDataSource.getName());
					multipart.addBodyPart(attachmentBodyPart);
				}

				msg.setContent(multipart);
			}

			// Set the date.
			msg.setSentDate(new Date());

			// And send it.
			Transport.send(msg);
		}
		catch (MessagingException mex)
		{
			throw new FetchRuntimeException(mex);
		}
	}

	/**
	 * Mirrors the file-based sender but builds each attachment from bytes held in memory.
	 */
	private static void send(String host, InternetAddress from, InternetAddress[] to, String subject, String messageText
			, String contentType, byte[][] attachmentByteArrays, String[] attachmentNames)
	{
		Properties props = System.getProperties();
		props.put("mail.smtp.host", host);

		Session session = Session.getDefaultInstance(props, null);

		try
		{
			MimeMessage msg = new MimeMessage(session);

			// Set the FROM and TO fields.
			msg.setFrom(from);
			msg.setRecipients(Message.RecipientType.TO, to);

			// Set the subject.
			msg.setSubject(subject);

			// Create the attachment maybe.
			if (attachmentByteArrays == null)
			{
				if (contentType == null)
				{
					msg.setText(messageText);
				}
				else
				{
					msg.setContent(messageText, contentType);
				}
			}
			else
			{
				MimeMultipart multipart = new MimeMultipart();

				// Create body of message.
				MimeBodyPart msgBodyPart = new MimeBodyPart();
				if (contentType == null)
				{
					msgBodyPart.setText(messageText);
				}
				else
				{
					msgBodyPart.setContent(messageText, contentType);
				}
				multipart.addBodyPart(msgBodyPart);

				for (int i = 0; i < attachmentByteArrays.length; i++)
				{
					// Create part for attachment.
					InternetHeaders headers = new InternetHeaders();
					// Declares each part as generic binary named by attachmentNames[i] and marks
					// it Base64, because the content passed below is already Base64 text rather
					// than raw bytes.
					headers.addHeader("Content-Type", "application/octet-stream; name=\"" + attachmentNames[i] + "\"");
					headers.addHeader("Content-Transfer-Encoding", "base64");

					byte[] attachmentByteArray = attachmentByteArrays[i];
					String base64encoded = EncodeUtil.encodeBase64(attachmentByteArray);
					// This MimeBodyPart constructor takes the headers and content as given, so the
					// encoded text is stored without further encoding.
					MimeBodyPart attachmentBodyPart = new MimeBodyPart(headers, base64encoded.getBytes());
					multipart.addBodyPart(attachmentBodyPart);
				}

				msg.setContent(multipart);
			}

			// Set the date.
			msg.setSentDate(new Date());

			// And send it.
			Transport.send(msg);
		}
		catch (MessagingException mex)
		{
			throw new FetchRuntimeException(mex);
		}
	}

	/**
	 * Splits on any run of ';' or ',' and trims each piece, so "a; b,,c" yields a, b and c with no
	 * empty entries.
	 */
	public static String[] splitDelimitedAddressString(String delimitedAddressString)
	{
		String[] addresses = StringUtils.split(delimitedAddressString, ";,");
		for (int i = 0; i < addresses.length; i++)
		{
			addresses[i] = addresses[i].trim();
		}

		return addresses;
	}
}
