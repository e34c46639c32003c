package com.galnotec;

import com.galnotec.gui.WF;
import com.galnotec.utils.WFConstants;
import com.galnotec.utils.WFStrings;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

import javax.swing.JOptionPane;

public class LicenseState {
	
	/**
	 * Default constructor. Tries to load a previously saved license state or, if a
	 * license server is running, tries to receive a serial from the license server.
	 */
	public LicenseState(LicenseManager licenseManager) {
		this.manager = licenseManager;
		this.valid = false;
		this.invalid = true;
		this.trial = false;
		this.expired = false;
		String loadedName = defaultName;
		String loadedSerialKey = "";
		if (LicenseManager.usingLicenseServer)
		{
			// use license server
			LicenseServerClient client = new LicenseServerClient(LicenseManager.editionLock);
			byte result = client.discover(4000);
			if (result > 0)
			{
				// license server found, receive serial key
				if (result == 2)
				{
					// server answered with status 2: wait seven seconds before requesting
					try {
						Thread.sleep(7000L);
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
				String[] response = client.fetchLicense();
				loadedSerialKey = response[0];
				loadedName = response[1];
				if (loadedSerialKey.equals("")) {
					JOptionPane.showMessageDialog(WF.mainFrame, Messages.getString(decode("")), WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					System.exit(0);
				}
			}
			else
			{
				// no license server found
				JOptionPane.showMessageDialog(WF.mainFrame, Messages.getString(decode("")), WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				System.exit(0);
			}
		}
		else if (LicenseManager.commandLineSerial != null)
		{
			// serial passed in at startup
			loadedName = decode(""); //$NON-NLS-1$
			loadedSerialKey = LicenseManager.commandLineSerial;
		}
		else if (licenseFile().exists())
		{
			// load existing license file
			try {
				XorInputStream xis = new XorInputStream(new FileInputStream(licenseFile()));
				DataInputStream dis = new DataInputStream(xis);
				loadedName = dis.readUTF();
				loadedSerialKey = dis.readUTF();
				xis.close();
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		validate(loadedName, loadedSerialKey);
	}
	
	
	private File licenseFile()
	{
		return new File(WFConstants.PROGRAM_RESOURCES_FOLDER, decode(""));
	}
	
	/**
	 * Constructor that creates a LicenseState for the specified serial.
	 * @param name Licensee name contained in the specified serial.
	 * @param serial The serial to validate.
	 */
	public LicenseState(LicenseManager manager, String name, String serial)
	{
		this.manager = manager;
		this.valid = false;
		this.invalid = true;
		this.trial = false;
		this.expired = false;
		validate(name, serial);
	}
	
	/**
	 * Validates the specified serial.
	 * @param name Licensee name contained in the specified serial.
	 * @param serial The serial to validate.
	 */
	public void validate(String name, String serial) {
		try {
			this.name = name;
			this.serialKey = serial;

			if (serialKey.equals(""))
			{
				// no serial was entered
				this.valid = true;
				this.invalid = true;
				String fallbackName = defaultName;
				if (LicenseManager.editionLock != -1)
				{
					this.edition = LicenseManager.editionLock;
				}
				else
				{
					this.edition = 25;
				}
				return;
			}
			if (serialKey.trim().length() != 31) {
				// key must be 31 characters long including separators
				this.valid = false;
				this.invalid = true;
				return;
			}
			int id = Integer.parseInt(serialKey.substring(0, 8));
			int editionId = Integer.parseInt(serialKey.substring(9, 14));
			if (editionId != 25 && editionId != 24 && editionId != 23 && editionId != 26)
			{
				// edition not in range
				this.valid = false;
				this.invalid = true;
				return;
			}
			String idText1 = decode("") + id; //$NON-NLS-1$
			String idText2 = idText1.substring(idText1.length() - 8);
			String editionText1 = decode("") + editionId; //$NON-NLS-1$
			String editionText2 = editionText1.substring(editionText1.length() - 5);
			Random random = new Random(editionId * 123456789L + id);
			String uidText1 = decode("") + Long.toString(Math.abs(random.nextLong()), 18).toUpperCase(); //$NON-NLS-1$
			String uidText2 = uidText1.substring(uidText1.length() - 16);
			
			String correctSerial = idText2 + "" + editionText2 + "" + uidText2; //$NON-NLS-1$ //$NON-NLS-2$
			boolean serialValid = this.serialKey.equalsIgnoreCase(correctSerial);
			if (LicenseManager.editionLock != -1 && editionId != LicenseManager.editionLock)
			{
				serialValid = false;
			}
			if (serialValid)
			{
				if (editionId == 23)
					this.edition = 23;
				else if (editionId == 24)
					this.edition = 24;
				else if (editionId == 25)
					this.edition = 25;
				else if (editionId == 26)
					this.edition = 26;
			}
			this.valid = serialValid;
			this.invalid = !serialValid;

			if (serialValid && (idText2.equals(decode("")))) {
				this.invalid = true;
				this.serialKey = "";
				this.trial = true;
			}
		}
		catch (Exception ex) {
			this.invalid = true;
			this.valid = false;
			return;
		}
	}

	public boolean isTrial() {
		return trial;
	}
	
	/**
	 * Saves the license state.
	 */
	public void save()
	{
		try {
			if (isValid()) {
				File licenseFile = new File(WFConstants.PROGRAM_RESOURCES_FOLDER, decode("")); //$NON-NLS-1$
				XorOutputStream xos = new XorOutputStream(new FileOutputStream(licenseFile));
				DataOutputStream dos = new DataOutputStream(xos);
				dos.writeUTF(name);
				dos.writeUTF(serialKey);
				dos.flush();
				xos.close();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public boolean isValid()
	{
		return valid;
	}
	
	public boolean isInvalid()
	{
		return invalid;
	}
	
	public boolean isExpired()
	{
		return expired;
	}
	
	public String getSerialKey()
	{
		return serialKey;
	}
	
	public String getName()
	{
		return name;
	}
	
	public int getEdition()
	{
		return edition;
	}

	// restores a string that is stored XOR-scrambled
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int pos = 0; pos < chars.length; pos++)
		{
			int key;
			switch (pos % 5)
			{
				case 0: key = 114; break;
				case 1: key = 74; break;
				case 2: key = 101; break;
				case 3: key = 42; break;
				default: key = 24; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars);
	}

	private String name;
	private String serialKey;
	private int edition;
	private boolean valid;
	private boolean invalid;
	private final String defaultName = Messages.getString(decode("")); //$NON-NLS-1$
	private boolean trial;
	private boolean expired;
	
	final LicenseManager manager;
}
