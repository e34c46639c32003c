/*
 * A Swing component that draws a wob's operator area on a CanvasPanel and lets the user select,
 * move and resize it. _init0 connects it to an OperatorAreaModel and a WobView, sets up the eight
 * resize handles and attaches mouse, arrow-key and model listeners. _updateBounds places the
 * component at the canvas origin plus the model's area and lays out the handles again. paint draws
 * the subclass contents depending on the display mode, then either an animated dashed border when
 * the wob is selected or a plain black outline. removeFromCanvas undoes the listener setup and
 * takes the view off its parent.
 */
package com.galnotec.project;

import com.galnotec.gui.CanvasPanel;
import com.galnotec.gui.WF;
import com.galnotec.gui.LayerLabel;
import com.galnotec.gui.WobView;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public class TargetAreaView extends JComponent {

    private OperatorAreaModel operatorModel;
    private WobView wobView;
    Point anchorPoint;
    /**
     * Compared with HANDLE_NONE in updateLayer to decide whether to scroll the area into view.
     */
    int dashOffset = 0;

    Rectangle bounds;

    /**
     * Handle codes: 0 means none, 1 to 8 run clockwise from the top edge, and 9 means move.
     */
    static int HANDLE_NONE = 0;
    static int HANDLE_MOVE = 9;
    static int HANDLE_TOP = 1;
    static int HANDLE_TOP_RIGHT = 2;
    static int HANDLE_RIGHT = 3;
    static int HANDLE_BOTTOM_RIGHT = 4;
    static int HANDLE_BOTTOM = 5;
    static int HANDLE_BOTTOM_LEFT = 6;
    static int HANDLE_LEFT = 7;
    static int HANDLE_TOP_LEFT = 8;
    // Handles position
    Rectangle handleTop;
    Rectangle handleTopRight;
    Rectangle handleRight;
    Rectangle handleBottomRight;
    Rectangle handleBottom;
    Rectangle handleBottomLeft;
    Rectangle handleLeft;
    Rectangle handleTopLeft;
    /**
     * Created in _init0 with this view as its target; updateLayer repaints it after every layer
     * change.
     */
    LayerLabel layerLabel;

    private final int BORDER_WIDTH = 1;
    /**
     * Attached to the model in _init0 and removed again by detachListeners, so both must refer to
     * this same instance.
     */
    private PropertyChangeListener modelListener;


    public boolean isHorizontallyResizable() {
        return _getModel().isHorizontallyResizable();
    }

    public boolean isVerticallyResizable() {
        return _getModel().isVerticallyResizable();
    }

    /**
     * While the canvas is mouse-scrolling the view reports no hit, so mouse events are not claimed
     * by it.
     */
    @Override
    public final boolean contains(int x, int y) {
        if (((CanvasPanel) getParent()).isMouseScroll()) {
            return false;
        } else {
            return super.contains(x, y);
        }
    }

    public WobView _getWobView() {
        return wobView;
    }

    public LayerLabel _getLayerLabel() {
        return layerLabel;
    }

    /**
     * Always focusable, so the ArrowKeyListener added in _init0 can receive key events.
     */
    @Override
    public final boolean isFocusable() {
        return true;
    }

    /**
     * Listeners are detached and the layer manager is updated before removal, because
     * _getCanvasPanel needs the parent, which is gone after remove.
     */
    final void removeFromCanvas() {
        detachListeners();
        _getCanvasPanel().getLayoutPane().updateLayerManager();
        Container parent = getParent();
        parent.remove(this);
        parent.repaint();
    }

    protected void detachListeners() {
        operatorModel.removeNamedChangeListener(modelListener);
        operatorModel.viewHasBeenDetached();
    }

    public final boolean _isSelected() {
        return _getModel().getWobModel().isSelected();
    }

    protected boolean isWobSingleSelected() {
        return _getModel().getWobModel().isSingleSelected();
    }

    /**
     * With forcePaint the view goes to the top layer (Integer.MAX_VALUE) and is scrolled into view
     * when dashOffset is 0; without it, it returns to the model's layer.
     */
    private void updateLayer(boolean forcePaint) {
        repaint();
        if (forcePaint) {
            _getCanvasPanel().setLayer(this, Integer.MAX_VALUE);
            if (dashOffset == HANDLE_NONE && forcePaint == true) {
                scrollRectToVisible(new Rectangle(0, 0, getSize().width, getSize().height));
            }
        } else {
            _getCanvasPanel().setLayer(this, _getModel().getLayer());
        }
        layerLabel.repaint();
    }

    /**
     * Appends the padding string once per missing character; for "12" and num 6 it is appended 4
     * times, and a string already num long or longer is returned unchanged.
     */
    private String padTo(String str, int num) {
        for (int cnt = num - str.length(), i = 0; i < cnt; i++) {
            str += decryptString("");
        }
        return str;
    }

    /**
     * Builds a status line from the model's area: x, y and width are padded to 6 characters and
     * height is not, each is wrapped in fixed strings and placed after its label from Messages.
     */
    final void showAreaStatus() {
        Rectangle rect = _getModel().getOperatorArea();
        String xLoc = padTo("" + rect.x, 6);
        xLoc = decryptString("") + xLoc + decryptString("");
        String yLoc = padTo("" + rect.y, 6);
        yLoc = decryptString("") + yLoc + decryptString("");
        String width = padTo("" + rect.width, 6);
        width = decryptString("") + width + decryptString("");
        String height = "" + rect.height;
        height = decryptString("") + height + decryptString("");

        String xStr = Messages.getString(decryptString(""));
        String yStr = Messages.getString(decryptString(""));
        String wStr = Messages.getString(decryptString(""));
        String hStr = Messages.getString(decryptString(""));
        WF.showStatus(decryptString("") + xStr + decryptString("") + xLoc + decryptString("") + yStr + decryptString("") + yLoc
                + decryptString("") + wStr + decryptString("") + width + decryptString("") + hStr + decryptString("") + height
                + decryptString(""));
    }

    /**
     * Model coordinates are relative to the canvas origin, so the origin is added to get the
     * component position; requires the parent to be a CanvasPanel.
     */
    public final void _updateBounds() {
        setBounds(
                _getCanvasPanel().getOrigo().x + operatorModel.getOperatorArea().x,
                _getCanvasPanel().getOrigo().y + operatorModel.getOperatorArea().y,
                operatorModel.getOperatorArea().width,
                operatorModel.getOperatorArea().height
        );
        layoutHandles();
        if (isWobSingleSelected()) {
            showAreaStatus();
        }
    }

    /**
     * Must run before the view is used, since the model, the handle rectangles and layerLabel are
     * all null until then.
     */
    public void _init0(OperatorAreaModel _model, WobView _wobView) {
        modelListener = new ResourceListPanel(this);
        operatorModel = _model;
        wobView = _wobView;
        handleTop = new Rectangle();
        handleTopRight = new Rectangle();
        handleRight = new Rectangle();
        handleBottomRight = new Rectangle();
        handleBottom = new Rectangle();
        handleBottomLeft = new Rectangle();
        handleLeft = new Rectangle();
        handleTopLeft = new Rectangle();
        MouseHandler mouseHandler = new MouseHandler(this);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addKeyListener(new ArrowKeyListener(this));
        _model.addNamedChangeListener(modelListener);
        layerLabel = new LayerLabel(this);

        // The initial visibility follows the model; _init runs last so subclasses see a fully
        // wired view.
        setVisible(_getModel().isVisibleOnStage());
        _init();
    }

    /**
     * Empty hook that subclasses can override for extra setup after _init0.
     */
    public void _init() {
    }

    public OperatorAreaModel _getModel() {
        return operatorModel;
    }

    public CanvasPanel _getCanvasPanel() {
        return ((CanvasPanel) getParent());
    }

    /**
     * Handles are 5 px bands along each edge with 5×5 squares at the corners; for a 100×40 view
     * the top band is (5,0,90,5) and the right band is (95,5,5,30).
     */
    protected void layoutHandles() {
        int hs = 5;
        int width = getSize().width;
        int height = getSize().height;
        handleTop.setBounds(hs, 0, width - 2 * hs, hs);
        handleTopRight.setBounds(width - hs, 0, hs, hs);
        handleRight.setBounds(width - hs, hs, hs, height - 2 * hs);
        handleBottomRight.setBounds(width - hs, height - hs, hs, hs);
        handleBottom.setBounds(hs, height - hs, width - 2 * hs, hs);
        handleBottomLeft.setBounds(0, height - hs, hs, hs);
        handleLeft.setBounds(0, hs, hs, height - 2 * hs);
        handleTopLeft.setBounds(0, 0, hs, hs);
    }


    public final WobProperties getWobProperties() {
        return _getModel().getWobModel().getWobProperties();
    }

    /**
     * Empty hook that subclasses override to draw the area's contents; paint calls it only when
     * the display mode allows.
     */
    public void paintContents(Graphics g) {
    }

    public void update() {
    }

    /**
     * Shifts the start of the dashed border and picks a shade band of two phase values each: 0–1
     * darkest, 2–3 dark, 4–5 mid, 6–7 light, 8–9 mid, 10–11 dark.
     */
    private int animationPhase;

    private static final int STRIPE_LENGTH=6;


    /**
     * The border is drawn after the contents so it stays on top, and super.paint runs last so any
     * children paint over both.
     */
    @Override
    public final void paint(Graphics g) {
        // && binds tighter than ||, so the contents are painted when the mode is ALWAYS_SHOW, or
        // when it is ACTIVE_SHOW and the wob is selected.
        if (_getModel().getDisplayMode() == OperatorAreaModel.ALWAYS_SHOW ||
                _getModel().getDisplayMode() == OperatorAreaModel.ACTIVE_SHOW && _isSelected()) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            paintContents(g);
        }
        if (_isSelected()) {

            if (animationPhase < 2) {
                g.setColor(darkestShade);
            } else if (animationPhase < 4) {
                g.setColor(darkShade);
            } else if (animationPhase < 6) {
                g.setColor(midShade);
            } else if (animationPhase < 8) {
                g.setColor(lightShade);
            } else if (animationPhase < 10) {
                g.setColor(midShade);
            } else if (animationPhase < 12) {
                g.setColor(darkShade);
            }

            int width = getSize().width;
            int height = getSize().height;

            boolean lastStripeWasBlack=false;
            // Starting one stripe before 0 and offset by the phase makes the dashes move as the
            // phase changes; the flag toggles on every step, so only every other 6 px stripe is
            // drawn.
            int i=animationPhase - STRIPE_LENGTH;

            // TopLine
            while (i < width) {
                if (!lastStripeWasBlack) {
                    g.setColor(Color.black);
                    g.fillRect(i, 0, STRIPE_LENGTH, BORDER_WIDTH);
                    g.setColor(Color.white);
                    // STRIPE_LENGTH - STRIPE_LENGTH + 2 is 2, so each black dash is followed by a
                    // 2 px white mark inside the skipped stripe.
                    g.fillRect(i + STRIPE_LENGTH, 0, STRIPE_LENGTH - STRIPE_LENGTH + 2, BORDER_WIDTH);

                }
                i += STRIPE_LENGTH;
                lastStripeWasBlack=!lastStripeWasBlack;
            }

            // RightLine
            i-=width+STRIPE_LENGTH+4;

            // The offset carries over the overshoot of the top edge, and the flag is not reset, so
            // the pattern continues around the corner; with width 100 and phase 0 the top loop
            // ends at i = 102 and the right edge starts at -8.
            while (i < height) {
                if (!lastStripeWasBlack) {
                    g.setColor(Color.black);
                    g.fillRect(width-1, i, BORDER_WIDTH, STRIPE_LENGTH);
                    g.setColor(Color.white);
                    g.fillRect(width-1,i+STRIPE_LENGTH, BORDER_WIDTH, STRIPE_LENGTH - STRIPE_LENGTH + 2);
                }
                i += STRIPE_LENGTH;
                lastStripeWasBlack=!lastStripeWasBlack;
            }

            // BottomLine
            i=width-(i-height)+4;

            // Runs right to left, starting from the overshoot of the right edge, with white placed
            // just before each black dash.
            while (i > -STRIPE_LENGTH) {
                if (!lastStripeWasBlack) {
                    g.setColor(Color.white);
                    g.fillRect(i-2, height-1, 2, BORDER_WIDTH);
                    g.setColor(Color.black);
                    g.fillRect(i, height-1, STRIPE_LENGTH, BORDER_WIDTH);

                }
                i -= STRIPE_LENGTH;
                lastStripeWasBlack=!lastStripeWasBlack;
            }

            // LeftLine
            i+=height+STRIPE_LENGTH+4;

            // Runs bottom to top to finish the loop around the border, again continuing from where
            // the bottom edge stopped.
            while (i > -STRIPE_LENGTH) {
                if (!lastStripeWasBlack) {
                    g.setColor(Color.white);
                    g.fillRect(0, i-2, BORDER_WIDTH, 2);
                    g.setColor(Color.black);
                    g.fillRect(0,i,BORDER_WIDTH, STRIPE_LENGTH);

                }
                i -= STRIPE_LENGTH;
                lastStripeWasBlack=!lastStripeWasBlack;
            }

        } else {
            // drawRect covers width+1 by height+1 pixels, so subtracting BORDER_WIDTH keeps the
            // outline inside the component.
            g.setColor(Color.black);
            g.drawRect(0, 0, getSize().width - BORDER_WIDTH, getSize().height - BORDER_WIDTH);
        }
        super.paint(g);
    }

    public WobModel _getWobModel() {
        return _getWobView().getModel();
    }

    /**
     * Shades chosen from animationPhase at the start of the selected border.
     */
    private static final Color darkestShade = new Color(0, 0, 0);

    private static final Color darkShade = new Color(40, 40, 40);

    private static final Color midShade = new Color(80, 80, 80);

    private static final Color lightShade = new Color(120, 120, 120);

    /**
     * Simple encryption technique used for strings in this class. The XOR with a repeating key
     * makes the same method both encrypt and decrypt.
     *
     * @param str String to decrypt
     * @return Decrypted String
     */
    private static String decryptString(String str) {
        char[] charArr = str.toCharArray();
        for (int i = 0, len = charArr.length; i < len; i++) {
            // The key depends on the position modulo 5: 0 uses 21, 1 uses 71, 2 uses 53, 3 uses 89
            // and 4 uses 85, a different key table from the one in ProjectData.
            char k = (char) (i % 5);
            switch (k) {
                case 0: {
                    k = 21;
                    break;
                }
                case 1: {
                    k = 71;
                    break;
                }
                case 3: {
                    k = 89;
                    break;
                }
                case 2: {
                    k = 53;
                    break;
                }
                default: {
                    k = 85;
                }
            }
            charArr[i] = (char) (charArr[i] ^ k);
        }
        return new String(charArr);
    }
}
