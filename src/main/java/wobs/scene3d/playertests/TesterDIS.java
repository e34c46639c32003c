/*
 * Wraps a DataInputStream with the same read methods, adds the bytes consumed to the public
 * bytesRead field, and writes a log line for each read. The constructor opens a numbered log file
 * and uses a static counter so successive instances write to different files; if opening fails,
 * the log stays System.out. Multi-byte reads are built from single-byte reads in big-endian order.
 * readLong, readFloat and readDouble go through readInt, so they are logged and counted too.
 * readUTF decodes Java's modified UTF-8 format.
 */
package wobs.scene3d.playertests;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UTFDataFormatException;

public class TesterDIS {
    DataInputStream in;
    public int bytesRead = 0;
    private PrintStream log = System.out;
    /**
     * Shared by all instances and increased only after the file opens, so a failed open leaves the
     * number for the next instance to use.
     */
    private static int instanceCount;
    private char[] charBuffer;


    public TesterDIS(DataInputStream dataIn)
    {
        in = dataIn;
        try {
            log = new PrintStream(new FileOutputStream(new File(decodeString("") + instanceCount)));
            instanceCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets callers write their own lines into the same log as the reads.
     */
    public PrintStream getLog()
    {
        return log;
    }

    public void close()
    {
        try{in.close();}
        catch (Exception oio){oio.printStackTrace();}
    }

    /**
     * Catches any exception and returns -1, the same value read gives at end of stream.
     */
    public int read()
    {
        int v;
        try {
            v = in.read();
            bytesRead++;
            log.println(decodeString("") + v + decodeString("") + bytesRead);
            return v;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * One read call may fill fewer than b.length bytes; the count it returns is added to
     * bytesRead.
     */
    public final int readBytes(byte[] b) throws IOException
    {
        int i = in.read(b, 0, b.length);
        bytesRead += i;
        log.println(decodeString("") + bytesRead);
        return i;
    }

    public final int readBytesRange(byte[] b, int off, int len) throws IOException
    {
        int i = in.read(b, off, len);
        bytesRead += i;
        log.println(decodeString("") + bytesRead);
        return i;
    }

    public final void readFully(byte[] b) throws IOException {
        readFullyRange(b, 0, b.length);
    }

    /**
     * Loops because one read may return fewer bytes than asked. It throws EOFException if the
     * stream ends first, and bytesRead changes only once all len bytes have arrived. With len 0 it
     * reads nothing and only logs.
     */
    public final void readFullyRange(byte[] b, int off, int len) throws IOException {
        if (len < 0)
            throw new IndexOutOfBoundsException();
        InputStream local = in;
        int n = 0;
        while (n < len) {
            int count = local.read(b, off + n, len - n);
            if (count < 0)
                throw new EOFException();
            n += count;
        }
        bytesRead += n;
        log.println(decodeString("") + bytesRead);
    }

    public final int skipBytes(int n) throws IOException {
        int total = 0;
        int cur = 0;
        InputStream local = in;

        // Stops as soon as skip returns 0 or less, so the result can be below n; skipped bytes are
        // not added to bytesRead.
        while ((total < n) && ((cur = (int) local.skip(n - total)) > 0))
            total += cur;

        return total;
    }

    public final boolean readBoolean() throws IOException
    {
        int local = in.read();
        if (local < 0)
            throw new EOFException();
        bytesRead++;
        log.println(decodeString("") + bytesRead);
        // Any nonzero byte reads as true.
        return local != 0;
    }

    public final byte readByte() throws IOException
    {
        int local = in.read();
        if (local < 0)
            throw new EOFException();
        bytesRead++;
        log.println(decodeString("") + bytesRead);
        // The cast keeps the low 8 bits as a signed value, so 200 becomes -56.
        return (byte) local;
    }

    public final int readUnsignedByte() throws IOException
    {
        int local = in.read();
        if (local < 0)
            throw new EOFException();
        bytesRead++;
        log.println(decodeString("") + bytesRead);
        return local;
    }

    public final short readShort() throws IOException
    {
        InputStream local = in;
        int local1 = local.read();
        int local2 = local.read();
        bytesRead += 2;
        log.println(decodeString("") + bytesRead);
        // read gives -1 only at end of stream, so ORing the two results is negative exactly when
        // either of them hit the end.
        if ((local1 | local2) < 0)
            throw new EOFException();
        // Big-endian with sign: bytes 0xFF 0xFE give 65534, which the cast to short makes -2.
        return (short) ((local1 << 8) + (local2 << 0));
    }

    public final int readUnsignedShort() throws IOException
    {
        InputStream local = in;
        int local1 = local.read();
        int local2 = local.read();
        if ((local1 | local2) < 0)
            throw new EOFException();
        bytesRead += 2;
        log.println(decodeString("") + bytesRead);
        // Same assembly as readShort without the cast, so 0xFF 0xFE gives 65534.
        return ((local1 << 8) + (local2 << 0));
    }

    public final char readChar() throws IOException {
        InputStream local = in;
        int local1 = local.read();
        int local2 = local.read();
        if ((local1 | local2) < 0)
            throw new EOFException();
        bytesRead += 2;
        log.println(decodeString("") + bytesRead);
        // Same as readUnsignedShort but typed as a char, so 0x00 0x41 gives 'A'.
        return (char) ((local1 << 8) + (local2 << 0));
    }

    public final int readInt() throws IOException
    {
        InputStream local = in;
        int local1 = local.read();
        int local2 = local.read();
        int local3 = local.read();
        int local4 = local.read();
        if ((local1 | local2 | local3 | local4) < 0)
            throw new EOFException(decodeString("") + bytesRead);
        bytesRead += 4;
        // Logs the value both as an int and as the float with the same bits; bytes 0x3F 0x80 0x00
        // 0x00 give 1065353216 and 1.0.
        log.println(decodeString("") + ((local1 << 24) + (local2 << 16) + (local3 << 8) + (local4 << 0)) + "" +
            decodeString("") + Float.intBitsToFloat((local1 << 24) + (local2 << 16) + (local3 << 8) + (local4 << 0)) + decodeString("") + bytesRead);
        return ((local1 << 24) + (local2 << 16) + (local3 << 8) + (local4 << 0));
    }

    public final long readLong() throws IOException
    {
        DataInputStream local = in;
        // The first int is the high half. The second is masked with 0xFFFFFFFFL so its sign does
        // not leak upward: a low int of -1 adds 4294967295, not -1. Java evaluates the left
        // operand first, which fixes the order of the two reads.
        return ((long) readInt() << 32) + (readInt() & 0xFFFFFFFFL);
    }

    public final float readFloat() throws IOException
    {
        // Reinterprets the bits from readInt, so these four bytes are counted and logged as well.
        return Float.intBitsToFloat(readInt());
    }

    public final double readDouble() throws IOException
    {
        return Double.longBitsToDouble(readLong());
    }

    public String readLine() throws IOException {
        // Line reading is not supported; every call throws IOException.
        throw new IOException(decodeString(""));
    }

    public final String readUTF() throws IOException {
        return decodeUTF(in);
    }

    /**
     * Reads the 2-byte length and the body directly from the given stream, so those reads skip the
     * per-read logging. The decoded string is logged once at the end.
     */
    public final String decodeUTF(DataInputStream in) throws IOException {
        int utflen = in.readUnsignedShort();
        bytesRead += 4;
        StringBuffer str = new StringBuffer(utflen);
        byte bytearr[] = new byte[utflen];
        int c, char2, char3;
        int count = 0;

        in.readFully(bytearr, 0, utflen);
        bytesRead += utflen;

        while (count < utflen) {
            c = bytearr[count] & 0xff;
            // The high nibble picks the form: 0-7 is one byte, 12-13 is two bytes (110xxxxx) and
            // 14 is three bytes (1110xxxx); 8-11 and 15 are rejected.
            switch (c >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    count++;
                    str.append((char) c);
                    break;

                case 12:
                case 13:
                    count += 2;
                    if (count > utflen)
                        throw new UTFDataFormatException();
                    char2 = bytearr[count - 1];
                    // A continuation byte must look like 10xxxxxx; the masks also remove the sign
                    // extension of the byte value.
                    if ((char2 & 0xC0) != 0x80)
                        throw new UTFDataFormatException();
                    // For example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 = 0xE9.
                    str.append((char) (((c & 0x1F) << 6) | (char2 & 0x3F)));
                    break;

                case 14:
                    count += 3;
                    if (count > utflen)
                        throw new UTFDataFormatException();
                    char2 = bytearr[count - 2];
                    char3 = bytearr[count - 1];
                    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
                        throw new UTFDataFormatException();
                    // For example, 0xE2 0x82 0xAC gives (0x2 << 12) | (0x02 << 6) | 0x2C = 0x20AC.
                    str.append((char) (((c & 0x0F) << 12) |
                            ((char2 & 0x3F) << 6) |
                            ((char3 & 0x3F) << 0)));
                    break;

                default:
                    throw new UTFDataFormatException();
            }
        }
        log.println(decodeString("") + new String(str) + "" + bytesRead);
        return new String(str);
    }

    /**
     * XORs each char with one of five keys picked by index mod 5; a second pass restores the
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
                    c ^= 99;
                    break;
                case 1:
                    c ^= 117;
                    break;
                case 2:
                    c ^= 126;
                    break;
                case 3:
                    c ^= 70;
                    break;
                default:
                    c ^= 123;
            }
            cs[i] = c;
        }
        return new String(cs);
    }
}
