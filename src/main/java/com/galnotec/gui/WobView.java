/*
 * Draws one model node on a diagram and keeps it in step with that model through named
 * property-change events. Size comes from the model's totalWidth and totalHeight, halved in view
 * type 2, and location is the model position times the diagram scale plus the origin. Each view
 * owns a WobNameLabel that lives directly in the diagram's palette layer, so moving, resizing or
 * removing the view also updates or removes the label. A scene-operator model also gets a
 * TargetAreaView registered with the layout pane. After construction, setup must run once the view
 * is inside a JLayeredPane, and removeFromDiagram undoes it.
 */
package com.galnotec.gui;

import com.galnotec.WobConfiguration;
import com.galnotec.WobHandler;
import com.galnotec.project.TargetAreaView;
import com.galnotec.project.WobModel;
import com.galnotec.utils.WFUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.MemoryImageSource;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.StringReader;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

import com.galnotec.gui.misc.FileTransferHandler;

public class WobView extends JComponent implements PropertyChangeListener {

    private WobModel model;
    WobNameLabel nameLabel;
    DiagramPane diagram;

    /**
     * Shared by all instances and created on first construction, then stretched to each view's
     * size when drawn.
     */
    private static Image selectionOverlay = null;
    private TargetAreaView operatorAreaView;

    public static final double FULL_SCALE = 1;
    public static final double HALF_SCALE = 0.5;

    /**
     * Nominal icon-cell size; paint uses DEFAULT_WIDTH to center the model icon horizontally.
     */
    public static final int DEFAULT_WIDTH = 32;
    public static final int DEFAULT_HEIGHT = 41;

    /**
     * When set, paint draws a two-pixel red border.
     */
    private boolean highlighted = false;

    private static final Color BEVEL_LIGHT = new Color(0x458ACE);
    private static final Color BEVEL_MID = new Color(0x6E8CC3);
    private static final Color BEVEL_SHADOW = new Color(0x0A317D);
    private static final Color BEVEL_DARK = new Color(0x96C0EB);
    private static final Color BEVEL_BLACK = Color.DARK_GRAY;

    private static final Color COLLAPSED_LIGHT = new Color(0x458ACE);
    private static final Color COLLAPSED_SHADOW = new Color(0x37496F);
    private static final Color COLLAPSED_DARK = new Color(0x374A6F);

    private boolean hovered = false;

    @Override
    public boolean contains(int x, int y) {
        if (diagram.isPanning()) return false;
        return super.contains(x, y);
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
        nameLabel.setHovered(hovered);
        repaint();
    }

    /**
     * Scans the diagram's children for wire views with either end on this model, selects them, and
     * highlights the view at the opposite end. If this view is the wire's end panel, the start
     * panel is highlighted; otherwise the end panel is.
     */
    final void setLinkedHighlight(boolean on) {
        Component[] components = diagram.getComponents();

        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof WireLinkView) {
                WireLinkView wlv = (WireLinkView) components[i];
                if (wlv.getWireModel().getPort1().getWobModel() == getModel() ||
                        wlv.getWireModel().getPort2().getWobModel() == getModel()) {
                    wlv.setSelected(on);

                    if (wlv.findEndPanel() == this) {
                        wlv.findStartPanel().setHighlighted(on);
                    } else {
                        wlv.findEndPanel().setHighlighted(on);
                    }
                }
            }
        }
    }

    public void setHighlighted(boolean b) {
        highlighted = b;
        repaint();
    }

    /**
     * Truncates after scaling, so in view type 2 an odd size loses half a pixel. For example, a
     * totalHeight of 41 becomes 20.
     */
    public int getWidth() {
        if (getDiagram().getViewType() == 2) {
            return (int) (model.totalWidth * HALF_SCALE);
        } else {
            return (int) (model.totalWidth * FULL_SCALE);
        }
    }

    public int getHeight() {
        if (getDiagram().getViewType() == 2) {
            return (int) (model.totalHeight * HALF_SCALE);
        } else {
            return (int) (model.totalHeight * FULL_SCALE);
        }
    }

    /**
     * The label's font is set before the location is updated, so updateLocation's final
     * updateBounds call uses the new font's size.
     */
    public void refreshSize() {
        setSize(getPreferredSize());
        nameLabel.updateFont();
        updateLocation();
    }

    public boolean isModelSelected() {
        return getModel().isSelected();
    }

    /**
     * Scrolls only when this model is the single selection, so multi-selection changes do not jump
     * the viewport.
     */
    public void refreshSelection() {
        repaint();
        nameLabel.repaint();

        if (getModel().isSingleSelected())
            scrollToVisible();
    }

    public DiagramPane getDiagram() {
        return diagram;
    }

    public TargetAreaView getOperatorAreaView() {
        return operatorAreaView;
    }

    /**
     * Unions the view and label bounds in parent coordinates, then shifts the union by the view's
     * origin because scrollRectToVisible expects this component's own coordinates. Example: a view
     * at (200,100) of size 32x41 with a label at (190,141) of size 52x14 gives a union of
     * (190,100,52,55), shifted to (-10,0,52,55).
     */
    public void scrollToVisible() {
        Rectangle bounds = getBounds();

        Rectangle union = new Rectangle(bounds);

        if (nameLabel != null) {
            union = union.union(nameLabel.getBounds());
        }

        union.translate(-bounds.x, -bounds.y);

        scrollRectToVisible(new Rectangle(union));
    }

    /**
     * Compares the event's property name against a chain of decoded names; the first match wins,
     * and a name matching none is ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(decodeString(""))) {
            removeFromDiagram();
        } else if (evt.getPropertyName().equals(decodeString(""))) {
            updateLocation();
        } else if (evt.getPropertyName().equals(decodeString(""))) {
            nameLabel.updateBounds();

            // A scene operator's area label also displays the name, so it is refreshed alongside
            // the name label.
            if (getModel().isSceneOperator()) {
                getOperatorAreaView()._getLayerLabel().refresh();
            }
        } else if (evt.getPropertyName().equals(decodeString(""))) {
            // pass on this change
        } else if (evt.getPropertyName().equals(decodeString(""))) {
            refreshSelection();
        } else if (evt.getPropertyName().equals(decodeString(""))) {
            updateTooltip();
            repaint();
        } else if (evt.getPropertyName().equals(decodeString(""))) {
            setSize(getPreferredSize());
            nameLabel.updateBounds();
        } else if (evt.getPropertyName().equals(decodeString(""))) {
            updateOperatorArea();
        } else if (evt.getPropertyName().equals(decodeString(""))) {
            nameLabel.startEditing();
        } else if (evt.getPropertyName().equals(decodeString(""))) {
            repaint();
        }
    }

    /**
     * Keeps exactly one area view while the model is a scene operator. The class is instantiated
     * reflectively from the configured name, or falls back to a plain TargetAreaView when no name
     * is configured. When the model stops being a scene operator, the area view is unregistered
     * and dropped, and repeated calls in either state change nothing.
     */
    public void updateOperatorArea() {
        if (getModel().isSceneOperator()) {
            if (operatorAreaView == null) {
                WobConfiguration wh = WobHandler.getFastAccessData(
                        getModel().getId());

                if (wh.getOperatorAreaViewClassName() != null) {
                    try {
                        operatorAreaView = (TargetAreaView) Class.forName(
                                wh.getOperatorAreaViewClassName()).newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    operatorAreaView = new TargetAreaView();
                }

                operatorAreaView._init0(getModel().getOperatorAreaModel(),
                        this);

                diagram.getContentsPane().getLayoutPane()
                        .addOperatorAreaView(operatorAreaView);
            }
        } else if (operatorAreaView != null) {
            diagram.getContentsPane().getLayoutPane()
                    .removeOperatorAreaView(operatorAreaView);

            operatorAreaView = null;
        }
    }

    /**
     * attachLabel casts this view's parent to JLayeredPane, so setup must run only after the view
     * has been added to the diagram.
     */
    public void setup() {
        updateOperatorArea();
        updateLocation();
        attachLabel();
    }

    public void detachListener() {
        model.removeNamedChangeListener(this);
    }

    /**
     * The linked highlight is cleared while the diagram still holds the wires, and the listener is
     * detached so later model events cannot reach a removed view. The label is removed separately
     * because it is a child of the diagram, not of this view.
     */
    public void removeFromDiagram() {
        setLinkedHighlight(false);

        DiagramPane d = getDiagram();
        detachListener();
        d.remove(nameLabel);
        d.remove(this);
        d.revalidate();
        d.repaint();
    }

    /**
     * Example: a position of (50,20), a scale of 0.5 and an origin of (10,10) place the view at
     * (35,20); the label then follows.
     */
    public void updateLocation() {
        setLocation((int) (model.getPosition().x * diagram.getScale()
                + diagram.getOrigin().x), (int) (model.getPosition().y
                * diagram.getScale() + diagram.getOrigin().y));

        nameLabel.updateBounds();
    }

    /**
     * @return Returns the model.
     */
    public WobModel getModel() {
        return model;
    }

    /**
     * @param model
     * The model to set.
     */
    public WobView(WobModel model, DiagramPane diagram) {
        this.diagram = diagram;

        this.model = model;

        model.updateWirePositions();

        model.addNamedChangeListener(this);

        nameLabel = new WobNameLabel(this);

        WobMouseHandler mouser = new WobMouseHandler(this);

        addMouseListener(mouser);
        addMouseMotionListener(mouser);

        updateTooltip();

        refreshSize();

        // MemoryImageSource uses the default ARGB color model, so each pixel here is blue at low
        // alpha.
        if (selectionOverlay == null) {
            int[] overlay = new int[10000];

            for (int i = 0; i < overlay.length; i++)
                overlay[i] = 0x200000FF;

            // translucent blue overlay shared by all selected views
            selectionOverlay = WF.mainFrame.createImage(new MemoryImageSource(100, 100, overlay, 0, 100));
        }

        setAutoscrolls(true);

        setTransferHandler(FileTransferHandler.getInstance());

        try {
            // Setting a TransferHandler makes Swing install a DropTarget, which this line extends.
            // Any failure is printed and the view works without drop highlighting.
            getDropTarget().addDropTargetListener(new DropHighlightListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty comment clears the tooltip. Otherwise the comment is split into lines, and
     * each line is converted by WFUtils.convertToHtmlText and wrapped between decoded prefix and
     * suffix pieces.
     */
    private void updateTooltip() {
        if (model.getComment() == null || model.getComment().equals("")) {
            setToolTipText(null);
        } else {
            String toolTip = decodeString("");

            BufferedReader br = new BufferedReader(new StringReader(model.getComment()));

            try {
                String line;

                while ((line = br.readLine()) != null) {
                    toolTip += decodeString("") + WFUtils.convertToHtmlText(line) + decodeString("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            toolTip += decodeString("");

            setToolTipText(toolTip);
        }
    }

    public boolean isFocusable() {
        return true;
    }

    /**
     * The label stays hidden while it is added, brought to the front and positioned, so it first
     * appears at its correct bounds.
     */
    public void attachLabel() {
        nameLabel.setVisible(false);
        getDiagram().add(nameLabel, JLayeredPane.PALETTE_LAYER);
        ((JLayeredPane) getParent()).moveToFront(nameLabel);
        nameLabel.updateBounds();
        nameLabel.setVisible(true);
    }

    public Dimension getPreferredSize() {
        return new Dimension(getWidth(), getHeight());
    }

    /**
     * View type 0 gets the full bevel and large icon; every other view type uses the compact
     * drawing. The highlight border and selection overlay are painted last, over either style.
     */
    public void paint(Graphics g) {

        super.paint(g);

        int width = getWidth();
        int height = getHeight();

        g.setColor(WobHandler.getIconBackground());
        g.fillRect(0, 0, width, height);

        if (diagram.getViewType() == 0) {
            g.setColor(BEVEL_LIGHT);
            g.drawLine(0, 0, 0, height - 1);
            g.setColor(BEVEL_MID);
            g.drawLine(1, height - 2, width - 1, height - 2);
            g.setColor(BEVEL_SHADOW);
            g.drawLine(0, height - 1, width - 1, height - 1);
            g.setColor(BEVEL_DARK);
            g.drawLine(width - 2, 0, width - 2, height - 2);
            g.setColor(BEVEL_BLACK);
            g.drawLine(width - 1, 0, width - 1, height - 1);

            // draw top thingies
            g.drawImage(WFUtils.getImageIcon(decodeString("")).getImage(), 1, 0, width - 2, 9, null);

            // draw right side
            g.drawImage(WFUtils.getImageIcon(decodeString("")).getImage(), width - 11, 0, null);

            if (model.isFolder()) {
                g.drawImage(WFUtils.getImageIcon(decodeString("")).getImage(), 0, 0, null);
            }

            // Centers a DEFAULT_WIDTH icon: with a width of 32 the margin is 1. With a height of
            // 41 the icon's y is (32)/2-16+9 = 9, just under the 9-pixel top strip.
            int margin = (width / 2) - (DEFAULT_WIDTH / 2) + 1;

            g.drawImage(WobHandler.getIconImage(getModel().getId(),
                    model.getCustomIconFileName(), false), margin,
                    (height - 9) / 2 - 16 + 9, null);

            if (!getModel().getComment().equals("")) {
                g.setColor(Color.red);
                // A red triangle in the bottom-right corner marks a non-empty comment. For a 32x41
                // view its points are (25,40), (31,40) and (31,34).
                int xPoly = width - 7;
                int yPoly = height - 7;
                int width_comment = 6;
                int height_comment = 6;
                int xPoints[] = {xPoly + 0, xPoly + width_comment, xPoly
                        + width_comment };
                int yPoints[] = {yPoly + height_comment, yPoly + height_comment,
                                 yPoly + 0};
                int nPoints = 3;

                g.fillPolygon(xPoints, yPoints, nPoints);
            }
            
            if(model.getInPorts().isExportedPortsConnected()){
            	//draw red arrow
            	WireLinkView.drawArrowHead(g, 8, 12, 0, true, true, Color.RED);
            }
            if (model.getOutPorts().isExportedPortsConnected()){
            	//draw red arrow
            	WireLinkView.drawArrowHead(g, 32, 12, 0, true, true, Color.RED);
            }

            
        } else {
            g.setColor(COLLAPSED_LIGHT);
            g.drawLine(0, 0, 0, height - 1);
            g.setColor(COLLAPSED_SHADOW);
            g.drawLine(0, height - 1, width - 1, height - 1);
            g.setColor(COLLAPSED_DARK);
            g.drawLine(width - 1, 0, width - 1, height - 1);

            // The half-width icon cell is 16: a width of 16 gives a margin of 1, and a height of
            // 20 gives a y of 16/2-8+4 = 4.
            int margin = (width / 2) - ((int) (DEFAULT_WIDTH * HALF_SCALE) / 2) + 1;

            g.drawImage(WobHandler.getIconImage(getModel().getId(),
                    model.getCustomIconFileName(), true), margin, (height
                            - 4) / 2 - 16 / 2 + 4, null);

            // draw top thingies
            g.drawImage(WFUtils.getImageIcon(decodeString("")).getImage(), 1, 0,
                    width - 1, 5, null);

            // draw right side
            g.drawImage(WFUtils.getImageIcon(decodeString("")).getImage(),
                    width - 5, 0, null);

            if (model.isFolder())
                g.drawImage(WFUtils.getImageIcon(decodeString("")).getImage(), 0,
                        0, null);


            if (!getModel().getComment().equals("")) {
                g.setColor(Color.red);
                int xPoly = width - 5;
                int yPoly = height - 5;
                int width_comment = 4;
                int height_comment = 4;
                int xPoints[] = {xPoly + 0, xPoly + width_comment, xPoly
                        + width_comment };
                int yPoints[] = {yPoly + height_comment, yPoly + height_comment,
                                 yPoly + 0};
                int nPoints = 3;

                g.fillPolygon(xPoints, yPoints, nPoints);
            }
            if(model.getInPorts().isExportedPortsConnected()){
            	//draw red arrow
            	WireLinkView.drawArrowHead(g, 4, 6, 0, true, false, Color.RED);
            }
            if (model.getOutPorts().isExportedPortsConnected()){
            	//draw red arrow
            	WireLinkView.drawArrowHead(g, width, 6, 0, true, false, Color.RED);
            }
        }

        if (highlighted) {
            g.setColor(Color.RED);
            g.drawRect(0, 0, width - 1, height - 1);
            g.drawRect(1, 1, width - 3, height - 3);
        }

        // Drawn last so the translucent overlay tints the whole node when it is selected or
        // hovered.
        if (model.isSelected() || hovered) {
            g.drawImage(selectionOverlay, 0, 0, width, height, null);
        }

    }

    /**
     * XORs each character with a key picked by position modulo five; running it twice restores the
     * input.
     */
    private static String decodeString(String encoded) {
        char[] result = encoded.toCharArray();

        int ch_len = result.length;

        for (int i = 0; i < ch_len; i++) {
            int xor = 0;

            switch (i % 5) {
            case 0:
                xor = 90;
                break;
            case 1:
                xor = 63;
                break;
            case 2:
                xor = 5;
                break;
            case 3:
                xor = 16;
                break;
            default:
                xor = 103;
                break;
            }

            result[i] = (char) (result[i] ^ xor);
        }

        return new String(result);
    }
}
