/*
 * Sends SOAP requests over HTTP and returns the reply envelope as a String. invoke and
 * invokeValidate build each request the same way: WSDLDocument supplies the endpoint and an
 * envelope for the operation, SOAPDocument fills the parameters by position, and the text is
 * POSTed as UTF-8 and read back whole. invokeValidate also sends a user name and password as
 * headers. invokeService calls JHPT_InvokeType_Service through invoke before the requested
 * operation, and invokeSecurity passes the reply's <result> through StringEncrypty with a key. The
 * class has no fields, so no state is kept between calls.
 */
package com.mellenia.synectic.webservice.client.impl;

import com.mellenia.synectic.webservice.client.Client;
import com.mellenia.synectic.webservice.client.tools.ResponseStatus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ClientImpl implements Client {
	public Object invoke(String wsdl, String serviceName, String operation,
			Object[] params) throws Exception {
		// Declared outside the try so that finally can disconnect it whether the call succeeds or
		// throws.
		HttpURLConnection httpConn = null;
		try {
			WSDLDocument doc = new WSDLDocument(wsdl);
			String endpoint = doc.getEndpoint();
			String soapMsg = doc.getRequestSOAPEnvelope("", serviceName,
					operation);

			SOAPDocument soapDoc = new SOAPDocument(soapMsg);
			// A null params array skips filling, so the envelope goes out as WSDLDocument built
			// it.
			if (params != null) {
				soapDoc.AddParameter(params);
			}
			String soap = soapDoc.getSOAP();

			URL url = new URL(endpoint);
			httpConn = (HttpURLConnection) url.openConnection();
			// Content-Length counts encoded bytes, not characters, so a value containing 'é' adds
			// two bytes but only one char.
			byte[] b = soap.getBytes("UTF-8");
			// Set the appropriate HTTP parameters.
			httpConn.setRequestProperty("Content-Length", String.valueOf(b.length));
			httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The operation name itself is sent as the SOAPAction header value.
			httpConn.setRequestProperty("SOAPAction", operation);

			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			OutputStream out = httpConn.getOutputStream();
			// Write the content of the request to the outputstream of the HTTP
			// Connection.
			out.write(b);
			out.close();
			// Ready with sending the request.
			// Read the response.
			
			InputStream in = httpConn.getInputStream();
			ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();

			// Write the content of the response to the response object
			int bit;

			// Reads one byte at a time until end of stream (-1). The whole reply is buffered
			// before decoding, so multi-byte UTF-8 characters are never split.
			while ((bit = in.read()) != -1) {
				outBuffer.write(bit);
			}
			in.close();
			// A zero-length reply returns null rather than an empty string; invokeService treats
			// that null as an error.
			if (outBuffer.size() < 1) {
				outBuffer.close();
				return null;
			}
			String responseSoap = outBuffer.toString("UTF-8");
			outBuffer.close();
			return responseSoap;

		} catch (Exception e) {
			throw e;
		} finally {
			// disconnect runs on success, on an empty reply and on any exception.
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
	}

	public Object invokeService(String wsdl, String serviceName,
			String operation, Object[] params, String user, String password)
			throws Exception {
		String validateServiceName = "JHPT_InvokeType_Service";
		// String.replace swaps every occurrence of serviceName in the WSDL location, e.g.
		// ".../Foo?wsdl" with serviceName "Foo" becomes ".../JHPT_InvokeType_Service?wsdl".
		String validateServicewsdl = wsdl.replace(serviceName,
				validateServiceName);
		// The service name is the single positional parameter of invokeType.
		Object result = invoke(validateServicewsdl, validateServiceName,
				"invokeType", new Object[] { serviceName });
		// Only a null reply, meaning invoke read zero bytes, stops the call here.
		if (result == null) {
			throw new Exception("Empty reply from " + validateServiceName + "!");
		}
		// The reply text is handed to ResponseStatus, and the requested operation is called only
		// if these two lines return normally.
		ResponseStatus status = new ResponseStatus(result.toString());
		status.getRetMessage();
		// The second call uses the original WSDL location and arguments.
		result = invoke(wsdl, serviceName, operation, params);

		
		return result;
	}

	public Object invokeValidate(String wsdl, String serviceName,
			String operation, Object[] params, String username, String password)
			throws Exception {
		HttpURLConnection httpConn = null;
		try {
			WSDLDocument doc = new WSDLDocument(wsdl);
			String endpoint = doc.getEndpoint();
			String soapMsg = doc.getRequestSOAPEnvelope("", serviceName,
					operation);
			SOAPDocument soapDoc = new SOAPDocument(soapMsg);
			// Unlike invoke, this method does not check params for null, so params must be
			// non-null; an empty array sends the envelope unchanged.
			soapDoc.AddParameter(params);

			String soap = soapDoc.getSOAP();
			URL url = new URL(endpoint);
			httpConn = (HttpURLConnection) url.openConnection();
			byte[] b = soap.getBytes("UTF-8");
			// Set the appropriate HTTP parameters.
			httpConn.setRequestProperty("Content-Length", String.valueOf(b.length));
			httpConn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			httpConn.setRequestProperty("SOAPAction", operation);
			// The credentials travel as two extra HTTP headers, not inside the SOAP envelope.
			httpConn.setRequestProperty("SOAPAction.username", username);
			httpConn.setRequestProperty("SOAPAction.password", password);

			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			OutputStream out = httpConn.getOutputStream();
			// Write the content of the request to the outputstream of the HTTP
			// Connection.
			out.write(b);
			out.close();
			// Ready with sending the request.
			// Read the response.
			InputStream in = httpConn.getInputStream();
			ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
			// Write the content of the response to the response object
			int bit;

			while ((bit = in.read()) != -1) {
				outBuffer.write(bit);
			}
			in.close();
			if (outBuffer.size() < 1) {
				outBuffer.close();
				return null;
			}
			String responseSoap = outBuffer.toString("UTF-8");
			outBuffer.close();
			return responseSoap;

		} catch (Exception e) {
			throw e;
		} finally {
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
	}

	public Object invokeSecurity(String wsdl, String serviceName,
			String operation, Object[] params, String isEncrypt, String key)
			throws Exception {
		try {
			// Rejects a null key, or one shorter than 10 characters, before any request is sent.
			if (key == null || key.length() < 10) {
				throw new Exception(
						"The Key password property is null or length less than 10!");
			}
			String responseSoap = (String) invoke(wsdl, serviceName, operation,
					params);
			String str = "";
			// isEncrypt must be non-null. Exactly "+" takes the first branch, and any other value
			// takes the second.
			if (isEncrypt.equals("+")) {
				// The whole reply envelope, not just its result text, goes through
				// StringEncrypty.encrypt, and the output is then placed inside <result>.
				str = StringEncrypty.encrypt(responseSoap, key);
				return returnResponseSoap(responseSoap, str);
			} else {
				// This branch reads the reply's <result> text through SOAPParser, passes it to
				// StringEncrypty.decrypt and returns that string instead of an envelope.
				SOAPParser parser = new SOAPParser(responseSoap);
				String data = parser.getParameterValue("result");
				str = StringEncrypty.decrypt(data, key);
			}
			return str;
		} catch (Exception e) {
			throw e;
		}
	}

	private Object returnResponseSoap(String responseSoap, String data)
			throws Exception {
		String response = responseSoap;
		// Keeps the text before the first literal "<result>" and from the first "</result>" on,
		// e.g. "<a><result>x</result></a>" with data "Y" gives "<a><result>Y</result></a>".
		// Without a "<result>" tag, indexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		int indexNum = response.indexOf("<result>");
		String first = response.substring(0, indexNum);
		indexNum = response.indexOf("</result>");
		String last = response.substring(indexNum);
		response = first + "<result>" + data + last;
		return response;
	}

	@SuppressWarnings("unused")
	private String StringToXml(String wsdl, String serviceName,
			String operation, Object[] params, String user, String password) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<serviceInfo>");
		buffer.append("<serviceName>");
		buffer.append(serviceName);
		buffer.append("</serviceName>");
		buffer.append("<wsdlURL>");
		buffer.append(wsdl);
		buffer.append("</wsdlURL>");
		buffer.append("<operation>");
		buffer.append(operation);
		buffer.append("</operation>");
		String param = "<params>" + ObjectToString(params) + "</params>";
		buffer.append(param);
		buffer.append("<user>");
		buffer.append(user);
		buffer.append("</user>");
		buffer.append("<password>");
		buffer.append(password);
		buffer.append("</password>");
		buffer.append("</serviceInfo>");
		return buffer.toString();
	}

	/**
	 * Wraps each value in a tag numbered by its position, e.g. {"a", 2} gives
	 * "<param0>a</param0><param1>2</param1>". A null array returns null, and a null element is
	 * appended as the text "null".
	 */
	private String ObjectToString(Object[] params) {
		if (params == null)
			return null;
		int cnt = params.length;
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < cnt; i++) {
			buffer.append("<param" + i + ">");
			buffer.append(params[i]);
			buffer.append("</param" + i + ">");
		}
		return buffer.toString();
	}
}
