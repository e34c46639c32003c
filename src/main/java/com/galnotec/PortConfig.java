/*
 * Reads one port definition from a DOM element's attributes and later builds Port objects from it
 * for a given WobModel. The constructor normalizes empty attributes: docName, argNameID and nameID
 * become null, and an empty id becomes -1. createPort puts each new port in the model's in-port or
 * out-port bundle, depending on the inport flag given at construction.
 */
package com.galnotec;

import com.galnotec.project.Port;
import com.galnotec.project.PortBundle;
import com.galnotec.project.WobModel;

import org.w3c.dom.Element;

public class PortConfig {
  private String name;
  private int id;
  private boolean inport;
  private String argNameID;
  private String nameID = null;
  private String info;
  private String docName = null;
  private boolean autoCreate = true;

  public PortConfig (Element config, boolean inport) {
    name = config.getAttribute (decrypt(""));
    docName = config.getAttribute (decrypt(""));
    // DOM getAttribute returns an empty string for a missing attribute, so the empty check is the
    // one that takes effect.
    if (docName != null && docName.equals(""))
      docName = null;
    String idString = config.getAttribute (decrypt(""));
    if (idString != null && !idString.equals("")) {
      // A non-numeric id throws NumberFormatException out of the constructor.
      id = Integer.parseInt (idString);
    } else
      id = -1;
    argNameID = config.getAttribute (decrypt(""));
    if (argNameID.equals(""))
      argNameID = null;
    nameID = config.getAttribute (decrypt(""));
    if (nameID.equals(""))
      nameID = null;
    String autoCreateString = config.getAttribute (decrypt(""));
    // autoCreate stays true unless the attribute equals this one decrypted value exactly.
    if (autoCreateString != null && autoCreateString.equals(decrypt("")))
      autoCreate = false;
    info = config.getAttribute (decrypt(""));
    this.inport = inport;
  }

  public Port createPort (WobModel model, String [] externalLinkInfo) {
    String argName = null;
    // argName is simply argNameID, so it is null when that attribute was empty.
    if (argNameID != null)
      argName = argNameID;
    PortBundle parent = inport ? model.getInPorts() : model.getOutPorts();
    Port port = new Port (name, id, argName, info, inport, parent);
    // setId receives nameID, which may be null.
    port.setId (nameID);
    if (externalLinkInfo != null)
      port.setExternalPortInfo (externalLinkInfo);

    return port;
  }

  public String getName()       {return name;}
  /**
   * Falls back to the port name when no documentation name was given.
   */
  public String getDocName()    {return docName != null ? docName : name;}
  public int getId()            {return id;}
  public boolean isAutoCreate() {return autoCreate;}
  public boolean isInport()     {return inport;}
  public String getArgNameID()  {return argNameID;}
  public String getNameID()     {return nameID;}
  public String getInfo()       {return info;}

  // Decodes an obfuscated string literal with a repeating 5-key XOR.
  private static String decrypt (String s) {
    char[] buf = s.toCharArray();
    for (int i = 0, n = buf.length; i < n; i++) {
      char c = buf[i];
      int k;
      switch (i%5) {
      case 0: k = 115; break;
      case 1: k = 104; break;
      case 2: k = 20; break;
      case 3: k = 85; break;
      default: k = 90;
      }
      buf[i] = (char)(c ^ k);
    }
    return new String (buf);
  }
}
