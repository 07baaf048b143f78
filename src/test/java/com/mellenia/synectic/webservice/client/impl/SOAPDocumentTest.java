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
		doc.AddParameter(new Object[] { "Tom & Jerry", "a<b" });
		String soap = doc.getSOAP();
		assertTrue(soap, soap.startsWith("<SOAP-ENV:Envelope"));
		assertTrue(soap, soap.endsWith("</SOAP-ENV:Envelope>"));
		SOAPParser parser = new SOAPParser(soap);
		assertEquals("Tom &amp; Jerry", parser.getParameterValue("name"));
		assertEquals("a&lt;b", parser.getParameterValue("city"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownParameterIsRefused() {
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
