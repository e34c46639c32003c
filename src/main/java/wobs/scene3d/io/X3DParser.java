/*
 * Reads an X3D XML document, plain or gzip-compressed, and builds a scene node from it. parse
 * creates a parser and calls parseScene, which opens the stream through openStream, parses the XML
 * with nanoxml and hands each top-level element to parseElement. parseElement recurses over child
 * elements to create nodes, proto declarations (passed to parseProto) and proto instances, while
 * recording routes, named nodes and protos in the routes, defNodes and protos collections
 * inherited from VRMLParser. Routes are added to the scene only after all elements are parsed, and
 * currentProto is set only while parseProto runs, which the field bindings in parseElement rely
 * on.
 */
package wobs.scene3d.io;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import nanoxml.XMLElement;

import wobs.scene3d.nodes.Field;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.ArrayWrapper.Obj;
import wobs.scene3d.player.Browser;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DScene;
import wobs.scene3d.util.Utils;

/**
 * This class parses an XML file into the scene graph.
 *
 */
public class X3DParser extends VRMLParser {
	
	private X3DParser(Browser b) {
		super(b);
		Utils.enterScope();
		this.browser=b;
		Utils.exitScope();
	}
	
	/**
	 * Parses the scene at the given url.
	 * @param url the url to be parsed
	 */
	public static X3DScene parse(URL url, boolean verbose, boolean automaticUpdate, Browser browser) throws Exception {
		X3DParser parser=new X3DParser(browser);
		return parser.parseScene(url);
	}
	
	/**
	 * Parses the whole scene.
	 * @param url the url to be parsed
	 */
	private X3DScene parseScene(URL url) throws Exception{
		Utils.enterScope();
		// Routes gathered by parseElement are resolved only at the end by addRoutes, so the list
		// is emptied first and then holds only this document's routes.
		routes.clear();
		// The scene node is named after the file part of the URL and created as type 54 through
		// the same factory parseElement uses for ordinary nodes.
		X3DScene s=(X3DScene)NodeUtils.newGUINode(url.getFile(), 54);
		InputStreamReader reader=new InputStreamReader(openStream(url));
		// The whole document is read into one XMLElement tree before any node is built.
		XMLElement root=new XMLElement();
		root.parseFromReader(reader);
		// By default the root's children are the top-level elements; the loop switches to the
		// children of the first child with the matching name, so a document with that wrapper is
		// read from inside it and one without it is read from the root.
		Vector scene=root.getChildren();
		Enumeration enum0=scene.elements();
		while(enum0.hasMoreElements()) {
			XMLElement el=(XMLElement)enum0.nextElement();
			if(el.getName().equals(decryptString(""))) {
				scene=el.getChildren();
				break;
			}
		}
		// Elements that yield null, such as proto declarations and element names with no known
		// type, are left out of the scene's list.
		Obj objs=new Obj(1);
		for(int i=0; i<scene.size(); i++) {
			X3DNode n=parseElement((XMLElement)scene.elementAt(i), s);
			if(n!=null)
				objs.add(n);
		}
		// toArray is given the class object that loadClass2 loads on first use and arrayClass
		// keeps afterwards; the resulting array becomes field 15 of the scene.
		X3DNode[] objects=(X3DNode[])objs.toArray(arrayClass==null ? arrayClass = loadClass2(decryptString("")) : arrayClass);
		s.getField(15).set(objects);

		// Routes are added only after every element has been parsed, so all named nodes of the
		// document are in defNodes by then.
		addRoutes(s);
		reader.close();
		Utils.exitScope();
		return s;
	}
	
	/**
	 * Class object shared by all parsers; it starts null and is filled by the first toArray call
	 * in parseScene or parseElement, after which no further lookup happens.
	 */
	static Class arrayClass;
	
	
	/**
	 * Opens and decompresses a stream.
	 */
	private InputStream openStream(URL url) throws Exception {
		// The browser supplies the raw stream; its first two bytes are peeked to tell compressed
		// from plain data.
		InputStream in=browser.getResource(url);
		InputStream result;
		if(in.markSupported()) {	
			// mark and reset let the peeked bytes be read again by the wrapping stream, so the
			// header stays in front of the decompressor.
			in.mark(0);
			int x=in.read();
			int y=in.read();
			in.reset();
			// 31 and 139 are the two gzip header bytes; a plain XML file starting with '<' (60)
			// gets a BufferedInputStream instead. Both wrappers use a 16 KB buffer.
			if(x==31 && y==139)
				result=new GZIPInputStream(in, 16*1024);
			else
				result=new BufferedInputStream(in, 16*1024);
		}
		else {
			// no mark support: decide by the file ending
			String s=url.toString().toLowerCase();
			// Two file endings select the decompressor; the URL is lowercased first, so the check
			// ignores case.
			if(s.endsWith(decryptString("")) || s.endsWith(decryptString(""))) 
				result=new GZIPInputStream(in, 16*1024);
			else
				result=new BufferedInputStream(in, 16*1024);
		}
		return result;
	}
	
	/**
	 * Parses a element from the document and creates corresponding scene graph objects.
	 * @param current the element to be parsed
	 * @param s the current scene
	 */
	private X3DNode parseElement(XMLElement current, X3DScene s) {
		// The checks run in order, and an element carrying the reuse attribute returns before the
		// proto and basic-node checks, so its own other attributes and children are not read.
		X3DNode n=null;
		//Store a route
		if(current.getName().equals(decryptString(""))) {
			// The four attribute values are stored as given and resolved only by addRoutes; no
			// return follows, so the element goes on through the checks below.
			routes.add(new VRMLParser$Route(current.getStringAttribute(decryptString("")), current.getStringAttribute(decryptString("")), current.getStringAttribute(decryptString("")), current.getStringAttribute(decryptString(""))));
		}
		//Reuse an already defined node
		if(current.getStringAttribute(decryptString("")) != null) {
			// The stored node is looked up in defNodes by the attribute value, and the tree
			// receives the new node that createUSEInstance returns.
			n=((X3DNode)defNodes.get(current.getStringAttribute(decryptString("")))).createUSEInstance();
			return n;
		}
		//Proto declaration
		if(current.getName().equals(decryptString(""))) {
			// A declaration only registers a proto and adds no node where it appears, hence null.
			parseProto(current, s);
			return null;
		}
		//Proto instance
		if(current.getName().equals(decryptString(""))) {
			String name=current.getStringAttribute(decryptString(""));
			
			// The proto has to be declared earlier in the document, since protos is filled as
			// declarations are met.
			VRMLParser$Proto protoNode= (VRMLParser$Proto)protos.get(name);
			
			// Each child names a field and gives its value as text, parsed with the type the proto
			// declared; a value that fails to parse is reported and skipped so the remaining
			// fields are still set.
			Enumeration enumAtt=current.getChildren().elements();
			while(enumAtt.hasMoreElements()) {
				XMLElement att=(XMLElement)enumAtt.nextElement();
				String fieldName=att.getStringAttribute(decryptString(""));
				
				try {
					Object value=parseFieldString(protoNode.getFieldType(fieldName), att.getStringAttribute(decryptString(""))); 
					if(value != null)
						protoNode.setFieldValue(fieldName, value);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			//instantiate
			X3DNode node=protoNode.instantiate();
			node.name=name;
			if(node.getName().length()>0) {
				if(defNodes.get(node.getName())!=null) {
					defNodes.put(node.getName(), node);
					int j;
					for(j=0; defNodes.get(node.getName()+j)!=null; j++);
					node.name=node.getName()+j;
					defNodes.put(node.getName(), node);
				}
				else {
					defNodes.put(node.getName(), node);
				}
			}
			// Field values collected above are applied only after instantiation and registration.
			protoNode.applyFieldValues();
			return node;
		}

		//Creation of basic nodes
		String name="";
		// The naming attribute is optional; without it the node keeps an empty name and is not
		// stored in defNodes.
		if(current.getStringAttribute(decryptString(""))!=null)
			name=current.getStringAttribute(decryptString(""));
		int type=NodeUtils.getType(current.getName());
		if(type>=0) {
			// Elements of type 31 are built as type 20, and the lookups below that use type see
			// 20.
			if(type==31) 
				type=20;
			n=(X3DNode)NodeUtils.newGUINode(name, type);
			//Store the node if a name is defined
			if(name.length()>0) {
				// For a duplicate name the new node replaces the stored one under that name and is
				// also stored under the first free numbered name: with Box and Box0 taken it is
				// renamed Box1.
				if(defNodes.get(name)!=null) {
					defNodes.put(name, n);
					int j;
					for(j=0; defNodes.get(name+j)!=null; j++);
					n.name=name+j;
					defNodes.put(n.getName(), n);
				}
				else {
					defNodes.put(name, n);
				}
			}
			// Nodes of type 38 go to parseNodeBody instead of the attribute and child handling
			// below.
			if(n.getType()==38)
				 parseNodeBody(current, n, s);
			else { 
				//Parse node attributes
				for(int i=0; i<NodeUtils.getFieldsCount(type); i++) {
					name=NodeUtils.getFieldName(type, i);
					if(current.getStringAttribute(name)!=null) {
						try {
							int index=NodeUtils.getFieldIndex(n.getType(), name);
							Object field=parseFieldString(n.getField(index).getType(), current.getStringAttribute(name)); 
							if(field!=null)
								n.getField(index).set(field);
						}
						catch(Exception ex) {
							System.err.println(decryptString("")+n.getName()+" "+n.getType()+" "+name+decryptString(""));
							ex.printStackTrace();
						}
					}
				}
				//Parse child nodes

				Vector fields=current.getChildren();
				// True when the type has a field that collects child nodes; only then are children
				// without a matching single-node field kept, otherwise they are dropped.
				boolean sfNodeConstructed=NodeUtils.getFieldIndexForMFNodeInX3D(type)>=0;
				Obj nodes=sfNodeConstructed ? new Obj(0) : null;
				for(int i=0; i<fields.size(); i++) {
					XMLElement el=(XMLElement)fields.elementAt(i);
					// A child of this kind with children creates no node: its first child names a
					// field of this node and a proto field, bound together through currentProto,
					// which parseProto sets.
					if(el.getName().equals(decryptString("")) && el.getChildren().size()>0) {
						el=(XMLElement)el.getChildren().elementAt(0);
						int index=NodeUtils.getFieldIndex(type, el.getStringAttribute(decryptString("")));
						currentProto.bindField(el.getStringAttribute(decryptString("")), n.getField(index));
					}
					else {
						// Other children are parsed recursively; one whose element name matches a
						// single-node field fills that field as a one-element array, and otherwise
						// it joins the collected children.
						X3DNode child=parseElement(el, s);
						if(child!=null) {
							//if there is a field that takes the node, it is taken, if not and the node construction is enabled, it is added.
							if(NodeUtils.getFieldIndexForSFNodeInX3D(type, el.getName())>=0)
								n.getField(NodeUtils.getFieldIndexForSFNodeInX3D(type, el.getName())).set(new X3DNode[]{child});
							else if(sfNodeConstructed)
								nodes.add(child);
						}
					}
				}
				//Now the children are set
				if(sfNodeConstructed) {
					X3DNode[] newArray=(X3DNode[])nodes.toArray(arrayClass==null ? arrayClass = loadClass2(decryptString("")) : arrayClass);
					n.getField(NodeUtils.getFieldIndexForMFNodeInX3D(type)).set(newArray);
				}
			}
			return n;
		}
		return null;
	}
	
	
	/**
	 * Parsing of a proto node in the document.
	 */
	private void parseProto(XMLElement current, X3DScene s) {
		// The proto is registered and made currentProto before its body is parsed, so nodes in the
		// implementation can bind their fields to it.
		String name=current.getStringAttribute(decryptString(""));
		
		//First field declarations
		currentProto=new VRMLParser$Proto(name);
		protos.put(name, currentProto);
		XMLElement fields=null;
		XMLElement impl=null;
		// The first child decides the layout: if it is the declaration element, the second child
		// is the implementation, otherwise the first is; the proto element needs at least one
		// child, and two in the first case.
		if(((XMLElement)current.getChildren().elementAt(0)).getName().equals(decryptString(""))) {
			fields=(XMLElement)current.getChildren().elementAt(0);
			impl=(XMLElement)current.getChildren().elementAt(1);
		} else {
			impl=(XMLElement)current.getChildren().elementAt(0);
		}
		if(fields!=null) {
			Enumeration enum0=fields.getChildren().elements();
			while(enum0.hasMoreElements()) {
				XMLElement el=(XMLElement)enum0.nextElement();
				// Each declaration gives access, type name, field name and a default text parsed
				// with the type from Field.getType; a declaration that fails is logged and left
				// out.
				String access=el.getStringAttribute(decryptString(""));
				String type=el.getStringAttribute(decryptString(""));
				String fieldName=el.getStringAttribute(decryptString(""));
				try {
					Object value=parseFieldString(Field.getType(type), el.getStringAttribute(decryptString("")));
					currentProto.declareField(fieldName, type, access, value);
				}
				catch(Exception ex) {
					Utils.logException(decryptString("")+current.getName()+decryptString("")+fieldName, ex);
				}
			}
		}
		//parse protonodes implementation
		protoNodes.clear();
		// The first implementation child becomes the proto's implementation node and every later
		// one is added straight to the scene; a null result is passed on unchanged.
		Enumeration enum0=impl.getChildren().elements();
		while(enum0.hasMoreElements()) {
			XMLElement el=(XMLElement)enum0.nextElement();
			X3DNode n=parseElement(el, s);
			if(!currentProto.hasImplNode())
				currentProto.setImplNode(n);
			else {
				s.addChild(n);
			}
		}
		// Reset once the declaration is done, so currentProto is non-null only inside parseProto.
		currentProto=null;
	}
	
	
	/**
	 * Placeholder for parsing a node body; currently does nothing.
	 */
	private void parseNodeBody(XMLElement current, X3DNode n, X3DScene s) {
	}
	
	
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so the toArray call
     * sites need no try block.
     */
    static Class loadClass2(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
	}
    }

	/**
	 * Returns a string of the same length in which each char is XORed with one of five key values,
	 * picked by its position modulo 5 (positions 0, 5 and 10 share the first key); applying it
	 * twice gives back the input.
	 */
	private static String decryptString(String source){
        char[] srcChar = source.toCharArray();
        int    srcCharLength = srcChar.length;
        int    key;

        for(int i = 0; i < srcCharLength; ++i){
            switch(i % 5){
                case 0:
                    key = 0x58;
                    break;
                case 1:
                    key = 0x66;
                    break;
                case 2:
                    key = 0x74;
                    break;
                case 3:
                    key = 0x30;
                    break;
                default:
                    key = 0x65;
           }
           srcChar[i] = (char)(srcChar[i] ^ key);
        }
        return new String(srcChar);
    }
}
