/*
 * Holds a wirebox's descriptive data (birth name, group, short description, plugin dependencies,
 * port set, scene-operator flag and version) and moves it in three ways. Externalizable methods
 * write and read it as binary in a fixed field order. saveToXml writes a name, group and
 * description into a small XML file, and load reads those three back by tag name. All three paths
 * catch their exceptions and only print them, so a failure part way through leaves the fields read
 * before it updated and the rest unchanged.
 */
package com.galnotec.project;

import com.galnotec.utils.WFUtils;

import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* Compact storage of wirebox data for fast retrieval and display
*/
public class FastAccessData implements Externalizable {
	/**
	 * A fixed UID keeps existing serialized streams readable as long as this value and the field
	 * order stay the same.
	 */
	static final long serialVersionUID = -3900129791802360756L;
	private String birthName, group, shortDesc;
	private int[] portSet;	
	private boolean isSceneOperator;
	private HashSet pluginDependencies;
	/**
	 * Keeps 1.0 for instances made with the no-arg constructor until readExternal overwrites it.
	 */
	private double version=1.0;
	/**
	 * Returns the stored array itself, so changes by the caller show up in this object.
	 */
	public int[] getPortSet() {
		return portSet;
	}
	public double getVersion() {
		return version;
	}
	public boolean isSceneOperator() {
		return isSceneOperator;
	}
	public HashSet getPluginDependencies() {
		return pluginDependencies;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public String getBirthName() {
		return birthName;
	}
	public String getGroup() {
		return group;
	}
	/**
	 * Externalizable needs a public no-arg constructor; deserialization creates the object with it
	 * and then calls readExternal.
	 */
	public FastAccessData() {}
	/**
	 * Stores the given set and array references without copying them.
	 */
	public FastAccessData(String birthName, String group, String shortDesc, HashSet pluginDependencies, int[] portSet, boolean isSceneOperator, double version) {
		this.birthName = birthName;
		this.group = group;
		this.shortDesc = shortDesc;
		this.pluginDependencies = pluginDependencies;
		this.portSet = portSet;
		this.isSceneOperator=isSceneOperator;
		this.version=version;
	}

	@Override
	public void writeExternal(ObjectOutput out) {
		try {
			ObjectOutputStream oos = (ObjectOutputStream)out;
			oos.writeUTF(birthName);
			oos.writeUTF(group);
			oos.writeUTF(shortDesc);
			oos.writeObject(pluginDependencies);
			oos.writeObject(portSet);
			oos.writeBoolean(isSceneOperator);
			oos.writeDouble(version);
		} catch (Exception e) {
			System.out.println(decodeString("")+e);
		}		
	}
	
	@Override
	public void readExternal(ObjectInput in) {
		try {
			ObjectInputStream ois = (ObjectInputStream)in;
			birthName = ois.readUTF();
			group = ois.readUTF();
			shortDesc = ois.readUTF();
			pluginDependencies = (HashSet)ois.readObject();
			portSet = (int[])ois.readObject();
			isSceneOperator = ois.readBoolean();
			version = ois.readDouble();
		} catch (Exception e) {
			System.out.println(decodeString("")+e);
			if (!decodeString("").equals(e.getMessage())) e.printStackTrace();
		}		
	}
	
	
	/**
	 * Builds a root element with three children holding name, group and description as text, in
	 * the order load looks them up. The XML is written to the file through a writer with a decoded
	 * encoding name. Failures are only printed.
	 */
	public static void saveToXml(File file, String name, String group, String desc) {
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();	 
			Document doc = docBuilder.newDocument();
			Element rootElement = doc.createElement(decodeString(""));
			doc.appendChild(rootElement);
			
			Element categoryNode = doc.createElement(decodeString(""));
			categoryNode.appendChild(doc.createTextNode(name));
			rootElement.appendChild(categoryNode);
   
			categoryNode = doc.createElement(decodeString(""));
			categoryNode.appendChild(doc.createTextNode(group));
			rootElement.appendChild(categoryNode);
   
			categoryNode = doc.createElement(decodeString(""));
			categoryNode.appendChild(doc.createTextNode(desc));
			rootElement.appendChild(categoryNode);   
   
			doc.getDocumentElement().normalize();
			TransformerFactory factory = TransformerFactory.newInstance();
			factory.setAttribute(decodeString(""), new Integer(4));
			Transformer transformer = factory.newTransformer();
			transformer.setOutputProperty(decodeString(""),decodeString(""));
			transformer.setOutputProperty(decodeString(""),decodeString(""));
			transformer.setOutputProperty(decodeString(""),decodeString(""));
			transformer.setOutputProperty(decodeString(""),"");

			DOMSource source = new DOMSource(doc);  
			BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(file)); 
			StreamResult result = new StreamResult(new OutputStreamWriter(writer, decodeString("")));		
			transformer.transform(source, result);
			writer.flush();
			writer.close();
		} catch(Exception pce) {
			pce.printStackTrace();
		}		
	}	
	
	
    /**
     * Does nothing if the file is missing. Otherwise it fills only birthName, group and shortDesc,
     * each from the first text child of the first element with the matching tag.
     */
    public void load(File wboxFile) {
		if (wboxFile.exists()) try {    
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// the file is not trusted: keep external entities and DTDs from being fetched
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = null;
			Document doc    = null;	
			db = factory.newDocumentBuilder(); 	
			doc = db.parse(wboxFile);
			// item(0) is null when the tag is absent, so the next line throws. The catch below
			// prints it, and fields set before that point keep their new values.
			Element e = (Element) doc.getElementsByTagName(decodeString("")).item(0);  
			birthName = e.getChildNodes().item(0).getNodeValue();
			// In debug mode a decoded suffix is added to each of the three loaded values.
			if (WFUtils.isDebugMode()) birthName=birthName+decodeString("");
			e = (Element) doc.getElementsByTagName(decodeString("")).item(0);  
			group = e.getChildNodes().item(0).getNodeValue();
			if (WFUtils.isDebugMode()) group=group+decodeString("");
			e = (Element) doc.getElementsByTagName(decodeString("")).item(0);  
			shortDesc = e.getChildNodes().item(0).getNodeValue();
			if (WFUtils.isDebugMode()) shortDesc=shortDesc+decodeString("");
		} catch (Exception e) {
			e.printStackTrace();
		}		
    }	
	
	/**
	 * Same XOR cycle as the profiler classes, with this class's own five values.
	 */
	private static String decodeString(String crypto) {
		char[] text = crypto.toCharArray();
		int len     = text.length;
		int flag    = 0x00000000;
		int key     = 0;
		for (int i = 0; i < len; i++)
		{
			key  = i % 5;
			switch (key) {
				case 0: 
					flag = 0x0000005A; break;
				case 1:
					flag = 0x0000004B; break;
				case 2:
					flag = 0x0000001A; break;
				case 3:
					flag = 0x0000006A; break;
				default:
					flag = 0x00000027; break;
			}
			text[i] ^= flag;			
		}	
		return new String(text);
	}	
	
}
