/*
 * Hosts the layer stack in a vertically scrolling pane, optionally overlaid with help texts, with
 * an InfoBar in a second region. refreshLayers forwards to LayerManagerPanel.rebuildLayers. When
 * WF reports that help texts are on, the panel registers itself through WF.addHelpTextAdapter, and
 * removeHelpTexts later takes the help component out of the overlay.
 */
package com.galnotec.gui;

import com.galnotec.gui.misc.HelpTextHolder;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.OverlayLayout;

/**
 * Panel that manages the stacking order of
 * the layers.
 */
public class LayerPanel extends
         JComponent implements
         HelpTextHolder {
   private LayerManagerPanel layers;
   private JScrollPane scroll;
   private JPanel overlay;
   private JComponent helpTexts = null;

   public void refreshLayers() {
      layers.rebuildLayers();
   }
	
   public LayerPanel(Vector layers,LayoutPane pane) {
      setLayout(new BorderLayout());
      
      this.layers = new LayerManagerPanel(this, layers,pane);
      // Only a vertical scrollbar can appear, and only when the rows exceed the visible height.
      scroll = new JScrollPane(this.layers,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scroll.setBorder(
            BorderFactory.createEmptyBorder(0, 0, 0, 0));

      overlay = new JPanel();
      // Under OverlayLayout the child added first is painted on top, so the help texts cover the
      // scroll pane until they are removed.
      overlay.setLayout(new OverlayLayout(overlay));
      if (WF.showHelpTexts()) {
         helpTexts = WF.createBodyWithHeader(
               Messages.getString(decodeString("")),
               Messages.getString(decodeString("")));
         overlay.add(helpTexts);
         WF.addHelpTextAdapter(this);
      }
      overlay.add(this.scroll);

      add(decodeString(""), overlay);
      add(decodeString(""), new InfoBar(this));
   }

   /**
    * The reference is dropped after removal so the overlay keeps only the scroll pane.
    */
   public void removeHelpTexts() {
      overlay.remove(helpTexts);
      helpTexts = null;
   }

   public LayerManagerPanel getLayers() {
      return layers;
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
					nk = 3;
					break;
				case 1:
					nk = 18;
					break;
				case 2:
					nk = 23;
					break;
				case 3:
					nk = 88;
					break;
				default:
					nk = 25;
					break;
			}
			dx[i] = (char) (d ^ nk);
		}
		return new String(dx);
	}
}
