/*
 * Smoke tests for reading a binary file: one test is empty, and the other opens a file whose path
 * joins three decoded segments with the platform separator and reads its first byte through a
 * DataInputStream.
 */
package wobs.scene3d.playertests;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import junit.framework.TestCase;

public class ParserTests extends TestCase {

    @Override
    protected void setUp() throws Exception {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testPlaceholder() throws Exception {
    }

    public void testReadFirstByte() throws Exception {
        // FileInputStream throws FileNotFoundException when the path does not exist, and that
        // fails the test; read returns -1 for an empty file.
        DataInputStream in = new DataInputStream(new FileInputStream(new File(decodeString("") + File.separator + decodeString("") + File.separator + decodeString(""))));
        int b = in.read();
    }

    /**
     * XORs each char with one of five keys chosen by its index mod 5; a second pass restores the
     * input.
     */
    private static String decodeString(String s)
    {
        char[] cs = s.toCharArray();
        for (int i = 0, len = cs.length; i < len; i++)
        {
            char c = cs[i];
            switch(i%5)
            {
                case 0:
                    c ^= 29;
                    break;
                case 1:
                    c ^= 64;
                    break;
                case 2:
                    c ^= 60;
                    break;
                case 3:
                    c ^= 39;
                    break;
                default:
                    c ^= 69;
            }
            cs[i] = c;
        }
        return new String(cs);
    }

}
