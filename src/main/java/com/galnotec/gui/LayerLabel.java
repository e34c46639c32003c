/*
 * Draws one row of the layer list for a TargetAreaView: an icon and name label, plus check boxes
 * for the startup-active, startup-stamp and stage-visible flags of the view's model. A mouse press
 * updates the WobModel's selection and starts a drag inside the LayerManagerPanel, drag events
 * feed it positions, and the release drops the row there; every point is first converted into that
 * panel's coordinates. refresh copies the model flags into the widgets, and the constructor calls
 * it once after building them. paint colours the row by selection state and draws separators
 * depending on whether the row is the first or last layer.
 */
package com.galnotec.gui;

import com.galnotec.WobHandler;
import com.galnotec.project.TargetAreaView;
import com.galnotec.project.WobModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * The visual handle of a layer that
 * references the TargetAreaView and
 * its WobModel.
 */
public class LayerLabel extends
      JComponent implements
      MouseListener, MouseMotionListener {
   public TargetAreaView getTargetArea() {
      return targetArea;
   }

   /**
    * Selection state is read from the target area on every call, so it follows changes made
    * elsewhere without a flag stored here.
    */
   public boolean isSelected2() {
      return getTargetArea()
            ._isSelected();
   }

   // --> Interface Event

   public void mouseClicked(MouseEvent e) {
      // A double click (count 2 or more) opens the WobModel's properties with a null argument and
      // then repaints the main frame.
      if (e.getClickCount() >= 2) {
         targetArea._getWobModel()
               .showProperties(null);

         WF.mainFrame.repaint();
      }
   }

   /**
    * Resolved anew on each call through the canvas panel's layout pane rather than cached.
    */
   public LayerManagerPanel getLayerManager2() {
      return getLayoutPane2()
            .getLayerManager().getLayers();
   }

   /**
    * Reads the model from the WobView, whereas the constructor and refresh reach the WobModel
    * through the area model's getWobModel.
    */
   private WobModel getWobModel3() {
      return targetArea._getWobView().getModel();
   }

   public void mousePressed(MouseEvent e) {
      // The platform menu shortcut key (Ctrl on most systems, Command on macOS) decides between
      // toggling and replacing the selection.
      int mask = Toolkit.getDefaultToolkit()
            .getMenuShortcutKeyMask();

      if ((e.getModifiers() & mask) == mask){
         getWobModel3().setSelected(!getWobModel3().isSelected());
      }else{
         getWobModel3().setSingleSelection();
      }

      // The drag source must be set before beginDrag, which reads this label's bounds from it.
      getLayerManager2().setDragSource(this);

      // Points are converted into the manager panel's space because layerAt and the drag outline
      // compare them against that panel's child locations.
      Point p = SwingUtilities.convertPoint(
              this, e.getPoint(),
              getLayerManager2());
      getLayerManager2().beginDrag(p);

      // Popup triggers are checked on both press and release, because platforms differ on which
      // event carries the trigger.
      if (e.isPopupTrigger())
         getWobModel3()
               .showPopup(e.getX(), e.getY(), this);
   }
   
   public void mouseReleased(MouseEvent e) {
	      Point p = SwingUtilities.convertPoint(
	    		  this, e.getPoint(),
	    		  getLayerManager2());
	      // drop runs on every release, even without movement, and reorders the layer relative to
	      // whichever row layerAt finds under the point; it also clears the manager's drag state.
	      getLayerManager2().drop(p);
	      // Without the shortcut key held, the selection collapses to this layer alone, and this
	      // happens after the drop has run.
	      if ((e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) == 0){
	    	  getWobModel3().getSelectionManager().clearSelection();
	    	  getWobModel3().setSelected(true);
	      }
	      if (e.isPopupTrigger())
	         getWobModel3().showPopup(e.getX(), e.getY(), this);
   }

   public void mouseEntered(MouseEvent e) {
   }

   public void mouseExited(MouseEvent e) {
   }

	/**
	 * dragTo only stores the point and repaints while a drag source is set; drop clears that
	 * source again.
	 */
	public void mouseDragged(MouseEvent e) {
		 Point p = SwingUtilities.convertPoint(
	              this, e.getPoint(),
	              getLayerManager2());
		 getLayerManager2().dragTo(p);  
	}
	public void mouseMoved(MouseEvent e) {
		
	}
	
	/**
	 * Copies the model's name (with a leading space) and its flags into the widgets; the button is
	 * green while the layer is active at startup and dark gray otherwise.
	 */
	public void refresh() {
		label
		.setText(" "+targetArea._getModel().getWobModel().getName());
		Color c = Color.green;
		if (!targetArea._getModel().isActiveAtStartup()) 
			c = Color.darkGray;
		button.setBackground(c);
		activeCheck.setSelected(targetArea._getModel().isActiveAtStartup());
		// stampCheck exists only for pixel-changer models, so it is skipped when null.
		if (stampCheck != null)
		stampCheck.setSelected(targetArea._getModel().isStampAtStartup());
		visibleCheck.setSelected(targetArea._getModel().isVisibleOnStage());
	}
   public LayoutPane getLayoutPane2() {return targetArea._getCanvasPanel().getLayoutPane();}
   /**
    * The view this row represents; it is set once in the constructor and is the source of every
    * model read.
    */
   private TargetAreaView targetArea;
	   JCheckBox activeCheck;
	   /**
	    * Null unless the model is a pixel changer; otherwise the constructor puts a blank panel in
	    * its slot.
	    */
	   JCheckBox stampCheck;
	   JCheckBox visibleCheck;
	private JLabel label;
	/**
	 * Coloured by refresh to reflect the startup-active flag; its action listener is a
	 * ShowPropertiesAction for this label.
	 */
	private JButton button;
	/**
	 * The background fill uses fixed extents of 3000 by 100 pixels from y 1, larger than any row,
	 * so the top pixel row is left for the separator line.
	 */
	public void paint(Graphics g) {
		if (isSelected2()) {
			g.setColor(UIManager
					.getColor(decodeString("")));
			g.fillRect(0, 1, 3000, 100);
		} else {
			g.setColor(getLayerManager2().getBackground());
			g.fillRect(0, 1, 3000, 100);
		}
		
		// Because rebuildLayers adds labels in reverse order, the last target area sits at the
		// top; every row except that one gets a white line along its top edge.
		if (getLayerManager2().getLastTargetArea()._getLayerLabel() != this) {
			g.setColor(Color.white);
			g.drawLine(0, 0, 3000, 0);
		}
		
		// The first target area is the bottom row, and only that row gets a black line at its
		// lower edge.
		if (getLayerManager2().getFirstTargetArea()._getLayerLabel() == this) {
			g.setColor(Color.black);
			g.drawLine(0, getSize().height-1, 3000, getSize().height-1);
		}
		
		// Label colours come from UIManager keys chosen by selection state and are reapplied on
		// each paint, before super.paint draws the children.
		if (isSelected2())
			label
					.setForeground(UIManager
							.getColor(decodeString("")));
		else
			label
					.setForeground(UIManager
							.getColor(decodeString("")));
			
			super.paint(g);
	}

	/**
	 * BoxLayout in LayerManagerPanel honours this maximum, so each row stretches to the full width
	 * but never grows beyond 19 pixels in height.
	 */
	public Dimension getMaximumSize() {
		return new Dimension(100000, 19);
	}

	/**
	 * Builds every widget from the view's model, then calls refresh so that name, colour and check
	 * states start out matching the model.
	 */
	public LayerLabel(TargetAreaView view) {
		targetArea = view;

		setBorder(new EmptyBorder(2, 1,1, 1));
		setFocusable(false);

		WobModel model = targetArea._getModel()
				.getWobModel();
		 // The icon comes from WobHandler, using the model id and the model's custom icon file
		 // name.
		 label = new JLabel(
				new ImageIcon(
						WobHandler.getIcon(model.getId(), 
								model.getCustomIconFileName(),
                           true, true)));
		label.setHorizontalAlignment(JLabel.LEFT);
		label.setVerticalAlignment(JLabel.CENTER);
		label.setForeground(Color.black);
		label.setCursor(new Cursor(
				Cursor.HAND_CURSOR));

		setOpaque(false);
		setLayout(new BorderLayout());
		add(decodeString(""), label);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory
				.createEmptyBorder(0, 2, 0, 0));
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new BorderLayout());

		// Each check box starts from the current model flag and reports clicks to a dedicated
		// action that receives this label.
		activeCheck = new JCheckBox(
				"",
				getTargetArea()
						._getModel()
						.isActiveAtStartup());
		activeCheck
				.addActionListener(new StartupActiveAction(
						this));
		activeCheck.setBorder(new EmptyBorder(0, 2, 0, 2));
		activeCheck.setOpaque(false);
		activeCheck.setFocusable(false);
		activeCheck
				.setToolTipText(Messages
						.getString(decodeString("")));
		buttonPanel.add(decodeString(""),
				activeCheck);

		if (view._getModel()
				.isPixelChanger()) {
			stampCheck = new JCheckBox(
					"",
					getTargetArea()
							._getModel()
							.isStampAtStartup());
			stampCheck
					.addActionListener(new StartupStampAction(
							this));
			stampCheck
					.setBorder(BorderFactory
							.createEmptyBorder(0, 2, 0, 2));
			stampCheck.setOpaque(false);
			stampCheck.setFocusable(false);
			stampCheck
					.setToolTipText(Messages
							.getString(decodeString("")));
			buttonPanel.add(decodeString(""),
					stampCheck);
		} else {
			// placeholder keeping the column width when there is no stamp check box
			JPanel aBlindPanel = new JPanel();
			aBlindPanel.setOpaque(false);
			aBlindPanel
					.setPreferredSize(activeCheck
							.getPreferredSize());
			buttonPanel.add(decodeString(""),
					aBlindPanel);
		}

		visibleCheck = new JCheckBox(
				"",
				getTargetArea()
						._getModel()
						.isVisibleOnStage());
		visibleCheck
				.addActionListener(new StageVisibleAction(
						this));
		visibleCheck.setBorder(new EmptyBorder(0, 2, 0, 2));
		visibleCheck.setOpaque(false);
		visibleCheck.setFocusable(false);
		visibleCheck
				.setToolTipText(Messages
						.getString(decodeString("")));
		buttonPanel.add(decodeString(""),
				visibleCheck);

		add(decodeString(""), buttonPanel);

		button = new JButton("");
		button
				.addActionListener(new ShowPropertiesAction(
						this));
		// The button is a fixed 14 by 14 pixels and opaque, so its background colour is visible.
		button.setPreferredSize(new Dimension(14,
				14));
		 button.setBackground(Color.green);
		 button.setOpaque(true);
		button.setFocusable(false);
		
         // refresh runs only after every widget exists, because it writes to the label, the button
         // and the check boxes.
         refresh();
		// Registers for both button and motion events, since the drag protocol needs press, drag
		// and release.
		addMouseListener(this);
		addMouseMotionListener(this);
		setToolTipText(Messages
				.getString(decodeString("")));
	}

	/**
	 * XORs each character with one of five keys chosen by its index modulo 5, so the output is as
	 * long as the input.
	 */
	private static String decodeString(String x) {
		char[] dx = x.toCharArray();
		int dxl = dx.length;
		for (int i = 0; i < dxl; i++) {
			char d = dx[i];
			int nk;
			switch (i % 5) {
				case 0:
					nk = 109;
					break;
				case 1:
					nk = 117;
					break;
				case 2:
					nk = 55;
					break;
				case 3:
					nk = 4;
					break;
				default:
					nk = 59;
					break;
			}
			dx[i] = (char) (d ^ nk);
		}
		return new String(dx);
	}
}
