/*
 * Looks up the Greeting service from the WSDL URL in the first argument, calls greet with a name
 * and a city, and prints the reply.
 */
package example;

import com.mellenia.synectic.webservice.client.Client;
import com.mellenia.synectic.webservice.client.ClientFactory;

/**
 * Calls greet on the Greeting service whose WSDL URL is given, and prints the reply.
 */
public class GreetExample {
	public static void main(String[] args) throws Exception {
		Client client = ClientFactory.newInstance();
		Object reply = client.invoke(args[0], "Greeting", "greet",
				new Object[] { "Ada", "London" });
		System.out.println(reply);
	}
}
