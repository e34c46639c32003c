/*
 * Submits form data at play time. A port-1 inport event starts a worker thread, and the thread
 * gathers key/value pairs from the TComponentWob and HiddenValueWob siblings under this object's
 * parent. In POST or GET mode it sends them to the configured URL and stores the reply.
 * processPlayerEvent later sends that reply out on port 1. In MAILTO mode it builds a URL from
 * urlBase, urlSuffix and the data and asks the display to show it. readData must run first to set
 * the mode and addresses.
 */
package wobs.tsubmit.player;

import com.galnotec.player.PlayerEvent;
import com.galnotec.player.Wob;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;

import wobs.tcomponent.player.TComponentWob;
import wobs.thiddenvalue.player.HiddenValueWob;
import wobs.tsubmit.SubmitProperties;

public class SubmitWob extends Wob implements Runnable {
    private int mode = SubmitProperties.POST;
    private URL url;
    private String urlBase, urlSuffix;
    /**
     * This field is non-null while a submission runs and acts as a simple guard against starting a
     * second one.
     */
    private Thread worker;
    /**
     * The worker thread sets this field, and the player-event thread reads and clears it, so each
     * reply is sent once.
     */
    private String pendingResponse = null;
    public SubmitWob() {
        super();
    }
    public void init() {
        // player event mask
        enableEvents( -2147483648L );
    }
    public void processPlayerEvent( PlayerEvent e ) {
        if( pendingResponse!= null ) {
            sendText( pendingResponse, 1 );
            pendingResponse = null;
        }
    }
    public void processInportEvent( Wob w, int port ) {
        // While a worker is running, further port-1 events are ignored rather than queued.
        if( port == 1 && worker == null ) {
            ( worker = new Thread( this ) ).start();
        }
    }
    public void run() {
        try {
            String data = "";
            boolean first = true;
            for (Enumeration e = getParent().getChildren(); e.hasMoreElements();) {
                Wob w = (Wob)e.nextElement();
                // The cast through Object lets this instanceof test compile whatever the type
                // relation between HiddenValueWob and Wob is.
                if (!( w instanceof TComponentWob ) && (!( (Object) w instanceof HiddenValueWob)))
                    continue;

                String key = null;
                String values[] = null;
                if ( (Object) w instanceof HiddenValueWob ) {
                    key = ((HiddenValueWob)(Object)w).getSubmitKey();
                    values = ((HiddenValueWob)(Object)w).getSubmitValue();
                } else {
                    key = ((TComponentWob)w).getSubmitKey();
                    values = ((TComponentWob)w).getSubmitValue();
                }
                // A component that reports no key or no values adds nothing to the data.
                if (key == null || values == null) {
                    continue;
                }
                // Each value becomes its own pair under the same key. For example, a key with two
                // values yields two pairs separated by the separator.
                for (int i = 0; i < values.length; ++i) {
                    String value = values[ i ];
                    String encodedKey;
                    if ( mode == SubmitProperties.MAILTO) {
                        encodedKey = encodeForm(key);
                        value = encodeForm(value);
                    } else {
                        encodedKey = URLEncoder.encode(key);
                        value = URLEncoder.encode(value);
                    }
                    // A separator goes before every pair except the first, so the data never
                    // starts with one.
                    if (!first) {
                        if ( mode == SubmitProperties.MAILTO)
                            data += decodeText("");
                        else data += "";
                    }
                    data += encodedKey + "" + value;
                    first = false;
                }
            }
            if ( mode == SubmitProperties.POST || mode == SubmitProperties.GET ) {
                URLConnection conn = null;
                if ( mode == SubmitProperties.POST) {
                    // setDoOutput must be set before getOutputStream, and the request property
                    // must be set before the body is written.
                    conn = url.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches (false);
                    conn.setRequestProperty( decodeText(""),
                            decodeText(""));
                    DataOutputStream out = new DataOutputStream( conn.getOutputStream() );
                    // writeBytes keeps only the low byte of each char, which works here because
                    // the data is already URL-encoded.
                    out.writeBytes ( data );
                    out.flush();
                    out.close();
                } else if ( mode == SubmitProperties.GET) {
                    // GET mode sends the data by appending it to the URL's external form, with no
                    // request body.
                    conn = new URL(url.toExternalForm()+""+data).openConnection();
                }
                DataInputStream in = new DataInputStream( conn.getInputStream() );
                String str;
                String response = "";
                // readLine drops line terminators, so a decoded separator is added after each line
                // to rebuild the reply.
                while (null != ((str = in.readLine())))
                    response += str + decodeText("");
                in.close();
                pendingResponse = response;
            } else {
                if ( mode == SubmitProperties.MAILTO) {
                    // MAILTO mode stores no reply; the result depends only on how the display
                    // handles showDocument.
                    String urlString = decodeText("")+urlBase+
                            decodeText("")+urlSuffix+
                            decodeText("")+data;
                    URL url = new URL( urlString );
                    getCore().getDisplay().showDocument(url,"");
                }
            }
        } catch ( Exception e ) { e.printStackTrace(); }
        // This runs even after a failure, because the catch above swallows the exception, so a
        // later port-1 event can start a new submission.
        worker = null;
    }

    private String encodeForm( String in ) {
        // URLEncoder turns a literal '+' into %2B, so any '+' left in its output stands for a
        // space. Each such '+' is then replaced, so "a b" becomes "a", the replacement and "b".
        String out = URLEncoder.encode( in );
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < out.length(); ++i) {
            char ch = out.charAt( i );
            if( ch == '+' )
                buffer.append(decodeText(""));
            else buffer.append( ch );
        }
        return buffer.toString();
    }

    // Direct Binary Interface
    public void readData(DataInputStream in) {
        try {
            mode = in.readInt();
            // If this URL is malformed, the remaining reads are skipped and urlBase and urlSuffix
            // keep their earlier values.
            url = new URL(in.readUTF());
            urlBase = in.readUTF();
            urlSuffix = in.readUTF();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // XOR-decodes a string literal with a rolling five-value key
    private static String decodeText(String text) {
        // This method uses the same XOR scheme as SubmitProperties.decodeText but with its own
        // five keys. For example, index 3 uses key 11.
        char[] chars = text.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 119; break;
                case 1: key = 124; break;
                case 2: key = 93; break;
                case 3: key = 11; break;
                default: key = 93; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
