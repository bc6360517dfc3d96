// A working replacement of kobjects' Base64, written from the app's callers (util/Uncompress):
// hands on to the JDK's decoder, which also skips the line breaks of wrapped text.
package org.kobjects.base64;

public class Base64 {

	public static byte[] decode(String s) {
		// Characters outside the Base64 alphabet are skipped by the MIME decoder, while kobjects'
		// decoder skips only whitespace and throws a RuntimeException on any other stray
		// character.
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
