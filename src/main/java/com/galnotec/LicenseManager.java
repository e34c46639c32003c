/*
 * Keeps the program's license state in static fields and gates startup on it.
 * checkLicenseAndStartWF builds a fresh LicenseState and then starts the WF instance, opens a
 * LicenseDialog, or shows an error and exits. The static getters all read that same licenseState,
 * so they need at least one check to have run first. The edition constants are compared with the
 * state's edition, and disabledWob uses that comparison to block a fixed list of wob classes in
 * the standard edition.
 */
package com.galnotec;

import com.galnotec.gui.WF;
import com.galnotec.project.WobModel;
import com.galnotec.utils.WFStrings;
import com.galnotec.utils.WFUtils;

import javax.swing.JOptionPane;

public class LicenseManager
{
  public static final int EDITION_STANDARD = 23;
  public static final int EDITION_PROFESSIONAL = 24;
  public static final int EDITION_ENTERPRISE = 25;
  public static final int EDITION_EDUCATIONAL = 26;

  private WF galnoTec;
  /**
   * Replaced on every checkLicenseAndStartWF call; each static getter below dereferences it, so it
   * must be set before they are used.
   */
  static LicenseState licenseState;
  /**
   * Starts at -1 and changes only through setEditionLock.
   */
  static int editionLock = -1;
  private static boolean notForResaleTryout = false;
  static boolean usingLicenseServer = false;
  public static String commandLineSerial = null;

  public LicenseManager (WF galnoTec) {
    this.galnoTec = galnoTec;
  }

  public static void setToNotForResaleTryout() {
    notForResaleTryout = true;
  }

  public static boolean isNotForResaleTryout() {
    return notForResaleTryout;
  }

  public static void setEditionLock (int edition) {
    editionLock = edition;
  }

  public static void setUseLicenseServer() {
    usingLicenseServer = true;
  }

  public static boolean isUsingLicenseServer() {
    return usingLicenseServer;
  }

  /**
   * Returns true only when the edition is EDITION_STANDARD and the class name equals one of the
   * six listed values; in every other edition it returns false.
   */
  public static boolean disabledWob (String wobClass) {
    if (getLicenseType() == EDITION_STANDARD && (
      wobClass.equals(decrypt("")) ||
      wobClass.equals(decrypt("")) ||
      wobClass.equals(decrypt("")) ||
      wobClass.equals(decrypt("")) ||
      wobClass.equals(decrypt("")) ||
      wobClass.equals(decrypt(""))))
      return true;

    return false;
  }

  /**
   * With a license server, the check passes when the state is valid and either not invalid or a
   * trial; init then runs and an information message follows. Otherwise an error is shown and the
   * process exits. Without a server, an expired state always exits, and a passing state or any
   * retry starts init. Anything else opens the license dialog.
   */
  public void checkLicenseAndStartWF (boolean isRetry) {
    licenseState = new LicenseState (this);

    if (usingLicenseServer) {
      if (licenseState.isValid() && (!licenseState.isInvalid() || licenseState.isTrial()))
      {
	galnoTec.init();
        JOptionPane.showMessageDialog (WF.mainFrame, Messages.getString(decrypt("")), WFStrings.INFORMATION_STRING, JOptionPane.INFORMATION_MESSAGE);
      }
      else {
        JOptionPane.showMessageDialog (WF.mainFrame, Messages.getString(decrypt("")), WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
        System.exit(0);
      }
    } else {
      if (licenseState.isExpired()) {
        JOptionPane.showMessageDialog
        (WF.mainFrame, decrypt(""),
         WFStrings.ERROR_STRING, JOptionPane.ERROR_MESSAGE);
         System.exit(0);
      } else if (licenseState.isValid() && !licenseState.isInvalid() || isRetry) {
        galnoTec.init();
      } else {
        WFUtils.showCenteredWindow (new LicenseDialog (this));
      }
    }
  }

  public static String getSerialNumber()
  {
    return licenseState.getSerialKey();
  }

  public static String getRegName()
  {
    return licenseState.getName();
  }

  public static int getLicenseType()
  {
    return licenseState.getEdition();
  }

  public static boolean isTryout() {
    return licenseState.isInvalid();
  }

  /**
   * Returns an empty string for an invalid state, otherwise the first 14 characters of the serial
   * key.
   */
  public static String getSerialIDWithAllZeroes() {
    if (licenseState.isInvalid())
      return "";
    else
      return getSerialNumber().substring(0,14);
  }

  public static String getSerialID() {
    if (licenseState.isInvalid())
      return "";
    else {
      String serial = getSerialNumber();
      // Parses characters 0 to 7 and 9 to 13 as integers and joins them, which skips character 8
      // and drops leading zeros. For example, a serial starting with 00001234-00567 yields
      // "1234567".
      return ( (Integer.parseInt(serial.substring(0,8))) + "" + (Integer.parseInt(serial.substring(9,14))));
    }
  }

  public static String getModifiedSerialID (WobModel theWob) {
    // Also returns an empty string when the wob reports itself as a tryout, queried with true.
    if (licenseState.isInvalid() || theWob.isTryout(true))
      return "";
    else
      return getSerialID();
  }

  // Decodes an obfuscated string literal with a repeating 5-key XOR.
  private static String decrypt (String s) {
    // XOR is its own inverse, so running a value through this routine twice gives the input back;
    // the key for each character depends only on its index modulo 5.
    char[] buf = s.toCharArray();
    for (int i = 0, n = buf.length; i < n; i++) {
      char c = buf[i];
      int k;
      switch (i%5) {
      case 0: k = 88; break;
      case 1: k = 80; break;
      case 2: k = 97; break;
      case 3: k = 71; break;
      default: k = 89;
      }
      buf[i] = (char)(c ^ k);
    }
    return new String (buf);
  }

}
