/*
 * Debugger panel for wire events: handleEvent receives AWT Events whose arg is a Core, ignores
 * them unless the static debugging flag is on, and from the first breakpoint wire onward logs
 * every wire event as a styled line in a read-only text pane. Each logged wire blinks and its core
 * is marked paused while the calling thread polls the waiting flag, which another caller must
 * clear to release it. showDialog sets debugging and shows the panel in a dialog. resume, which
 * also runs when that dialog closes, clears debugging so every polling loop lets its core go and
 * returns.
 */
package com.galnotec;

import com.galnotec.gui.AppletView;
import com.galnotec.gui.WF;
import com.galnotec.player.Core;
import com.galnotec.project.WireModel;
import com.galnotec.project.WobModel;
import com.galnotec.utils.WFUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
* Panel that steps through wire events once a breakpoint has been hit.
*/
public class BreakpointPanel extends JComponent {

   /**
    * Root wob of the session; wires are looked up through it and resume explores it again.
    */
   private WobModel wob;
   private AppletView applet;
   private JTextPane textPane;
   private DefaultStyledDocument document;
   JButton continueButton;
   private JButton skipButton;
   JButton stepButton;
   /**
    * Becomes true at the first breakpoint wire and is never reset here, so every later wire event
    * is logged and held.
    */
   boolean breakpointSeen = false;
   /**
    * Starts true so the first breakpoint blocks; handleEvent sets it true again before each later
    * hold and polls until it turns false.
    */
   boolean waiting = true;
   /**
    * While false, the first incoming event is held in a 20 ms polling loop.
    */
   boolean ready = false;
   /**
    * Wire currently held and blinking, kept so resume can stop its blinking if the dialog closes
    * during a hold.
    */
   private WireModel hitWire = null;
   /**
    * Wob whose contents were last shown; a wire whose first port's wob has another parent replaces
    * it and triggers ExploreTask.
    */
   WobModel currentWob = null;
   /**
    * Static, so every panel shares it; all wait loops in handleEvent poll it and end when it
    * becomes false.
    */
   public static boolean debugging = false;
   
   private SimpleAttributeSet blueStyle, boldBlueStyle, plainStyle, boldStyle;
   /**
    * Number written before the next logged wire; it starts at 1, so the first three lines are
    * numbered 1, 2 and 3.
    */
   private int hitCount = 1;
   /**
    * Count of id 1 events since the last logged wire; any nonzero value produces one note line and
    * is then reset.
    */
   private int skipCount;
   
   JScrollPane scrollPane;
   
   public BreakpointPanel(WobModel wob, AppletView applet) {
   
      // This only informs the user when no descendant wire has a breakpoint; the panel is still
      // built and can still be shown.
      if (wob.getDescendantWiresWithBreakpoints().size() == 0) {
         JOptionPane.showMessageDialog(WF.mainFrame, Messages.getString(decode("")), Messages.getString(decode("")), JOptionPane.INFORMATION_MESSAGE);
      }
      
      currentWob = wob;
      
      this.wob = wob;
      this.applet = applet;
      ToolbarActionListener listener = new ToolbarActionListener(this);

      document = new DefaultStyledDocument();
      textPane = new JTextPane(document);
      textPane.setEditable(false);

      blueStyle = new SimpleAttributeSet();
      StyleConstants.setFontFamily(blueStyle, decode(""));
      StyleConstants.setForeground(blueStyle, Color.blue);
      StyleConstants.setFontSize(blueStyle, 12);
      
      boldBlueStyle = new SimpleAttributeSet();
      StyleConstants.setFontFamily(boldBlueStyle, decode(""));
      StyleConstants.setBold(boldBlueStyle, true);
      StyleConstants.setForeground(boldBlueStyle, Color.blue);
      StyleConstants.setFontSize(boldBlueStyle, 12);
      
      plainStyle = new SimpleAttributeSet();
      StyleConstants.setFontFamily(plainStyle, decode(""));
      StyleConstants.setFontSize(plainStyle, 12);
      
      boldStyle = new SimpleAttributeSet();
      StyleConstants.setFontFamily(boldStyle, decode(""));
      StyleConstants.setFontSize(boldStyle, 12);
      StyleConstants.setBold(boldStyle, true);
           
      continueButton = new JButton(Messages.getString(decode("")));
      continueButton.setEnabled(true);
      continueButton.setActionCommand(decode(""));
      continueButton.addActionListener(listener);

      skipButton = new JButton(Messages.getString(decode("")));
      skipButton.setActionCommand(decode(""));
      skipButton.addActionListener(listener);

      stepButton = new JButton(Messages.getString(decode("")));
      // Step stays disabled until handleEvent reaches a breakpoint.
      stepButton.setEnabled(false);
      stepButton.setActionCommand(decode(""));
      stepButton.addActionListener(listener);

      JPanel buttonPanel = new JPanel();
      buttonPanel.add(continueButton);
      buttonPanel.add(skipButton);
      buttonPanel.add(stepButton);
      
      this.setLayout(new BorderLayout());
      
      scrollPane = new JScrollPane(textPane);
      this.add(decode(""), scrollPane);
      this.add(decode(""), buttonPanel);
      
      wob.getSelectionManager().clearSelection();
   }
   
   public void showDialog() {
      // Set before the dialog appears so events arriving while it opens are handled rather than
      // ignored.
      debugging = true;
      
      JDialog dlg = new JDialog(applet, Messages.getString(decode("")));
      dlg.addWindowListener(new WindowAdapter() {
         // Closing the window runs resume, which releases any core that is being held.
         public void windowClosing(WindowEvent e) { resume(); }
      });
      dlg.getContentPane().setLayout(new BorderLayout());
      dlg.getContentPane().add(decode(""), this);

      dlg.pack();
      // Width is the screen width minus 50 and height is 150, placed at x 25. On a 1920-pixel
      // screen the dialog is 1870 wide with 25 pixels free on each side.
      dlg.setSize(new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width-50, 150));
      dlg.setLocation(25, 0);
      dlg.validate();
      dlg.setVisible(true);
      
      textPane.setAutoscrolls(true);
   }

   /**
    * Inserts at the current end of the document, so consecutive calls build one line until a call
    * passes carriageReturn; insertion errors are printed and that text is dropped.
    */
   private void appendText(String text, AttributeSet style, boolean carriageReturn) {
      try {
         if (carriageReturn) text += decode("");
         document.insertString(document.getLength(), text, style);
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void refreshLater() {
      // Queues ScrollToEndTask on the event dispatch thread, so it can be called from the thread
      // running handleEvent.
      SwingUtilities.invokeLater(new ScrollToEndTask(this));
   }

   /**
    * Clearing debugging makes each polling loop in handleEvent unpause its core and return;
    * blinking stops and the root wob is explored again.
    */
   public void resume() {
      debugging = false;
      if (hitWire != null) hitWire.setBlinking(false);
      wob.explore();   
   }

   @Override
   public boolean handleEvent(Event e) {
      // The cast happens before the debugging check, so every event passed here must carry a Core
      // in arg.
      Core core = (Core)e.arg;
      
      // If debugging is disabled, immediately return
      if (debugging == false) return true;
      
      // Hold the core until the panel is ready
      if (ready == false) {
         // Marks the core paused while polling every 20 ms for ready; if debugging is cleared
         // meanwhile, the core is unpaused and the event dropped.
         core._setDebuggerIsPaused(true);
         while (!ready) {
            try {
               Thread.sleep(20);
               if (!debugging) {
                  core._setDebuggerIsPaused(false);
                  return true;
               }
            }
            catch (Exception ex) {
               ex.printStackTrace();
               continue;
            }
         }
         core._setDebuggerIsPaused(false);
         // Continue is disabled once the panel has become ready.
         continueButton.setEnabled(false);
      }
      
      // Id 0 events carry a wire to look up, id 1 events are only counted as skipped, and other
      // ids are ignored.
      if (e.id == 0) {
         
         try {
         
            // Retrieve the wire
            WireModel wm = wob.locateWireModel(e.x, e.y, e.key, e.modifiers);
            
            // Events whose fields match no wire pass through untouched.
            if (wm == null) return true;

            if (wm.isBreakPoint()) {
               // The first breakpoint writes an intro line, enables Step and holds the core,
               // polling every 10 ms until waiting is cleared.
               if (!breakpointSeen) {
                  appendText(Messages.getString(decode("")), plainStyle, true);
                  refreshLater();
                  stepButton.setEnabled(true);
                  
                  core._setDebuggerIsPaused(true);
                  while (waiting) {
                     try {
                        Thread.sleep(10);
                        if (!debugging) {
                           core._setDebuggerIsPaused(false);
                           return true;
                        }
                     }
                     catch (Exception ex) {
                        ex.printStackTrace();
                     }
                  }
                  core._setDebuggerIsPaused(false);
                  
               }
               // After the intro hold, the same breakpoint wire falls through to the block below,
               // so it is logged and held a second time.
               breakpointSeen = true;
            }

            if (breakpointSeen) {
               
               // If hit another wob
               if (wm.getPort1WobModel().getParent() != currentWob) {
                  currentWob = wm.getPort1WobModel().getParent();
                  // invokeAndWait blocks until ExploreTask has run on the event dispatch thread,
                  // so this method must not itself run on that thread.
                  SwingUtilities.invokeAndWait(new ExploreTask(this));         
               }
         
               String moduleName = wm.getPort1().getArgID();
               String methodName = null;
         
               // A first port with no argument id gets a fixed label instead of a name from
               // WobHandler.
               if (moduleName == null) {
                  methodName = Messages.getString(decode(""));
               }
               else {
                  methodName = WobHandler.getName(wm.getPort1().getArgID());
               }
         
               String type = "";
               
               // When the event has a target, its string form is formatted into a suffix placed
               // after the method name.
               if (e.target != null) {
                  type = WFUtils.format(Messages.getString(decode("")), new Object[] {String.valueOf(e.target)});
               }
         
               wm.setBlinking(true);
               hitWire = wm;
               
               // Three id 1 events since the last line still produce a single note before this
               // line, and the counter restarts at 0.
               if (skipCount > 0) {
                  appendText(Messages.getString(decode("")), plainStyle, true);
                  skipCount = 0;
               }
               
               // One line per held wire: number, then method and type in blue, then the first
               // port's wob and port, then the second port's wob and port, and finally the line
               // break.
               appendText(hitCount + decode(""), plainStyle, false);
               appendText(methodName + type, blueStyle, false);
               appendText("" + Messages.getString(decode("")) + "", plainStyle, false);
               appendText(wm.getPort1WobModel().getName(), boldBlueStyle, false);
               appendText("" + wm.getPort1().getName(), blueStyle, false);
               appendText("" + Messages.getString(decode("")) + "", plainStyle, false);
               appendText(wm.getPort2WobModel().getName(), boldBlueStyle, false);
               appendText("" + wm.getPort2().getName(), blueStyle, true);
               ++hitCount;
         
               refreshLater();

               // Re-armed for every logged wire, so each one blocks until waiting is cleared again
               // or debugging ends.
               waiting = true;
               stepButton.setEnabled(true);
               
               core._setDebuggerIsPaused(true);
               while (waiting) {
                  try {
                     Thread.sleep(10);
                     if (!debugging) {
                        core._setDebuggerIsPaused(false);
                        return true;
                     }
                  }
                  catch (Exception ex) {
                     ex.printStackTrace();
                  }
               }
               core._setDebuggerIsPaused(false);
               
               // These are cleared only on a normal release; an early return leaves hitWire set,
               // but resume has already turned its blinking off.
               wm.setBlinking(false);
               hitWire = null;
            }
         
            
         }
         catch (Exception ex) {
            // Any exception while handling a wire, including one from invokeAndWait, is printed
            // and the event is still reported as handled.
            ex.printStackTrace();
         }
      }
      
      else if (e.id == 1) {
         ++skipCount;
      }
      // Always true, whether the event was logged, skipped or ignored.
      return true;
   }
   
   /**
    * Self-inverse: each character is XORed with one of five fixed values chosen by its index
    * modulo 5, so applying it twice returns the input.
    */
   private static String decode(String s) {
      char[] c = s.toCharArray();
      for (int i=0, len = c.length; i<len; ++i) {
         int k = 0;
         switch (i%5) {
            case 0: k = 61; break;
            case 1: k = 13; break;
            case 2: k = 74; break;
            case 3: k = 115; break;
            case 4: k = 71; break;
         }
         c[i] = (char)(c[i]^k);
      }
      return new String(c);
   }

}
