/*
 * Fills the parameters of a SOAP request envelope by position. loadSOAP parses the text once with
 * DOM to number the empty leaf elements under Body in document order, and keeps a SOAPParser copy
 * of the same text. AddParameter(Object[]) maps params[i] to the name of leaf i and writes the
 * value into the SOAPParser text. getSOAP and toString return that text form, so
 * setParameterValue, which changes only the DOM, does not affect their output.
 */
package com.mellenia.synectic.webservice.client.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SOAPDocument {
	private Document doc = null;
	private SOAPParser soapParse = null;
	/**
	 * Maps "0", "1", ... to the local names of the body's empty leaf elements. Only loadSOAP
	 * builds it, so it stays null after the no-argument constructor.
	 */
	private Map parameters = null;

	/**
	 * Replaces only the text copy. The DOM and the index-to-name map keep whatever loadSOAP last
	 * built, so positional AddParameter still uses the old names.
	 */
	public void setSOAP(String soap) {
		soapParse = new SOAPParser(soap);
	}

	public String getSOAP() {
		return toString();
	}

	public SOAPDocument() {
	}

	public SOAPDocument(String soap) throws ParserConfigurationException,
			SAXException, IOException {
		loadSOAP(soap);
	}

	public void loadSOAP(String soap) throws ParserConfigurationException,
			SAXException, IOException {
		soapParse = new SOAPParser(soap);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness makes getLocalName return unprefixed names such as "Body" for
		// "soap:Body". A parser without it leaves getLocalName null, and the name checks below
		// would fail.
		factory.setNamespaceAware(true);
		// SOAP messages carry no DTD; refusing one blocks external entities
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);

		// The same UTF-8 bytes are parsed, so the DOM and the SOAPParser text describe one
		// message.
		ByteArrayInputStream bis = new ByteArrayInputStream(soap.getBytes("UTF-8"));
		DocumentBuilder builder = factory.newDocumentBuilder();
		doc = builder.parse(new InputSource(bis));
		parameters = new HashMap();
		Node bodyNode = getNodeByLocalName(doc.getChildNodes(), "body");
		// A message without a Body element, with any prefix and in any case, fails here, after
		// soapParse has already been replaced.
		if (bodyNode == null) {
			throw new SAXException("Can't found <body> node!");
		}
		NodeList list = bodyNode.getChildNodes();
		putParameterToList(parameters, list);
	}

	public void AddParameter(String paramName, Object value) throws SAXException {
		// Writes into the text form only. A null or empty value leaves the element untouched, and
		// an unknown name throws IllegalArgumentException.
		soapParse.addParameterValue(paramName, value);
	}

	public void AddParameter(Object[] parameters) throws SAXException {
		String paramName = null;
		String value = null;
		for (int i = 0; i < parameters.length; i++) {
			String key = String.valueOf(i);
			// Passing more values than there are numbered leaves gives a null lookup and a
			// NullPointerException, and a null element fails on toString. Leaves that share a
			// local name all resolve to the first such element in the body text.
			paramName = this.parameters.get(key).toString();
			value = parameters[i].toString();
			AddParameter(paramName, value);
		}
	}

	/**
	 * Searches depth first, in document order, so a Header before the Body is passed over.
	 */
	private Node getNodeByLocalName(NodeList list, String nodeName)
			throws SAXException {

		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			short type = node.getNodeType();
			if (type == Node.ELEMENT_NODE) {
				String localName = node.getLocalName();
				if (localName.equalsIgnoreCase(nodeName)) {
					return node;
				} else {
					Node found = getNodeByLocalName(node.getChildNodes(), nodeName);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The break stops at the first match within one sibling list only, so matches in other
	 * branches are still set.
	 */
	public void setParameterValue(NodeList list, String paramName, String value) {
		String nodeName = null;
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			short type = node.getNodeType();
			if (type == Node.ELEMENT_NODE) {
				int len = node.getChildNodes().getLength();
				if (len <= 0) {
					nodeName = node.getLocalName();
					if (nodeName.equalsIgnoreCase(paramName)) {
						node.setTextContent(value);
						break;
					}
				} else {
					setParameterValue(node.getChildNodes(), paramName, value);
				}
			}
		}
	}

	public String[] getParameters() throws SAXException {
		// Values come back in HashMap order, not necessarily by index, and are cast back to the
		// String names that putParameterToList stored.
		Object[] objs = parameters.values().toArray();
		String[] params = new String[objs.length];
		for (int i = 0; i < objs.length; i++) {
			params[i] = (String) objs[i];
		}
		return params;
	}

	/**
	 * An element with no child nodes counts as a parameter. Whitespace between tags is a text
	 * child, so <a> </a> is not one but <a/> is. Leaves are numbered in document order, nested
	 * ones included.
	 */
	private void putParameterToList(Map paramList, NodeList list) {
		String nodeName = null;
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			short type = node.getNodeType();
			if (type == Node.ELEMENT_NODE) {
				int len = node.getChildNodes().getLength();
				if (len <= 0) {
					nodeName = node.getLocalName();
					// The key is the map size before insertion, e.g.
					// <Body><op><a/><b/></op></Body> stores "0" for a and "1" for b.
					paramList.put(String.valueOf(paramList.size()), nodeName);
				} else {
					putParameterToList(paramList, node.getChildNodes());
				}
			}
		}
	}

	@Override
	public String toString() {
		// Output comes from the SOAPParser text, not from the DOM.
		return soapParse.toString();
	}
}
