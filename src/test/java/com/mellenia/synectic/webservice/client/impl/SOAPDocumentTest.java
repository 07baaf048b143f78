/*
 * Checks how SOAPDocument and SOAPParser fill parameter elements with values and read them back
 * out. Values go into the body's leaf elements in document order and come out XML-escaped. A body
 * without the named element or without any body is refused.
 */
package com.mellenia.synectic.webservice.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.xml.sax.SAXException;

public class SOAPDocumentTest {
	private static final String ENVELOPE = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
			+ "<SOAP-ENV:Body><m:greet xmlns:m=\"urn:greeting\"><name /><city /></m:greet>"
			+ "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

	@Test
	public void valuesAreEscapedIntoTheirParameters() throws Exception {
		SOAPDocument doc = new SOAPDocument(ENVELOPE);
		// The values fill the empty name and city elements in that order.
		doc.AddParameter(new Object[] { "Tom & Jerry", "a<b" });
		String soap = doc.getSOAP();
		assertTrue(soap, soap.startsWith("<SOAP-ENV:Envelope"));
		assertTrue(soap, soap.endsWith("</SOAP-ENV:Envelope>"));
		SOAPParser parser = new SOAPParser(soap);
		assertEquals("Tom &amp; Jerry", parser.getParameterValue("name"));
		assertEquals("a&lt;b", parser.getParameterValue("city"));
	}

	@Test
	public void declarationHeaderAndNestedParametersAreKept() throws Exception {
		SOAPDocument doc = new SOAPDocument("<?xml version=\"1.0\"?><Envelope><Header><h>x</h></Header>"
				+ "<Body><m:op xmlns:m=\"urn:m\"><a/><in><b/><c/></in></m:op></Body></Envelope>");
		doc.AddParameter(new Object[] { "1", "2", "3" });
		// The nested b and c are filled after a, in document order, while the header element h
		// keeps its text. Rewritten tags get a space before the closing bracket.
		assertEquals("<?xml version=\"1.0\"?><Envelope><Header><h>x</h></Header>"
				+ "<Body><m:op xmlns:m=\"urn:m\"><a >1</a ><in><b >2</b ><c >3</c ></in></m:op></Body></Envelope>",
				doc.getSOAP());
	}

	@Test
	public void attributesWithSlashesAreKept() {
		// The slashes inside the attribute values must not be read as the end of a self-closing
		// tag.
		SOAPParser parser = new SOAPParser("<e><Body><name xmlns=\"urn:a/b\"/>"
				+ "<result xmlns=\"http://x/y\">v</result></Body></e>");
		parser.addParameterValue("name", "Tom");
		assertEquals("<e><Body><name xmlns=\"urn:a/b\" >Tom</name >"
				+ "<result xmlns=\"http://x/y\">v</result></Body></e>", parser.getEnvelope());
		assertEquals("v", parser.getParameterValue("result"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownParameterIsRefused() {
		// country is not an element of the body, so it cannot be filled.
		new SOAPParser(ENVELOPE).addParameterValue("country", "x");
	}

	@Test
	public void documentWithoutBodyIsRefused() throws Exception {
		try {
			new SOAPDocument("<Envelope><Header /></Envelope>");
			fail("a document without a body was accepted");
		} catch (SAXException e) {
			assertEquals("Can't found <body> node!", e.getMessage());
		}
	}
}
