/*
 * Runs the player in an undecorated full-screen frame on the default screen device. The
 * constructor finds a base URL from the location its own class was loaded from and loads a
 * properties resource as parameters. It then blacks out the screen and starts a thread, whose
 * run() reads a data resource relative to that base and initializes a Core with this frame as its
 * display. _setDisplayData wraps a pixel array as the current frame and computes a centred,
 * aspect-preserving displayRect. _updateDisplay and mouse mapping both depend on that rectangle,
 * so _setDisplayData must run first. stop() clears core and playerThread, and the loading loop
 * checks playerThread to abort.
 */
package com.galnotec.player;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public final class FullScreenPlayer
extends Frame
implements Display, ActionListener, Runnable, ComponentListener
{

    /**
     * The device and configuration must belong to the same screen. The constructor makes this
     * frame that device's full-screen window and starts playback before it returns.
     */
    public FullScreenPlayer(GraphicsDevice graphics_device, GraphicsConfiguration graphics_configuration)
    {
        super(graphics_configuration);
        popupMenu = new PopupMenu();
        setLayout(null);
        addComponentListener(this);
        // 56 is the sum of the AWT key (8), mouse (16) and mouse-motion (32) event masks, so the
        // process*Event overrides below receive these events without any listeners being
        // registered.
        enableEvents(56L);
        contextMenu = new PopupMenu();
        MenuItem menuitem = new MenuItem(decryptString(""));
        menuitem.addActionListener(this);
        contextMenu.add(menuitem);
        // Only contextMenu is attached to the frame, and it is the menu that _decidePopup shows.
        add(contextMenu);
        // Builds the resource path of this class's own file from its name, with dots turned into
        // slashes.
        String classPath = (new StringBuffer()).append("").append(getClass().getName().replace('.', '/')).append(decryptString("")).toString();
        String classURL = getClass().getResource(classPath).toExternalForm();
        int classPathTokens = (new StringTokenizer(classPath, "")).countTokens();
        StringTokenizer stringtokenizer = new StringTokenizer(classURL, "");
        // keep only the leading tokens of the resource URL that precede the class path
        int baseTokens = stringtokenizer.countTokens() - classPathTokens;
        String base = "";
        // Each kept token is appended with a separator, so base stops where the class path began.
        // For example, a URL of 7 tokens and a class path of 4 keeps the first 3.
        for(int l = 0; l < baseTokens; l++)
        {
            String token = stringtokenizer.nextToken();
            base = (new StringBuffer()).append(base).append(token).append("").toString();
        }

        try
        {
            documentBase = new URL(base);
        }
        catch(Exception exception)
        {
            // If the URL cannot be built, documentBase stays null and the error is only printed.
            exception.printStackTrace();
        }
        // If the resource is missing or unreadable, the exception is caught and parameters stays
        // empty, so getParameter returns null for every name.
        parameters = new Properties();
        try
        {
            parameters.load(getClass().getResourceAsStream(decryptString("")));
        }
        catch(Exception exception1)
        {
            exception1.printStackTrace();
        }
        // setUndecorated only works while the frame is not yet displayable, so it has to come
        // before setFullScreenWindow.
        setUndecorated(true);
        setIgnoreRepaint(true);
        graphics_device.setFullScreenWindow(this);
        // createBufferStrategy needs a displayable component, which the full-screen call has just
        // made this frame.
        createBufferStrategy(1);
        BufferStrategy bufferstrategy = getBufferStrategy();
        Graphics graphics = bufferstrategy.getDrawGraphics();
        if(!bufferstrategy.contentsLost())
        {
            graphics.setColor(Color.black);
            // 10000 by 10000 covers the whole screen at any usual resolution.
            graphics.fillRect(0, 0, 10000, 10000);
        }
        // Starting the thread last lets run() rely on documentBase and parameters already being
        // set.
        start();
    }

    public Image _createImage(int width, int height)
    {
        return createImage(width, height);
    }

    public Rectangle _getDisplayRect()
    {
        return displayRect;
    }

    public PopupMenu getPopupMenu()
    {
        return popupMenu;
    }

    public static void main(String args[])
    {
        // If this system property starts with either prefix, a message dialog is shown and no
        // window is created.
        String s = System.getProperty(decryptString(""));
        if(s.startsWith(decryptString("")) || s.startsWith(decryptString(""))) {
            JOptionPane.showMessageDialog(null, decryptString(""), "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        GraphicsEnvironment graphicsenvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice graphicsdevice = graphicsenvironment.getDefaultScreenDevice();
        GraphicsConfiguration graphicsconfiguration = graphicsdevice.getDefaultConfiguration();
        new FullScreenPlayer(graphicsdevice, graphicsconfiguration);
    }

    /**
     * Status, browser, document and progress requests are accepted and ignored in full-screen
     * mode.
     */
    public void showStatus(String s)
    {
    }

    public URL getDocumentBase()
    {
        return documentBase;
    }

    public String getParameter(String name)
    {
        return parameters.getProperty(name);
    }

    public void setBrowser(File file)
    {
    }

    public void showDocument(URL url, String s)
    {
    }

    public void _setProgress(int i)
    {
    }

    public Container getAwtContainer()
    {
        return this;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
    }

    public Image getImage(String s)
    {
        return Toolkit.getDefaultToolkit().createImage(s);
    }

    /**
     * Loads the data in 512-byte chunks. A load failure leaves data null, and Core is still
     * initialized, with an empty vector.
     */
    public void run()
    {
        byte data[] = null;
        try
        {
            URL url = new URL(documentBase, decryptString(""));
            InputStream inputstream = url.openConnection().getInputStream();
            byte buffer[] = new byte[512];
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            int count;
            while((count = inputstream.read(buffer, 0, buffer.length)) != -1) {
                // stop() clears playerThread, so the loop abandons the download and returns at
                // once.
                if(playerThread == null) {
                    return;
                }
                bytearrayoutputstream.write(buffer, 0, count);
            }
            data = bytearrayoutputstream.toByteArray();
        }
        catch(Exception exception) { }
        try {
            core = new Core();
            Vector vector = new Vector();
            if(data != null) {
                vector.addElement(data);
            }
            // Passes the current frame size, which is already the full-screen size at this point.
            core.initialize(vector, getSize().width, getSize().height, documentBase, this, true);
            // Catches a stop() that arrived before core was assigned, so the new core still
            // receives requestStop.
            if(playerThread == null) {
                stop();
            }
        }
        catch(Exception exception1) {
            exception1.printStackTrace();
        }
        playerThread = null;
    }

    public void _showImage(Image image)
    {
        BufferStrategy bufferstrategy = getBufferStrategy();
        Graphics2D graphics2d = (Graphics2D)bufferstrategy.getDrawGraphics();
        if(!bufferstrategy.contentsLost())
        {
            // The image is centred at its natural size, without scaling.
            int width = image.getWidth(this);
            int height = image.getHeight(this);
            graphics2d.drawImage(image, (getSize().width - width) / 2, (getSize().height - height) / 2, null);
            bufferstrategy.show();
            graphics2d.dispose();
        }
    }

    public void _setDisplayData(int pixels[], int width, int height)
    {
        videoWidth = width;
        videoHeight = height;
        // Example: on a 1920x1080 screen with 640x480 video, the scale is min(3, 2.25) = 2.25.
        // That gives 1440x1080 at x = (1920-1440)/2 = 240 and y = 0.
        double scale = Math.min((double)getSize().getWidth() / (double)width, (double)getSize().getHeight() / (double)height);
        int scaledWidth = (int)(scale * (double)width);
        int scaledHeight = (int)(scale * (double)height);
        displayRect = new Rectangle((getSize().width - scaledWidth) / 2, (getSize().height - scaledHeight) / 2, scaledWidth, scaledHeight);
        // DataBufferInt uses the given array directly, so later writes to pixels show up in
        // frameImage. The array needs at least width*height ints in 0xRRGGBB layout with a stride
        // of width.
        WritableRaster writableraster = Raster.createPackedRaster(new DataBufferInt(pixels, pixels.length), width, height, width, new int[] {
            0xff0000, 65280, 255
        }, null);
        // 24 bits with red, green and blue masks means there is no alpha channel.
        DirectColorModel directcolormodel = new DirectColorModel(24, 0xff0000, 65280, 255);
        frameImage = new BufferedImage(directcolormodel, writableraster, false, null);
    }

    /**
     * Each damage rectangle, given in video coordinates, becomes a clip while the whole frame is
     * drawn scaled into displayRect, so only the damaged screen area changes.
     */
    public void _updateDisplay(Vector vector)
    {
        BufferStrategy bufferstrategy = getBufferStrategy();
        Graphics2D graphics2d = (Graphics2D)bufferstrategy.getDrawGraphics();
        if(!bufferstrategy.contentsLost())
        {
            // The first update clears the screen. Clearing clearPending here also allows key
            // events to reach core.
            if(clearPending)
            {
                graphics2d.setColor(Color.black);
                graphics2d.fillRect(0, 0, getSize().width, getSize().height);
                clearPending = false;
            }
            for(int i = 0; i < vector.size(); i++)
            {
                Rectangle rectangle = scaleToDisplay((Rectangle)vector.elementAt(i));
                graphics2d.clipRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                graphics2d.drawImage(frameImage, displayRect.x, displayRect.y, displayRect.width, displayRect.height, null);
                // clipRect intersects with the current clip, so resetting it here keeps each
                // rectangle independent of the previous ones.
                graphics2d.setClip(null);
            }

            bufferstrategy.show();
            graphics2d.dispose();
        }
    }

    /**
     * Example with displayRect (240,0,1440,1080) and 640x480 video: (10,20,100,50) gives x = 262,
     * y = 45, w = 225, h = 112. The one-pixel margin on each side yields (261,44,227,114) and
     * covers truncation.
     */
    private Rectangle scaleToDisplay(Rectangle rectangle)
    {
        int x = (int)(rectangle.getX() * displayRect.width / videoWidth + displayRect.getX());
        int y = (int)(rectangle.getY() * displayRect.height / videoHeight + displayRect.getY());
        return new Rectangle(x - 1, y - 1, ((rectangle.width * displayRect.width) / videoWidth) + 2, ((rectangle.height * displayRect.height) / videoHeight) + 2);
    }

    /**
     * Clearing playerThread makes a running load return, and clearing core stops mouse forwarding.
     */
    public void stop()
    {
        if(core != null)
            core.requestStop();
        core = null;
        playerThread = null;
    }

    public void start()
    {
        playerThread = new Thread(this);
        playerThread.start();
    }

    public void update(Graphics g) // draws through its buffer strategy: AWT must not clear the stage
    {
        paint(g);
    }

    public void processKeyEvent(KeyEvent keyevent)
    {
        // 27 is the Escape key code, and it exits the whole JVM.
        if(keyevent.getKeyCode() == 27) {
           System.exit(0);
        }
        if(!clearPending) {
            core.handleKeyEvent(keyevent);
        }
        super.processKeyEvent(keyevent);
    }

    public void _decidePopup(MouseEvent mouseevent)
    {
        // The menu appears only on an unconsumed platform popup trigger, while this parameter is
        // absent and the menu is enabled.
        if(!mouseevent.isConsumed() && mouseevent.isPopupTrigger() && getParameter(decryptString("")) == null && contextMenu.isEnabled()) {
            contextMenu.show(this, mouseevent.getX(), mouseevent.getY());
        }
    }

    public void processMouseEvent(MouseEvent mouseevent)
    {
        _decidePopup(mouseevent);
        super.processMouseEvent(mouseevent);
    }

    public void processMouseMotionEvent(MouseEvent mouseevent)
    {
        if(core != null) {
            Point point = mapToVideo(mouseevent.getX(), mouseevent.getY());
            core.setMousePosition(point.x, point.y);
        }
        super.processMouseMotionEvent(mouseevent);
    }

    /**
     * This is the inverse of scaleToDisplay. With the example rectangle above, screen (960,540)
     * maps to (320,240). Points outside displayRect give coordinates outside the video, including
     * negative ones.
     */
    private Point mapToVideo(int i, int j) {
        int k = ((i - displayRect.x) * videoWidth) / displayRect.width;
        int l = ((j - displayRect.y) * videoHeight) / displayRect.height;
        return new Point(k, l);
    }

    public void componentHidden(ComponentEvent componentevent)
    {
    }

    public void componentMoved(ComponentEvent componentevent)
    {
    }

    public void componentResized(ComponentEvent componentevent)
    {
        if(core != null) {
            core.updateLayout();
        }
    }

    public void componentShown(ComponentEvent componentevent)
    {
    }

    public void send(String initDest, String string) {
    }

    /**
     * XORs each character with one of five fixed characters picked by its position mod 5, so the
     * key repeats every five characters. Applying it twice returns the input.
     */
    private static String decryptString(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for(int j = 0; j < i; j++)
        {
            char c = ac[j];
            char c1;
            switch(j % 5)
            {
            case 0: // '\0'
                c1 = 't';
                break;

            case 1: // '\001'
                c1 = '(';
                break;

            case 2: // '\002'
                c1 = 'A';
                break;

            case 3: // '\003'
                c1 = ':';
                break;

            case 4: // '\004'
            default:
                c1 = '[';
                break;
            }
            ac[j] = (char)(c ^ c1);
        }

        return new String(ac);
    }

    private CoreBase core;
    /**
     * Non-null while loading, and it doubles as the stop flag that run() checks.
     */
    private Thread playerThread;
    private Image frameImage;
    /**
     * These are the source frame dimensions and the divisors for the coordinate mapping, so they
     * must not be zero when used.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Starts true: the first update blacks out the screen, and key events are held back until
     * then.
     */
    private boolean clearPending = true;
    private URL documentBase;
    /**
     * This is the screen area the video is scaled into, and it stays null until _setDisplayData
     * runs.
     */
    private Rectangle displayRect;
    private PopupMenu contextMenu;
    private Properties parameters;
    private final PopupMenu popupMenu;
}
