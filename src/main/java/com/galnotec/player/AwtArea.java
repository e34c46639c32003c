/*
 * Puts an AWT container in front of a Wob, so the host can take part in AWT layout, focus and
 * events. Areas nest inside one another, each with an integer layer. findInsertIndex expects
 * children sorted with the highest layer at index 0, which AWT paints on top. Events reach
 * processEvent. When the core has an AWT component, each event is re-dispatched on a static helper
 * thread while the caller waits, then handled under the core's lock. Mouse coordinates pass
 * through the Wob transforms, may be forwarded to the host as numeric actions, and then go to AWT
 * listeners.
 */
package com.galnotec.player;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

public final class AwtArea extends Container implements Runnable
{
  private Wob host;
  /**
   * Set only by enableForwarding. forwardMouse sends nothing while it is false.
   */
  private boolean forwardEvents=false;
  protected boolean eventsEnabled=false; //events for this area are enabled
  protected boolean cursorDefault=true; //cursor is default
  protected int layer=0;
  /**
   * Static, so every area shares one helper thread and one pending event. While the helper is
   * busy, another area's event is not dispatched.
   */
  private static Thread eventThread=null;
  private static AWTEvent pendingEvent=null;

  protected AwtArea(Wob wrapper)
  {
    host=wrapper;
    enableEvents(AWTEvent.COMPONENT_EVENT_MASK|AWTEvent.KEY_EVENT_MASK|AWTEvent.ACTION_EVENT_MASK);
    setLayout(null);
  }
  protected Wob getHost() { return host;}
  /**
   * The child goes in at index 0, above its siblings, is sized to fill this container, and gets
   * layer 0 before the host repaints.
   */
  protected void attach(final AwtArea aca)
  {
    super.add(aca,0);
    aca.updateSize();
    aca.layer=0;
    aca.host.repaint();
  }
  /**
   * The parent must be an AwtArea. Removing before computing the index keeps this area from
   * counting in the search.
   */
  protected void setLayer(final int targetLayer,final int globalOffset)
  {
    final AwtArea parent=(AwtArea)getParent();
    parent.remove(this);
    parent.addImpl(this,null,parent.findInsertIndex(targetLayer,globalOffset));
    layer=targetLayer;
    host.repaint();
  }

  /**
   * Moves one step within the same layer only: top swaps with the previous sibling, otherwise with
   * the next. Nothing moves if that neighbour has another layer. For layers [A2,B1,C1],
   * C.reorder(true) gives [A,C,B].
   */
  protected void reorder(final boolean top)
  {
    final AwtArea parent=(AwtArea)getParent();
    final Component comps[]=parent.getComponents();
    for(int findex=0;findex<comps.length;findex++)
    {
      if(comps[findex]!=this) continue;
      if(top&&findex>0&&((AwtArea)comps[findex-1]).layer==layer)//previous below my layer
      {
        parent.add(this,findex-1);
      }
      else if(!top&&findex<comps.length-1&&((AwtArea)comps[findex+1]).layer==layer) //next above my layer
      {
        parent.add(this,findex+1);
      }
      host.repaint();
      break;
    }
  }
  /**
   * idxMin is the first child with this layer, and idxMax the first child with a lower layer. For
   * layers [3,2,2,1] and layer 2: idxMin=1 and idxMax=3. An offset of -1 gives 3, an offset of 1
   * gives 2, and an offset of 5 exceeds idxMax and gives 3. For layer 5, the first child is
   * already lower, so the result is 0.
   */
  private int findInsertIndex(final int layer,final int globalOffset)
  {
    int idxMax=-1; //topmost index of given level / position right below given level
    int idxMin=-1; //bottommost index of given level / position right before given level
    final int cccount=getComponentCount();
    for(int i=0;i<cccount;i++)
    {
      final int cl=((AwtArea)getComponent(i)).layer;
      if(idxMin==-1&&cl==layer) idxMin=i;
      if(cl<layer) { if(i==0) idxMin=idxMax=0; else idxMax=i;break; }
    }
    if(idxMin==-1&&idxMax==-1) return cccount; //not found, so add to end of areas
    if(idxMin!=-1&&idxMax==-1) idxMax=cccount; //lowest level, so add to end of areas
    if(idxMax!=-1&&idxMin==-1) idxMin=idxMax;
    if(globalOffset==-1) //from top
      return idxMax;
    else if(globalOffset>-1&&idxMin+globalOffset<=idxMax) //from bottom
      return idxMin+globalOffset;
    else
      return idxMax;
  }

  //Cast this as focusable to operate Browser Tab handler
  public boolean isFocusTraversable()
  {
    return host.isFocusable();
  }

  //Tab key operation
  public void transferFocus()
  {
    // Tab becomes a pulse to the host instead of moving AWT focus.
    host.sendPulse(0x71C1);
  }

  //Shift + Tab key operation
  public void transferFocusBackward()
  {
    host.sendPulse(0x71C2);
  }

  /**
   * Recursively makes this area and all its descendants fill the parent's size.
   */
  protected void updateSize()
  {
    if(getParent()!=null)
    {
      final Dimension box=getParent().getSize();
      setBounds(0,0,box.width,box.height);
      for(int i=0;i<getComponentCount();i++)
      {
        ((AwtArea)getComponent(i)).updateSize();
      }
    }
  }

  protected final void enableEventMask(long mask)
  {
    // Asking for mouse events also brings motion events, and either kind marks the area as
    // event-enabled.
    if((mask&AWTEvent.MOUSE_EVENT_MASK)>0) mask|=AWTEvent.MOUSE_MOTION_EVENT_MASK; //mouse events also enable motion events
    if((mask&AWTEvent.MOUSE_EVENT_MASK)>0||(mask&AWTEvent.MOUSE_MOTION_EVENT_MASK)>0) eventsEnabled=true;
    enableEvents(mask);
  }
  protected final void disableEventMask(long mask)
  {
    disableEvents(mask);
  }

  protected void enableForwarding()
  {
    // Also needed for wheel events, which enableEventMask never adds on its own.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK|AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    eventsEnabled=true;
    forwardEvents=true;
  }

  /**
   * Hit testing is done in host coordinates under a shared lock. It returns false when there is no
   * display rect or the debugger is paused, so the area then receives no mouse events.
   */
  public boolean contains(final int tx,final int ty)
  {
    if(host.getCore().getDisplay()._getDisplayRect()==null)
    {
      return false;
    }

    if(Core.debuggerPaused)
      return false;

    double[] translatedPoint;
    synchronized(Wob._containsLock)
    {
      translatedPoint=host.transformPoint(tx,ty);
      final int x=(int)translatedPoint[0];
      final int y=(int)translatedPoint[1];
      return host.contains(x,y);
    }
  }

  public synchronized void setCursor(final Cursor cursor)
  {
    // A null cursor means the default, which this flag tracks.
    cursorDefault=(cursor==null);
    super.setCursor(cursor);
  }

  public void setBounds(final int x,final int y,final int width,final int height)
  {
    super.setBounds(x,y,width,height);
    final Component comps[]=getComponents();
    for(int i=0;i<comps.length;i++)
    {
      // Children always fill this area, whatever bounds they were given.
      comps[i].setBounds(0,0,getSize().width,getSize().height);
    }
  }

  public void run()
  {
    // Runs on the helper thread. processEvent sees the current thread equals eventThread and takes
    // the handling branch.
    processEvent(pendingEvent);
  }

  protected void processEvent(final AWTEvent awte)
  {
    //handle the event on a separate thread and wait for it
    if(host.getCore().awtComponent!=null&&Thread.currentThread()!=eventThread)
    {
      // An event arriving while the helper is busy, or while the debugger is paused, is not
      // dispatched. The caller polls every 10 ms until the finally block clears eventThread.
      if(!Core.debuggerPaused&&eventThread==null)
      {
        pendingEvent=awte;
        eventThread=new Thread(this);
        eventThread.start();
        try
        {
          while(!Core.debuggerPaused&&eventThread!=null)
          {
            Thread.sleep(10);
          }
        }
        catch(final Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    else
    {
      synchronized(host.getCore())
      {
        try
        {
          if(awte instanceof FocusEvent)
          {
            host.processEvent(awte);
            processFocusEvent((FocusEvent)awte);
          }
          else if(awte instanceof MouseEvent)
          {
            final MouseEvent mouseEvent=(MouseEvent)awte;
            handleMouse(mouseEvent);
            // The core's mouse position is kept in active-scene coordinates, not area coordinates.
            final double[] translatedPoint=host.getCore()._getActiveScene().transformPoint(mouseEvent.getX(),mouseEvent.getY());
            final int x=(int)translatedPoint[0];
            final int y=(int)translatedPoint[1];
            host.getCore().setMousePosition(x,y);
          }
          else if(awte instanceof KeyEvent)
          {
            // The display sees keys first, and for the applet display that forwards them to the
            // core.
            host.getCore().getDisplay().processKeyEvent((KeyEvent)awte);
            host.processEvent(awte);
            processKeyEvent((KeyEvent)awte);
          }
          else if(awte instanceof ComponentEvent)
          {
            host.processEvent(awte);
            processComponentEvent((ComponentEvent)awte);
          }
        }
        finally
        {
          // Clearing this releases the caller polling in the branch above, even if handling
          // throws.
          eventThread=null;
        }
      }
    }
  }
  /**
   * x and y are in the coordinates of the host's parent. Right-button press, release and click are
   * sent with their code plus 10, and other right-button events are dropped. The wheel sends its
   * rotation instead of a position.
   */
  private void forwardMouse(final MouseEvent me,final int x,final int y)
  {
    if(!forwardEvents||host.getParent()==null) return;
    int act;
    switch(me.getID())
    {
      case MouseEvent.MOUSE_CLICKED:
        act=0x71B3;
        break;
      case MouseEvent.MOUSE_DRAGGED:
        act=0x71AE;
        break;
      case MouseEvent.MOUSE_ENTERED:
        act=0x71AF;
        break;
      case MouseEvent.MOUSE_EXITED:
        act=0x71B0;
        break;
      case MouseEvent.MOUSE_MOVED:
        act=0x71AD;
        break;
      case MouseEvent.MOUSE_PRESSED:
        act=0x71B1;
        break;
      case MouseEvent.MOUSE_RELEASED:
        act=0x71B2;
        break;
      case MouseEvent.MOUSE_WHEEL:
        act=0x71C0;
        break;
      default:
        return; //not processed
    }
    if((me.getModifiers()&InputEvent.BUTTON3_MASK)!=0)
    {
      if(act==0x71B1||act==0x71B2||act==0x71B3)
        host.sendNumber2D(x,y,act+10);
    }
    else if(act==0x71C0)
    {
      host.sendNumber(Java2Code.getWheelRotation2(me),act);
    }
    else
    {
      host.sendNumber2D(x,y,act);
    }
  }
  private void handleMouse(final MouseEvent me)
  {
    final int mex=me.getX(); //global position relative to parent
    final int mey=me.getY(); //global position relative to parent
    final double[] convertedPoint=host.getParent().transformPoint(mex,mey);
    final double x=convertedPoint[0];
    final double y=convertedPoint[1];
    forwardMouse(me,(int)x,(int)y);
    final double[] xy=host.transformPoint(x,y); //transform coordinates
    final int dx=Math.round((float)xy[0]-mex); //delta x : transformed - untransformed
    final int dy=Math.round((float)xy[1]-mey); //delta y : transformed - untransformed
    me.translatePoint(dx,dy); //we need untransformed coordinates to pass to listeners for mouse up, down etc.

    try //if click is on this AWT object, then request focus for the display container
    {
      // Climbs to the top window and checks whether its focus owner lies inside the display
      // container. If not, focus moves to that container.
      if(me.getID()==MouseEvent.MOUSE_PRESSED&&host.getCore().getDisplay().getAwtContainer()!=null)
      {
        Component comp=this;
        do
        {
          if(comp.getParent()==null||comp.getParent() instanceof Window)
            break;
          comp=comp.getParent();
        }
        while(true);
        if(comp instanceof Window)
        {
          boolean found=false;
          final Component fcomp=((Window)comp).getFocusOwner();
          if(fcomp!=null)
          {
            comp=fcomp;
            do
            {
              if(comp.getParent()==null)
                break;
              if(comp==host.getCore().getDisplay().getAwtContainer())
              {
                found=true;
                break;
              }
              comp=comp.getParent();
            }
            while(true);
          }
          if(!found)
            host.getCore().getDisplay().getAwtContainer().requestFocus();
        }
      }
    }
    catch(final Exception e)
    {
      e.printStackTrace();
    }

    host.processEvent(me);
    // Button and crossing events go to AWT mouse listeners and then to the popup decision. Wheel
    // events are dispatched through Java2Code.
    switch(me.getID())
    {
      case MouseEvent.MOUSE_PRESSED:
      case MouseEvent.MOUSE_RELEASED: //java only does popup trigger on pressed and released...
      case MouseEvent.MOUSE_CLICKED:
      case MouseEvent.MOUSE_ENTERED:
      case MouseEvent.MOUSE_EXITED:
        super.processMouseEvent(me);
        host.getCore().getDisplay()._decidePopup(me);
        break;
      case MouseEvent.MOUSE_DRAGGED:
      case MouseEvent.MOUSE_MOVED:
        super.processMouseMotionEvent(me);
        break;
      case MouseEvent.MOUSE_WHEEL:
        Java2Code.dispatchWheelToArea(me,this);
        break;
      default:
        //not processed
        break;
    }
    // Restores the event's original coordinates, since the same event object goes on to later
    // processing.
    me.translatePoint(-dx,-dy);
  }
  /**
   * Exposes the protected superclass wheel dispatch to other classes in this package.
   */
  protected void processMouseWheel(final MouseWheelEvent mwe)
  {
    super.processMouseWheelEvent(mwe);
  }

}
