// A working replacement of ksoap2's SoapSerializationEnvelope, written from the app's callers
// (internet/WebData): getResponse gives the text of the answer's result element.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Set for a .NET service; the request is written in the form such a service reads either way. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The result text of the last answer; null when it had no result element. */
	public Object getResponse() {
		// ksoap2 returns a SoapPrimitive here, or throws the SoapFault of a fault answer; this
		// stub returns the plain String, or null.
		return result;
	}
}
