/*
 * Decides whether a TLS server certificate chain or a host name is accepted, by combining the
 * JVM's default trust roots with a behavior string of never, always or prompt. checkServerTrusted
 * first asks the default X509 trust manager and uses the behavior only when that rejects the
 * chain; verify uses the behavior directly for every host name. In prompt mode, the static prompt
 * methods show a modal Swing yes/no dialog on an invisible centered frame and return whether Yes
 * was chosen. The behavior string is fixed at construction and read by each decision method; any
 * non-null value other than the three constants makes these methods throw FetchRuntimeException.
 */
package com.eldatra.common.net.https;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.informant.Informant;
import com.eldatra.common.util.javax.Strings;
import com.eldatra.common.util.swing.Windows;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

public class FetchTrustManager implements X509TrustManager, HostnameVerifier
{
  /**
   * The accepted behavior values; they are compared with equals, so matching is case-sensitive.
   */
  public static final String              ACCEPT_CERTIFICATE_NEVER = "never";
  public static final String              ACCEPT_CERTIFICATE_ALWAYS = "always";
  public static final String              ACCEPT_CERTIFICATE_PROMPT = "prompt";
  
  public static final String              MESSAGE_COULD_NOT_FIND_TRUSTED_CERTIFICATE = "Could not find trusted certificate.";
  
  /**
   * Set once in the constructor and never changed, so one instance applies one policy. It must be
   * non-null, because every decision method calls equals on it.
   */
  private String                          m_acceptCertificateBehavior;
    
  /**
   * Creates a new instance on each call and does not validate the string, so an unknown behavior
   * only fails once a check is made.
   */
  public static FetchTrustManager getInstance(String acceptCertificateBehavior)
  {
    return new FetchTrustManager(acceptCertificateBehavior);
  }
  
  private FetchTrustManager(String acceptCertificateBehavior)
  {
    super();
    m_acceptCertificateBehavior = acceptCertificateBehavior;
  }
  
  public String getAcceptCertificateBehavior()
  {
    return m_acceptCertificateBehavior;
  }
  
  @Override
  public X509Certificate[] getAcceptedIssuers()
  {
    return null;
  }

  @Override
  public void checkClientTrusted(X509Certificate[] certs, String authType) 
  {
    Informant.notYetImplemented();
  }
  
  @Override
  public void checkServerTrusted(X509Certificate[] certs, String authType) 
  {
    try
    {
      // A chain that the default roots validate returns here without reading the behavior, so even
      // "never" accepts it.
      getDefaultTrustManager().checkServerTrusted(certs, authType);
      return;
    }
    catch (CertificateException e)
    {
      // Not trusted by the default roots; apply the configured behavior.
    }
    
    boolean accept = false;
    final String acceptCertificateBehavior = getAcceptCertificateBehavior();
    if (acceptCertificateBehavior.equals(FetchTrustManager.ACCEPT_CERTIFICATE_NEVER))
    {
      accept = false;
    }
    else if (acceptCertificateBehavior.equals(FetchTrustManager.ACCEPT_CERTIFICATE_ALWAYS))
    {
      accept = true;
    }
    else if (acceptCertificateBehavior.equals(FetchTrustManager.ACCEPT_CERTIFICATE_PROMPT))
    {
      // Passing a null message makes the dialog text start directly with the certificate listing.
      accept = promptToAcceptCertificate(null, certs, authType);
    }
    else
    {
      throw new FetchRuntimeException("Unknown AcceptCertificateBehavior: '" + acceptCertificateBehavior + "'.");
    }
    
    // A rejection is reported as the unchecked FetchRuntimeException, and its message lists each
    // certificate's subject on its own line.
    if (!accept)
    {
      String description = certs[0].getSubjectDN().toString();
      throw new FetchRuntimeException("Certificate not accepted: \n" + getCertificatesAsString(certs));
    }
  }
  
  /**
   * Unlike checkServerTrusted, no default check runs first: "never" rejects every host name and
   * "always" accepts every one. The session is only passed on to the prompt.
   */
  @Override
  public boolean verify(String hostname, SSLSession session)
  {
    boolean accept = false;
    final String acceptCertificateBehavior = getAcceptCertificateBehavior();
    if (acceptCertificateBehavior.equals(FetchTrustManager.ACCEPT_CERTIFICATE_NEVER))
    {
      accept = false;
    }
    else if (acceptCertificateBehavior.equals(FetchTrustManager.ACCEPT_CERTIFICATE_ALWAYS))
    {
      accept = true;
    }
    else if (acceptCertificateBehavior.equals(FetchTrustManager.ACCEPT_CERTIFICATE_PROMPT))
    {
      accept = promptToAcceptHostName(null, hostname, session);
    }
    else
    {
      throw new FetchRuntimeException("Unknown AcceptCertificateBehavior: '" + acceptCertificateBehavior + "'.");
    }
    
    return accept;
  }
  
  /**
   * An exception counts as a certificate problem if it is an SSLException or its lower-cased
   * message contains "https" or "certificate". For example, an IOException with the message
   * "Server Certificate expired" qualifies. For any other exception this returns false without
   * reading the behavior.
   */
  public boolean shouldTryToOpenSecureConnectionAfterError(Exception e)
  {
    boolean shouldTry = false;   
    // StringUtils.lowerCase gives null for a null message, and StringUtils.contains is false on
    // null, so an exception without a message qualifies only as an SSLException.
    String message = StringUtils.lowerCase(e.getMessage());  
    boolean isCertificateProblem = 
      e instanceof SSLException || 
      StringUtils.contains(message, "https".toLowerCase()) || 
      StringUtils.contains(message, "certificate");
    
    if (isCertificateProblem)
    {  
      final String acceptCertificateBehavior = getAcceptCertificateBehavior();
      if (acceptCertificateBehavior.equals(FetchTrustManager.ACCEPT_CERTIFICATE_NEVER))
      {
        shouldTry = false;
      }
      else if (acceptCertificateBehavior.equals(FetchTrustManager.ACCEPT_CERTIFICATE_ALWAYS))
      {
        shouldTry = true;
      }
      else if (acceptCertificateBehavior.equals(FetchTrustManager.ACCEPT_CERTIFICATE_PROMPT))
      {
        shouldTry = promptToOpenSecureConnectionAfterError(e);
      }
      else
      {
        throw new FetchRuntimeException("Unknown AcceptCertificateBehavior: '" + acceptCertificateBehavior + "'.");
      }
    }
    
    return shouldTry;
  }
  
  /**
   * The dialog shows the exception message followed by "View certificate?". Only YES_OPTION
   * returns true; No or closing the dialog returns false.
   */
  public static boolean promptToOpenSecureConnectionAfterError(Exception e)
  {
    boolean accept = false;
    String message = e.getMessage() + "\n\nView certificate?";
    
    final JFrame parent = Windows.getInvisibleCenteredFrontFrame();
    final int result = JOptionPane.showConfirmDialog(parent, message, "", JOptionPane.YES_NO_OPTION);
    // The hidden parent frame is disposed once the modal dialog returns, so each prompt leaves no
    // window behind.
    parent.dispose();
    if (result == JOptionPane.YES_OPTION)
    {
      accept = true;
    }
    
    return accept;
  }

  /**
   * A non-null message is placed before the chain listing, separated by a blank line; a null
   * message gives just the listing and the question. Returns true only when Yes is chosen.
   */
  public static boolean promptToAcceptCertificate(String message, X509Certificate[] certs, String authType)
  {
    boolean accept = false;
    if (message == null) message = new String();
    else message += "\n\n";
    message += getCertificatesAsString(certs) + "\n\nAccept certificate?";
    
    final JFrame parent = Windows.getInvisibleCenteredFrontFrame();
    final int result = JOptionPane.showConfirmDialog(parent, message, "", JOptionPane.YES_NO_OPTION);
    parent.dispose();
    if (result == JOptionPane.YES_OPTION)
    {
      accept = true;
    }
    
    return accept;
  }
  
  /**
   * Builds its text the same way as promptToAcceptCertificate, but shows the host name in place of
   * the certificate chain.
   */
  public static boolean promptToAcceptHostName(String message, String hostname, SSLSession session)
  {
    boolean accept = false;
    if (message == null) message = new String();
    else message += "\n\n";
    message += hostname + "\n\nAccept host name?";
    
    final JFrame parent = Windows.getInvisibleCenteredFrontFrame();
    final int result = JOptionPane.showConfirmDialog(parent, message, "", JOptionPane.YES_NO_OPTION);
    parent.dispose();
    if (result == JOptionPane.YES_OPTION)
    {
      accept = true;
    }
    
    return accept;
  }
  
  /**
   * Each call builds a new TrustManagerFactory for the default algorithm. Initialising it with a
   * null KeyStore makes it use the JVM's default trust store. The first X509TrustManager found is
   * returned. A security failure, or no X509 manager at all, becomes a FetchRuntimeException.
   */
  private static X509TrustManager getDefaultTrustManager()
  {
    try
    {
      final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init((KeyStore) null);
      final TrustManager[] managers = factory.getTrustManagers();
      for (int i = 0; i < managers.length; i++)
      {
        if (managers[i] instanceof X509TrustManager) return (X509TrustManager) managers[i];
      }
    }
    catch (GeneralSecurityException e)
    {
      throw new FetchRuntimeException("Default trust manager unavailable: " + e.getMessage());
    }
    throw new FetchRuntimeException("Default trust manager unavailable.");
  }
  
  /**
   * Joins the per-certificate text with newlines in array order; an empty array gives an empty
   * string.
   */
  private static String getCertificatesAsString(X509Certificate[] certs)
  {
    final StringBuffer sb = new StringBuffer();
    for (int i = 0; i < certs.length; i++)
    {
      if (i > 0) sb.append("\n");
      sb.append(getCertificateAsString(certs[i]));
    }
    return sb.toString();
  }
  
  /**
   * Wraps the subject DN with Strings.wordWrap at width 100 and joins the pieces with a newline
   * plus five spaces, so every piece after the first is indented.
   */
  private static String getCertificateAsString(X509Certificate cert) 
  {
    String text = cert.getSubjectDN().toString();
    final List textLines = Strings.wordWrap(text, 100);
    text = StringUtils.join(textLines.iterator(), "\n     ");
    return text;
  }
}
