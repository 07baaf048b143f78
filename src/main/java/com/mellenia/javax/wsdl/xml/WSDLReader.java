package com.mellenia.javax.wsdl.xml;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Builds a Definition from a WSDL given as a URL, DOM element, DOM document, SAX input source or
 * locator.
 */
public interface WSDLReader {
	/**
	 * Feature names the reader does not know are rejected with IllegalArgumentException.
	 */
	public void setFeature(String name, boolean value)
			throws IllegalArgumentException;

	public boolean getFeature(String name) throws IllegalArgumentException;

	public void setExtensionRegistry(ExtensionRegistry registry);

	public ExtensionRegistry getExtensionRegistry();

	/**
	 * An implementation that does not allow choosing the factory class throws
	 * UnsupportedOperationException.
	 */
	public void setFactoryImplName(String factoryClassName)
			throws UnsupportedOperationException;

	public String getFactoryImplName();

	public Definition readWSDL(String wsdlURL) throws WSDLException;

	public Definition readWSDL(String wsdlURL, String base) throws WSDLException;

	public Definition readWSDL(String wsdlURL, Element wsdlElement)
			throws WSDLException;

	/**
	 * The locator supplies the base location and the sources of any imported documents.
	 */
	public Definition readWSDL(WSDLLocator loc, Element wsdlElement)
			throws WSDLException;

	public Definition readWSDL(String base, Document wsdlDocument)
			throws WSDLException;

	public Definition readWSDL(String base, InputSource inputSource)
			throws WSDLException;

	public Definition readWSDL(WSDLLocator loc) throws WSDLException;
}
