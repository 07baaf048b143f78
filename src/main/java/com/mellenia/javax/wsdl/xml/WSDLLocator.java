package com.mellenia.javax.wsdl.xml;

import org.xml.sax.InputSource;

/**
 * Supplies the base WSDL source and resolves each import relative to the document that imports it.
 */
public interface WSDLLocator {
	public InputSource getBaseInputSource();

	public InputSource getImportInputSource(String parentLocation,
			String importLocation);

	public String getBaseURI();

	public String getLatestImportURI();

	public void close();
}
