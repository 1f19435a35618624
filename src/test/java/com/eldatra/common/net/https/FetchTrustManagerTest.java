/*
 * Starts a local HTTPS server with a newly generated self-signed certificate and checks how
 * FetchTrustManager instances decide whether to trust it. setUp creates the keystore with the JDK
 * keytool, loads it and gives its key to the server's TLS context; tearDown stops the server. get
 * connects to that server, optionally through an SSL context built around the given manager, and
 * returns the response body. The test moves from an accepting manager, to a refusing one, to an
 * unknown policy name, and ends with a default connection after validation is disabled.
 */
package com.eldatra.common.net.https;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Streams;
import com.eldatra.common.util.javax.URLs;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import junit.framework.TestCase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class FetchTrustManagerTest extends TestCase
{
	/**
	 * Bound to port 0, so the system picks a free port, which get reads back from the server's
	 * address.
	 */
	private HttpsServer m_server;
	/**
	 * The server's own certificate, kept so a trust manager can be called directly without a
	 * handshake.
	 */
	private X509Certificate m_certificate;

	protected void setUp() throws Exception
	{
		// A self-signed key made by the JDK's keytool.
		File keystore = new File(java.nio.file.Files.createTempDirectory("tls").toFile(), "server.p12");
		// The key is valid for two days, and its CN of localhost matches the host in the URL that
		// get builds.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
			"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
			"-keystore", keystore.getPath(), "-storepass", "changeit").redirectErrorStream(true).start();
		// Reading the output to its end stops the child from blocking on a full pipe before
		// waitFor; stderr is merged into it, so this one stream is enough.
		Streams.inputStreamAsByteArray(keytool.getInputStream());
		// Exit status 0 means keytool wrote the keystore.
		assertEquals(0, keytool.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(keystore), "changeit".toCharArray());
		// The alias is the one passed to keytool with -alias.
		m_certificate = (X509Certificate)store.getCertificate("server");
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		// Only key managers are given, because the server only presents this key; the nulls leave
		// the JDK's default trust managers and random source.
		context.init(keys.getKeyManagers(), null, null);

		// Port 0 and backlog 0 leave both choices to the system.
		m_server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		m_server.setHttpsConfigurator(new HttpsConfigurator(context));
		m_server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				// The length of 2 matches the two bytes of "ok" written below, and closing the
				// body ends the exchange.
				exchange.sendResponseHeaders(200, 2);
				OutputStream out = exchange.getResponseBody();
				out.write("ok".getBytes());
				out.close();
			}
		});
		m_server.start();
	}

	protected void tearDown()
	{
		m_server.stop(0);
	}

	private String get(FetchTrustManager trustManager) throws Exception
	{
		HttpsURLConnection connection = (HttpsURLConnection)new URL("https://localhost:" + m_server.getAddress().getPort() + "/").openConnection();
		// With null, the connection keeps its default socket factory and hostname verifier, and
		// the last step of the test relies on this.
		if (trustManager != null)
		{
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] {trustManager}, new SecureRandom());
			connection.setSSLSocketFactory(context.getSocketFactory());
			// The manager also serves as the HostnameVerifier, so it decides the host check as
			// well as the certificate check.
			connection.setHostnameVerifier(trustManager);
		}
		return new String(Streams.inputStreamAsByteArray(connection.getInputStream()));
	}

	public void testCertificatesRefusedOrAcceptedAsAsked() throws Exception
	{
		assertEquals("ok", get(FetchTrustManager.getInstance(FetchTrustManager.ACCEPT_CERTIFICATE_ALWAYS)));
		// A never-accept manager makes the handshake fail, which surfaces as an SSLException or a
		// subclass of it.
		try
		{
			get(FetchTrustManager.getInstance(FetchTrustManager.ACCEPT_CERTIFICATE_NEVER));
			fail();
		}
		catch (javax.net.ssl.SSLException e)
		{
		}
		try
		{
			// Called directly with the server certificate and the auth type "RSA"; an unknown
			// policy name must throw, and the message must name the policy.
			FetchTrustManager.getInstance("sometimes").checkServerTrusted(new X509Certificate[] {m_certificate}, "RSA");
			fail();
		}
		catch (FetchRuntimeException e)
		{
			assertTrue(e.getMessage().indexOf("sometimes") >= 0);
		}

		// After this, get(null) uses no trust manager of its own, and the assertion below shows
		// that the self-signed server is reached anyway.
		URLs.disableAllHttpsCertificateValidation();
		assertEquals("ok", get(null));
	}
}
