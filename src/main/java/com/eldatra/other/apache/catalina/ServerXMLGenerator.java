package com.eldatra.other.apache.catalina;

import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.misc.EncodeUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Writes Tomcat server.xml and Windows registry import files for the given application root.
 */
public abstract class ServerXMLGenerator {
  
  /**
   * Generates the contents of the Tomcat 'server.xml file.
   * @param filePath the path of the file to be generated.
   * @param appRoot the root application directory.
   * @return the contents of the Tomcat 'server.xml file that were generated
   * and saved. 
   * @throws java.lang.Throwable if something awful happens
   */
  public static String generateServerXMLConfigFile(
                        String filePath,
                        String appRoot) throws Throwable {
    return generateServerXMLConfigFile(filePath, appRoot, 8080, false, null);
  }


  /**
   * Generates the contents of the Tomcat 'server.xml file.
   * @param filePath the path of the file to be generated.
   * @param appRoot the root application directory.
   * @param contexts an optional set of contexts to be included in the
   * file.
   * @return the contents of the Tomcat 'server.xml file that were generated
   * and saved. 
   * @throws java.lang.Throwable if something awful happens
   */
  public static String generateServerXMLConfigFile(
                        String filePath,
                        String appRoot,
                        ContextSet contexts) throws Throwable {
    return generateServerXMLConfigFile(filePath, appRoot, 8080, false, contexts);
  }


  /**
   * Generates the contents of the Tomcat 'server.xml file.
   * @param filePath the path of the file to be generated.
   * @param appRoot the root application directory.
   * @param listeningPort the port on which Tomcat will listen. If the value
   * passed is <= 0 then port 8080 will be the default.
   * @param useHttps will the application use SSL for its connection. If so then
   * the 'Connector' entries in the 'server.xml' file will be appropriately
   * formatted. Also note that the virtual directory under Apache will have
   * to make similar settings to support SSL. 
   * @param contexts an optional set of contexts to be included in the
   * file.
   * @return the contents of the Tomcat 'server.xml file that were generated
   * and saved. 
   * @throws java.lang.Throwable if something awful happens
   */
  public static String generateServerXMLConfigFile(
                        String filePath,
                        String appRoot,
                        int listeningPort,
                        boolean useHttps,
                        ContextSet contexts) throws Throwable {
    // Zero or a negative port falls back to 8080.
    if (listeningPort <= 0) {
      listeningPort = 8080;
    }
      
    // The shutdown port is always one above the listening port; for example, 8080 gives 8081.
    int shutdownPort = listeningPort + 1;
    String newLine = "\r\n";
    // The text is built as a MessageFormat pattern: {0} is the port, {1} the app root, {2} the
    // audit log directory, {3} the message log directory, {4} the users file and {5} the keystore.
    // Any literal apostrophe or brace added to this text would be read as pattern syntax.
    StringBuffer buffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + newLine);
    buffer.append("  <Server debug=\"0\" port=\"" + shutdownPort + "\" shutdown=\"SHUTDOWN\" >" + newLine); 
    buffer.append(newLine);
    buffer.append("    <Service name=\"FetchAgentRunnerServer\">" + newLine);
    buffer.append("      <!--The following connector defines Tomcat as a standalone server listening on the specified port-->" + newLine);
    buffer.append("      <Connector protocol=\"HTTP/1.1\" port=\"{0}\" maxThreads=\"150\" minSpareThreads=\"25\" maxSpareThreads=\"75\" enableLookups=\"false\" acceptCount=\"100\" debug=\"0\" connectionTimeout=\"20000\" disableUploadTimeout=\"true\"");

    // In HTTPS mode the connector gets a keystore path and no redirect port.
    if (useHttps) {
      buffer.append(" secure=\"true\"");
      buffer.append("  keystoreFile=\"{5}\"");
    }
    else {
      buffer.append(" redirectPort=\"8443\"");
    }
    buffer.append("/>" + newLine);
    
    buffer.append(newLine);
    buffer.append("      <Engine debug=\"0\" defaultHost=\"localhost\" name=\"FetchTomcatServer\">" + newLine);
    buffer.append(newLine);
    buffer.append("        <Valve className=\"org.apache.catalina.valves.AccessLogValve\" directory=\"{2}\"  prefix=\"access_log.\" suffix=\".txt\" />" + newLine);
    buffer.append(newLine);
    buffer.append("        <Host appBase=\"{1}\" debug=\"0\" name=\"localhost\" unpackWARs=\"false\" autoDeploy=\"false\" deployOnStartup=\"false\">" + newLine);
    buffer.append("          <Logger className=\"org.apache.catalina.logger.FileLogger\" directory=\"{3}\"  prefix=\"localhost_log.\" suffix=\".txt\" timestamp=\"true\"/>" + newLine);
    buffer.append("          <Realm className=\"org.apache.catalina.realm.MemoryRealm\" debug=\"0\" pathname=\"{4}\" />" + newLine);

    if (contexts != null && contexts.size() > 0) {
      Context context = null;
      Iterator iterator = contexts.iterator();
      while (iterator.hasNext()) {
        context = (Context)iterator.next();
        buffer.append("          <Context " );
        buffer.append(" debug=\"0\"");
        // docBase and path are escaped for XML and for the pattern. The path is given a
        // leading "/", so callers pass it without one.
        buffer.append(" docBase=\"" + escapeForPattern(context.getDocBase()) + "\"");
        buffer.append(" path=\"/" + escapeForPattern(context.getPath()) + "\"");
        buffer.append(" reloadable=\"false\"");
        buffer.append("/>" + newLine);
      }
    }
    
    buffer.append("        </Host>" + newLine);
    buffer.append("      </Engine>" + newLine);
    buffer.append("    </Service>" + newLine);
    buffer.append(newLine);
    buffer.append("  </Server>" + newLine);
    buffer.append(newLine);
    
    MessageFormat formatter = new MessageFormat(buffer.toString());
    // Paths are joined with backslashes, so the generated file holds Windows paths.
    Object[] params = {
      String.valueOf(listeningPort),
      appRoot,
      appRoot + "\\logs\\audit",
      appRoot + "\\logs\\messages",
      appRoot + "\\config\\tomcat-users.xml",
      appRoot + "\\etc\\.keystore"
    };

    String filledTemplate = formatter.format(params);
    // The file is written first and the same text is then returned.
    Files.replaceContents(filePath, filledTemplate);

    return filledTemplate;
  }


  /**
   * Generates the contents of the Windows Registry import file.
   * @param filePath the path of the file to be generated.
   * @param appRoot the root application directory.
   * This must be the same as passed to the call to 'generateServerXMLConfigFile'
   * method.
   * @return the contents of the Windows Registry import file that were generated
   * and saved. 
   */
  public static String generateRegistryImportFile(String filePath, String appRoot) throws Throwable {
    String rootDir = "";
    StringBuffer rootBuffer = new StringBuffer();
    
    // Splits appRoot on both slash kinds and joins the parts with two File.separator characters.
    // On Windows, "C:/app/x" becomes "C:\\app\\x", the escaped form a .reg string needs. Empty
    // parts are dropped, so a leading separator is lost.
    StringTokenizer tokenizer = new StringTokenizer(appRoot, "\\/");
    int i = 0;
    int size = tokenizer.countTokens();
    while (tokenizer.hasMoreTokens()) {
      rootBuffer.append(tokenizer.nextToken());
      if (i < size - 1) {
	rootBuffer.append(File.separator).append(File.separator);
      }
      ++i;
    }
    
    rootDir = rootBuffer.toString();
    String newLine = "\n";
    // The {0} placeholders below all take the rebuilt root; the "\\\\" in each is already the
    // escaped separator.
    StringBuffer buffer = new StringBuffer("Windows Registry Editor Version 5.00" + newLine + newLine);
    buffer.append("[HKEY_LOCAL_MACHINE\\SOFTWARE\\Apache Software Foundation\\Jakarta Isapi Redirector\\1.0]" + newLine);
    buffer.append("\"extension_uri\"=\"/jakarta/isapi_redirector.dll\"" + newLine);
    buffer.append("\"log_file\"=\"{0}\\\\logs\\\\iis_redirect.log\"" + newLine);
    buffer.append("\"log_level\"=\"error\"" + newLine);
    buffer.append("\"worker_file\"=\"{0}\\\\etc\\\\workers.properties\"" + newLine);
    buffer.append("\"worker_mount_file\"=\"{0}\\\\etc\\\\uriworkermap.properties\"" + newLine);

    MessageFormat formatter = new MessageFormat(buffer.toString());
    Object[] params = {rootDir};

    String filledTemplate = formatter.format(params);
    Files.replaceContents(filePath, filledTemplate);

    return filledTemplate;    
  }

  /**
   * Prints the entered command and the usage text, then exits the JVM with status 1.
   */
  public static void usage(String[] arguments) {
    System.out.print("You have entered the following command: ");
    System.out.print("genserverxmlfile.bat ");
    int n = arguments.length;
    for (int i = 0; i < n; i++) {
      System.out.print(arguments[i] + " ");
    }
    System.out.println("\nUSAGE: genserverxmlfile.bat -rootDir pathToApplicationRoot <-port portnumber>");
    System.out.println("Please note: You must specify a root directory. If no port value is specified, port will default to 8080");
    System.exit(1);
  }

  private static String escapeForPattern(String text) {
    if (text == null) {
      return null;
    }
    return EncodeUtil.encodeXml(text).replaceAll("([{}])", "'$1'");
  }

  /**
   * Ordered list of contexts. add rejects null, and remove returns null for an index out of range.
   */
  public static class ContextSet {
    protected ArrayList m_contexts = new ArrayList();
    
    public boolean add(Context aContext) {
    
      if (aContext == null) {
        return false;
      }
      
      if (m_contexts == null) {
        m_contexts = new ArrayList();
      }
      
      return m_contexts.add(aContext);
    }
    

    public Object remove(int aIndex) {
      if (m_contexts != null && aIndex >= 0 && aIndex < m_contexts.size()) {
        return m_contexts.remove(aIndex);
      }
      return null;
    }

    
    public Iterator iterator() {
      return m_contexts.iterator();
    }
    
    public int size() {
      return m_contexts.size();
    }
  }
  
  
  /**
   * One web context: a docBase and a path without its leading slash.
   */
  public static class Context {
    protected String m_docBase = "";
    protected String m_path = "";
    
    public Context(String docBase, String path) {
      m_docBase = docBase;
      m_path = path;
    }
    
    public String getDocBase() {
      return m_docBase;
    }
    
    public String getPath() {
      return m_path;
    }
  }
}
