/*
 * Replacement of the app's .NET SOAP web service (stubs/server), on the JDK's HTTP server.
 * A SOAP 1.1 POST at any path names the method (body element or SOAPAction "http://tempuri.org/M");
 * the answer is <MResponse><MResult>JSON</MResult></MResponse>, the JSON being the app's WebResult
 * {"Success","Msg","Zip","Content"}; content above 4096 characters goes zipped as util/Uncompress
 * reads it. GET /img/... serves the images kept by the store. Run alone: SoapServer <port>.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapServer {
	static final int ZIP_ABOVE = 4096;
	private static HttpServer http;
	private static Store store;

	/** Starts on 127.0.0.1 (0: a free port) with a fresh store; returns the service URL. */
	public static synchronized String start(int port) throws IOException {
		stop();
		store = Store.load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", SoapServer::handle);
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/WebService/SHTService.asmx";
	}

	public static synchronized void stop() {
		if (http != null) http.stop(0);
		http = null;
	}

	public static Store store() {
		return store;
	}

	public static void main(String[] args) throws IOException {
		String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("SOAP service at " + url);
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			byte[] in = ex.getRequestBody().readAllBytes();
			if ("GET".equals(ex.getRequestMethod())) {
				String img = store.images.get(ex.getRequestURI().getPath());
				send(ex, img == null ? 404 : 200, img != null && img.startsWith("iVBOR") ? "image/png" : "image/jpeg",
						img == null ? new byte[0] : Base64.getMimeDecoder().decode(img));
				return;
			}
			Element call = call(in);
			String method = call != null ? call.getLocalName() : action(ex.getRequestHeaders().getFirst("SOAPAction"));
			Map<String, String> params = new LinkedHashMap<>();
			if (call != null)
				for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element) params.put(n.getLocalName(), n.getTextContent());
			String host = ex.getRequestHeaders().getFirst("Host");
			String json = answer(method, params, host == null ? "" : "http://" + host);
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
					+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><"
					+ method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(json) + "</" + method + "Result></"
					+ method + "Response></soap:Body></soap:Envelope>";
			send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
			send(ex, 500, "text/xml; charset=utf-8", fault.getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	/** The first element in the SOAP Body, or null when there is none. */
	static Element call(byte[] xml) throws Exception {
		if (xml.length == 0) return null;
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		for (Node b = env.getFirstChild(); b != null; b = b.getNextSibling())
			if (b instanceof Element && "Body".equals(b.getLocalName()))
				for (Node n = b.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element) return (Element) n;
		return null;
	}

	static String action(String header) {
		if (header == null) throw new IllegalArgumentException("no SOAP method");
		String a = header.replace("\"", "");
		return a.substring(a.lastIndexOf('/') + 1);
	}

	/** Runs the method against the store and gives the WebResult JSON. */
	static String answer(String method, Map<String, String> params, String base) throws Exception {
		Method m;
		try {
			m = Service.class.getMethod(method, Map.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("unknown method " + method);
		}
		JsonObject r = new JsonObject();
		synchronized (store) {
			store.base = base;
			Service s = new Service(store);
			s.msg = "";
			Object content;
			try {
				content = m.invoke(s, params);
				r.addProperty("Success", true);
			} catch (InvocationTargetException e) {
				Service.Fail f = e.getCause() instanceof Service.Fail ? (Service.Fail) e.getCause() : null;
				if (f == null) e.getCause().printStackTrace();
				s.msg = f != null ? f.getMessage() : "服务器错误：" + e.getCause();
				content = f != null ? f.content : null;
				r.addProperty("Success", false);
			}
			r.addProperty("Msg", s.msg);
			JsonElement c = content == null ? JsonNull.INSTANCE : Store.gson.toJsonTree(content);
			String text = Store.gson.toJson(c);
			r.addProperty("Zip", text.length() > ZIP_ABOVE);
			if (text.length() > ZIP_ABOVE) r.addProperty("Content", zip(text));
			else r.add("Content", c);
		}
		return Store.gson.toJson(r);
	}

	/** 4 bytes (the unzipped length, little-endian), then gzip, in Base64. */
	static String zip(String text) throws IOException {
		byte[] raw = text.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < 4; i++)
			out.write(raw.length >> (8 * i));
		try (GZIPOutputStream g = new GZIPOutputStream(out)) {
			g.write(raw);
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
