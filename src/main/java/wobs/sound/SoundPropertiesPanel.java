/*
 * Edits a sound wob's file in the properties dialog. init resolves the current file in the temp
 * folder, preloads it as an AudioClip and lays out a name label with change, play and stop
 * buttons. Change lets the user pick a file and transcodes it into the temp folder on a worker
 * thread behind a modal wait dialog. It then refreshes the label and the clip. The new file
 * reaches SoundProperties only when apply runs, and destroy stops playback.
 */
package wobs.sound;

import com.galnotec.WobHandler;
import com.galnotec.gui.WF;
import com.galnotec.project.FileDependency;
import com.galnotec.project.WobProperties;
import com.galnotec.project.WobPropertiesPanel;
import com.galnotec.utils.MyFileFilter;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class SoundPropertiesPanel extends WobPropertiesPanel implements ActionListener {
	
	private JButton changeButton;
	private JButton playButton;
	private JButton stopButton;
	private JLabel fileLabel;
	private AudioClip clip = null;
	/**
	 * Current sound file: set by init, replaced by the transcoding thread on success, and handed
	 * to the properties by apply.
	 */
	File file;
	private SoundProperties properties;
	/**
	 * Set before the worker starts so the worker can measure how long the wait dialog has been up.
	 */
	long startTime;
	
	@Override
	public void init(WobProperties properties) {

		this.properties = (SoundProperties)properties;
		
		// init file instance variable
		file = new File(WFConstants.TMPFILES_FOLDER,this.properties.getFileName());		
		
		//preload sound
		try {
			// A load failure is printed and leaves clip null; the panel is still built.
			clip = Applet.newAudioClip(file.toURL());
		} catch (Exception e) {
			e.printStackTrace();
		}

		JPanel panel = new JPanel();

		this.setLayout(new FlowLayout());
		this.add(panel);

		GridBagLayout gbLayout = new GridBagLayout();
		GridBagConstraints gbConstraints = new GridBagConstraints();
		panel.setLayout(gbLayout);

		gbConstraints.weightx = 1.0;
		gbConstraints.weighty = 1.0;
		gbConstraints.insets = new Insets(5, 5, 5, 5);

		JLabel label = new JLabel(Messages.getString(decode("")));

		label.setForeground(Color.black);
		gbConstraints.anchor = GridBagConstraints.EAST;
		gbConstraints.gridy = 0;
		gbConstraints.gridx = 0;
		panel.add(label, gbConstraints);

		// Shows the stored name with its checksum part removed by FileDependency.
		fileLabel = new JLabel(FileDependency.removeCheckSum(file.getName()));
		gbConstraints.anchor = GridBagConstraints.WEST;
		gbConstraints.gridy = 0;
		gbConstraints.gridx = 1;
		gbConstraints.gridwidth = 2;
		panel.add(fileLabel, gbConstraints);
		gbConstraints.gridwidth = 1;

		changeButton = new JButton(WFStrings.CHANGE_BUTTON_STRING);
		changeButton.addActionListener(this);
		gbConstraints.insets = new Insets(20, 2, 5, 2);
		gbConstraints.gridx = 0;
		gbConstraints.gridy = 1;
		panel.add(changeButton, gbConstraints);

		playButton = new JButton(Messages.getString(decode("")), new ImageIcon(WobHandler.getWobResource(getWobModel().getId(), decode(""))));
		playButton.addActionListener(this);
		gbConstraints.gridwidth = 1;
		gbConstraints.anchor = GridBagConstraints.EAST;
		gbConstraints.gridy = 1;
		gbConstraints.gridx = 1;
		panel.add(playButton, gbConstraints);

		stopButton = new JButton(Messages.getString(decode("")), new ImageIcon(WobHandler.getWobResource(getWobModel().getId(), decode(""))));
		stopButton.addActionListener(this);
		gbConstraints.anchor = GridBagConstraints.EAST;
		gbConstraints.gridy = 1;
		gbConstraints.gridx = 2;
		panel.add(stopButton, gbConstraints);
	}

	private void updateFileLabel() {
		String name = file.getName();
		fileLabel.setText(name);
	}

	public void actionPerformed(ActionEvent event) {
		
		if (event.getSource() == changeButton) {
			File lastFolder = WFUtils.getDefaultFolder(decode(""), new File(WFConstants.USER_RESOURCES_FOLDER,decode("")));
			final JFileChooser fc = new JFileChooser(lastFolder);

			MyFileFilter filter = new MyFileFilter(decode(""), Messages.getString(decode("")));
			filter.addExtension(decode(""));
			filter.addExtension(decode(""));
			filter.addExtension(decode(""));
			filter.addExtension(decode(""));
			fc.setFileFilter(filter);
			
			// Cancelling the chooser leaves file and clip untouched.
			if (fc.showOpenDialog(getDialog()) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			
			WFUtils.saveDefaultFolder(decode(""), fc.getSelectedFile());
			final File selectedFile = fc.getSelectedFile();
			
			final JDialog jd = new JDialog(getDialog(), Messages.getString(decode("")), true);
			jd.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			jd.getContentPane().setLayout(new FlowLayout());
			JLabel label = new JLabel(Messages.getString(decode("")));
			label.setBorder(new EmptyBorder(20, 20, 20, 20));
			jd.getContentPane().add(label);
			
			startTime = System.currentTimeMillis();
			// Transcoding runs off the event thread while the modal dialog is shown. file is
			// replaced only when transcode returns without throwing, so a failure keeps the
			// previous sound.
			new Thread(new Runnable() {
				public void run() {
					String fileName = selectedFile.getName();
					if (!fileName.endsWith(decode("")))
						fileName = fileName.substring(0, fileName.lastIndexOf("")) + decode("");
					File newFile = new File(WFConstants.TMPFILES_FOLDER, fileName);
					try {
						String[] params = new String[] { decode(""), newFile.toURL().toExternalForm(), decode(""), decode(""), selectedFile.toURL().toExternalForm() };
						WFUtils.transcode(params);
						file = newFile;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					//keep the dialog visible for at least one second
					long renderTime = System.currentTimeMillis()-startTime;
					// For example, a 300 ms transcode sleeps another 700 ms before the dialog is
					// disposed.
					if (renderTime < 1000) {
						try {
							Thread.sleep((long)1000-renderTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					jd.dispose();
				}
				
				// Calls inside run() resolve to this decode, which shadows the panel's static one
				// and uses its own key.
				private String decode(String s) {
					char[] c = s.toCharArray();
					for(int i=0, l=c.length; i<l; i++)
						c[i] ^= new int[]{95,123,21,74,91}[i%5];
					return new String(c);
				}
			}).start();
			
			// The dialog was created modal. The label and clip refresh below both read file, which
			// the worker assigns before disposing the dialog.
			WF.showCenteredWindow(jd);

			updateFileLabel();
			
			try {
				clip = Applet.newAudioClip(file.toURL());
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (event.getSource() == playButton) {
			try {
				// Stops any playback in progress, then AudioClip.play starts the clip from its
				// beginning.
				if (clip != null)
					clip.stop();
				clip.play();
			} catch (Exception e) {
				System.out.println(decode("") + e);
			}

		} else if (event.getSource() == stopButton) {
		    if (clip != null)
		        clip.stop();
		}
	}

	@Override
	public void apply() {
		// Commits the edited file; setFile registers it as a player resource and stores its name.
		properties.setFile(file);
	}
	
	@Override
	public void destroy() {
		// Stops playback so the clip does not keep sounding after the panel is closed.
		if (clip != null)
			clip.stop();
	}

	private static String decode(String s) {
		char[] c = s.toCharArray();
		for(int i=0, l=c.length; i<l; i++)
			c[i] ^= new int[]{112,58,118,90,38}[i%5];
		return new String(c);
	}

}
