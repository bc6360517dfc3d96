// A plain stand-in for the hisun VoIP SDK's InstanceMsg, written from the app's callers: the base
// of every instant message; the app passes them in Bundles, so they are Serializable.
package com.hisun.phone.core.voice.model.im;

import java.io.Serializable;

public class InstanceMsg implements Serializable {

	private static final long serialVersionUID = 1L;
}
