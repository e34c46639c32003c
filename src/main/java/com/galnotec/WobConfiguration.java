/*
 * Reads a wob's XML configuration file from its folder into fields describing it: description,
 * group, version, type, class names, library lists and port configurations. All reading happens in
 * the constructor. It takes general attributes from the root element and reads an optional
 * scene-operator element. It then fills the inport and outport PortConfig lists, first from the
 * shared scene, pixel-modifier and focusable documents that its flags call for, then from the
 * wob's own file. The shared documents are static, so they are parsed once and reused by later
 * instances. Port argument ids are collected lazily when getPortArgs is first called.
 */
package com.galnotec;

import java.awt.Dimension;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class reads a WobConfigFile containing information about a wob.<br><br>
 */
public class WobConfiguration {
  private String shortDesc;
  private String nameId;
  private String group;
  /**
   * Set to 3 or 4 when nameId matches one of two fixed ids, otherwise 2.
   */
  private int type;
  private boolean deprecated = false;
  private double version;
  private String targetAreaClassName = null;
  /**
   * Starts at 120x90. Each side is replaced only when its attribute is non-empty. Callers get this
   * same object, so changing it changes this configuration.
   */
  private Dimension initialTargetAreaDimension = new Dimension(120, 90);
  private boolean pixelModifier = false;
  private boolean focusable = false;
  private boolean sceneOperator = false;
  private String wobPropertiesClassName;
  private String wobPropertiesPanelClassName;

  private String playerWobClassName;
  /**
   * Lists of PortConfig, created by the first load call. Ports from shared documents come before
   * the wob's own ports.
   */
  private Vector inportConfigurations;
  private Vector outportConfigurations;
  /**
   * Stays null until getPortArgs first builds it.
   */
  private int[] portArgs;	
	
  private URL wobFolder;	
  private String playerLibs = null;
  private String projectLibs = null;
  private String wobDependencies = null;
  
  /**
   * Static and shared by all instances. Each is parsed on the first construction that finds it
   * null.
   */
  private static Document sceneDocument = null;
  private static Document pixelModifierDocument = null;
  private static Document focusableDocument = null;
  
  public WobConfiguration(URL wobFolder, URL generalConfigFileURL) {
    // Any failure, such as an unreadable file, bad XML or a non-numeric version, is printed.
    // Fields set before the failure keep their values, and the port lists stay null if loading had
    // not been reached.
    try {
      
      this.wobFolder = wobFolder;
      // The config file's name is resolved relative to the wobFolder URL.
      URL wobConfigFileURL = new URL(wobFolder, decrypt(""));
      
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      Document document;
      DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
      document = builder.parse(wobConfigFileURL.openStream());

      // get the general properties
      shortDesc = document.getDocumentElement().getAttribute(decrypt(""));
      group = document.getDocumentElement().getAttribute(decrypt(""));
      deprecated = document.getDocumentElement().getAttribute(decrypt("")).equals(decrypt(""));
      
      // DOM getAttribute returns an empty string for a missing attribute, so a missing version
      // throws here and aborts the rest of the constructor.
      version = Double.parseDouble(document.getDocumentElement().getAttribute(decrypt("")));
      
      nameId = document.getDocumentElement().getAttribute(decrypt(""));
      
      // get the type
      if (nameId.equals(decrypt("")))
        type = 3;
      else
      if (nameId.equals(decrypt("")))
        type = 4;
      else
        type = 2;
        
      wobPropertiesClassName = document.getDocumentElement().getAttribute(decrypt(""));
      // A missing attribute is stored as null, so callers test for absence with null. The same
      // applies to the panel class name and the target area class name.
      if (wobPropertiesClassName.equals("")) wobPropertiesClassName = null;
      
      wobPropertiesPanelClassName = document.getDocumentElement().getAttribute(decrypt(""));
      if (wobPropertiesPanelClassName.equals("")) wobPropertiesPanelClassName = null;
      
      // Unlike the class names above, this one and the three library strings keep the empty string
      // when absent.
      playerWobClassName = document.getDocumentElement().getAttribute(decrypt(""));
      
      playerLibs = document.getDocumentElement().getAttribute(decrypt(""));
      projectLibs = document.getDocumentElement().getAttribute(decrypt(""));
      wobDependencies = document.getDocumentElement().getAttribute(decrypt(""));
      
      // Only the first matching element counts. Its presence alone makes the wob a scene operator.
      Element sceneOperatorElement = (Element) document.getElementsByTagName(decrypt("")).item(0);
      if (sceneOperatorElement != null) {
        sceneOperator = true;
        targetAreaClassName = sceneOperatorElement.getAttribute(decrypt(""));
        if (targetAreaClassName.equals("")) targetAreaClassName = null;
        // Width and height are checked separately. For example, no width attribute with height
        // "200" gives 120x200.
        if (!sceneOperatorElement.getAttribute(decrypt("")).equals(""))
          initialTargetAreaDimension.width = Integer.parseInt(sceneOperatorElement.getAttribute(decrypt("")));
        if (!sceneOperatorElement.getAttribute(decrypt("")).equals(""))
          initialTargetAreaDimension.height = Integer.parseInt(sceneOperatorElement.getAttribute(decrypt("")));
        // The pixelModifier and focusable flags are read only inside the scene-operator element,
        // so without that element both stay false.
        pixelModifier = (sceneOperatorElement.getAttribute(decrypt("")).equals(decrypt("")));
        focusable = (sceneOperatorElement.getAttribute(decrypt("")).equals(decrypt("")));
      }
      
      // load the shared scene, pixel modifier and focusable port definitions
      if (sceneDocument == null)
        sceneDocument = builder.parse(new URL(generalConfigFileURL, decrypt("")).openStream());
      if (pixelModifierDocument == null)
        pixelModifierDocument = builder.parse(new URL(generalConfigFileURL, decrypt("")).openStream());
      if (focusableDocument == null)
        focusableDocument = builder.parse(new URL(generalConfigFileURL, decrypt("")).openStream());
      
      // Order matters: scene, then pixel-modifier, then focusable, then the wob's own ports. Each
      // list is appended to in that order.
      if (sceneOperator) {
        loadInports(sceneDocument);
        loadOutports(sceneDocument);
      }
      
      if (pixelModifier) {
        loadInports(pixelModifierDocument);
        loadOutports(pixelModifierDocument);
      }
     
      if (focusable) {
        loadInports(focusableDocument);
        loadOutports(focusableDocument);
      }
      
      // load the wob specific inports and outports
      loadInports(document);     
      loadOutports(document);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  } 
  
  /**
   * Parses every non-null arg name id from inports and outports as an Integer. A non-numeric id
   * throws. The HashSet removes duplicates, so ids "2", "0", "2" give a two-element array. Element
   * order follows HashSet iteration, not port order.
   */
  private void buildPortArgs() {
    HashSet uniqueArgNameIDs = new HashSet();
    
    Enumeration enumeration = inportConfigurations.elements();
    while (enumeration.hasMoreElements()) {
      String s = ((PortConfig) enumeration.nextElement()).getArgNameID();
      if (s != null) {
        uniqueArgNameIDs.add(new Integer(s));
      }      
    }
    enumeration = outportConfigurations.elements();
    while (enumeration.hasMoreElements()) {
      String s = ((PortConfig) enumeration.nextElement()).getArgNameID();   
      if (s != null) {
        uniqueArgNameIDs.add(new Integer(s));
      }      
    }
    portArgs = new int[uniqueArgNameIDs.size()];
    int i = 0;
    Iterator iterator = uniqueArgNameIDs.iterator();
    while (iterator.hasNext()) {
      Integer integer = (Integer) iterator.next();
      portArgs[i] = integer.intValue();
      i++;
    }
  }
  
  /**
   * Load the outportconfigurations from the configfile
   */		    
  private void loadOutports(Document d) {
    // Uses only the first outport container element. Every descendant with the port tag becomes a
    // PortConfig marked false (outport). Results are appended, so each document's ports
    // accumulate.
    Element outportConfigsElement = (Element) d.getElementsByTagName(decrypt("")).item(0);

    if (outportConfigurations == null)
      outportConfigurations = new Vector();
    
    if (outportConfigsElement != null) {
      NodeList outportConfigElements = outportConfigsElement.getElementsByTagName(decrypt(""));
      for (int i = 0; i < outportConfigElements.getLength(); i++) {
        Element t = (Element) outportConfigElements.item(i);
        PortConfig portConfiguration = new PortConfig(t, false);
        outportConfigurations.add(portConfiguration);
      }
    }    
  }
    
  /**
   * Load the inportconfigurations from the configfile
   */		    
  private void loadInports(Document d) {
    // Mirrors loadOutports for inports, building each PortConfig with true. It appends to the
    // existing list as well.
    Element inportConfigsElement = (Element) d.getElementsByTagName(decrypt("")).item(0);
      
    if (inportConfigurations == null)
      inportConfigurations = new Vector();
    
    if (inportConfigsElement != null) {
      NodeList inportConfigElements = inportConfigsElement.getElementsByTagName(decrypt(""));
      for (int i = 0; i < inportConfigElements.getLength(); i++) {
        Element t = (Element) inportConfigElements.item(i);
        PortConfig portConfiguration = new PortConfig(t, true);
        inportConfigurations.add(portConfiguration);
      }
    }
  }		 
	
  // --- private methods end here -----------------------------------------------------------

  // --- public methods start here -----------------------------------------------------------
  // getters:

  public URL getWobFolder() {
    return wobFolder;
  }

  public boolean isPixelModifier() {
    return pixelModifier;
  }
  
  public boolean isFocusable() {
    return focusable;
  }
  
  public boolean isDeprecated() {
    return deprecated;
  }

  public String getNameId() {
    return nameId;
  }
  
  public String getTargetAreaViewClassName() {
    return targetAreaClassName;
  }
  
  public Dimension getInitialTargetAreaDimension() {
    return initialTargetAreaDimension;
  }
  
  public String getWobPropertiesClassName() {
    return wobPropertiesClassName;
  }

  /**
   * Returns the same field as getTargetAreaViewClassName.
   */
  public String getOperatorAreaViewClassName() {
    return targetAreaClassName;
  }  
  
  public String getWobPropertiesPanelClassName() {
    return wobPropertiesPanelClassName;
  }

  public String getPlayerWobClassName() {
    return playerWobClassName;
  }

  public int getType() {
    return type;
  }

  public Enumeration getInportConfigurations() {
    return inportConfigurations.elements();
  }

  public Enumeration getOutportConfigurations() {
    return outportConfigurations.elements();
  }

  /**
   * Linear search that returns the first inport with the given id, or null if none matches.
   */
  public PortConfig getInportConfig(int id) {
    PortConfig portConfig;
    Enumeration enumeration = inportConfigurations.elements();
    while (enumeration.hasMoreElements()) {
      portConfig = ((PortConfig) enumeration.nextElement());
      if (portConfig.getId() == id)
        return portConfig;
    }
    return null;
  }      
  
  /**
   * Searches inports before outports and skips ports without a name id. An inport therefore wins
   * over an outport with the same name.
   */
  public PortConfig getPortConfig(String nameID) {
    PortConfig portConfig;
    Enumeration enumeration = inportConfigurations.elements();
    while (enumeration.hasMoreElements()) {
      portConfig = ((PortConfig) enumeration.nextElement());
      if (portConfig.getNameID() != null)
        if (portConfig.getNameID().equals(nameID))
          return portConfig;
    }
    enumeration = outportConfigurations.elements();
    while (enumeration.hasMoreElements()) {
      portConfig = ((PortConfig) enumeration.nextElement());
      if (portConfig.getNameID() != null)
        if (portConfig.getNameID().equals(nameID))
          return portConfig;
    }
    return null;
  }      
  
  public PortConfig getOutportConfig(int id) {
    PortConfig portConfig;
    Enumeration enumeration = outportConfigurations.elements();
    while (enumeration.hasMoreElements()) {
      portConfig = ((PortConfig) enumeration.nextElement());
      if (portConfig.getId() == id)
        return portConfig;
    }
    return null;
  } 
  
  /**
   * Returns the first outport whose name id equals nameID, or null if none matches.
   */
  public PortConfig getOutportConfig(String nameID) {
    PortConfig portConfig;
    Enumeration enumeration = outportConfigurations.elements();
    while (enumeration.hasMoreElements()) {
      portConfig = ((PortConfig) enumeration.nextElement());
      if (portConfig.getNameID().equals(nameID))
        return portConfig;
    }
    return null;
  }      
  
  /**
   * All unique arg indices
   */
  public int[] getPortArgs() {
    // Built once on the first call. Every later call returns the same internal array.
    if (portArgs == null)
      buildPortArgs();
    return portArgs;
  }  
  
  public double getVersion() {
    return version;
  }
  
  public boolean isSceneOperator() {
    return sceneOperator;
  }

  public String getShortDesc() {
    return shortDesc;
  }
  
  /**
   * Returns shortDesc, the same value as getShortDesc.
   */
  public String getBirthName() {
    return shortDesc;
  }
  
	public Enumeration getPlayerLibs() {
	  // Returns null rather than an empty enumeration when the string is null or empty. Tokens are
	  // added as they are, while project libs and dependencies are trimmed.
	  if (playerLibs != null && !playerLibs.equals("")) {
      Vector libURLs = new Vector();
      StringTokenizer st = new StringTokenizer(playerLibs, "");
      while (st.hasMoreTokens()) {
        try {
          libURLs.addElement(st.nextToken());
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      return libURLs.elements();
    }
    else {
      return null;
    }
	}	
	
  /**
   * Returns null when unset or empty. Otherwise it returns the trimmed tokens split by the
   * tokenizer's delimiter.
   */
  public Enumeration getProjectLibs() {
	  if (projectLibs != null && !projectLibs.equals("")) {
      Vector libURLs = new Vector();
      StringTokenizer st = new StringTokenizer(projectLibs, "");
      while (st.hasMoreTokens()) {
        try {
          libURLs.addElement(st.nextToken().trim());
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      return libURLs.elements(); 
    }
    else {
      return null;
    }
	}
  
  /**
   * Uses the same splitting and trimming as getProjectLibs, and returns null for a null or empty
   * string.
   */
  public Enumeration getWobDependencies() {
    if (wobDependencies != null && !wobDependencies.equals("")) {
      Vector libURLs = new Vector();
      StringTokenizer st = new StringTokenizer(wobDependencies, "");
      while (st.hasMoreTokens()) {
        try {
          libURLs.addElement(st.nextToken().trim());
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      return libURLs.elements(); 
    }
    else {
      return null;
    }
  }
  
  public String getGroup() {
    return group;
  }
  
  /**
   * The same position-mod-5 XOR transform as the other classes, with its own key values. The
   * output length equals the input length.
   */
  private static String decrypt(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 118; break;
        case 1: key = 93; break;
        case 2: key = 127; break;
        case 3: key = 24; break;
        default: key = 41; break;
      }
      chars[i] ^= key;
    }
    return new String(chars);
  }   
}
