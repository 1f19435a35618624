/*
 * Runs a small HTTP listener on a worker thread that records the most recent GET, POST or CONNECT
 * request and answers it with a canned response. The worker accepts one connection at a time.
 * processRequest reads the request line through HttpStream, clears the previous request's state,
 * reads the headers (plus a Content-Length body for POST), stores the text, and writes a response
 * expanded from the static templates. A POST body is also decoded into Form/Input objects, which
 * getLastFormAsXmlString renders as XML through the reflective XmlHelper. Synchronized accessors
 * share state between the worker and callers, and stop raises a volatile flag that the worker
 * checks between accept timeouts.
 */
package com.eldatra.common.net.http;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.informant.Informant;
import com.eldatra.common.util.javax.Strings;
import com.eldatra.other.dom.Nodes;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
* After creating and starting a <code>Proxy</code>, point your HTTP
* request processor (web browser, scraper, etc.) to the machine and port
* where this is running. Each request receives a response built from
* templates that can be overridden with system properties; for POST
* requests the template may include a form of hidden inputs that imitates
* the posted data, with the request URL as its action. CONNECT requests
* are answered with a 503. Call <code>getLastPostBody</code> and/or
* <code>getLastFormAsXmlString</code> to access the data sent in the
* request. Call <code>stop</code> to stop the proxy.
*/
public class Proxy { 
    // Default templates for expanding Proxy responses.
    private static String postBodyToFormPrefix = 
        System.getProperty("proxyFormPrefix", "<form method='post' action='{action}'>\r\n");
    /**
     * Expanded once per posted input; {name} and {value} receive HTML-escaped text.
     */
    private static String postBodyToFormInput  = 
        System.getProperty("proxyFormInput",  "<input type='hidden' name='{name}' value='{value}'>\r\n");
    private static String postBodyToFormSuffix = 
        System.getProperty("proxyFormSuffix", "</form>\r\n");
    /**
     * {contentLength} is the byte length of the expanded body. The response is header, then one
     * CRLF, then body, so each header line must end in CRLF and that extra CRLF closes the header
     * block.
     */
    private static String proxyGetHeader       = 
        System.getProperty("proxyGetHeader",  "HTTP/1.0 200\r\nContent-type: text/plain\r\nContent-length: {contentLength}\r\n");
    /**
     * Empty by default, which makes the default responses carry Content-length: 0.
     */
    private static String proxyGetBody         = 
        System.getProperty("proxyGetBody",    "");
    /**
     * The POST templates default to the GET values read just above. Setting only proxyGetHeader or
     * proxyGetBody therefore changes POST responses too. All templates are read once, when the
     * class loads.
     */
    private static String proxyPostHeader      = 
        System.getProperty("proxyPostHeader", proxyGetHeader);
    private static String proxyPostBody        = 
        System.getProperty("proxyPostBody",   proxyGetBody);
        
    private static final byte[] crlfBytes = new byte[] { (byte) '\r', (byte) '\n' };

    /**
     * Matches only upper-case GET, POST or CONNECT followed by HTTP/1.0 or HTTP/1.1. Group 1 is
     * the method and group 2 the request target; any other first line raises IOException in
     * processRequest.
     */
    private static final Pattern requestRE = 
        Pattern.compile("^(GET|POST|CONNECT) (.*) HTTP/1.[01]$");

    // Worker thread and state information.
    private String m_lastRequest;
    private String m_lastUrl;
    private String m_lastPostBody;
    private Form   m_lastForm;
    /**
     * Volatile because the worker reads it through isStopping without taking this object's lock.
     */
    private volatile boolean m_stopping;
    private int m_port;
    private Thread m_worker;
    
    public Proxy(int port) {
        m_port = port;
        m_stopping = false;
    }
    
    /**
     * Allows only one worker at a time. stop clears m_worker, so the same Proxy can be started
     * again afterwards.
     */
    public synchronized void start() {
        if (m_worker != null) {
            throw new FetchRuntimeException("Worker already running!");
        }

        m_worker = new Thread(new Worker());
        m_worker.start();
    }

    /**
     * The worker sees the flag only after an accept times out or a request fails, so stopping can
     * take about 500 ms plus any request in progress. The flag is cleared at the end so that a
     * later start is not stopped at once.
     */
    public void stop() {
        Thread worker;
        synchronized (this) {
            m_stopping = true;
            worker = m_worker;
        }
        
        // The join runs without this object's lock: the worker needs it for its setters.
        if (worker != null && worker.isAlive()) {
            try { worker.join(); } catch (InterruptedException e) {}
        }
        
        synchronized (this) {
            m_worker = null;
            m_stopping = false;
        }
    }
    
    public synchronized String getLastRequest() { return m_lastRequest; }
    private synchronized void setLastRequest(String text) { m_lastRequest = text;}

    public synchronized String getLastUrl() { return m_lastUrl; }
    private synchronized void setLastUrl(String text) { m_lastUrl = text;}

    /**
     * Builds the XML fresh on each call. For a form posted to /x with a=1, the reflection in
     * XmlHelper yields a form element with action="/x", an inputs child, and one input child
     * carrying name="a" value="1". Any failure while building is logged and gives null.
     */
    public synchronized String getLastFormAsXmlString() {
        if (m_lastForm == null) {
            return null;
        } else {
            try {
                Element node = XmlHelper.toXmlElement("form", m_lastForm, Nodes.newDocument());
                return Nodes.toString(node);
            } catch (Exception e) {
                Informant.debug(e);
                return null;
            }
        }
    }
    
    public synchronized String getLastPostBody() { return m_lastPostBody; }
    private synchronized void setLastPostBody(String body) { m_lastPostBody = body; }    

    private synchronized void setLastForm(Form form) { m_lastForm = form; }
    
    private synchronized int getPort() { return m_port; }
    
    private boolean isStopping() { return m_stopping; }
    
    /**
     * One env map is reused: the action stays set while name and value are overwritten for each
     * input. The suffix is appended as is, without expansion.
     */
    private static String formToResponse(Form f) throws IOException {
        Map env;
        StringBuffer sb;

        env = new HashMap();
        sb = new StringBuffer();
        env.put("action", escapeHtmlAttribute(f.attr_action));
        sb.append(Strings.expand(postBodyToFormPrefix, env));
        
        for (Iterator it = f.elem_inputs.iterator(); it.hasNext();) {
            Input input = (Input) it.next();
            env.put("name", escapeHtmlAttribute(input.attr_name));
            env.put("value", escapeHtmlAttribute(input.attr_value));
            String line = Strings.expand(postBodyToFormInput, env);
            sb.append(line);
        }
        
        sb.append(postBodyToFormSuffix);

        return sb.toString();
    }

    /**
     * Null passes through as null. Otherwise each of the five special characters becomes an
     * entity; for example, a<b&'c' becomes a&lt;b&amp;&#39;c&#39;.
     */
    private static String escapeHtmlAttribute(String s) {
        if (s == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer(s.length());

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * Splits on & and then on the first =. So a=1=2 gives name a and value 1=2, flag gives value
     * "", and empty pieces such as those in a=1&&b=2 are skipped by StringTokenizer. URLDecoder
     * turns + into a space and %XX into the matching ISO-8859-1 byte; the declared IOException
     * covers its unsupported-encoding case.
     */
    private static Form postBodyToForm(String body, String url) throws IOException {
        StringTokenizer inputs = new StringTokenizer(body, "&");
        Form f = new Form(url);

        while (inputs.hasMoreTokens()) {
            String name, value, input = inputs.nextToken();
            int posEqual = input.indexOf((int) '=');
            
            if (posEqual >= 0) {
                name = input.substring(0, posEqual);
                value = input.substring(posEqual + 1);
            } else {
                name = input;
                value = "";
            }

            // TODO: Support encodings other than ISO-8859-1.
            name = URLDecoder.decode(name, "ISO-8859-1");
            value = URLDecoder.decode(value, "ISO-8859-1");
            
            f.addInput(new Input(name, value));
        }

        return f;
    }
    
    /** 
     * Simple main for testing.  Lets your user agent make requests through
     * this proxy. While running, will display the last request on the screen
     * every second.  Stops the proxy after 10 seconds.
     *
     * @param args - command-line arguments.  Ignored.
     */
    public static void main(String[] args) throws Exception {
        Informant.getCurrent().setLogLevel(Integer.MAX_VALUE);
        Informant.getCurrent().setDestination(2);
        
        Proxy p = new Proxy(1000);
        p.start();

        for (int i = 0; i < 10; i++) {
            Thread.sleep(1000);  
            System.out.println(p.getLastRequest());
            System.out.println(p.getLastFormAsXmlString());
            System.out.println(p.getLastPostBody());
        }

        p.stop();
    }
    
    /**
     * The attr_ and elem_ prefixes are what XmlHelper reflects on: attr_action becomes an
     * attribute and elem_inputs a child element.
     */
    private static class Form {
        String attr_action;
        List   elem_inputs = new ArrayList();
        
        Form(String url) { this.attr_action = url; }
        
        void addInput(Input i) { elem_inputs.add(i); }        
    }
    
    private static class Input {
        String attr_name;
        String attr_value;
        
        public Input(String name, String value) {
            attr_name = name;
            attr_value = value;
        }
    }

    private class Worker implements Runnable {
        public void run() {
            try {
                // The server socket is opened on the worker thread. A failure to bind is wrapped
                // and thrown there, not to the caller of start.
                ServerSocket socket = new ServerSocket(getPort());
                // With this timeout, accept throws SocketTimeoutException, an
                // InterruptedIOException, after 500 ms without a connection. The loop below checks
                // isStopping only when an exception like that, or another IOException, comes back.
                socket.setSoTimeout(500); // ms, 2 times a second
                boolean stopping;

                stopping = false;
                // A request that succeeds does not check the flag; it is looked at again on the
                // next timeout or failure.
                while (!stopping) {
                    try {
                        processRequest(socket);
                    } catch (InterruptedIOException e1) {
                        Informant.debug(e1.toString());
                        stopping = isStopping();
                    } catch (IOException e2) {
                        Informant.debug(e2.toString());
                        stopping = isStopping();
                    }
                }
                socket.close();
            } catch (Exception e) {
                throw new FetchRuntimeException(e);
            }
        }

        /**
         * Always returns true, and the finally closes the client socket on every path. A
         * connection closed without sending anything yields an empty first line, which fails the
         * pattern and surfaces as an IOException that the worker logs.
         */
        private boolean processRequest(ServerSocket socket) throws IOException {
            Socket in;
            InputStream is;
            HttpStream httpStream;
            
            in = socket.accept();
            try {
                is = in.getInputStream();
                httpStream = new HttpStream(is);
            
                Informant.debug("Connected to http stream.");
                        
                StringBuffer sb;
            
                sb = new StringBuffer();
                byte[] lineBytes = httpStream.readLine();
            
                if (lineBytes != null) {
                    // Decoded with the platform default charset.
                    String line = new String(lineBytes);
                    sb.append(line);
                    sb.append("\r\n");
                    Matcher m = requestRE.matcher(line);
                
                    if (!m.matches()) {
                        throw new IOException("Can't parse request: " + line);
                    }
                
                    String method = m.group(1);
                    String urlString = m.group(2);
                    setLastUrl(urlString);

                    // Clear logs.  This'll let callers blindly check the state of the system 
                    // and know that stale data won't get returned.
                    setLastRequest(null);
                    setLastPostBody(null);
                    setLastForm(null);

                    if (method.equalsIgnoreCase("GET")) {
                        Informant.debug("Receiving GET request.");
                        handleGet(httpStream, sb);
                        Informant.debug("GET complete: " + sb.toString());
                        setLastRequest(sb.toString());
                        // The last request is stored before the response is sent because the
                        // response templates read it back through {request}.
                        sendGetResponse(in, urlString);
                    } else if (method.equalsIgnoreCase("POST")) {
                        String postData;
                        Form f;

                        Informant.debug("Receiving POST headers.");
                        postData = handlePost(httpStream, sb);
                        Informant.debug("POST complete.");
                        setLastRequest(sb.toString());
                        setLastPostBody(postData);
                        // The form is derived from the same body just stored, so getLastPostBody
                        // and getLastFormAsXmlString describe the same request.
                        f = postBodyToForm(postData, urlString);
                        setLastForm(f);
                        sendPostResponse(in, urlString, f);
                    } else if (method.equalsIgnoreCase("CONNECT")) {
                        Informant.debug("Receiving CONNECT headers.");
                        handleConnect();
                        Informant.debug("CONNECT complete.");
                        setLastRequest(sb.toString());
                        sendConnectResponse(in);
                    }
                }
            
                return true;
            } finally {
                in.close();
            }
        }
        
        /**
         * Collects header lines until the blank line or end of stream; a GET body, if any, is not
         * read.
         */
        private void handleGet(HttpStream httpStream, StringBuffer sb) 
            throws IOException {
            byte[] lineBytes;

            while ((lineBytes = httpStream.readLine()) != null) {
                if (lineBytes.length == 0) { break; }
                String line = new String(lineBytes);
                sb.append(line);
                sb.append("\r\n");
            }

        }
        
        /**
         * Only a header starting exactly with "Content-Length: " is recognised; for example,
         * "Content-Length: 13" gives 13. Without it the body stays "" and nothing more is read.
         * When a body is read, it is appended to the request text after a blank line.
         */
        private String handlePost(HttpStream httpStream, StringBuffer sb) 
            throws IOException {
            byte[] lineBytes;
            int bodyLength;
            String body;
            
            bodyLength = -1;
            body = "";
            
            while ((lineBytes = httpStream.readLine()) != null) {
                if (lineBytes.length == 0) { break; }
                String line = new String(lineBytes);
                
                if (line.startsWith("Content-Length: ")) {
                    bodyLength = Integer.parseInt(line.substring(16));
                }
                
                sb.append(line);
                sb.append("\r\n");
            }
            
            if (bodyLength >= 0) {
                byte[] bodyBytes;
                
                Informant.debug("Receiving POST body.");
                // May return fewer bytes than asked for if the stream ends early; it returns null
                // only when the end was already seen.
                bodyBytes = httpStream.readBytes(bodyLength);
                
                if (bodyBytes != null) {
                    sb.append("\r\n");
                    body = new String(bodyBytes);
                    sb.append(body);
                    sb.append("\r\n");
                }
            }            
            
            return body;
        }
        
        private void handleConnect() {
            // TODO: Handle this.
        }

        /**
         * The body is expanded first because {contentLength} is its ISO-8859-1 byte length; an
         * expanded body "abc" gives 3. Both directions are shut down after writing, and
         * processRequest then closes the socket.
         */
        private void sendGetResponse(Socket in, String url) throws IOException {
            Map env;
            byte[] body, header;
            
            env = new HashMap();
            env.put("url", url);
            env.put("request", getLastRequest());
            body = Strings.expand(proxyGetBody, env).getBytes("ISO-8859-1");
            env.put("contentLength", Integer.toString(body.length));
            header = Strings.expand(proxyGetHeader, env).getBytes("ISO-8859-1");
            in.getOutputStream().write(header);
            in.getOutputStream().write(crlfBytes);
            in.getOutputStream().write(body);
            in.shutdownOutput();
            in.shutdownInput();
        }
        
        /**
         * Besides url and request, the body template can use {form}, the hidden-input form built
         * from the posted data, and {action}.
         */
        private void sendPostResponse(Socket in, String url, Form form) 
            throws IOException {
            String postForm = formToResponse(form);
            byte[] body, header;
            Map env;
            
            env = new HashMap();
            env.put("url", url);
            env.put("action", url);
            env.put("form", postForm);
            env.put("request", getLastRequest());
            body = Strings.expand(proxyPostBody, env).getBytes("ISO-8859-1");
            env.put("contentLength", Integer.toString(body.length));
            header = Strings.expand(proxyPostHeader, env).getBytes("ISO-8859-1");
            in.getOutputStream().write(header);
            in.getOutputStream().write(crlfBytes);
            in.getOutputStream().write(body);
            in.shutdownOutput();
            in.shutdownInput();
        }

        /**
         * Sends only a 503 status line, with no further headers, and then shuts the connection
         * down.
         */
        private void sendConnectResponse(Socket in) throws IOException {
            Writer w;
            
            w = new OutputStreamWriter(in.getOutputStream());
            w.write("HTTP/1.0 503\r\n");
            w.flush();
            in.shutdownOutput();
            in.shutdownInput();
        }
    }

    /**
     * Reads one byte at a time, so nothing past the current line or body is consumed and headers
     * and body can be read from the same stream in turn. m_buffer holds only the current chunk,
     * and m_pos is reset after each call.
     */
    private static class HttpStream {
        private InputStream m_inputStream;
        private byte[] m_buffer;
        private int m_pos;
        private boolean m_eosSeen;
        
        public HttpStream(InputStream in) {
            m_inputStream = in;
            m_buffer = new byte[4096];
            m_pos = 0;
            m_eosSeen = false;
        }
        
        /**
         * Only CR LF ends a line, and a lone LF stays inside it. For "GET / HTTP/1.0\r\n", m_pos
         * reaches 16 and the 14 bytes before the CR LF are returned. At end of stream it returns
         * whatever was gathered, possibly empty, and every later call returns null.
         */
        public byte[] readLine() throws IOException {
            if (m_eosSeen) { return null; }
            
            boolean eos, eol;
            int b;
            byte[] line;

            eos = false;
            eol = false;
            do {
                b = m_inputStream.read();
                
                if (b < 0) {
                    eos = true;
                } else {
                    m_buffer[m_pos] = (byte) b;
                    advanceBufferPosition();
                    
                    if (minusNthByteEquals(1, (int) '\r') && 
                        minusNthByteEquals(0, (int) '\n')) {
                        eol = true;
                    }
                }
            } while (!eos && !eol);
            
            line = null;
            
            if (eol) {
                line = new byte[m_pos - 2];
            }
            
            if (eos) {
                line = new byte[m_pos];
                m_eosSeen = true;
            }
            
            if (line != null) {
                System.arraycopy(m_buffer, 0, line, 0, line.length);
            }
            
            m_pos = 0;
            
            return line;
        }
        
        /**
         * Reads up to length bytes; a length of zero or less returns an empty array without
         * reading.
         */
        public byte[] readBytes(int length) throws IOException {
            if (m_eosSeen) { return null; }
            
            boolean eos;
            int b;
            byte[] content;
            
            eos = false;
            while (!eos && length > 0) {
                b = m_inputStream.read();
                
                if (b < 0) {
                    eos = true;
                } else {
                    m_buffer[m_pos] = (byte) b;
                    advanceBufferPosition();
                    length--;
                }
            }
            
            if (eos) {
                m_eosSeen = true;
            }
            
            content = new byte[m_pos];
            System.arraycopy(m_buffer, 0, content, 0, content.length);
            m_pos = 0;
            
            return content;
        }
        
        /**
         * Offset 0 is the byte just stored and 1 the one before it. Positions before the buffer
         * start compare as false, so a lone leading LF cannot end a line.
         */
        private boolean minusNthByteEquals(int negativeOffset, int b) {
            int pos = m_pos - 1 - negativeOffset;
            
            return (pos >= 0) ?
                (m_buffer[pos] == (byte) b) :
                false;
        }
        
        /**
         * The buffer doubles (4096 to 8192) as soon as it becomes full, so there is always room
         * for the next byte.
         */
        private void advanceBufferPosition() {
            m_pos++;
            
            if (m_pos > m_buffer.length) {
                throw new Error("Buffer overflow!");
            } else if (m_pos == m_buffer.length) {
                byte[] newBuffer = new byte[m_buffer.length * 2];
                System.arraycopy(m_buffer, 0, newBuffer, 0, m_buffer.length);
                m_buffer = newBuffer;
            }
        }
    }
    
    /**
     * A simple JavaBeans to XML transformation tool.  An <code>Object</code> is
     * <em>XML-aware</em> if it is a <code>String</code>, a <code>Number</code>,
     * a <code>List</code> (internally represented by a child list, 
     * each with the name of the variable that referenced the list minus its
     * last character), or an Object whose field names begin with 
     * <code>attr_</code> or <code>elem_</code>.
     *
     * <p>Fields of other objects whose names have neither prefix are ignored.
     * If a caller invokes the method for a simple object like a
     * <code>String</code>, the <code>String</code> will be added as a 
     * text child under the element name.
     */
    private static class XmlHelper {
        /**
         * Field-name prefixes that decide how a field is rendered. Fields with neither prefix,
         * including the constructor-set fields of other classes, are skipped.
         */
        public static String ATTR_PFX = "attr_";
        public static String ELEM_PFX = "elem_";

        /**
         * Transforms an object into an element.
         *
         * @param name A <code>String</code>.  The tag name of this element.
         * @param o Any non-null <code>Object</code>.
         * @param d A JAXP <code>Document</code> used as the node factory.
         * @return Element An XML representation of the object.
         */
        public static Element toXmlElement(String name, Object o, Document d) 
            throws IllegalAccessException {
            // Strings and Numbers become text, and each list item becomes a child named after the
            // list minus its last character, so methods gives method children. A null field value
            // makes the call throw; getLastFormAsXmlString catches that and returns null.
            Element elem = d.createElement(name);
            
            if (o instanceof String || o instanceof Number) {
                elem.appendChild(d.createTextNode(o.toString()));
            } else if (o instanceof List) {
                for (Iterator it = ((List) o).iterator(); it.hasNext(); ) {
                    Object childObj = it.next();
                    String childName = name.substring(0, name.length() - 1);
                    Element child = toXmlElement(childName, childObj, d);
                    elem.appendChild(child);
                }
            } else {
                // getDeclaredFields covers only the class's own fields, not inherited ones, and
                // the platform does not guarantee their order, so attribute and child order can
                // vary.
                Field[] fields = o.getClass().getDeclaredFields();
                
                for (int i = 0; i < fields.length; i++) {
                    String fieldName = fields[i].getName();
                    Object value = fields[i].get(o);

                    if (fieldName.startsWith(ATTR_PFX)) {
                        Attr attr = toXmlAttr(fieldName.substring(ATTR_PFX.length()), value, d);
                        elem.setAttributeNode(attr);
                    } else if (fieldName.startsWith(ELEM_PFX)) {
                        Element childElem = toXmlElement(fieldName.substring(ELEM_PFX.length()), value, d);
                        elem.appendChild(childElem);
                    }
                }
            }

            return elem;
        }
        
        /**
         * Transforms attributes.  
         * 
         * @param name A <code>String</code>.  The name of this attribute.
         * @param o Any non-null <code>Object</code>.  Attribute values are
         *  converted to Strings using toString.
         * @param d A JAXP <code>Document</code> used as the node factory.
         * @return Attr An XML attribute holding the object's value.
         */
        public static Attr toXmlAttr(String name, Object o, Document d) {
            // The attribute text is the value's toString, so a null value throws.
            Attr attr = d.createAttribute(name);
            attr.setValue(o.toString());
            return attr;
        }
        
        /**
         * Renders a Test as a top element with attributes id and class, and children count,
         * protocol and methods. The methods child holds method elements for 1000, hello and a
         * nested Test.
         */
        public static void main(String[] args) throws Exception {
            Test t = new Test();
            t.elem_methods.add(new Test());
            Element node;
            
            node = toXmlElement("top", t, Nodes.newDocument());
            System.out.println(Nodes.toString(node));
        }
        
        /**
         * Sample bean for main, covering number, string and list fields under both prefixes.
         */
        public static class Test {
            int attr_id = 1200;
            int elem_count = 3000;
            String attr_class = "proxy";
            String elem_protocol = "http";
            List elem_methods = new ArrayList();
            
            Test() {
                elem_methods.add(new Integer(1000));
                elem_methods.add("hello");
            }
        }
    }

}
