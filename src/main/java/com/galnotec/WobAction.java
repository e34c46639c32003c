/*
 * Swing action for one wob type, built either from a folder holding a properties file or from
 * explicit values. Label, category, help text and small icon are stored as action values, while
 * the large icon is kept in a field. Only the folder constructor marks the action available, and
 * it also copies a named render file into the temp folder. Performing the action starts a drag of
 * this action from the triggering component's screen position through the manager returned by
 * WF.getDnDManager(), unless a drag is already active.
 */
package com.galnotec;

import com.galnotec.gui.WF;
import com.galnotec.utils.FileCopy;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
* Toolbar action for a wob type; activating it starts a drag of a new wob.
*/
public class WobAction extends AbstractAction {

   String wobName;
   
   private ImageIcon smallIcon, largeIcon;
   
   /**
    * ActionDelegate built around this action and returned by getHandler.
    */
   private ActionDelegate handler = new ActionDelegate(this);
   
   /**
    * Reported by isAvailable. It is true only once the folder constructor gets past reading the
    * help file, and it is always false for the explicit-value constructor.
    */
   private boolean enabled;
   private boolean special;
   private File file;
   
   public boolean isSpecial() {
      return special;
   }
   
   public String getWobName() {
      return wobName;
   }
   
   public boolean isAvailable() {
      return enabled;
   }
   
   public File getFile() {
      return file;
   }
   
   public Action getHandler() {
      return handler;
   }
   
   @Override
   public String toString() {
      // Returns the same stored value as getLabel, since both look it up with the same decoded
      // key.
      return (String)getValue(decode(""));   
   }
   
   public String getLabel() {
      return (String)getValue(decode(""));
   }
   
   public boolean isDefault() {
      // Throws NullPointerException when wobName was never set, which happens if the folder
      // constructor fails before reading it.
      return wobName.equals(decode(""));
   }
   
   public WobAction(File f) {
      
      try {
      
         file = f;
         
         // Any failure from here on, such as a missing property, is caught below and printed. The
         // fields set so far are kept, and enabled stays false if the failure comes before the
         // help file is read.
         Properties p = WFUtils.loadProperties(new File(f, decode("")));
         
         String name = p.getProperty(decode(""));
         // Capitalises only the first character, so timer becomes Timer; an empty or missing name
         // throws and ends construction early.
         name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
      
         putValue(decode(""), name);
      
         String category = p.getProperty(decode(""));
         putValue(decode(""), category);
         
         // A missing property here throws NullPointerException, which is caught below.
         special = p.getProperty(decode("")).equals(decode(""));
         
         wobName = p.getProperty(decode(""));
         
         String helpFile = p.getProperty(decode(""));
      
         // The same help value is stored under two keys.
         putValue(decode(""), helpFile);
         putValue(decode(""), helpFile);
      
         enabled = true;
      
         String renderfileName = p.getProperty(decode(""));
         
         if (renderfileName != null) {
         
            // Copy the icon file into the temp folder if it is not there yet
            if (!new File(WFConstants.TMPFILES_FOLDER, renderfileName).exists()) {
               FileCopy.copy(new File(f, renderfileName), WFConstants.TMPFILES_FOLDER);
            }
            
            // The third argument selects the small or large variant; both icons are built from the
            // wob name and the render file.
            smallIcon = new ImageIcon(WobHandler.getIcon(wobName, renderfileName, true, true));
            largeIcon = new ImageIcon(WobHandler.getIcon(wobName, renderfileName, false, true));
         
         }
         else {
            smallIcon = new ImageIcon(WobHandler.getIcon(wobName, null, true, true));
            largeIcon = new ImageIcon(WobHandler.getIcon(wobName, null, false, true));
         }
         
         // Only the small icon becomes an action value; the large one is reachable through
         // getLargeIcon.
         putValue(decode(""), smallIcon);
         
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   public WobAction(String name, String cat, String ln, String wobName, boolean isSpecial) {
   
      putValue(decode(""), cat);
      putValue(decode(""), name);
   
      // One particular wob name uses bundled images instead of icons from WobHandler; a null
      // wobName throws here, and nothing catches it.
      if (wobName.equals(decode(""))) {
         largeIcon = WFUtils.getImageIcon(decode(""));
         smallIcon = WFUtils.getImageIcon(decode(""));
      }
      else {
         smallIcon = new ImageIcon(WobHandler.getIcon(wobName, null, true, true));
         largeIcon = new ImageIcon(WobHandler.getIcon(wobName, null, false, true));
      }
   
      putValue(decode(""), smallIcon);
      putValue(decode(""), ln);
      putValue(decode(""), ln);
   
      // Actions built from explicit values always report themselves unavailable.
      enabled = false;
      this.special = isSpecial;
      this.wobName = wobName;
   
   
   }
   
   public ImageIcon getSmallIcon() {
      return smallIcon;
   }
   
   public ImageIcon getLargeIcon() {
      return largeIcon;
   }
   
   public void actionPerformed(ActionEvent e) {
   
      // A second activation while a drag is active does nothing.
      if (!WF.getDnDManager().isActive()) {
         // The source must be a Component with a parent; its location is relative to that parent
         // and is converted to screen coordinates.
         Point pt = ((Component)e.getSource()).getLocation();
         SwingUtilities.convertPointToScreen(pt, ((Component)e.getSource()).getParent());
      
         // An event id of -1 passes the source as a JComponent and true as the fourth argument;
         // any other id passes false and null.
         if (e.getID() == -1) {
            WF.getDnDManager().start(this, pt.x, pt.y, true, (JComponent)e.getSource(), true);
         }
         else {
            WF.getDnDManager().start(this, pt.x, pt.y, false, null, true);
         }
      }
   }
   
   /**
    * Self-inverse: each character is XORed with one of five fixed values picked by its index
    * modulo 5, so applying it twice returns the input.
    */
   private static String decode(String s) {
      char[] c = s.toCharArray();
      for (int i=0, len = c.length; i<len; ++i) {
         int k = 0;
         switch (i%5) {
            case 0: k = 32; break;
            case 1: k = 6; break;
            case 2: k = 45; break;
            case 3: k = 52; break;
            case 4: k = 92; break;
         }
         c[i] = (char)(c[i]^k);
      }
      return new String(c);
   }

}
