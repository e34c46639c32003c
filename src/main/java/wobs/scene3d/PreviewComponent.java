/*
 * Shows a live preview of a GUIScene in a Swing component and links clicks in the view with the
 * selection in two trees. A background thread launched by start polls every 40 ms and calls
 * repaint when input, a tree selection or scene.needsRendering asks for it. paint then renders one
 * frame into drawBuffer and publishes it through a MemoryImageSource. Tree selections flow into
 * the PreviewRenderer's highlighted nodes, and a click on a shape flows back: paint records the
 * touched node and run selects it in the left tree. In two navigation modes, a distance gauge with
 * a label is drawn between picked points.
 */
package wobs.scene3d;

import com.galnotec.player.WfGraphics;
import com.galnotec.player.WfImage;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.player.EventState;
import wobs.scene3d.player.ImperialFormat;
import wobs.scene3d.player.Math3D;
import wobs.scene3d.player.MetricFormat;
import wobs.scene3d.player.Vertex3D_fp;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.util.Utils;

public class PreviewComponent extends JComponent implements Runnable, TreeSelectionListener, FocusListener
{

    /**
     * Utils.enterScope and exitScope bracket the scene and renderer setup. The logo is loaded
     * synchronously through a MediaTracker and copied into logoPixels; any failure is only printed
     * and may leave logoPixels null, which overlayLogo checks. One frame at time 0 runs before
     * setViewSize allocates the buffers.
     */
    public PreviewComponent(JTree leftTree, JTree rightTree, int width, int height, GUIScene guiScene)
    {
        input = new EventState();
        repaintNeeded = false;
        dirty = false;
        running = false;
        selectionChanged = false;
        anchorPoint = new Point();
        nativeRendering = true;
        phase = 0;
        phaseStart = 0L;
        grabVertex = new Vertex3D_fp();
        Utils.enterScope();
        // 56 is the key, mouse and mouse-motion event masks (8 + 16 + 32), so the process*Event
        // overrides receive these events without listeners.
        enableEvents(56L);
        super.setFocusable(true);
        addFocusListener(this);
        this.leftTree = leftTree;
        this.rightTree = rightTree;
        scene = guiScene;
        leftTree.addTreeSelectionListener(this);
        rightTree.addTreeSelectionListener(this);
        renderer = new PreviewRenderer();
        setDoubleBuffered(false);
        logo = Toolkit.getDefaultToolkit().getImage(Utils.getResourceUrl(decrypt("")));
        MediaTracker mediatracker = new MediaTracker(this);
        try
        {
            mediatracker.addImage(logo, 1);
            mediatracker.waitForID(1);
            logoPixels = new int[logo.getWidth(this) * logo.getHeight(this)];
            PixelGrabber pixelgrabber = new PixelGrabber(logo, 0, 0, logo.getWidth(this), logo.getHeight(this), logoPixels, 0, logo.getWidth(this));
            pixelgrabber.grabPixels();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        guiScene.newFrame(0.0D, input);
        guiScene.endOfFrame();
        Utils.exitScope();
        setViewSize(new Dimension(width, height));
    }

    public void setBackground(WfImage wfimage)
    {
        background = wfimage;
        requestRepaint();
    }

    /**
     * Reallocates both WfImages at the new size and builds the image source over the array that
     * drawBuffer.getPixels returns, so paint draws into drawBuffer and calls newPixels to refresh
     * backBuffer. The color model reads 24-bit RGB, so the top byte of each pixel does not reach
     * the screen.
     */
    public void setViewSize(Dimension dimension)
    {
        width = dimension.width;
        height = dimension.height;
        overlayBuffer = new WfImage(width, height, null, 2);
        drawBuffer = new WfImage(width, height, null, 1);
        imageSource = new MemoryImageSource(width, height, new DirectColorModel(24, 0xff0000, 65280, 255), drawBuffer.getPixels(), 0, width);
        // Animated, full-buffer mode makes each newPixels call resend the whole array.
        imageSource.setAnimated(true);
        imageSource.setFullBufferUpdates(true);
        backBuffer = createImage(imageSource);
        setSize(width, height);
        requestRepaint();
    }

    /**
     * Mirrors selection changes from either tree into the renderer: added paths add their GUINode
     * and removed paths remove it. selectionChanged makes the next paint restart the phases.
     */
    public void valueChanged(TreeSelectionEvent event)
    {
        selectionChanged = true;
        TreePath paths[] = event.getPaths();
        for(int i = paths.length; --i >= 0;)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
            if(event.isAddedPath(paths[i]))
                renderer.addNode((GUINode)node.getUserObject());
            else
                renderer.removeNode((GUINode)node.getUserObject());
        }

        requestRepaint();
    }

    @Override
    public void processKeyEvent(KeyEvent keyevent)
    {
        input.addKeyEvent(keyevent);
        requestRepaint();
    }

    @Override
    public void processMouseEvent(MouseEvent mouseevent)
    {
        // 501 is MOUSE_PRESSED; a press takes focus so that key events reach processKeyEvent.
        if(mouseevent.getID() == 501)
            requestFocus();
        input.addMouseEvent(mouseevent);
        // Unlike requestRepaint, these set the flags without resetting phase.
        dirty = true;
        repaintNeeded = true;
    }

    @Override
    public void processMouseMotionEvent(MouseEvent mouseevent)
    {
        input.addMouseEvent(mouseevent);
        dirty = true;
        repaintNeeded = true;
    }

    public void focusGained(FocusEvent focusevent)
    {
    }

    public void focusLost(FocusEvent focusevent)
    {
        input.reset();
    }

    /**
     * Searches depth first under parent for a child whose user object equals obj and returns its
     * path from the left tree's model root, or null when nothing matches.
     */
    public TreePath findPath(DefaultMutableTreeNode parent, Object obj)
    {
        TreePath treepath = null;
        for(int i = 0; i < parent.getChildCount(); i++)
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
            if(obj.equals((GUINode)child.getUserObject()))
                return new TreePath(((DefaultTreeModel)leftTree.getModel()).getPathToRoot(child));
            if(child.getChildCount() > 0)
                treepath = findPath(child, obj);
            if(treepath != null)
                return treepath;
        }

        return null;
    }

    /**
     * Polls every 40 ms until stop clears running. A pending click selection is applied first: the
     * right tree is cleared and the touched node is selected in the left tree, added to the
     * selection when Ctrl or Shift is held and replacing it otherwise. repaint then schedules
     * paint, whose repaintNeeded result decides whether polling continues. Exceptions are printed
     * and the loop keeps going.
     */
    public void run()
    {
        while(running)
        {
            if(repaintNeeded || scene.needsRendering() || selectNodeRequested)
                try
                {
                    if(selectNodeRequested)
                    {
                        rightTree.clearSelection();
                        TreePath treepath = findPath((DefaultMutableTreeNode)((DefaultTreeModel)leftTree.getModel()).getRoot(), touchedNode);
                        leftTree.scrollPathToVisible(treepath);
                        if(input.controlDown() || input.shiftDown())
                            leftTree.addSelectionPath(treepath);
                        else
                            leftTree.setSelectionPath(treepath);
                        leftTree.setLeadSelectionPath(treepath);
                        selectNodeRequested = false;
                        selectionChanged = true;
                        touchedNode = null;
                    }
                    repaint();
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            try
            {
                Thread.sleep(40L);
            }
            catch(Exception exception1) { }
        }

        // Clearing the thread lets start launch a new one; a call to start made before this point
        // does nothing.
        renderThread = null;
    }

    /**
     * Without native rendering, the estimate is 4 bytes per view pixel plus 4 per pixel of a
     * buffer padded to powers of two. For a 300 x 200 view that is 240000 + 4 * 512 * 256 =
     * 764288.
     */
    public int memoryUsage()
    {
        if(nativeRendering)
            return renderer.getMemoryUsage();
        else
            return 4 * width * height + 4 * nextPowerOfTwo(width) * nextPowerOfTwo(height);
    }

    /**
     * Returns the smallest power of two not below i: 300 gives 512 and 256 gives 256, 0 gives 0,
     * and negative input gives 1.
     */
    private static int nextPowerOfTwo(int i)
    {
        if(i == 0)
            return 0;
        int j = 1;
        for(; j < i; j <<= 1);
        return j;
    }

    public synchronized void requestRepaint()
    {
        // Setting phase to 0 restarts the sequence at the pass where neither the refine nor the
        // final flag reaches the renderer.
        dirty = true;
        repaintNeeded = true;
        phase = 0;
    }

    // Blends the logo into the bottom left corner of the pixel buffer.
    private void overlayLogo(int pixels[])
    {
        try
        {
            if(logoPixels == null)
                return;
            int i = logo.getHeight(this);
            do
            {
                if(--i < 0)
                    break;
                int j = i * logo.getWidth(this);
                // Places the logo's last row two rows above the bottom: with height 200, logo
                // height 30 and i 29, the target row is 200 - 2 - 30 + 29 = 197.
                int k = (height - 2 - logo.getHeight(this) + i) * width;
                int l = logo.getWidth(this);
                do
                {
                    if(--l < 0)
                        break;
                    int pixel = logoPixels[l + j];
                    // Only pixels with nonzero alpha are blended, with weight 128. An index out of
                    // range, as with a logo larger than the view, ends in the catch below.
                    if((pixel >>> 24) > 0)
                        pixels[(l + 2) + k] = Math3D.blend(128, pixels[l + k], pixel);
                } while(true);
            } while(true);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Renders one full frame: clear the buffers, advance input and scene, render into
     * overlayBuffer, composite, add the logo and cursor overlay, publish, then end the scene
     * frame. dirty starts false and is set again while the phases are unfinished, and copying it
     * into repaintNeeded at the end keeps run calling repaint until they finish.
     */
    @Override
    public synchronized void paint(Graphics g)
    {
        dirty = false;
        if(nativeRendering)
        {
            if(g != null && backBuffer != null)
            {
                drawBuffer._fill(backgroundColor);
                overlayBuffer._fill(0);
                input.beginFrame();
                scene.newFrame(0.0D, input);
                // Field 9 of node 5 chooses the phase: 0 pins phase 0, 1 pins phase 2, and any
                // other value steps through the phases over time.
                if(scene.getNode(5).getInt(9) == 0)
                    phase = 0;
                else
                if(scene.getNode(5).getInt(9) == 1)
                    phase = 2;
                else
                {
                    // Stepping trace: the first paint moves phase from 0 to 1 and records the
                    // time, and paints within 400 ms stay at 1. The next paint after that moves to
                    // 2 (refine flag) and the one after to 3 (final flag). At 3, dirty stays
                    // false, so polling stops repainting.
                    if(selectionChanged | scene.needsRendering())
                    {
                        phase = 0;
                        selectionChanged = false;
                    } else
                    {
                        if(phase == 0)
                        {
                            phaseStart = System.currentTimeMillis();
                            phase++;
                        }
                        if(System.currentTimeMillis() - phaseStart > 400L)
                            phase++;
                    }
                    if(phase <= 2)
                        dirty = true;
                }
                if(background != null)
                    drawBuffer._getGraphics().drawWfImage(background, 0.0D, 0.0D);
                // The conditions phase > 1 and phase > 2 become the renderer's refine and final
                // flags; the current mouse position is passed along.
                renderer.render(scene, overlayBuffer, phase > 1, phase > 2, input.x, input.y);
                drawBuffer._getGraphics().drawWfImage(overlayBuffer, 0.0D, 0.0D);
                overlayLogo(drawBuffer.getPixels());
                // updateCursor draws its gauge into drawBuffer, so it must run before newPixels
                // publishes the pixels.
                updateCursor();
                imageSource.newPixels();
                g.drawImage(backBuffer, 0, 0, null);
                scene.endOfFrame();
                // A press on a shape records the node and an anchor point. A release within 2
                // pixels of the anchor on both axes then requests selection: a press at (100, 50)
                // and a release at (102, 49) select, while a release at (104, 50) does not. run
                // performs the tree update.
                if(scene.touchedShape != null && input.isMousePressed())
                {
                    touchedNode = (GUINode)scene.touchedShape;
                    anchorPoint.move(input.x, input.y);
                }
                if(touchedNode != null && input.released() && Math.abs(input.x - anchorPoint.getX()) <= 2.0D && Math.abs(input.y - anchorPoint.getY()) <= 2.0D)
                    selectNodeRequested = true;
            }
        } else
        {
            super.paint(g);
        }
        repaintNeeded = dirty;
    }

    /**
     * In the two navigation modes tested below, draws a distance gauge between two picked points.
     * Otherwise it only switches between the hand and default cursor, depending on whether a shape
     * is under the mouse, and ends any drag.
     */
    private void updateCursor()
    {
        if(scene.navMode == 16 || scene.mouseNavMode == 22)
        {
            setCursor(new Cursor(scene.getNode(5).getInt(28)));
            // Parsed as pressed || (down && !dragging). A drag starts when a pick from the
            // previous to the current mouse position succeeds, which stores the hit in grabVertex.
            if(input.isMousePressed() || input.isMouseDown() && !dragging)
                dragging = renderer.pick(input.x - input.getDeltaX(), input.y - input.getDeltaY(), input.x, input.y, grabVertex);
            if(dragging)
            {
                float f = 0.0F;
                boolean picked = true;
                // While the button is held, the second point is picked into
                // scene.activeTouchPoint. Screen coordinates carry 15 fraction bits, hence >> 15
                // to get whole pixels.
                if(input.isMouseDown())
                    picked = renderer.pick(input.x, input.y, grabVertex.screenX >> 15, grabVertex.screenY >> 15, scene.activeTouchPoint);
                int i = grabVertex.screenX - scene.activeTouchPoint.screenX;
                int j = grabVertex.screenY - scene.activeTouchPoint.screenY;
                float f1 = scene.activeTouchPoint.x - grabVertex.x;
                float f2 = scene.activeTouchPoint.y - grabVertex.y;
                float f3 = scene.activeTouchPoint.z - grabVertex.z;
                if(picked)
                {
                    // 3.0517578e-05 is 1/32768, which turns the fixed-point 3D distance into units
                    // before formatting.
                    f = Math3D.length(f1, f2, f3) * 3.0517578e-05F;
                    Math3D.drawLine(scene.activeTouchPoint.screenX, scene.activeTouchPoint.screenY, grabVertex.screenX, grabVertex.screenY, scene.getNode(5).getInt(29), width, height, drawBuffer.getPixels());
                }
                // (k, l) is the screen direction scaled to length 32768, one pixel in 15-bit fixed
                // point. Endpoints offset by 5 * (-l, k) and 5 * (l, -k) therefore form 10-pixel
                // ticks perpendicular to the segment at both ends.
                float f4 = 32768F * Math3D.inverseLength(i, j, 0.0F);
                int k = (int)((float)i * f4);
                int l = (int)((float)j * f4);
                Math3D.drawLine(scene.activeTouchPoint.screenX - 5 * l, scene.activeTouchPoint.screenY + 5 * k, scene.activeTouchPoint.screenX + 5 * l, scene.activeTouchPoint.screenY - 5 * k, scene.getNode(5).getInt(29), width, height, drawBuffer.getPixels());
                Math3D.drawLine(grabVertex.screenX - 5 * l, grabVertex.screenY + 5 * k, grabVertex.screenX + 5 * l, grabVertex.screenY - 5 * k, scene.getNode(5).getInt(29), width, height, drawBuffer.getPixels());
                WfGraphics wfgraphics = drawBuffer._getGraphics();
                NumberFormat numberformat = scene.format;
                // Without a scene format, the leading text of string field 36 of node 5 picks
                // MetricFormat; anything else gives ImperialFormat.
                if(numberformat == null)
                    if(scene.getNode(5).getString(36).startsWith(decrypt("")))
                        numberformat = new MetricFormat(true);
                    else
                        numberformat = new ImperialFormat();
                String s = numberformat.format(f * scene.getNode(5).getFloat(37), null, null).toString();
                Font font = new Font(scene.getNode(5).getString(33), scene.getNode(5).getInt(34), scene.getNode(5).getInt(35));
                FontMetrics fontmetrics = wfgraphics.getFontMetrics(font);
                // Summing two 15-bit fixed coordinates and shifting by 16 gives the pixel
                // midpoint, so 100 and 200 pixels give 150. The label box is the text width plus
                // 6, centered on that x and placed 2 pixels above it.
                Rectangle rectangle = new Rectangle((scene.activeTouchPoint.screenX + grabVertex.screenX) >> 16, (scene.activeTouchPoint.screenY + grabVertex.screenY) >> 16, fontmetrics.stringWidth(s) + 6, fontmetrics.getAscent() + fontmetrics.getDescent() + 2);
                rectangle.x -= rectangle.width / 2;
                rectangle.y -= rectangle.height + 2;
                wfgraphics.setColor(new Color(scene.getNode(5).getInt(31)));
                wfgraphics.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
                wfgraphics.setFont(font);
                wfgraphics.setColor(new Color(scene.getNode(5).getInt(30)));
                wfgraphics.drawString(s, 3 + rectangle.x, fontmetrics.getAscent() + 1 + rectangle.y);
                wfgraphics.setColor(new Color(scene.getNode(5).getInt(32)));
                wfgraphics.drawRect(rectangle.x, rectangle.y, rectangle.width - 1, rectangle.height - 1);
                wfgraphics._finish();
            }
        } else
        {
            if(getCursor().getType() == Cursor.HAND_CURSOR)
            {
                if(scene.touchedShape == null)
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            } else
            if(scene.touchedShape != null)
                setCursor(new Cursor(Cursor.HAND_CURSOR));
            dragging = false;
        }
    }

    @Override
    public Dimension getMinimumSize()
    {
        return new Dimension(width, height);
    }

    @Override
    public Dimension getMaximumSize()
    {
        return new Dimension(width, height);
    }

    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(width, height);
    }

    /**
     * Launches at most one render thread; a call made while that thread still exists is ignored.
     */
    public void start()
    {
        if(renderThread == null)
        {
            running = true;
            renderThread = new Thread(this);
            renderThread.start();
        }
    }

    public void stop()
    {
        // Only clears the flag; the thread exits after its current 40 ms sleep.
        running = false;
    }

    /**
     * Polls every 40 ms for at most about one second. It waits while field 9 of node 5 is 1 with a
     * repaint pending, or while phase is 2. It then transforms the scene and switches the
     * viewpoint to guinode, which must be an X3DNode.
     */
    public void focusNode(GUINode guinode)
    {
        long l = System.currentTimeMillis();
        do
        {
            if(scene.getNode(5).getInt(9) != 1 || !repaintNeeded)
            {
                if(phase != 2)
                    break;
            }
            try
            {
                Thread.sleep(40L);
            }
            catch(Exception exception) { }
            if(System.currentTimeMillis() - l > 1000L)
                break;
        } while(true);
        scene.transform();
        scene.setViewpoint((X3DNode)guinode);
    }

    public void setTime(float f)
    {
        scene.getViewpoint().getField(0).set(f);
    }

    public void enableRendererMode()
    {
        nativeRendering = true;
        requestRepaint();
    }

    // Decodes an obfuscated string literal.
    private static String decrypt(String s)
    {
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++)
            switch(i % 5)
            {
            case 0:
                ac[i] ^= '\r';
                break;

            case 1:
                ac[i] ^= '\005';
                break;

            case 2:
                ac[i] ^= '\024';
                break;

            case 3:
                ac[i] ^= ':';
                break;

            default:
                ac[i] ^= '"';
                break;
            }

        return new String(ac);
    }

    private static final long serialVersionUID = 7674248217797188641L;
    private Thread renderThread;
    private Image backBuffer;
    protected WfImage background;
    protected WfImage drawBuffer;
    protected WfImage overlayBuffer;
    protected GUIScene scene;
    protected PreviewRenderer renderer;
    protected EventState input;
    protected int width;
    protected int height;
    /**
     * repaintNeeded makes run call repaint; paint sets it from dirty.
     */
    protected boolean repaintNeeded;
    /**
     * dirty is cleared at the start of paint and set again while the phases or input need another
     * frame.
     */
    protected boolean dirty;
    private MemoryImageSource imageSource;
    private JTree leftTree;
    private JTree rightTree;
    private boolean running;
    private int logoPixels[];
    private Image logo;
    /**
     * RGB value that fills drawBuffer at the start of each native frame.
     */
    public int backgroundColor;
    /**
     * touchedNode, selectNodeRequested and anchorPoint hand a click from paint to the render
     * thread, which consumes them in run.
     */
    protected GUINode touchedNode;
    private boolean selectionChanged;
    protected boolean selectNodeRequested;
    protected Point anchorPoint;
    private boolean nativeRendering;
    /**
     * Step of the phase sequence: 0 and 1 render without flags, 2 adds the refine flag, and 3 and
     * above add the final flag.
     */
    protected int phase;
    private long phaseStart;
    /**
     * dragging tells whether a gauge drag is active; grabVertex holds its first picked point.
     */
    boolean dragging;
    Vertex3D_fp grabVertex;


}
