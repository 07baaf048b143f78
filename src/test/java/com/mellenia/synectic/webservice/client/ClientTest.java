/*
 * Runs the client end to end against a local SOAPServiceStub, which is started once for the class
 * and stopped after all tests. The tests cover document and rpc style calls, WSDL reloading,
 * credential headers and encrypted calls. Each test builds its WSDL URLs from the stub's port and
 * reads the reply's result element through SOAPParser.
 */
package com.mellenia.synectic.webservice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mellenia.synectic.webservice.client.impl.SOAPParser;
import com.mellenia.synectic.webservice.client.impl.StringEncrypty;
import com.mellenia.synectic.webservice.client.impl.WSDLDocument;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.SOAPServiceStub;

public class ClientTest {
	/**
	 * At 13 characters this passes the client's check that a key has at least 10 characters; the
	 * last test shows a 9-character key being refused.
	 */
	private static final String KEY = "0123456789key";

	private static SOAPServiceStub stub;

	private final Client client = ClientFactory.newInstance();

	@BeforeClass
	public static void startStub() throws IOException {
		// Port 0 lets the stub take any free port, which is why wsdl() asks for the port
		// afterwards; these credentials are the ones invokeValidate must match.
		stub = new SOAPServiceStub(0, "alice", "secret");
	}

	@AfterClass
	public static void stopStub() {
		stub.stop();
	}

	private static String wsdl(String service) {
		return "http://localhost:" + stub.getPort() + "/services/" + service
				+ "?wsdl";
	}

	/**
	 * Replies are compared through the raw text of their result element, so entities stay escaped,
	 * as in "Tom &amp; Jerry".
	 */
	private static String result(Object reply) {
		return new SOAPParser(reply.toString()).getParameterValue("result");
	}

	@Test
	public void invokeDocumentStyle() throws Exception {
		Object reply = client.invoke(wsdl("Greeting"), "Greeting", "greet",
				new Object[] { "Tom & Jerry", "Paris" });
		assertEquals("Hello Tom &amp; Jerry from Paris", result(reply));
		// A null parameter array is accepted for an operation that takes no inputs.
		assertEquals("pong", result(client.invoke(wsdl("Greeting"), "Greeting",
				"ping", null)));
	}

	@Test
	public void invokeRpcStyle() throws Exception {
		Object reply = client.invoke(wsdl("Calculator"), "Calculator", "add",
				new Object[] { "2", "40" });
		assertEquals("42", result(reply));
		// a SOAP 1.2 port, and an rpc/literal binding without parameterOrder
		String calculator = new String(Files.readAllBytes(Paths.get("stubs",
				"Calculator.wsdl")), "UTF-8").replace("localhost:PORT",
				"localhost:" + stub.getPort());
		// The first variant moves the port to the SOAP 1.2 binding namespace. The second strips
		// parameterOrder and encodingStyle and makes the binding literal, so the client must take
		// part order from the message itself.
		String[] variants = {
				calculator.replace("/wsdl/soap/", "/wsdl/soap12/"),
				calculator.replace(" parameterOrder=\"a b\"", "")
						.replace("use=\"encoded\"", "use=\"literal\"")
						.replaceAll(" encodingStyle=\"[^\"]*\"", "") };
		for (int i = 0; i < variants.length; i++) {
			// Each variant is written to its own temporary file and loaded through a file: URI
			// instead of over HTTP.
			File file = File.createTempFile("Calculator", ".wsdl");
			file.deleteOnExit();
			Files.write(file.toPath(), variants[i].getBytes("UTF-8"));
			assertEquals("42", result(client.invoke(file.toURI().toString(),
					"Calculator", "add", new Object[] { "2", "40" })));
		}
	}

	@Test
	public void reloadedWSDLGivesItsOwnEndpoint() throws Exception {
		WSDLDocument doc = new WSDLDocument(wsdl("Greeting"));
		// The Greeting endpoint is read first, so the assertion checks that the reload replaces it
		// rather than keeping the earlier result.
		doc.getEndpoint();
		doc.loaWSDL(wsdl("Calculator"));
		assertEquals(wsdl("Calculator").replace("?wsdl", ""), doc.getEndpoint());
	}

	@Test
	public void invokeServiceLooksUpThenCalls() throws Exception {
		Object reply = client.invokeService(wsdl("Greeting"), "Greeting",
				"echo", new Object[] { "hi" }, "alice", "secret");
		assertEquals("hi", result(reply));
	}

	@Test
	public void invokeValidateSendsCredentials() throws Exception {
		Object reply = client.invokeValidate(wsdl("Greeting"), "Greeting",
				"echo", new Object[] { "hi" }, "alice", "secret");
		assertEquals("hi", result(reply));
		try {
			// The wrong password makes the stub answer with status 401; the client must surface
			// this as an IOException whose message contains 401.
			client.invokeValidate(wsdl("Greeting"), "Greeting", "echo",
					new Object[] { "hi" }, "alice", "wrong");
			fail("wrong credentials were accepted");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("401"));
		}
	}

	@Test
	public void invokeSecurityEncryptsAndDecrypts() throws Exception {
		Object[] params = new Object[] { "Ada", "London" };
		String plain = client.invoke(wsdl("Greeting"), "Greeting", "greet",
				params).toString();
		// With "+", the result element holds the whole plain reply encrypted with KEY, so
		// decrypting it must give exactly the text of the unencrypted call.
		Object reply = client.invokeSecurity(wsdl("Greeting"), "Greeting",
				"greet", params, "+", KEY);
		assertEquals(plain, StringEncrypty.decrypt(result(reply), KEY));

		String secret = StringEncrypty.encrypt("top secret", KEY);
		// With "-", the encrypted argument round-trips through echo, and the call itself returns
		// the decrypted text rather than a reply envelope.
		assertEquals("top secret", client.invokeSecurity(wsdl("Greeting"),
				"Greeting", "echo", new Object[] { secret }, "-", KEY));
		try {
			client.invokeSecurity(wsdl("Greeting"), "Greeting", "echo",
					new Object[] { secret }, "-", "123456789");
			fail("a key of 9 characters was accepted");
		} catch (Exception e) {
			assertEquals(
					"The Key password property is null or length less than 10!",
					e.getMessage());
		}
	}
}
