package com.eldatra.common.xml;

import com.sun.syndication.io.XmlReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Finds the character encoding of an XML stream through the Rome XmlReader helpers.
 */
public class XmlEncodingDetector {

   public static String getEncoding(InputStream is) throws IOException {
      String encoding = null;
      // A PushbackInputStream is passed as its own type, so the matching XmlReader overload is
      // used for it.
      if (is instanceof PushbackInputStream) {
         encoding = XmlReader.getEncoding((PushbackInputStream)is);
      }
      else {
         encoding = XmlReader.getEncoding(is);
      }
      return encoding;
   }

   /**
    * Same as above, but also takes the HTTP Content-Type value into account.
    */
   public static String getEncoding(InputStream is, String httpContentType) throws IOException {
      String encoding = null;
      if (is instanceof PushbackInputStream) {
         encoding = XmlReader.getEncoding((PushbackInputStream)is, httpContentType);
      }
      else {
         encoding = XmlReader.getEncoding(is, httpContentType);
      }
      return encoding;
   }
}
