/*
 * Finishes dragging a wob from a palette onto the active diagram pane. It detaches the drag
 * controller's mouse handler and imports the dragged project's root wob into the wob open in that
 * pane. The drop point is clamped to the visible area and converted to unscaled diagram
 * coordinates. The wob is then told it was dropped and is deleted again if that reports failure.
 * Each exit path clears the controller's active flag; an exception also shows an error dialog.
 */
package com.galnotec;

import com.galnotec.gui.WF;
import com.galnotec.gui.DiagramPane;
import com.galnotec.project.Project;
import com.galnotec.project.WobModel;
import com.galnotec.utils.WFStrings;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JOptionPane;
import javax.swing.JViewport;

final class WobDropper implements Runnable {
     WobDropper(WobDragController accessor, Project project,
     int x, int y) {
          this.accessor = accessor;
          this.project = project;
          this.x = x;
          this.y = y;
     }
     @Override
    public void run() {
          try {
               // Listeners are removed from both the mouse trap and the source component so no
               // further drag events arrive.
               if (accessor.mouseTrap != null) {
                    accessor.mouseTrap.removeMouseMotionListener(accessor.mouseHandler);
                    accessor.mouseTrap.removeMouseListener(accessor.mouseHandler);
               }
               if (accessor.sourceComponent != null) {
                    accessor.sourceComponent.removeMouseMotionListener(accessor.mouseHandler);
                    accessor.sourceComponent.removeMouseListener(accessor.mouseHandler);
               }
               accessor.sourceComponent = null;
               DiagramPane iconPane = accessor.getActiveIconPane();
               // With no active pane the drop is abandoned before the wait cursor is set, so only
               // the trap and the active flag need resetting.
               if (iconPane == null) {
                    WF.deactivateMouseTrap();
                    accessor.active = false;
                    return ;
               }
               WF.mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
               if (project == null) {
                    WF.mainFrame.repaint();
                    WF.mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    WF.deactivateMouseTrap();
                    accessor.active = false;
                    return ;
               }
               WobModel rootWob = project.getRootWobModel();
               // The root wob's project is cleared before the wob is added to the target.
               rootWob.setProject(null);
               Point point = new Point(x, y);
               // The point is shifted by 16 and 8 scaled pixels; at scale 2 a drop at (200,100)
               // becomes (168,84).
               point.x -= (int) (16.0 * iconPane.getScale());
               point.y -= (int) (8.0 * iconPane.getScale());
               // The view rectangle bounds the point: x to [rect.x+26, rect.x+rect.width-32] and y
               // to [rect.y+15, rect.y+rect.height-55]. Because min is applied last, the right or
               // bottom bound wins in a view too small for both.
               Rectangle rect = ((JViewport)iconPane.getParent()).getViewRect();
               // keep the drop point inside the visible area
               point.setLocation(Math.min(Math.max(point.x, rect.x + 26), (rect.x + rect.width) - 32), Math.min(Math.max(point.y, rect.y + 15), (rect.y + rect.height) - 55));
               // Subtracting the pane origin turns view coordinates into pane coordinates.
               point.translate(-accessor.getActiveIconPane().getOrigin().x - 0, -accessor.getActiveIconPane().getOrigin().y - 0);
               WobModel targetWob = accessor.getActiveIconPane().getContentsPane().getWobExplorer().getOpenedWobModel();
               // The dragged project's resources are merged into the target wob's project before
               // the child is added.
               targetWob.getProject().getResourceManager().mergeResources(project.getResourceManager());
               // Dividing by the scale after the origin shift gives unscaled diagram coordinates;
               // the compound assignment truncates to int, so 168 at scale 2 becomes 84.
               point.x /= iconPane.getScale();
               point.y /= iconPane.getScale();
               rootWob.setPosition(point);
               // An unavailable palette item gets " 1" appended to the name; otherwise the name is
               // set unchanged.
               if (!accessor.selectedItem.isAvailable())
                    rootWob.setName((new StringBuilder()).append(rootWob.getName()).append(" ").append(1).toString());
               else
                    rootWob.setName(rootWob.getName());
               // Tryout wobs additionally get the tryout label appended.
               if (rootWob.isTryout(false))
                    rootWob.setName((new StringBuilder()).append(rootWob.getName()).append(" ").append(WFStrings.TRYOUT_STRING).toString());
               // In a target of type 4, a scene operator's operator area model is cleared before
               // the wob is inserted.
               if (targetWob.getType() == 4) {
                    if (rootWob.isSceneOperator())
                         rootWob.setOperatorAreaModel(null, false);
               }
               // The new wob becomes the target's child and then its only selection.
               targetWob.addChild(rootWob, -1);
               targetWob.getSelectionManager().clearSelection();
               rootWob.setSelected(true);
               boolean success = false;
               accessor.getActiveIconPane().recenterContents(true);
               // dropped() gets whether the item is special and whether its label matches a fixed
               // text. A false result sets c, and the new wob is deleted again.
               boolean c = !rootWob.dropped(accessor.selectedItem.isSpecial(), accessor.selectedItem.getLabel().equals(decode("")));
               if (c) {
                    rootWob.delete(false);
               }
               WF.mainFrame.repaint();
               WF.mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
               WF.deactivateMouseTrap();
               accessor.active = false;
               // Properties open only for an unavailable item whose drop succeeded. The wob must
               // also be a scene operator, or have properties and a registered properties panel
               // class.
               if (!accessor.selectedItem.isAvailable() && !c && (rootWob.getWobProperties() != null && WobHandler.getFastAccessData(rootWob.getId()).getWobPropertiesPanelClassName() != null || rootWob.isSceneOperator()))
                    rootWob.showProperties(null);
          }
          catch (Exception ex)
          {
               // On failure the trap is removed from the total pane directly, the cursor is reset
               // and an error message is shown.
               ex.printStackTrace();
               WF.mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
               WF.totalPane.remove(accessor.mouseTrap);
               accessor.active = false;
               JOptionPane.showMessageDialog(WF.mainFrame, Messages.getString(decode("")), WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
          }
     }

     // restores a string that is stored XOR-scrambled
     private static String decode(String s) {
          char[] chars = s.toCharArray();
          for (int pos = 0; pos < chars.length; pos++) {
               int key;
               switch (pos % 5) {
                    case 0: key = 39; break;
                    case 1: key = 93; break;
                    case 2: key = 51; break;
                    case 3: key = 19; break;
                    default: key = 24; break;
               }
               chars[pos] = (char) (chars[pos] ^ key);
          }
          return new String(chars);
     }

     final WobDragController accessor;
     /**
      * Project whose root wob is dropped; if null, the drop ends after resetting the cursor,
      * without adding anything.
      */
     final Project project;
     /**
      * Drop position in the same coordinates as the pane's view rectangle, before the offset and
      * clamping.
      */
     final int x;
     final int y;

}
