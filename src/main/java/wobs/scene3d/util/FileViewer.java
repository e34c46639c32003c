/*
 * Swing window that pages through a user-chosen file in fixed 500-byte pages. The constructor asks
 * for a file and opens it as a RandomAccessFile. It reads the first page into the shared buffer
 * and shows it in a read-only text area. Key presses then move the file pointer and refill the
 * same buffer: 'a' reads onward and 'q' seeks back. The title shows the current pointer and the
 * file length. All paging state lives in the file pointer and the buffer, so each key handler
 * depends on where the previous read left the pointer.
 */
package wobs.scene3d.util;

import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FileViewer extends JFrame implements KeyListener, WindowFocusListener, WindowListener{	
	private static final long serialVersionUID = 92536644993532334L;

	/**
	 * Shows the buffer's current contents; it is replaced on every page change.
	 */
	private JTextArea textArea;
	
	private File selectedFile;
	
	/**
	 * Its file pointer marks the end of the page currently shown, and each handler moves it before
	 * or during a read.
	 */
	RandomAccessFile file;
	
	public static void main(String[] args) {
		new FileViewer().setVisible(true);									
	}
	
	/**
	 * The page size. Every read fills at most this many bytes, and the back-step in keyPressed is
	 * worked out from its length.
	 */
	private byte[] buffer = new byte[500];
	
	public FileViewer() {
		JFileChooser chooser = new JFileChooser();
		chooser.setVisible(true);
		if(chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			selectedFile = chooser.getSelectedFile();
			
			try {											
				file = new RandomAccessFile(selectedFile, "");
				// Reads at most 500 bytes and leaves the pointer just after them, so the first 'a'
				// press continues from there.
				file.read(buffer);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {			
				e.printStackTrace();
			}
			
			textArea = new JTextArea();
			textArea.setLineWrap(true);
			textArea.setEditable(false);
			// The whole 500-byte array is turned into text with the default charset, so in a
			// shorter file the unused bytes stay zero and are shown too.
			textArea.setText(new String(buffer));

			
		}			
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JScrollPane(textArea));		
		JButton button = new JButton(decodeText(""));
		getContentPane().add(panel);
		
		button.addMouseListener(new ClickPositionListener(this));
				
		setSize(600, 600);
		setFocusable(true);
		requestFocus();
		// Key events are enabled and a listener is added so that key presses reach keyPressed,
		// which does all the paging.
		enableEvents(KeyEvent.KEY_EVENT_MASK);
		addKeyListener(this);
		addWindowFocusListener(this);
		addWindowListener(this);	
		
		try {
			// The title shows the read position followed by the file length, so the user can see
			// how far through the file the view is.
			setTitle("" + file.getFilePointer() + "" + file.length());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Pages with 'q' (back) and 'a' (forward), then refreshes the title. For example, after three
	 * full reads the pointer is 1500 and bytes 1000–1499 are shown. 'q' seeks to 1500 − 1000 =
	 * 500, and the read then shows 500–999. If the pointer is below 1000, it seeks to 0 and the
	 * first page is shown again.
	 */
	public void keyPressed(KeyEvent e) {
		if(e.getKeyChar() == 'q') {
			try {
				// step back two buffers so the following read shows the previous page
				int backTrack = 2*buffer.length;
				if(file.getFilePointer() < backTrack) {
					file.seek(0);
				} else {
					file.seek(file.getFilePointer() - backTrack);
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			
			try {
				// The read moves the pointer forward by the number of bytes read. With fewer than
				// 500 bytes left, the end of the buffer keeps bytes from the earlier page.
				file.read(buffer);
			} catch (IOException ex) {
				ex.printStackTrace();
			}						
			textArea.setText(new String(buffer));
		}
		
		if(e.getKeyChar() == 'a') {			
			try {
				// At end of file the read returns -1 and leaves the buffer unchanged, so the last
				// page stays shown.
				file.read(buffer);
			} catch (IOException ex) {
				ex.printStackTrace();
			}						
			textArea.setText(new String(buffer));
		}
		
		try {
			setTitle("" + file.getFilePointer() + "" + file.length());
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	public void keyReleased(KeyEvent e) {}
	
	
	public void keyTyped(KeyEvent e) {
				
	}


	
	/**
	 * Asks for focus again whenever the window regains it, so key presses keep reaching the
	 * frame's own listener and not some other component.
	 */
	public void windowGainedFocus(WindowEvent e) {
		System.out.println(decodeText(""));
		requestFocus();
	}

	
	public void windowLostFocus(WindowEvent e) {
		
	}


	/* (non) Javadoc
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent e) {
		
	}


	/* (non) Javadoc
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent e) {
		System.out.println(decodeText(""));
		// Ends the whole JVM once the window has closed.
		System.exit(0);
	}


	/* (non) Javadoc
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent e) {
		
	}


	/* (non) Javadoc
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e) {
		
	}


	/* (non) Javadoc
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent e) {
		
	}


	/* (non) Javadoc
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent e) {
		
	}


	/* (non) Javadoc
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent e) {
		
	}
    /**
     * XORs each character with a key picked by index modulo 5 (23, 123, 32, 36, 88).
     */
    private static String decodeText(String s) { char[] ca = s.toCharArray(); int len = ca.length; for (int i = 0; i < len; ++i) { int k; switch (i % 5) { case 0: k = 23; break; case 1: k = 123; break; case 2: k = 32; break; case 3: k = 36; break; default: k = 88; break; } ca[i] ^= k; } return new String(ca); }

	/**
	 * Prints the coordinates of each mouse click, relative to the component it is attached to; the
	 * other mouse callbacks do nothing.
	 */
	private static final class ClickPositionListener implements MouseListener {
		final FileViewer viewer;

		ClickPositionListener(FileViewer viewer) {
			this.viewer = viewer;
		}

		/* (non) Javadoc
		 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
		 */
		public void mouseClicked(MouseEvent e) {
			System.out.println(decodeText("") + e.getX() + decodeText("") + e.getY());
		}

		/* (non) Javadoc
		 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
		 */
		public void mouseEntered(MouseEvent e) {
		}

		/* (non) Javadoc
		 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
		 */
		public void mouseExited(MouseEvent e) {
		}

		/* (non) Javadoc
		 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
		 */
		public void mousePressed(MouseEvent e) {
		}

		/* (non) Javadoc
		 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
		 */
		public void mouseReleased(MouseEvent e) {
		}
		/**
		 * Uses its own five-value XOR key (100, 54, 18, 36, 8), so it does not decode the same
		 * text as the outer decodeText.
		 */
		private static String decodeText(String s) { char[] ca = s.toCharArray(); int len = ca.length; for (int i = 0; i < len; ++i) { int k; switch (i % 5) { case 0: k = 100; break; case 1: k = 54; break; case 2: k = 18; break; case 3: k = 36; break; default: k = 8; break; } ca[i] ^= k; } return new String(ca); }

	}
}
