/*
 * Unit tests for Hash, a table that stores values both by integer id and by name and lists its
 * entries through Hash.Enum. setUp builds eight fresh Hash objects before every test method and
 * tearDown drops them, so no test sees entries left by another. testEmptyLookups checks that new
 * tables list nothing and miss on lookups. testStoreAndRetrieve stores int arrays under an id and
 * a name, walks the listing, and checks that putById replaces a value. It also checks that addById
 * gathers ints per id into a growing array.
 */
package wobs.scene3d.playertests;

import junit.framework.TestCase;

import wobs.scene3d.player.Hash;
import wobs.scene3d.player.Hash.Enum;

public class HashTests extends TestCase
{
    /**
     * Eight independent tables, so each block of a test works on its own instance; setUp creates
     * them again for every test method.
     */
    private Hash hash1;
    private Hash hash2;
    private Hash hash3;
    private Hash hash4;
    private Hash hash5;
    private Hash hash6;
    private Hash hash7;
    private Hash hash8;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        hash1 = new Hash();
        hash2 = new Hash();
        hash3 = new Hash();
        hash4 = new Hash();
        hash5 = new Hash();
        hash6 = new Hash();
        hash7 = new Hash();
        hash8 = new Hash();
    }

    @Override
    protected void tearDown() throws Exception
    {
        hash1 = null;
        hash2 = null;
        hash3 = null;
        hash4 = null;
        hash5 = null;
        hash6 = null;
        hash7 = null;
        hash8 = null;
        super.tearDown();
    }

    /**
     * An empty table must list no elements and return null both for id 0 and for a name lookup;
     * the same three checks run against every one of the eight instances.
     */
    public void testEmptyLookups()
    {
        assertFalse(hash1.elements().hasMoreElements());
        assertNull(hash1.getById(0));
        assertNull(hash1.getByName(decodeString("")));

        assertFalse(hash2.elements().hasMoreElements());
        assertNull(hash2.getById(0));
        assertNull(hash2.getByName(decodeString("")));

        assertFalse(hash3.elements().hasMoreElements());
        assertNull(hash3.getById(0));
        assertNull(hash3.getByName(decodeString("")));

        assertFalse(hash4.elements().hasMoreElements());
        assertNull(hash4.getById(0));
        assertNull(hash4.getByName(decodeString("")));

        assertFalse(hash5.elements().hasMoreElements());
        assertNull(hash5.getById(0));
        assertNull(hash5.getByName(decodeString("")));

        assertFalse(hash6.elements().hasMoreElements());
        assertNull(hash6.getById(0));
        assertNull(hash6.getByName(decodeString("")));

        assertFalse(hash7.elements().hasMoreElements());
        assertNull(hash7.getById(0));
        assertNull(hash7.getByName(decodeString("")));

        assertFalse(hash8.elements().hasMoreElements());
        assertNull(hash8.getById(0));
        assertNull(hash8.getByName(decodeString("")));
    }

    public void testStoreAndRetrieve() throws Exception
    {
        // Each stored value is its own zero-length array, and the ivalue variables point at the
        // same objects. assertEquals on arrays falls back to Object.equals, so the later checks
        // pass only when the very same array object comes back, not an equal copy.
        int[] value1 = new int[0];
        int[] ivalue1 = value1;
        int[] value2 = new int[0];
        int[] ivalue2 = value2;
        hash1.putById(123, ivalue1);
        hash1.putByName(decodeString(""), ivalue2);
        assertTrue(hash1.elements().hasMoreElements());
        assertNull(hash1.getById(0));
        assertNull(hash1.getByName(decodeString("")));
        // One entry was stored by id and one by name, so the listing must yield exactly two
        // non-null, distinct objects and then report no more.
        Hash.Enum enum1 = hash1.elements();
        assertTrue(enum1.hasMoreElements());
        Object obj1 = enum1.nextElement();
        assertTrue(enum1.hasMoreElements());
        Object obj2 = enum1.nextElement();
        assertFalse(enum1.hasMoreElements());
        assertNotNull(obj1);
        assertNotNull(obj2);
        assertNotSame(obj1, obj2);
        // The lookups must return the exact objects passed to putById and putByName.
        assertEquals(hash1.getById(123), ivalue1);
        assertEquals(hash1.getByName(decodeString("")), ivalue2);
        assertNull(hash1.getById(0));
        assertNull(hash1.getByName(decodeString("")));
        // A second put under an existing id replaces the value, so 123 now maps to the array first
        // stored by name.
        hash1.putById(123, ivalue2);
        assertEquals(hash1.getById(123), ivalue2);

        // hash2, hash3 and hash4 repeat the same store, list and replace sequence with fresh
        // arrays.
        int[] value3 = new int[0];
        int[] ivalue3 = value3;
        int[] value4 = new int[0];
        int[] ivalue4 = value4;
        hash2.putById(123, ivalue3);
        hash2.putByName(decodeString(""), ivalue4);
        assertTrue(hash2.elements().hasMoreElements());
        assertNull(hash2.getById(0));
        assertNull(hash2.getByName(decodeString("")));
        Hash.Enum enum2 = hash2.elements();
        assertTrue(enum2.hasMoreElements());
        Object obj3 = enum2.nextElement();
        assertTrue(enum2.hasMoreElements());
        Object obj4 = enum2.nextElement();
        assertFalse(enum2.hasMoreElements());
        assertNotNull(obj3);
        assertNotNull(obj4);
        assertNotSame(obj3, obj4);
        assertEquals(hash2.getById(123), ivalue3);
        assertEquals(hash2.getByName(decodeString("")), ivalue4);
        assertNull(hash2.getById(0));
        assertNull(hash2.getByName(decodeString("")));
        hash2.putById(123, ivalue4);
        assertEquals(hash2.getById(123), ivalue4);

        int[] value5 = new int[0];
        int[] ivalue5 = value5;
        int[] value6 = new int[0];
        int[] ivalue6 = value6;
        hash3.putById(123, ivalue5);
        hash3.putByName(decodeString(""), ivalue6);
        assertTrue(hash3.elements().hasMoreElements());
        assertNull(hash3.getById(0));
        assertNull(hash3.getByName(decodeString("")));
        Hash.Enum enum3 = hash3.elements();
        assertTrue(enum3.hasMoreElements());
        Object obj5 = enum3.nextElement();
        assertTrue(enum3.hasMoreElements());
        Object obj6 = enum3.nextElement();
        assertFalse(enum3.hasMoreElements());
        assertNotNull(obj5);
        assertNotNull(obj6);
        assertNotSame(obj5, obj6);
        assertEquals(hash3.getById(123), ivalue5);
        assertEquals(hash3.getByName(decodeString("")), ivalue6);
        assertNull(hash3.getById(0));
        assertNull(hash3.getByName(decodeString("")));
        hash3.putById(123, ivalue6);
        assertEquals(hash3.getById(123), ivalue6);

        int[] value7 = new int[0];
        int[] ivalue7 = value7;
        int[] value8 = new int[0];
        int[] ivalue8 = value8;
        hash4.putById(123, ivalue7);
        hash4.putByName(decodeString(""), ivalue8);
        assertTrue(hash4.elements().hasMoreElements());
        assertNull(hash4.getById(0));
        assertNull(hash4.getByName(decodeString("")));
        Hash.Enum enum4 = hash4.elements();
        assertTrue(enum4.hasMoreElements());
        Object obj7 = enum4.nextElement();
        assertTrue(enum4.hasMoreElements());
        Object obj8 = enum4.nextElement();
        assertFalse(enum4.hasMoreElements());
        assertNotNull(obj7);
        assertNotNull(obj8);
        assertNotSame(obj7, obj8);
        assertEquals(hash4.getById(123), ivalue7);
        assertEquals(hash4.getByName(decodeString("")), ivalue8);
        assertNull(hash4.getById(0));
        assertNull(hash4.getByName(decodeString("")));
        hash4.putById(123, ivalue8);
        assertEquals(hash4.getById(123), ivalue8);

        //single int
        hash5.addById(123, -1);
        hash5.addById(1234, 1);
        hash5.addById(123, 2);
        hash5.addById(123, 3);
        // addById appends rather than replaces, so id 123 now holds -1, 2, 3 and id 1234 holds 1.
        // That leaves two entries, which is why the listing below yields two objects although four
        // ints were added.
        assertTrue(hash5.elements().hasMoreElements());
        assertNull(hash5.getById(0));
        assertNull(hash5.getByName(decodeString("")));
        Hash.Enum enum5 = hash5.elements();
        assertTrue(enum5.hasMoreElements());
        Object obj9 = enum5.nextElement();
        assertTrue(enum5.hasMoreElements());
        Object obj10 = enum5.nextElement();
        assertFalse(enum5.hasMoreElements());
        assertNotNull(obj9);
        assertNotNull(obj10);
        // The array for 123 keeps insertion order, [-1, 2, 3], with length 3.
        int[] ivalue9 = (int[]) hash5.getById(123);
        assertEquals(3, ivalue9.length);
        assertEquals(ivalue9[0], -1);
        assertEquals(ivalue9[1], 2);
        assertEquals(ivalue9[2], 3);
        int[] ivalue10 = (int[]) hash5.getById(1234);
        assertEquals(1, ivalue10.length);
        assertEquals(1, ivalue10[0]);
        assertNull(hash5.getById(0));
        assertNull(hash5.getByName(decodeString("")));
        // A fourth add grows the array for 123 to [-1, 2, 3, 4] with the earlier values still in
        // place; the test fetches the array again instead of reading ivalue9.
        hash5.addById(123, 4);
        int[] ivalue11 = (int[]) hash5.getById(123);
        assertEquals(4, ivalue11.length);
        assertEquals(ivalue11[0], -1);
        assertEquals(ivalue11[1], 2);
        assertEquals(ivalue11[2], 3);
        assertEquals(ivalue11[3], 4);
    }

    /**
     * XORs each char with one of five keys picked by its index mod 5, so index 7 uses key 20 and
     * index 5 reuses the key 111 of index 0. Applying it twice gives back the input, and the
     * output has the same length as the input.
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
                    c ^= 111;
                    break;
                case 1:
                    c ^= 78;
                    break;
                case 2:
                    c ^= 20;
                    break;
                case 3:
                    c ^= 102;
                    break;
                default:
                    c ^= 93;
            }
            cs[i] = c;
        }
        return new String(cs);
    }
}
