/*
 * A stand-in SOAP web service for running and testing the client, not a real service. It serves
 * the WSDLs and the schema in stubs/ (run from the project root) with this server's own address,
 * and computes each reply from the values of the request.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SOAPServiceStub {
	private static final List<String> SERVICES = Arrays.asList("Greeting",
			"Calculator", "JHPT_InvokeType_Service");

	private final HttpServer server;

	private final String user;

	private final String password;

	/**
	 * Starts serving at once; port 0 takes a free port.
	 */
	public SOAPServiceStub(int port, String user, String password)
			throws IOException {
		this.user = user;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/services/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		SOAPServiceStub stub = new SOAPServiceStub(Integer.parseInt(args[0]),
				args[1], args[2]);
		System.out.println("Serving http://localhost:" + stub.getPort()
				+ "/services/Greeting?wsdl");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String name = exchange.getRequestURI().getPath()
					.substring("/services/".length());
			String service = name.replaceFirst("\\.xsd$", "");
			if (!SERVICES.contains(service)) {
				respond(exchange, 404, "No service " + name);
			} else if ("GET".equals(exchange.getRequestMethod())) {
				String file = name.equals(service) ? name + ".wsdl" : name;
				String text = new String(Files.readAllBytes(Paths.get("stubs",
						file)), "UTF-8");
				respond(exchange, 200, text.replace("localhost:PORT",
						"localhost:" + getPort()));
			} else if (!validUser(exchange)) {
				respond(exchange, 401, "Wrong user or password");
			} else {
				respond(exchange, 200, answer(service, exchange));
			}
		} catch (Exception e) {
			respond(exchange, 500, e.toString());
		}
	}

	/**
	 * Requests without the credential headers are served.
	 */
	private boolean validUser(HttpExchange exchange) {
		String name = exchange.getRequestHeaders().getFirst("SOAPAction.username");
		String pass = exchange.getRequestHeaders().getFirst("SOAPAction.password");
		if (name == null && pass == null) {
			return true;
		}
		return user.equals(name) && password.equals(pass);
	}

	private String answer(String service, HttpExchange exchange)
			throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(
				exchange.getRequestBody());
		Element body = (Element) doc.getElementsByTagNameNS(
				"http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
		Element operation = firstElement(body.getFirstChild());
		Map<String, String> values = new HashMap<String, String>();
		for (Element e = firstElement(operation.getFirstChild()); e != null; e = firstElement(e
				.getNextSibling())) {
			values.put(e.getLocalName(), e.getTextContent());
		}

		String op = operation.getLocalName();
		String result;
		if (service.equals("Greeting") && op.equals("greet")) {
			result = escape("Hello " + values.get("name") + " from "
					+ values.get("city"));
		} else if (service.equals("Greeting") && op.equals("echo")) {
			result = escape(values.get("text"));
		} else if (service.equals("Greeting") && op.equals("ping")) {
			result = "pong";
		} else if (service.equals("Calculator") && op.equals("add")) {
			result = new BigDecimal(values.get("a")).add(
					new BigDecimal(values.get("b"))).toString();
		} else if (service.equals("JHPT_InvokeType_Service")
				&& op.equals("invokeType")) {
			String asked = values.get("serviceName");
			result = SERVICES.contains(asked) ? "<retCode>0</retCode><retMessage>"
					+ escape(asked) + " is hosted</retMessage>"
					: "<retCode>1</retCode><retMessage>" + escape(asked)
							+ " is not hosted</retMessage>";
		} else {
			throw new IllegalArgumentException("No operation " + op + " in "
					+ service);
		}
		return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><m:"
				+ op + "Response xmlns:m=\"" + operation.getNamespaceURI()
				+ "\"><result>" + result + "</result></m:" + op
				+ "Response></soap:Body></soap:Envelope>";
	}

	private static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">",
				"&gt;");
	}

	private static void respond(HttpExchange exchange, int status, String text)
			throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type",
				"text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
