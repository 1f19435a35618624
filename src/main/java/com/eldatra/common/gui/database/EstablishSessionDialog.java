/*
 * Prompts the user through a Swing input dialog for a data-source name, user and password typed as
 * one comma-separated line, and turns the answer into a DbSession. An existing session pre-fills
 * the field with its connection name, minus a leading "jdbc:odbc:", so the text round-trips to the
 * same name. Cancelling gives null. Anything other than exactly three comma-separated values
 * raises FetchRuntimeException.
 */
package com.eldatra.common.gui.database;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.persistence.DbSession;

import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public class EstablishSessionDialog {

   /**
    * Lazily filled cache for the default prompt. It is public and mutable, so a caller that
    * assigns it before the first getDefaultSessionMessage call replaces the default text.
    */
   public static String s_defaultSessionMessage;

   private EstablishSessionDialog() {
   }

   /**
    * Builds the prompt on the first call only; later calls return the cached string.
    */
   public static String getDefaultSessionMessage() {
      if (s_defaultSessionMessage == null) {
         String msg = "Please enter database session information in the following format: \n";
         msg += "     <dsName>,<userName>,<password>\n";
         msg += "\n";
         msg += "Example:\n";
         msg += "     EngDevelop,engg,engg\n";
         msg += "\n\n";
         msg += "(If the dsName does not start with 'jdbc', then 'jdbc:odbc:' will be prefixed.)\n";
         msg += "\n\n";
         s_defaultSessionMessage = msg;
      }
      return s_defaultSessionMessage;
   }

   public static DbSession showSessionDialog() {
      return showSessionDialog(null);
   }

   public static DbSession showSessionDialog(DbSession initialSession) {
      return showSessionDialog(initialSession, getDefaultSessionMessage(), "Establish Database Session");
   }

   /**
    * The initial value follows the same "<dsName>,<userName>,<password>" layout that the parsing
    * below expects. This lets a user edit one field and accept the rest.
    */
   public static DbSession showSessionDialog(DbSession initialSession, String message, String title) {

      String initialValue = "";
      if (initialSession != null) {
         String connectionName = initialSession.getConnectionName();
         String user           = initialSession.getUserName();
         String password       = initialSession.getPassword();

         // This mirrors the prefixing at the end of the method. "jdbc:odbc:EngDevelop" is shown as
         // "EngDevelop" and comes back as "jdbc:odbc:EngDevelop".
         if (connectionName.startsWith("jdbc:odbc:")) {
            connectionName = connectionName.substring("jdbc:odbc:".length());
         }
         initialValue = connectionName + "," + user + "," + password;
      }

      String answer = (String)JOptionPane.showInputDialog(null,                                 // parent
                                                          message,                              // message
                                                          title,                                // title
                                                          JOptionPane.QUESTION_MESSAGE,         // message type
                                                          null,                                 // icon
                                                          null,                                 // choices
                                                          initialValue);                        // initial value

      // JOptionPane returns null when the dialog is cancelled or closed, and that null is passed
      // straight through.
      if (answer == null) {
         return null;
      }
      // StringTokenizer skips empty tokens, so "a,,b" counts as two tokens and is rejected. No
      // value can itself contain a comma.
      StringTokenizer tokenizer = new StringTokenizer(answer, ",");
      if (tokenizer.countTokens() != 3) {
         throw new FetchRuntimeException("Invalid entry. Must enter three values: '" + answer + "'");
      }

      // Trimming accepts input typed with spaces, such as "EngDevelop, engg, engg".
      String connectionName = tokenizer.nextToken().trim();
      String user           = tokenizer.nextToken().trim();
      String password       = tokenizer.nextToken().trim();

      // Any name that already starts with "jdbc" is kept unchanged. A bare "EngDevelop" becomes
      // "jdbc:odbc:EngDevelop".
      if (!connectionName.startsWith("jdbc")) {
         connectionName = "jdbc:odbc:" + connectionName;
      }

      return new DbSession(connectionName, user, password);
   }
}
