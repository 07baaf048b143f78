/*
 * Loads a WSDL document from a URL twice: once as raw text kept in a buffer, and once through a
 * javax.wsdl reader into a Definition. Service, port type, operation and binding lookups walk the
 * Definition, while the endpoint, binding style, schema namespace and imported schema locations
 * come from plain substring searches over the raw text. Request envelopes are built as strings:
 * the binding style picks the RPC or document path, and the document path gets the wrapper
 * element's child names by parsing the inline or imported schema with XmlSchema. loadWSDL must
 * run, directly or through the URL constructor or loaWSDL, before any lookup, since every reader
 * uses def or wsdlContentBuff.
 */
package com.mellenia.synectic.webservice.client.impl;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap12.SOAP12Body;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import com.ibm.wsdl.extensions.soap.SOAPAddressImpl;
import com.ibm.wsdl.extensions.soap12.SOAP12AddressImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class WSDLDocument {

	public final static String SOAP_VERSION11 = "";

	public final static String SOAP_VERSION12 = "";

	private String wsdlurl = null;

	/**
	 * Cached endpoint, filled by the first successful getEndpoint search or by setEndpoint;
	 * loaWSDL clears it so a new document is searched again.
	 */
	private String endpoint = null;

	/**
	 * Raw WSDL text with line terminators dropped, because getResouces appends lines without
	 * separators; every substring search in this class runs over it.
	 */
	private StringBuffer wsdlContentBuff = null;

	private Definition def = null;

	public WSDLDocument() {

	}

	/**
	 * Loads at once, so a bad URL or malformed WSDL surfaces here as IOException or WSDLException.
	 */
	public WSDLDocument(String url) throws IOException, WSDLException {
		this.wsdlurl = url;
		loadWSDL();
	}

	public String getWSDLUrl() {
		return this.wsdlurl;
	}

	/**
	 * Only stores the URL; loadWSDL must be called afterwards or the buffer and Definition still
	 * describe the old document.
	 */
	public void setWSDLUrl(String url) {
		this.wsdlurl = url;
	}

	public String getEndpoint() {
		if (this.endpoint != null) {
			return this.endpoint;
		}

		String sign = "address location=\"";
		String wsdlContent = this.wsdlContentBuff.toString();
		int beginIndex = wsdlContent.indexOf(sign);
		if (beginIndex >= 0) {
			beginIndex += sign.length();
			int endIndex = wsdlContent.indexOf("\"", beginIndex);
			this.endpoint = wsdlContent.substring(beginIndex, endIndex);
			return this.endpoint;
		}

		// A miss is not cached, so every later call scans the text again.
		return null;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getWSDL() {
		return this.wsdlContentBuff.toString();
	}

	public void loadWSDL() throws IOException, WSDLException {
		// The text is fetched here and the reader fetches the same URL again, so both views must
		// agree for the substring and Definition lookups to match.
		this.wsdlContentBuff = this.getResouces(this.wsdlurl);

		WSDLFactory factory = WSDLFactory.newInstance();
		WSDLReader reader = factory.newWSDLReader();
		reader.setFeature("javax.wsdl.verbose", false);
		// With importDocuments on, the reader follows wsdl:import, so the Definition can hold
		// entries that the raw buffer, which holds only the top document, does not.
		reader.setFeature("javax.wsdl.importDocuments", true);
		this.def = reader.readWSDL(wsdlurl);
	}

	public void loaWSDL(String url) throws IOException, WSDLException {
		this.wsdlurl = url;
		// Cleared before loading so getEndpoint cannot return the previous document's address.
		this.endpoint = null;
		loadWSDL();
	}

	private StringBuffer getResouces(String url) throws IOException {
		URL urlObj = new URL(url);
		InputStream stream = urlObj.openStream();
		String line = null;
		// InputStreamReader without a charset decodes with the platform default encoding.
		BufferedReader in = new BufferedReader(new InputStreamReader(stream));
		StringBuffer contentBuff = new StringBuffer();

		try {
			while ((line = in.readLine()) != null) {
				contentBuff.append(line);
			}
		} finally {
			in.close();
			stream.close();
		}

		return contentBuff;
	}

	public Definition getDefinition() throws WSDLException {
		return this.def;
	}

	/**
	 * Matches only the local part of each service QName and returns the first hit in map iteration
	 * order; a miss throws instead of returning null.
	 */
	public Service getService(String serviceName) {
		int size = this.def.getServices().values().size();
		Service[] services = (Service[]) this.def.getServices().values()
				.toArray(new Service[size]);
		String name = null;
		for (int i = 0; i < services.length; i++) {
			name = services[i].getQName().getLocalPart();

			if (name.equals(serviceName)) {
				return services[i];
			}
		}
		throw new IllegalArgumentException("Can't find [" + serviceName
				+ "] service!");
	}

	public String getSchemaTargetNamespace() {
		// Needs a prefixed schema start tag such as xsd:schema and returns null otherwise; the
		// namespace read is the first targetNamespace attribute after that tag.
		int index = this.wsdlContentBuff.indexOf(":schema");
		if (index < 0) {
			return null;
		}
		int start = this.wsdlContentBuff.indexOf("targetNamespace=\"", index);
		int len = "targetNamespace=\"".length();
		int end = this.wsdlContentBuff.indexOf("\"", start + len + 1);
		return this.wsdlContentBuff.substring(start + len, end);
	}

	public String getTargetNamespace() {
		return this.def.getTargetNamespace();
	}

	/**
	 * Returns the definitions' namespace, the same value as getTargetNamespace, not the schema's.
	 */
	public String getParameterNamespace() {
		return this.def.getTargetNamespace();
	}

	public BindingOperation getBindingOperation(String serviceName,
			String operationName) throws WSDLException {
		// Picks the first port whose first extensibility element is a SOAP 1.1 or 1.2 address;
		// only that first element of each port is examined.
		Service srv = getService(serviceName);
		Map ports = srv.getPorts();
		Iterator iter = ports.values().iterator();
		String portUrl = null;
		Port port = null;
		while (iter.hasNext()) {
			port = (Port) iter.next();
			ExtensibilityElement exten = (ExtensibilityElement) port
					.getExtensibilityElements().get(0);
			portUrl = getLocationURI(exten);
			if (portUrl != null) {
				break;
			}
		}

		if (portUrl == null) {
			throw new WSDLException("INVALID_WSDL", "不被支持的SOAP Binding类型或错误的WSDL！");
		}

		// port still holds the one the loop stopped on, so its binding supplies the operations.
		Binding binding = port.getBinding();
		List operationList = binding.getBindingOperations();
		int size = operationList.size();
		BindingOperation[] bo = (BindingOperation[]) operationList
				.toArray(new BindingOperation[size]);
		for (int i = 0; i < bo.length; i++) {
			String name = bo[i].getName();
			if (name.equals(operationName)) {
				return bo[i];
			}
		}
		// An operation name absent from that binding yields null rather than an exception.
		return null;
	}

	public String getBindingStyle() throws WSDLException {
		String attributeName = "style=\"";
		// Takes the first style=" anywhere in the text, whether on a binding or an operation; for
		// style="rpc" this returns rpc.
		int fromIndex = this.wsdlContentBuff.indexOf(attributeName);
		if (fromIndex < 0) {
			// WSDL 1.1 defaults the binding style to document
			return "document";
		}

		int start = fromIndex + attributeName.length();
		int end = this.wsdlContentBuff.indexOf("\"", start);

		String style = this.wsdlContentBuff.substring(start, end);

		return style;
	}

	public PortType getPortType(String typeName) {
		PortType portType = null;
		Iterator it = this.def.getPortTypes().values().iterator();

		while (it.hasNext()) {
			portType = (PortType) it.next();
			QName qname = portType.getQName();
			if (qname.getLocalPart().equals(typeName)) {
				return portType;
			}
		}

		throw new IllegalArgumentException("Can't find [" + typeName
				+ "] PortType!");
	}

	/**
	 * Searches every port type in turn, so an operation name repeated across port types resolves
	 * to the first one the map iterator yields.
	 */
	public Operation getOperation(String operationName) {
		Operation opt = null;
		Iterator it = this.def.getPortTypes().values().iterator();

		while (it.hasNext()) {
			PortType portType = (PortType) it.next();
			List operations = portType.getOperations();

			for (int i = 0; i < operations.size(); i++) {
				opt = (Operation) operations.get(i);
				if (opt.getName().equals(operationName)) {
					return opt;
				}
			}
		}

		throw new IllegalArgumentException("Can't find [" + operationName
				+ "] Operation!");
	}

	public String getRequestSOAPEnvelope(String soapVersion,
			String serviceName, String operationName) throws Exception {
		// Compared case-insensitively; any other value, such as rpc, takes the RPC path.
		if (getBindingStyle().equalsIgnoreCase("document")) {
			return getDocumentRequestSOAPEnvelope(soapVersion, serviceName,
					operationName);
		}

		return getRpcRequestSOAPEnvelope(soapVersion, serviceName, operationName);
	}

	/**
	 * Builds a wrapper element named after the operation, prefixed m and bound to the soap:body
	 * namespace, with one empty child per input part.
	 */
	public String getRpcRequestSOAPEnvelope(String soapVersion,
			String serviceName, String operationName) throws Exception {
		Operation opt = getOperation(operationName);
		String name = opt.getName();

		BindingOperation binding = getBindingOperation(serviceName,
				operationName);
		BindingInput bindingInput = binding.getBindingInput();
		List extList = bindingInput.getExtensibilityElements();

		String namespace = null;
		List encodeList = new ArrayList();
		// Only the first extensibility element of the binding input is inspected; a SOAP 1.2 body
		// carries a single encoding style, a SOAP 1.1 body a list.
		if (extList.get(0) instanceof SOAP12Body) {
			SOAP12Body body = (SOAP12Body) extList.get(0);
			namespace = " xmlns:m=\"" + body.getNamespaceURI() + "\"";
			if (body.getEncodingStyle() != null) {
				encodeList.add(body.getEncodingStyle());
			}
		} else {
			SOAPBody body = (SOAPBody) extList.get(0);
			namespace = " xmlns:m=\"" + body.getNamespaceURI() + "\"";
			if (body.getEncodingStyles() != null) {
				encodeList = body.getEncodingStyles();
			}
		}
		String encode = "";
		// Each style becomes its own attribute; one style gives a single
		// SOAP-ENV:encodingStyle="..." between the namespace and the closing bracket.
		for (int i = 0; i < encodeList.size(); i++) {
			encode = encode + " SOAP-ENV:encodingStyle=\""
					+ encodeList.get(i).toString() + "\" ";
		}
		String nodeStart = "\r\n\t\t<m:" + name + namespace + encode + ">";
		String nodeEnd = "\r\n\t\t</m:" + name + ">";

		List list = opt.getParameterOrdering();
		if (list == null) {
			// without parameterOrder the parts go in message order
			List parts = opt.getInput().getMessage().getOrderedParts(null);
			list = new ArrayList();
			for (int i = 0; i < parts.size(); i++) {
				list.add(((Part) parts.get(i)).getName());
			}
		}
		StringBuffer payload = new StringBuffer();
		// Children are unqualified empty placeholders such as <a /> for the caller to fill in.
		for (int i = 0; i < list.size(); i++) {
			String paramName = list.get(i).toString();
			payload.append("\r\n\t\t\t<" + paramName + " />");
		}

		// The envelope template always uses the SOAP 1.1 envelope namespace and CRLF with tab
		// indentation.
		String envelope = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\r\n\t<SOAP-ENV:Body>"
				+ nodeStart
				+ payload.toString()
				+ nodeEnd
				+ "\r\n\t</SOAP-ENV:Body>" + "\r\n</SOAP-ENV:Envelope>";
		return envelope;
	}

	private String getDocumentRequestSOAPEnvelope(String soapVersion,
			String serviceName, String operationName) throws Exception {
		// The wrapper element is the input part's element or type name, qualified with the schema
		// targetNamespace under prefix m.
		String paramCollectionName = getInputParamCollectionName(operationName);
		Map parameters = getParameterNames(paramCollectionName);

		String paramNamespace = getSchemaTargetNamespace();
		String nodeStart = "\r\n\t\t<m:" + paramCollectionName
				+ " xmlns:m=\"" + paramNamespace + "\">";
		String nodeEnd = "\r\n\t\t</m:" + paramCollectionName + ">";

		StringBuffer payload = new StringBuffer();
		int size = parameters.size();
		String localName = null;
		for (int i = 0; i < size; i++) {
			// Keys are decimal positions, so looking up "0", "1", ... restores schema sequence
			// order even though the map is a HashMap.
			localName = parameters.get(String.valueOf(i)).toString();
			payload.append("\r\n\t\t\t<" + localName + " />");
		}

		String envelope = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\r\n\t<SOAP-ENV:Body>"
				+ nodeStart
				+ payload.toString()
				+ nodeEnd
				+ "\r\n\t</SOAP-ENV:Body>" + "\r\n</SOAP-ENV:Envelope>";
		return envelope;
	}

	public String getResponseSOAPEnvelope(String soapVersion) {
		return null;
	}

	/**
	 * SOAP 1.2 is checked first; any other address type returns null so the caller moves to the
	 * next port.
	 */
	private String getLocationURI(ExtensibilityElement exten) {
		if (exten instanceof SOAP12AddressImpl) {
			return ((SOAP12AddressImpl) exten).getLocationURI();
		}
		if (exten instanceof SOAPAddressImpl) {
			return ((SOAPAddressImpl) exten).getLocationURI();
		}
		return null;
	}

	public String getInputParamCollectionName(String operationName)
			throws Exception {
		Operation opt = getOperation(operationName);
		if (opt == null) {
			throw new Exception("Can't found Operation:" + operationName);
		}
		Map parts = opt.getInput().getMessage().getParts();

		// Uses whichever part the key iterator yields first; the element name is preferred and the
		// type name is the fallback, and only its local part is returned.
		String key = parts.keySet().iterator().next().toString();
		Part part = (Part) parts.get(key);
		QName type = part.getElementName();
		if (type == null) {
			type = part.getTypeName();
		}
		String paramName = type.getLocalPart();
		return paramName;
	}

	public String getOutputParamCollectionName(String operationName)
			throws Exception {
		Operation opt = getOperation(operationName);
		if (opt == null) {
			throw new Exception("Can't found Operation:" + operationName);
		}
		// Same resolution as the input side, applied to the output message's first part.
		Map parts = opt.getOutput().getMessage().getParts();

		String key = parts.keySet().iterator().next().toString();
		Part part = (Part) parts.get(key);
		QName type = part.getElementName();
		if (type == null) {
			type = part.getTypeName();
		}
		String paramName = type.getLocalPart();
		return paramName;
	}

	private String[] getImportSchemas() {
		List results = new ArrayList();
		String wsdlContent = this.wsdlContentBuff.toString();
		int start = 0;

		while (true) {
			// Collects every schemaLocation= value in order, duplicates included;
			// schemaLocation="a.xsd" yields a.xsd, with the quote assumed right after the equals
			// sign.
			int p1 = wsdlContent.indexOf("schemaLocation=", start);
			if (p1 == -1) {
				break;
			}
			int p2 = wsdlContent.indexOf("\"", p1 + "schemaLocation="
					.length() + 1);

			String fileName = wsdlContent.substring(p1 + "schemaLocation="
					.length() + 1, p2);

			results.add(fileName);
			// Resuming from the closing quote moves past the value just read.
			start = p2;
		}

		return (String[]) results.toArray(new String[0]);
	}

	public Map getParameterNames(String paramCollectionName) throws Exception {
		String xml = this.wsdlContentBuff.toString();
		String xsd = null;
		// The inline path needs the literal wsdl prefix on the types element; the schema text is
		// everything between the first opening and last closing types tags.
		int beginIndex = xml.indexOf("<wsdl:types>");
		if (beginIndex > 0) {
			int endIndex = xml.lastIndexOf("</wsdl:types>");
			xsd = xml.substring(beginIndex + "<wsdl:types>".length(), endIndex);
			// the schema start tag gets the root's namespace declarations that it lacks
			int rootIndex = xml.indexOf("definitions");
			String root = xml.substring(rootIndex, xml.indexOf('>', rootIndex));
			int schemaEnd = xsd.indexOf('>', xsd.indexOf("schema"));
			StringBuffer declarations = new StringBuffer();
			int p = root.indexOf("xmlns");
			while (p >= 0) {
				// The first quote after p opens the value and the next closes it, so q lands just
				// past it; xmlns:tns="urn:x" is taken whole.
				int q = root.indexOf('"', root.indexOf('"', p) + 1) + 1;
				String declaration = root.substring(p, q);
				// Compares the prefix up to and including '=' with the schema start tag so a
				// prefix already declared there is not added twice.
				if (xsd.substring(0, schemaEnd).indexOf(
						declaration.substring(0, declaration.indexOf('=') + 1)) < 0) {
					declarations.append(" " + declaration);
				}
				p = root.indexOf("xmlns", q);
			}
			xsd = xsd.substring(0, schemaEnd) + declarations + xsd.substring(schemaEnd);
			xsd = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xsd;
			// A plain text check; when the name is absent from the inline schema, the imported
			// schemas are searched instead.
			if (xsd.indexOf(paramCollectionName) > 0) {
				return searchParameters(paramCollectionName, xsd);
			}
		}

		xsd = getImportXSD(paramCollectionName);
		if (xsd != null) {
			return searchParameters(paramCollectionName, xsd);
		}

		throw new Exception("Can't found parameters of " + paramCollectionName
				+ ".");
	}

	/**
	 * Returns the first imported schema whose text contains the name, or null if none does.
	 */
	private String getImportXSD(String paramCollectionName) throws IOException {
		String[] xsdUrls = getImportSchemas();
		String xsdUrl = null;
		String xsd = null;

		for (int i = 0; i < xsdUrls.length; i++) {
			xsdUrl = xsdUrls[i];
			if (xsdUrl.indexOf("://") < 0) {
				xsdUrl = new URL(new URL(this.wsdlurl), xsdUrl).toString();
			}
			xsd = getResouces(xsdUrl).toString();
			if (xsd.indexOf(paramCollectionName) > 0) {
				return xsd;
			}
		}

		return null;
	}

	/**
	 * Scans every global element named paramCollectionName and records the element children of its
	 * sequence; matches without a type or particle are skipped.
	 */
	private Map searchParameters(String paramCollectionName, String xsd)
			throws ParserConfigurationException, SAXException, IOException {
		Map paramsMap = new HashMap();

		XmlSchemaCollection schemaCol = new XmlSchemaCollection();
		schemaCol.read(new StringReader(xsd), null);

		XmlSchema[] schemas = schemaCol.getXmlSchemas();

		for (int i = 0; i < schemas.length; i++) {
			Iterator iterValue = schemas[i].getElements().getValues();
			XmlSchemaElement elem;
			while (iterValue.hasNext()) {
				elem = (XmlSchemaElement) iterValue.next();
				if ((elem != null)
						&& (paramCollectionName.equals(elem.getName()))) {
					XmlSchemaComplexType cmplxType = (XmlSchemaComplexType) elem
							.getSchemaType();
					if (cmplxType == null || cmplxType.getParticle() == null) {
						continue;
					}
					XmlSchemaObjectCollection items = ((XmlSchemaSequence) cmplxType
							.getParticle()).getItems();

					// Numbering restarts at 0 for each matching element, so a later match
					// overwrites the keys of an earlier one.
					int index = 0;
					Iterator it = items.getIterator();
					while (it.hasNext()) {
						XmlSchemaElement subElement = (XmlSchemaElement) it
								.next();
						paramsMap.put(String.valueOf(index), subElement
								.getName());
						index++;
					}
				}
			}

		}

		return paramsMap;
	}
}
