/*
 * Stacks LayerLabel rows vertically and runs the drag-and-drop that reorders layers. A label's
 * press calls setDragSource and then beginDrag, drags call dragTo, which repaints, and the release
 * calls drop; these calls share the dragSource, pressPoint, dragPoint and dragBounds fields. While
 * a drag is under way, paint draws an outline of the dragged row and a red line where it would
 * land. rebuildLayers refills the stack from the canvas panel's ordered views, with the last view
 * of that order at the top.
 */
package com.galnotec.gui;

import com.galnotec.project.OperatorAreaModel;
import com.galnotec.project.TargetAreaView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

/**
 * The panel that manages the drag and drop
 * activity in the layer container.
 */
public class LayerManagerPanel extends
         JComponent {
   private LayerLabel dragSource;

   private Point pressPoint,dragPoint;
   private Rectangle dragBounds;

   public void setDragSource(LayerLabel s) {
      dragSource = s;
   }

   /**
    * Returns the row whose top edge is nearest p.y, keeping the earlier row on ties; it casts
    * every child to LayerLabel and reads the first, so at least one row must exist. Example: tops
    * 0, 19 and 38 with p.y 30 give distances 30, 11 and 8, so the row at 38 wins.
    */
   private LayerLabel layerAt(Point p) {
      Component[] components = getComponents();
      LayerLabel nearest = (LayerLabel)components[0];

      for (int i=0; i<components.length; i++) {
         LayerLabel aLabel = (LayerLabel)components[i];
         int cut = Math.abs(p.y - nearest.getLocation().y);
         int cut2 = Math.abs(p.y - aLabel.getLocation().y);
         if (cut2 < cut) nearest = aLabel;
      }
      return nearest;
   }

   /**
    * Records where the press happened and the source row's bounds; paint uses both to keep the
    * grab offset while dragging.
    */
   public void beginDrag(Point p) {
      pressPoint = p;
      dragBounds = dragSource.getBounds();
   }
   /**
    * moveLayer receives the dragged model, the model of the row under p and whether p lies in that
    * row's upper half. Continuing the layerAt example, p.y 30 against the row at 38 with height 19
    * gives 30 < 47, so the flag is true.
    */
   public void drop(Point p) {
      OperatorAreaModel m1 = dragSource.getTargetArea()._getModel();
      OperatorAreaModel m2 = layerAt(p).getTargetArea()._getModel();
      m1.getWobModel().getParent().moveLayer(m1,m2,isInUpperHalf(p));
      // Clearing both fields stops paint from drawing the outline and makes dragTo ignore points
      // until the next setDragSource.
      dragSource = null;
      dragPoint = null;
   }
   public void dragTo(Point p) {
      if (dragSource != null) {
         dragPoint = p;
         repaint();
      }
   }
   private boolean isInUpperHalf(Point p) {
      Rectangle r = layerAt(p).getBounds();
      return p.y < r.y + r.height/2;
   }
   
   /**
    * Vector.lastElement throws NoSuchElementException when no views exist, and firstElement below
    * does the same.
    */
   public TargetAreaView getLastTargetArea() {
	   return  (TargetAreaView)pane.getCanvasPanel().getOperatorAreaViewsInOrder().lastElement();
   }
   
   public TargetAreaView getFirstTargetArea() {
	   return  (TargetAreaView)pane.getCanvasPanel().getOperatorAreaViewsInOrder().firstElement();
   }
   
   public void rebuildLayers(){
	   removeAll();
	     Vector layers = pane.getCanvasPanel().getOperatorAreaViewsInOrder();
         // Adding in reverse places the last view of the order at the top of the vertical stack.
         for (int i = layers.size()-1; i >=0; i--) {
         	add(((TargetAreaView)layers.elementAt(i))._getLayerLabel());
         }
         // After the canvas updates its layers, revalidate and repaint lay out and draw the new
         // rows.
         pane.getCanvasPanel().updateLayers();
         revalidate();
         repaint();
   }
   
   public void paint(Graphics g) {
      super.paint(g);

      if (dragSource != null && dragPoint != null) {
         g.setColor(Color.black);
         // The outline top is dragPoint.y minus the grab offset: a row at y 19, pressed at y 25
         // and dragged to y 60, is outlined from y 54.
         g.drawRect(0, dragPoint.y - (pressPoint.y - dragBounds.y),
                           dragBounds.width, dragBounds.height);

         // The insertion line is chosen from the outline's vertical centre. For that example, 54 +
         // 9 = 63 lands nearest the row at 57, and 63 < 66 puts the red line on that row's top
         // edge.
         Point p = new Point(0, dragPoint.y - (pressPoint.y - dragBounds.y)
                                                          + dragBounds.height/2);
         LayerLabel target = layerAt(p);
         int y = target.getLocation().y;
         if (!isInUpperHalf(p)) y += target.getSize().height;
         g.setColor(Color.red);
         g.drawLine(0, y, target.getSize().width, y);
      }
   }

   private LayoutPane pane;
   
   public LayerManagerPanel(LayerPanel owner,
           Vector layers, LayoutPane pane) {
	   // pane is assigned before rebuildLayers, which reads it.
	   this.pane = pane;
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      rebuildLayers();
   }
}
