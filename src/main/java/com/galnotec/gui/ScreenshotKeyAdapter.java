/*
 * When Ctrl+Shift+P is released over a diagram pane that has children, renders the pane to an
 * image, crops it to the union of the children's bounds and offers a save dialog. The chosen file
 * is written in one of two image formats, picked by the ending of its name, and the chosen folder
 * is stored through WFUtils.
 */
package com.galnotec.gui;

import com.galnotec.utils.MyFileFilter;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFUtils;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

final class ScreenshotKeyAdapter extends java.awt.event.KeyAdapter
{
	final DiagramPane panel;
	ScreenshotKeyAdapter(DiagramPane mainPanel) {this.panel=mainPanel;}

	@Override
	public void keyReleased(KeyEvent e)
	{
		//Ctrl+Shift+P
		if(e.getKeyCode() == KeyEvent.VK_P &&
				e.isShiftDown() && e.isControlDown()
				&& panel.getComponents().length > 0)
		{
			// The child-count check in the condition guarantees that components[0] exists for the
			// crop below.
			BufferedImage b = new BufferedImage(panel.getWidth(), panel.getHeight(), 
					BufferedImage.TYPE_INT_RGB);
			Graphics2D g = b.createGraphics();
			panel.paint(g);
			g.dispose();

			Component[] components = panel.getComponents();
			// Starting from the first child and unioning the rest gives the smallest rectangle
			// that covers every child; children at (10,10,50,20) and (40,0,30,60) give
			// (10,0,60,60).
			Rectangle r = components[0].bounds();
			for(int i = 1; i < components.length; ++i)
				r = r.union(components[i].bounds());

			BufferedImage cropped = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
			// Drawing at the negative origin shifts the crop region to the new image's top-left
			// corner.
			cropped.createGraphics().drawImage(b, -r.x, -r.y, null);

			File startDirPath = WFUtils.getDefaultFolder(
					decrypt(""),
					WFConstants.INSTALL_FOLDER);
			JFileChooser __f = new JFileChooser(startDirPath);
			__f.setSelectedFile(new File(startDirPath, 
					decrypt(""
					)));
			__f.setFileFilter(new MyFileFilter(
					decrypt("")
					));
			__f.setFileView(WFUtils.getFileView());
			if(__f.showSaveDialog(WF.mainFrame) == JFileChooser.APPROVE_OPTION)
			{
				File f = __f.getSelectedFile();
				WFUtils.saveDefaultFolder(decrypt(""), __f.getSelectedFile());

				// An IOException from writing is reported on standard error instead of
				// propagating.
				try
				{
					if(f.getName().endsWith(decrypt(""
							)))
					{
						ImageIO.write(cropped, 
								decrypt(""), f);
					}
					else
					{
						ImageIO.write(cropped, 
								decrypt(""), f);
					}
				}
				catch (IOException ex)
				{
					System.err.println(
							decrypt("") + ex.getMessage());
				}
			}
		}
	}

	private static String decrypt(String s)
	{
		char[] c = s.toCharArray();
		for(int i = 0, length=c.length; i < length; i++)
		{
			char b = c[i];
			int x;
			switch(i % 5)
			{
			case 0: x = 55;break;
			case 1: x = 38;break;
			case 2: x = 82;break;
			case 3: x = 122;break;
			default: x = 88;break;
			}
			
			b ^= x;
			c[i] = b;
		}
		
		return new String(c);
	}
}
