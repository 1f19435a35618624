package com.eldatra.common.xml;

import com.sun.syndication.io.XmlReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Finds the character encoding of an XML stream through the Rome XmlReader helpers.
 */
public class XmlEncodingDetector {

   private static final int PEEK_SIZE = 4096;

   public static String getEncoding(InputStream is) throws IOException {
      String encoding = null;
      // A PushbackInputStream is only peeked at, so its caller still reads it from the start.
      if (is instanceof PushbackInputStream) {
         encoding = new XmlReader(peek((PushbackInputStream)is)).getEncoding();
      }
      else {
         encoding = new XmlReader(is).getEncoding();
      }
      return encoding;
   }

   /**
    * Same as above, but also takes the HTTP Content-Type value into account.
    */
   public static String getEncoding(InputStream is, String httpContentType) throws IOException {
      String encoding = null;
      if (is instanceof PushbackInputStream) {
         encoding = new XmlReader(peek((PushbackInputStream)is), httpContentType).getEncoding();
      }
      else {
         encoding = new XmlReader(is, httpContentType).getEncoding();
      }
      return encoding;
   }

   /**
    * Reads the head of the stream that holds the byte-order mark and the XML declaration, and
    * pushes it back, so the caller still reads the whole stream. The stream's push-back buffer
    * must hold what is read: up to the first '>', at most PEEK_SIZE bytes.
    */
   private static InputStream peek(PushbackInputStream is) throws IOException {
      byte[] head = new byte[PEEK_SIZE];
      int length = 0;
      int b;
      while (length < PEEK_SIZE && (b = is.read()) != -1) {
         head[length++] = (byte)b;
         if (b == '>') {
            break;
         }
      }
      is.unread(head, 0, length);
      return new ByteArrayInputStream(head, 0, length);
   }
}
