package com.galnotec.player;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

import javax.swing.JOptionPane;

/**
 * Helpers that use Java 2 APIs (Java2D, rendering hints and mouse wheel events).
 */

public final class Java2Code {
    
    /**
     * Shows the Maximum Memory in megabytes in a dialog box. If component==null then the parent
     * will not be restricted to a component.
     */
    protected static void showMaxMemoryDialog(Component xrc) {
        JOptionPane.showMessageDialog(xrc,
                decodeString("") + ((int) Math.ceil(Runtime.getRuntime().maxMemory() / 1.048576E06))
                        + decodeString(""), decodeString(""), JOptionPane.OK_OPTION);
        
    }

    /**
     * Wraps the pixels of a WfImage in a BufferedImage and returns its Graphics object.
     * 
     * @param xrc The WfImage to wrap.
     * @return The Graphics object.
     */
    protected static Graphics wrapImageGraphics(WfImage xrc) {
        DirectColorModel xfm = null;
        if (xrc.getImageType() == 0) {
            xfm = new DirectColorModel(32, 0xFF0000, 0x00FF00, 0x0000FF, 0xFF000000);
        } else {
            xfm = new DirectColorModel(24, 0xFF0000, 0x00FF00, 0x0000FF);
        }
        
        DataBufferInt xdb = new DataBufferInt(xrc.getPixels(), xrc
                .getPixels().length);
        WritableRaster xwr = null;            
        int bitMasks[] = null;
        
        if (xrc.getImageType() == 0) {
            bitMasks = new int[] { 0xFF0000, 0x00FF00, 0x0000FF, 0xFF000000 };
        } else {
            bitMasks = new int[] { 0xFF0000, 0x00FF00, 0x0000FF };
        }
        
        xwr = Raster.createWritableRaster(new SinglePixelPackedSampleModel(java.awt.image.DataBuffer.TYPE_INT, xrc
                    .getWidth(), xrc.getHeight(), xrc.getWidth(), bitMasks), xdb, new Point(0, 0) );
        
        BufferedImage wi = new BufferedImage(xfm, xwr, false, null);
        return wi.createGraphics();
    }

    /**
     * Turn text and image anti aliasing on or off
     * @param antiAliasing on or off
     * @param xgl the graphics object to switch antialiasing on
     */
    protected static void setAntialiasing(boolean antiAliasing, Graphics xgl) {
        if (antiAliasing) {
            ((Graphics2D)xgl).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
            ((Graphics2D)xgl).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        else {
            ((Graphics2D)xgl).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
            ((Graphics2D)xgl).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }
    }
    
    // Wheel event handling.
    
    protected static void dispatchWheelToArea(MouseEvent me, AwtArea ds) {
        ds.processMouseWheel((MouseWheelEvent)me);
    }
    
    protected static void dispatchWheelToWob(MouseEvent me, Wob wob) {
        wob.processMouseWheelEvent((MouseWheelEvent)me);
    }

    protected static int getWheelRotation2(MouseEvent me) {
        return ((MouseWheelEvent)me).getWheelRotation();
    }
    private static String decodeString(String value) {
        char[] chr = value.toCharArray();
        for (int i = 0, len = chr.length; i < len; i++) {
          switch (i % 5) {
          case 0:
            chr[i] ^= 44;
            break;
          case 1:
            chr[i] ^= 122;
            break;
          case 2:
            chr[i] ^= 13;
            break;
          case 3:
            chr[i] ^= 87;
            break;
          default:
            chr[i] ^= 81;
          }
        }
        return new String(chr);
      }
}
