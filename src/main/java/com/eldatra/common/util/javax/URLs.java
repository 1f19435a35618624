package com.eldatra.common.util.javax;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.informant.Informant;
import com.eldatra.common.net.https.FetchTrustManager;
import com.eldatra.common.util.misc.RegExps;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.lang.StringUtils;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Matcher;

/** Utility methods for accessing and manipulating URLs.
 *
 */
public class URLs {

    public static final String CR_LF = "\r\n";

    public static final String HTTP_PREFIX = "http";
    public static final String HTTPS_PREFIX = "https";

    /**
     * The lengths are 4 and 5.
     */
    public static final int HTTP_PREFIX_LENGTH = HTTP_PREFIX.length();
    public static final int HTTPS_PREFIX_LENGTH = HTTPS_PREFIX.length();

    public static final int DEFAULT_PORT_HTTP = 80;
    public static final int DEFAULT_PORT_HTTPS = 443;
    public static final int DEFAULT_PORT_FTP = 21;
    public static final int DEFAULT_PORT_TELNET = 23;
    public static final int DEFAULT_PORT_GOPHER = 70;

    /**
     * Same value URL.getPort returns when no port is written in the URL.
     */
    public static final int PORT_UNSPECIFIED = -1;


    /**
     * Gets an instance of an all-trusting trust manager.
     *
     * @return The trust manager.
     */
    public static TrustManager getAllTrustingTrustManager() {
        return FetchTrustManager.getInstance("always");
    }


    /**
     * Disables all HTTPS certificate validation.
     *
     * @throws FetchRuntimeException when an unrecoverable error occurs.
     */
    public static void disableAllHttpsCertificateValidation() {
        FetchTrustManager fetchTrustManager = (FetchTrustManager) URLs.getAllTrustingTrustManager();

        // Create an a trust manager which does not validate certificate chains
        TrustManager[] trustAllCerts = new TrustManager[]{fetchTrustManager};

        try {
            // Install the all-trusting trust manager
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            HttpsURLConnection.setDefaultHostnameVerifier(fetchTrustManager);
        } catch (NoSuchAlgorithmException e) {
            throw new FetchRuntimeException(e);
        } catch (KeyManagementException e) {
            throw new FetchRuntimeException(e);
        }
    }


    /** Determines whether a web request URL is an HTTP or HTTPS request.
     *
     * @param urlString The request URL.
     *
     * @return true if the request URL is an HTTP or HTTPS request,
     *        otherwise false.
     */
    public static boolean isHttpOrHttpsRequest(String urlString) {
        // Any string starting with "http" in any case matches, so HTTPS URLs count too.
        return (urlString.toLowerCase().startsWith(HTTP_PREFIX));
    }


    /** Determines whether a web request URL is an HTTPS request.
     *
     * @param urlString The request URL.
     *
     * @return true if the request URL is an HTTPS request,
     *        otherwise false.
     */
    public static boolean isHttpsRequest(String urlString) {
        return (urlString.toLowerCase().startsWith(HTTPS_PREFIX));
    }


    /** Determines whether there is a URL with the given URL string.
     *
     * @param urlString The URL string to be tested.
     *
     * @return true when there is a URL with the given URL string,
     *         otherwise false.
     */
    public static boolean isValidUrl(String urlString) {

        boolean isValidUrl = true;

        try {
            new URL(urlString);
        } catch (MalformedURLException e) {
            isValidUrl = false;
        }

        return isValidUrl;
    }


    /** Forwards to the URLs.makeAbsoluteUrl(URL containingURL, String absoluteOrRelativeUrl) method.
     *
     * @param containingUrlString  The URL string of the page which is the context for the links in it.
     * @param absoluteOrRelativeUrl  Some URL on the containing page which is either an absolute URL
     *       or a relative URL to be made absolute in the context of the URL of the containing page.
     *
     * @return The full URL associated with the given absolute or relative URL in the context of the containing page.
     *
     * @throws MalformedURLException
     */
    public static URL makeAbsoluteUrl(String containingUrlString, String absoluteOrRelativeUrl) throws MalformedURLException {
        return makeAbsoluteUrl(new URL(containingUrlString), absoluteOrRelativeUrl);
    }


    /** Makes an absolute URL using an absolute or relative URL string and an absolute containing URL.
     *
     * @param containingURL  The URL of the page which is the context for the links in it.
     * @param absoluteOrRelativeUrl  Some URL on the containing page which is either an absolute URL
     *       or a relative URL to be made absolute in the context of the URL of the containing page.
     *
     * @return The full URL associated with the given absolute or relative URL in the context of the containing page.
     *
     * @throws MalformedURLException
     */
    public static URL makeAbsoluteUrl(URL containingURL, String absoluteOrRelativeUrl) throws MalformedURLException {
        URL absoluteUrl = null;

        // First catch the unusual case where the link starts with a question mark (for
        // form crawling).

        if (absoluteOrRelativeUrl.startsWith("?")) {
            String containingURLString = StringUtils.substringBefore(containingURL.toString(), "?");
            absoluteUrl = new URL(containingURLString + absoluteOrRelativeUrl);
        } else {
            // Standard resolution against the context URL; an absolute link is used as it stands.
            absoluteUrl = new URL(containingURL, absoluteOrRelativeUrl);
        }

        return absoluteUrl;
    }


    /** Gets the "base" URL (i.e. without file name or query string) of the given URL string,
     * or an empty string if it cannot be obtained.
     *
     * @param urlString  The URL string whose "base" URL is to be obtained.
     *
     * @return  The "base" URL of the arguemnt URL string, if able to obtain it,
     *            otherwise an empty string.
     */
    public static String getBaseUrlIfValid(String urlString) {
        // Return an empty string if the result could not be obtained.

        if (urlString.equals(""))
            return "";

        // Empty input has already returned "", and any parse failure also maps to "".
        try {
            return getBaseUrl(urlString);
        } catch (MalformedURLException e) {
            return "";
        }
    }


    /** Gets the "base" URL (i.e. without file name or query string) of the given URL string.
     *
     * @param urlString  The URL string whose "base" URL is to be obtained.
     *
     * @return  The "base" URL of the arguemnt URL string.
     *
     * @throws MalformedURLException
     *
     */
    public static String getBaseUrl(String urlString) throws MalformedURLException {
        URL url = new URL(urlString);
        String path = url.getPath();

        String baseUrl = getProtocolHostPort(urlString);

        int position = path.lastIndexOf('/');
        if (position == -1) {
            baseUrl += '/';
        } else {
            baseUrl += path.substring(0, position + 1);
        }

        return baseUrl;
    }


    /** Gets the portion of the given URL which consists of the protocol, host, and port number.
     *
     * @param urlString  The URL string whose protocol, host, and port number is to be obtained.
     *
     * @return  The portion of the argument URL which consists of the protocol, host, and port number.
     *
     * @throws MalformedURLException
     *
     */
    public static String getProtocolHostPort(String urlString) throws MalformedURLException {
        URL url = new URL(urlString);

        // Extract the protocol and host parts.

        String protocol = url.getProtocol();
        String host = url.getHost();

        int port = url.getPort();

        url.getPath();

        String protocolHostPort = protocol + "://" + host;

        if (port != -1)
            protocolHostPort += ":" + port;

        return protocolHostPort;
    }


    /** Gets the default port number for the provided protocol name.
     *
     * @param protocol The protocol name.
     *
     * @return The default port number for the provided protocol name,
     *         or -1 if no default has been defined for this protocol.
     */
    public static int getDefaultPort(String protocol) {
        // Matching is exact and case-sensitive, so "HTTP" gets PORT_UNSPECIFIED.
        if (protocol.equals(HTTPS_PREFIX))
            return DEFAULT_PORT_HTTPS;

        if (protocol.equals(HTTP_PREFIX))
            return DEFAULT_PORT_HTTP;

        if (protocol.equals("ftp"))
            return DEFAULT_PORT_FTP;

        if (protocol.equals("telnet"))
            return DEFAULT_PORT_TELNET;

        if (protocol.equals("gopher"))
            return DEFAULT_PORT_GOPHER;

        return PORT_UNSPECIFIED;
    }


    /** Parses a query string into a map of parameter names to values;
     * parameters without '=' map to an empty string.
     */
    public static Map parseQueryString(String queryString) {
        Map map = new HashMap();

        // StringTokenizer skips empty tokens, so "a&&b" yields just a and b.
        StringTokenizer st = new StringTokenizer(queryString, "&", false);

        while (st.hasMoreTokens()) {
            String param = st.nextToken();
            int position = param.indexOf("=");
            if (position == -1) {
                map.put(param, "");
            } else {
                // Splits at the first '=' only, so "a=b=c" maps a to "b=c". Values are not
                // URL-decoded, and a repeated name keeps its last value.
                map.put(param.substring(0, position), param.substring(position + 1));
            }
        }

        return map;
    }


    /**
     * Stub for guessing the content (MIME) type of a web resource
     * from the bytes which it contains.
     *
     * @param is The input stream.
     *
     * @return The content type of the web resource. (Always currently null.)
     *
     * @throws IOException Not thrown in current implementation.
     */
    public static String guessContentTypeFromStream(InputStream is) throws IOException {
        return null;
    }


    /**
     * Splits text into lines according to CRLF sequences.
     * A line is terminated either by the special sequence 'CRLF'
     * or by the end of the text if it contains no 'CRLF'.
     *
     * @param text The text to be split.
     *
     * @return List of strings corresponding to the CRLF-delimited lines,
     *         empty if the received text was empty.
     */
    public static List splitTextByCRLF(String text) {
        List result = new ArrayList();

        // Empty text gives an empty list without running the pattern.
        if (!text.equals("")) {
            // The lazy group stops at the first CRLF. With (?s), a lone CR or LF is matched by
            // '.', so it stays inside the line instead of splitting it.
            Pattern pattern = RegExps.compilePattern("(?s)(.*?)(\\r\\n|$)");

            PatternMatcher matcher = new Perl5Matcher();

            PatternMatcherInput input = new PatternMatcherInput(text);
            while (matcher.contains(input, pattern)) {
                MatchResult matchResult = matcher.getMatch();
                // Group 1 excludes the CRLF terminator.
                result.add(matchResult.group(1));
            }
        }

        return result;
    }


    public static void main(String[] args) throws Exception {
        // Includes entries with no protocol, which print the empty-string fallback.
        String[] urls = {"", "www.yahoo.com", "temp.html", "/temp.html", "http", "http:", "http://www.yahoo.com", "http://www.yahoo.com/", "http://www.yahoo.com/test.html", "http://www.yahoo.com/level1/test.html", "http://www.yahoo.com/level1/test.html?affsfs"};

        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            Informant.debug(url + "\t" + getBaseUrlIfValid(url));
        }

        URL containingUrlString = new URL("http://somesite.com/path/page.html");
        String absoluteOrRelativeUrl = "?name=value";
        URL fullUrl = makeAbsoluteUrl(containingUrlString, absoluteOrRelativeUrl);
        Informant.debug(fullUrl.toString());

        // The containing URL has its own query here, to show that it gets replaced.
        containingUrlString = new URL("http://somesite.com/path/page.html?dfg");
        absoluteOrRelativeUrl = "?name=value";
        fullUrl = makeAbsoluteUrl(containingUrlString, absoluteOrRelativeUrl);
        Informant.debug(fullUrl.toString());
    }


}
