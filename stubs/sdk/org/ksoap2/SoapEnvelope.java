// A working replacement of ksoap2's SoapEnvelope, written from the app's callers (internet/WebData):
// it writes the SOAP 1.1 request for bodyOut and reads the answer's result element.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SoapEnvelope {

	/**
	 * ksoap2 also offers VER10 and VER12; only VER11 exists in this stub, and the request is
	 * always written as SOAP 1.1.
	 */
	public static final int VER11 = 110;

	public Object bodyOut;

	/** Text of the first child of the answer's first body element, e.g. MResult of MResponse. */
	protected String result;

	protected int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		sb.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		sb.append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		sb.append("<soap:Body>");
		SoapObject body = (SoapObject) bodyOut;
		sb.append('<').append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace())).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = body.getPropertyName(i);
			Object value = body.getProperty(i);
			if (value == null) {
				sb.append('<').append(name).append(" xsi:nil=\"true\" />");
			} else {
				sb.append('<').append(name).append('>').append(escape(String.valueOf(value)))
						.append("</").append(name).append('>');
			}
		}
		sb.append("</").append(body.getName()).append('>');
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString();
	}

	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Reads an answer: Envelope, Body, MResponse, then the text of MResult. */
	public void parse(InputStream in) throws IOException {
		result = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(in);
			NodeList bodies = doc.getElementsByTagNameNS("*", "Body");
			Element response = bodies.getLength() == 0 ? null : firstElement(bodies.item(0));
			// Unlike ksoap2, a Fault body is not turned into a SoapFault: here the text of its
			// first child, faultcode, becomes the result. Only the first output element is read,
			// where ksoap2 keeps every output in bodyIn.
			Element resultElement = response == null ? null : firstElement(response);
			if (resultElement != null) {
				result = resultElement.getTextContent();
			}
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}
}
