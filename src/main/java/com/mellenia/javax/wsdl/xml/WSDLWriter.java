package com.mellenia.javax.wsdl.xml;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;

import java.io.OutputStream;
import java.io.Writer;

import org.w3c.dom.Document;

/**
 * Turns a Definition into a DOM Document, or writes it straight to a character or byte sink.
 */
public interface WSDLWriter {
	public void setFeature(String name, boolean value)
			throws IllegalArgumentException;

	public boolean getFeature(String name) throws IllegalArgumentException;

	public Document getDocument(Definition wsdl) throws WSDLException;

	public void writeWSDL(Definition wsdl, Writer sink) throws WSDLException;

	public void writeWSDL(Definition wsdl, OutputStream sink)
			throws WSDLException;
}
