/*
 * Holds a rectangle in double precision, together with an angle and a WfImage cached at the
 * rectangle's integer size. setSize and setBounds clear the cache, so obtainImage builds a new
 * image on its next call. Every setter except setFixPoint locks Wob._containsLock; the getters and
 * obtainImage do not.
 */
package com.galnotec.player;

import java.awt.Rectangle;
import java.util.Vector;

public class TargetRectangle
   {protected Vector p_items = new Vector();

    // stores the x, y, width, height values of the rectangle
    private double p_x, p_y, p_width, p_height;

    private WfImage cachedImage = null;

    /**
     * Built lazily from getIntBounds and reused until setSize or setBounds clears it.
     */
    protected WfImage obtainImage(Core core)
       {if (cachedImage == null)
         cachedImage = new WfImage(getIntBounds().width, getIntBounds().height, core,0);
        return cachedImage;
       }

    // 0 keeps the centre in place when resizing or moving
    private int fixPoint = 1;
    
    public void setSize(double width, double height, boolean fixChildren)
       {synchronized(Wob._containsLock)
         {if (fixChildren && fixPoint == 0)
           {double dwidth = (width - getWidth()) / 2;
            double dheight = (height - getHeight()) / 2;
            p_x -= dwidth; p_y -= dheight;
           }

	         this.p_width = width;
		       this.p_height = height;
		       cachedImage = null;
         }
       }

    public void setLocation(double x, double y, boolean fixChildren)
       {synchronized(Wob._containsLock)
         {if (fixChildren && fixPoint == 0)
           {double left = getX() + getWidth()/2;
            double top = getY() + getHeight()/2;
            setLocation(p_x + (x - left), p_y + (y - top), false);
           }
          else
            {this.p_x = x;
             this.p_y = y;
            }
         }
       }

    public void setBounds(double x, double y, double width, double height)
       {synchronized(Wob._containsLock)
          {this.p_x = x;
           this.p_y = y;
           // setBounds clamps the width and height to at least 1, while setSize takes them as
           // given.
           this.p_width = Math.max(1, width);
           this.p_height = Math.max(1, height);
           cachedImage = null;
          }
       }

    public Rectangle getIntBounds()
       {int x = (int)Math.floor(p_x);
        int y = (int)Math.floor(p_y);
	      // Rounds outward, from the floor of the left edge to the ceiling of the right edge, so
	      // every pixel touched is covered: x = 1.5 with width 2 gives x = 1 and width 3.
	      int width = (int)Math.ceil(p_x + p_width) - x;
	      int height = (int)Math.ceil(p_y + p_height) - y;
	      return new Rectangle(x, y, width, height);
       }
   
    private double p_angle = 0d;
    public void setAngle(double angle)
       {synchronized(Wob._containsLock)
          {this.p_angle = angle;
          }
       }
   
    public double getX() {return p_x;}
    public double getY() {return p_y;}
    public double getWidth() {return p_width;}
    public double getHeight() {return p_height;}
    public double getAngle() {return p_angle;}
    public void setFixPoint(int newFixPoint) {fixPoint = newFixPoint;}
   }
