package com.mellenia.javax.xml.namespace;

import java.util.Iterator;

/**
 * Maps between namespace prefixes and URIs. One URI may be bound to several prefixes, hence the
 * iterator.
 */
public interface NamespaceContext {
	String getNamespaceURI(String prefix);

	String getPrefix(String namespaceURI);

	Iterator getPrefixes(String namespaceURI);
}
