/*
 * Returns a new ClientImpl on each call, so no instance is shared.
 */
package com.mellenia.synectic.webservice.client;

import com.mellenia.synectic.webservice.client.impl.ClientImpl;

public class ClientFactory {
	public static Client newInstance() {
		return new ClientImpl();
	}
}
