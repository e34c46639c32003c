/*
 * Prints the first tokens that the JDK StreamTokenizer and the VRML tokenizer produce from decoded
 * input, for comparison by eye on the console. The test asserts nothing, so it fails only if a
 * call throws.
 */
package wobs.scene3d.tests;

import java.io.ByteArrayInputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;

import junit.framework.TestCase;

import wobs.scene3d.io.VRMLStreamTokenizer;

public class VRMLStreamTokenizerTest extends TestCase {
	
	@Override
	public void setUp() throws Exception {
		
	}

	@Override
	public void tearDown() throws Exception {
		
	}
		
	public void testTokenizerOutput() throws Exception {
		System.out.println("");
		
		StreamTokenizer st = new StreamTokenizer(new StringReader(decodeText("")));
		// Making digits, '.' and '-' ordinary turns off number parsing for them. Each such
		// character then comes back as its own token, with its char code as the token type.
		st.ordinaryChars('0', '9');
		st.ordinaryChar('.');
		st.ordinaryChar('-');
		
		// nextToken returns the token type, which is printed before the string value and the
		// numeric value of that same token.
		System.out.println(st.nextToken() + " " + st.sval + decodeText("") + st.nval);
		
		// The VRML tokenizer reads bytes, so the decoded text is turned into bytes with the
		// platform default charset.
		VRMLStreamTokenizer tokenizer = new VRMLStreamTokenizer(new ByteArrayInputStream(decodeText("").getBytes()));
		System.out.println(tokenizer.next() + " ");
		System.out.println(tokenizer.next() + " ");
		System.out.println(tokenizer.next() + " ");
	}
    /**
     * XORs each character with a key chosen by index modulo 5 (19, 105, 27, 15, 78), so applying
     * it twice restores the input.
     */
    private static String decodeText(String s) { char[] ca = s.toCharArray(); int len = ca.length; for (int i = 0; i < len; ++i) { int k; switch (i % 5) { case 0: k = 19; break; case 1: k = 105; break; case 2: k = 27; break; case 3: k = 15; break; default: k = 78; break; } ca[i] ^= k; } return new String(ca); }
}
