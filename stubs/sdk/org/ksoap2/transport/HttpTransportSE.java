// A working replacement of ksoap2's HttpTransportSE, written from the app's callers
// (internet/WebData): a SOAP 1.1 POST over HttpURLConnection.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {

	private final String url;
	private final int timeout;

	/** Logs the request and answer sizes when set. */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction);
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();
			int code = conn.getResponseCode();
			// A SOAP fault comes back as HTTP 500; the call fails as the service refused it.
			if (code >= 400) {
				// ksoap2 reads the body of a 500 answer and raises a SoapFault carrying the fault
				// string; this stub raises a plain IOException without reading that body.
				throw new IOException("HTTP " + code + " for " + soapAction);
			}
			InputStream in = conn.getInputStream();
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
			// ksoap2 also keeps requestDump and responseDump when debug is set; this stub only
			// writes one log line.
			if (debug) {
				android.util.Log.d("HttpTransportSE", soapAction + ": HTTP " + code + ", " + request.length + " bytes sent");
			}
		} finally {
			conn.disconnect();
		}
	}
}
