/*
 * Edits a SOAP message as plain text, without an XML parser. The constructor splits the message
 * into an envelope template with a "%s" slot, the Header element and the Body element.
 * addParameterValue and getParameterValue find elements in the body by scanning tags, and toString
 * puts the header and then the body back into the slot. Tag search matches local names
 * case-insensitively and ignores any prefix. Only the header and the body are kept between the
 * envelope tags.
 */
package com.mellenia.synectic.webservice.client.impl;

public class SOAPParser {
	/**
	 * Text around the envelope content, with "%s" where the header and body go.
	 */
	private StringBuffer envelope = new StringBuffer();
	private StringBuffer header = new StringBuffer();
	private StringBuffer body = new StringBuffer();

	public SOAPParser() {
	}

	public SOAPParser(String soap) {
		String env = getSOAPEnvelope(soap);
		envelope.append(env);

		String soapBody = getSOAPBody(soap);
		// A missing Body or Header leaves that buffer empty, so it adds nothing to toString.
		if (soapBody != null)
			body.append(soapBody);
		String soapHeader = getSOAPHeader(soap);
		if (soapHeader != null)
			header.append(soapHeader);
	}

	public String getEnvelope() {
		return toString();
	}

	public String getBody() {
		return body.toString();
	}

	public String getHeader() {
		return header.toString();
	}

	/**
	 * Keeps the text through the Envelope start tag, or the first '>' without one, and from the
	 * last '<', e.g. "<e><b/></e>" gives "<e>%s</e>".
	 */
	private static String getSOAPEnvelope(String soap) {
		int headIndex = soap.indexOf('>', getElementStartIndex(soap, "envelope", 0));
		String head = soap.substring(0, headIndex + 1);

		// The tail starts at the last '<', which is normally the Envelope end tag.
		int endIndex = soap.lastIndexOf('<');
		String end = soap.substring(endIndex);
		return head + "%s" + end;
	}

	private static String getSOAPBody(String soap) {
		return getElementBody(soap, "body");
	}

	public static String getSOAPHeader(String soap) {
		return getElementBody(soap, "header");
	}

	public void addParameterValue(String name, Object value) {
		// Null or empty values are ignored, so the element keeps its current content.
		if (value == null || value.toString().length() < 1) {
			return;
		}
		// The value is escaped before insertion, so "a<b" is written as "a&lt;b".
		value = escapeText(value.toString());
		String soapBody = body.toString();
		// Finds the first start tag or self-closing tag with that local name anywhere in the body,
		// including the Body tag itself.
		int startIndex = getElementStartIndex(soapBody, name, 0);
		if (startIndex < 0) {
			throw new IllegalArgumentException("Can't find [" + name
					+ "] argument!");
		}
		String element = getXMLElement(soapBody, startIndex);
		int index = element.indexOf("/>");
		StringBuffer buffer = new StringBuffer();
		// Self-closing form: for "<arg0/>", newElement becomes "<arg0 >" and the closing tag,
		// built from the text before the first space, is "</arg0 >". The element is then replaced
		// by "<arg0 >value</arg0 >", and "<ns:arg0/>" gets "</ns:arg0 >".
		if (index > -1) {
			String newElement = element.substring(0, index) + " >";
			int charIndex = newElement.indexOf(' ');
			StringBuffer elmBuffer = new StringBuffer();
			elmBuffer.append(newElement.substring(0, charIndex)).append(" >");
			elmBuffer.insert(1, '/');
			buffer.append(elmBuffer);
			String elm = newElement + value + elmBuffer.toString();//元素插入value 
			body.replace(startIndex, startIndex + element.length(), elm);
		} else {
			// Open start tag: the value goes right after it, ahead of any existing content, so a
			// second call puts its text in front of the first.
			body.insert(startIndex + element.length(), value);
		}
	}

	private static String escapeText(String text) {
		// The ampersand is replaced first; replacing it after "<" would turn "&lt;" into
		// "&amp;lt;".
		String result = replace(text, "&", "&amp;");
		result = replace(result, "<", "&lt;");
		result = replace(result, ">", "&gt;");
		return replace(result, "\r", "&#13;");
	}

	public static String replace(String strSource, String strFrom, String strTo) {
		String strDest = "";  //存放结果字符串
		int intFromLen = strFrom.length();  //要替换的字符串长度
		int intPos;  //每个被替换字符串的位置
		// strFrom must be non-empty, because indexOf("") is always 0 and the loop would not end.
		// Each pass consumes the source through the match, so inserted text is not rescanned, e.g.
		// replace("aa", "a", "aa") gives "aaaa".
		while ((intPos = strSource.indexOf(strFrom)) != -1) {
			strDest = strDest + strSource.substring(0, intPos);
			strDest = strDest + strTo;
			strSource = strSource.substring(intPos + intFromLen);
		}
		strDest = strDest + strSource;
		return strDest;
	}

	public String getParameterValue(String name) {
		String soapBody = body.toString();
		int startIndex = getElementStartIndex(soapBody, name, 0);
		if (startIndex < 0) {
			throw new IllegalArgumentException("Can't find [" + name
					+ "] argument!");
		}
		String element = getXMLElement(soapBody, startIndex);
		int index = element.indexOf("/>");
		// A self-closing element counts as an empty value.
		if (index > -1) {
			return "";
		}
		int beginIndex = startIndex + element.length();
		// The value runs to the next '<' after the start tag, e.g. "<result>abc</result>" at index
		// 0 gives "abc". The text is returned still escaped, and an element with children yields
		// only the text before its first child.
		int endIndex = soapBody.indexOf('<', startIndex + name.length());
		if (beginIndex == endIndex) {
			return "";
		}
		String value = soapBody.substring(beginIndex, endIndex);
		return value;
	}

	public static String getElementBody(String soap, String elementName) {
		int beginIndex = getElementStartIndex(soap, elementName, 0);
		if (beginIndex == -1) {
			return null;
		}
		int endIndex = getElementEndIndex(soap, elementName, 0);
		if(endIndex==-1){
			return null;
		}
		String endElement = getXMLElement(soap, endIndex);//若最后是</XXX>
		// The slice runs from the start tag's '<' through the end tag's '>', e.g.
		// "<e><s:Body><a/></s:Body></e>" gives "<s:Body><a/></s:Body>". A self-closing element
		// returns just its own tag.
		return soap.substring(beginIndex, endIndex + endElement.length());
	}

	public static int getElementStartIndex(String soap, String elementName,
			int startIndex) {
		String field = getXMLElement(soap, startIndex);
		if (field == null) {
			return -1;
		}
		int i = 0;
		// The name ends at '>', a space or '/', so a closing tag such as "</a>" yields just "<"
		// and never matches.
		for (; field.charAt(i) != '>' && field.charAt(i) != ' '
				&& field.charAt(i) != '/'; ++i)
			;
		String name = field.substring(0, i);
		name = getElementName(name);
		int fromIndex = soap.indexOf('<', startIndex);
		if (name.equalsIgnoreCase(elementName)) {
			return soap.indexOf('<', startIndex);
		}
		// Recurses once per tag passed over, resuming just after its '>'. The result is the index
		// of the matching tag's '<'.
		return getElementStartIndex(soap, elementName,
				soap.indexOf('>', fromIndex) + 1);
	}

	public static int getElementEndIndex(String soap, String elementName,
			int startIndex) { 
		String field = getXMLElement(soap, startIndex);
		if (field == null) {
			return -1;
		}
		String str = field.replace('<', ' ');
		str = str.replace('>', ' ').trim();
		//<a/>  <a />
		if (str.charAt(0) == '/' || str.charAt(str.length() - 1) == '/') {//判斷元素開頭或結尾是否是'/'
			String name = getElement(soap, startIndex);
			// "/s:Body" becomes "s:Body", and then "Body" once the prefix is dropped.
			name = getElementName(name.replace('/', ' ').trim());
			int fromIndex = soap.indexOf('<', startIndex);
			if (name.equalsIgnoreCase(elementName)) {
				return soap.indexOf('<', startIndex);
			}
			return getElementEndIndex(soap, elementName,
					soap.indexOf('>', fromIndex) + 1);
		}
		//沒有並合或元素中不包含'/'符號時，則執行匹配，到第一個'<'時進行下次匹配
		return getElementEndIndex(soap, elementName, startIndex
				+ field.length());
	}

	/**
	 * Returns the next whole tag from startIndex, brackets included, or null when startIndex is
	 * past the end or no complete tag remains.
	 */
	private static String getXMLElement(String soap, int startIndex) {
		if (startIndex >= soap.length())
			return null;
		int fromIndex = soap.indexOf('<', startIndex);
		if (fromIndex < 0) {
			return null;
		}
		int endIndex = soap.indexOf('>', fromIndex);
		if (endIndex < 0) {
			return null;
		}
		String field = soap.substring(fromIndex, endIndex + 1);
		return field;
	}

	private static String getElement(String soap, int startIndex) {
		if (startIndex >= soap.length())
			return null;
		int fromIndex = soap.indexOf('<', startIndex);
		if (fromIndex < 0) {
			return null;
		}
		int endIndex = soap.indexOf('>', fromIndex);
		if (endIndex < 0) {
			return null;
		}
		// Unlike getXMLElement, this returns the inside of the tag without its brackets, trimmed.
		String field = soap.substring(fromIndex + 1, endIndex).trim();
		return field;
	}

	private static String getElementName(String field) {
		// Drops everything through the first ':', the leading '<' included, e.g. "<soap:Body"
		// gives "Body". Without a prefix, only the '<' is removed.
		int prefix = field.indexOf(':');
		if (prefix > 0) {
			field = field.substring(prefix + 1).trim();
			return field;
		}
		return field.replace('<', ' ').trim();
	}

	@Override
	public String toString() {
		String env = header.toString() + body.toString();
		// fill a copy so the "%s" placeholder survives repeated calls
		StringBuffer result = new StringBuffer(envelope);
		// Replaces the literal placeholder instead of formatting, so a '%' in the header or body
		// is copied unchanged. For example, template "<e>%s</e>" with an empty header and body
		// "<b/>" gives "<e><b/></e>".
		int index = result.indexOf("%s");
		if (index > -1)
			result.replace(index, index + 2, env);
		return result.toString();
	}
}
