/*
 * Turns a VRML resource into a GUIScene. parseFile opens the stream, detects gzip and hands each
 * top-level statement to parseNode, which dispatches to route, proto and node-body parsing and
 * recurses through parseNodeArray for node-valued fields. Routes, prototypes and DEF names
 * collected along the way live in instance fields, so each parser instance reads one file. Routes
 * are resolved only after all nodes exist, and inline nodes are then replaced by scenes parsed
 * with fresh parsers. Field values are first gathered as text by readFieldText and then converted
 * into typed arrays by parseFieldString.
 */
package wobs.scene3d.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import wobs.scene3d.gui.guinodes.GUIScene;
import wobs.scene3d.nodes.Field;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.ArrayWrapper;
import wobs.scene3d.player.ArrayWrapper.Obj;
import wobs.scene3d.player.Browser;
import wobs.scene3d.player.Math3D;
import wobs.scene3d.player.Texture3D;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DScene;
import wobs.scene3d.util.Utils;

/**
 * Reads VRML-encoded files, including gzip-compressed ones, fetched through
 * the Browser.
 */
public class VRMLParser {

/************************************************************/
/***   Internal Data   ******************************************/

	protected ArrayWrapper.Obj routes = new ArrayWrapper.Obj(4);

	/**
	 * Source of resource streams; it is also handed to each nested parser created for inlines.
	 */
	protected Browser browser;
	/**
	 * Set only while parseProto reads a prototype, so that field references met in its body can be
	 * bound to that prototype.
	 */
	protected VRMLParser$Proto currentProto = null;
	/**
	 * Prototypes by declared name. parseNode checks this table before the built-in node types, so
	 * a prototype name is found first.
	 */
	protected Hashtable protos = new Hashtable();
	protected Hashtable protoNodes = new Hashtable();
	/**
	 * Maps DEF names to nodes for USE lookups and for renaming duplicates. resetState does not
	 * clear it.
	 */
	protected Hashtable defNodes = new Hashtable();


	

/************************************************************/
/***   Parser   *************************************************/

	protected VRMLParser( Browser br ) {
		Utils.enterScope();
		browser = br;
		Utils.exitScope();
	}

	public static X3DScene parseScene(URL url, boolean cache, boolean propogate,Browser br)  throws Exception {
		// A new parser per call keeps the routes, prototypes and names of one file away from any
		// other.
		return (new VRMLParser(br)).parseFile(url);
	}


	private X3DScene parseFile(URL url)  throws Exception {
		Utils.enterScope();
		// Clears routes left from an earlier parse with this instance.
		routes.clear();

		// The scene root is created through NodeUtils, named after the file part of the URL.
		GUIScene inst = (GUIScene)NodeUtils.newGUINode(url.getFile(),54);
		ArrayWrapper.Obj tempscene = new ArrayWrapper.Obj(4);

		// The stream is wrapped when it lacks mark support, so that its header can be peeked and
		// then rewound.
		InputStream in = browser.getResource(url);
		// check if stream supports the mark/reset mechanism
		if ( !in.markSupported() )
			in = new BufferedInputStream(in,2048);

		// A single read fills buf. Bytes a short read leaves untouched stay zero, and the mark
		// limit of 128 covers the 64-byte peek.
		byte[] buf = new byte[64];
		in.mark(128);
		in.read(buf);

		// VRML 1.0 files are not parsed
		if (buf[0] == '#' && buf[1] == 'V' && buf[2] == 'R' && buf[3] == 'M' && buf[4] == 'L' && buf[5] == ' ' && buf[6] == 'V' && buf[7] == '1' && buf[8] == '.' && buf[9] == '0')
			return inst;

		// Rewinds so that the tokenizer also sees the header bytes.
		in.reset();

		VRMLStreamTokenizer tok;
		// Bytes 31 and 139 are the gzip magic number, so the rest of the stream is inflated before
		// tokenizing.
		if ( buf[0] == (byte)31 && buf[1] == (byte)139 )
			tok = new VRMLStreamTokenizer(new GZIPInputStream(in,4096));
		else
			tok = new VRMLStreamTokenizer(in);

		while ( tok.hasNext() ) {
			// parseNode returns null for routes, prototypes and skipped statements, so only nodes
			// are collected.
			X3DNode xn = parseNode(tok,inst);
			if ( xn!=null )
				tempscene.add(xn);
		}
		// The array class is loaded by name once and cached in nodeArrayClass, so toArray yields a
		// typed array that the cast accepts.
		X3DNode[] sgn = (X3DNode[])tempscene.toArray( nodeArrayClass == null? nodeArrayClass=loadClass(decodeString("")):nodeArrayClass );
		inst.getField(15).set(sgn);

		// Routes and inlines are handled only after the parsed nodes have been stored in the
		// scene.
		addRoutes(inst);

		// The base URL keeps everything up to and including the last slash, so for
		// .../models/a.wrl inline paths resolve against .../models/.
		loadInlines(inst,new URL(url.toString().substring(0,url.toString().lastIndexOf('/')+1)),inst);

		resetState();

		in.close();

		Utils.exitScope();
		return inst;
	}


	/**
	 * A recursive hack for handling INLINEs, which alters the name spaces of the
	 * returned scene-graph instance.
	 */
	private void loadInlines( X3DNode tree, URL baseurl, GUIScene scene ) {
		// A node of type 23 is detached from its parent, and its string field 3 is resolved
		// against baseurl and parsed by a new parser. Children of the loaded scene whose type is
		// in the listed set are then moved under the old parent. On failure the error is printed
		// and the node stays detached.
		if ( tree.getType()==23 ) {
			X3DNode par = tree.getParent();
			par.removeChild(tree);
			try {
				GUIScene ingr = (GUIScene)(new VRMLParser(browser)).parseFile(new URL(baseurl,tree.getString(3)));
				if ( ingr!=null ) {
					// Renaming happens before the move, so that DEF names coming from the inline
					// cannot collide with names in the host scene.
					renameClashingNodes(ingr,scene);
					for ( int a=0; a<ingr.getChildren().length; a++ )
						if ( ingr.getChildren()[a].getType()==39
							 || ingr.getChildren()[a].getType()==50
							 || ingr.getChildren()[a].getType()==19
							 || ingr.getChildren()[a].getType()==0
							 || ingr.getChildren()[a].getType()==51
							 || ingr.getChildren()[a].getType()==14
							 || ingr.getChildren()[a].getType()==33 )
							par.addChild(ingr.getChildren()[a]);
				}
			} catch ( Exception e ) {
				System.err.println(decodeString("")+tree.getString(3));
				e.printStackTrace();
			}
		}
		for ( int a=0; a<tree.getChildren().length; a++ )
			loadInlines(tree.getChildren()[a],baseurl,scene);
	}


	/**
	 * Ensures no DEF name clashes occur between two scene-graphs.
	 * Instances within inscene with names that clash get renamed.
	 */
	private void renameClashingNodes( GUIScene inscene, GUIScene hostscene ) {
		Set names1 = NodeUtils.getNodeNames(inscene);
		Set names2 = NodeUtils.getNodeNames(hostscene);
		// Only names found in both scenes are renamed. Each chosen name is added to names2, so
		// later renames avoid it too.
		for ( Iterator it = names1.iterator(); it.hasNext(); ) {
			String node0 = (String)it.next();
			if ( names2.contains(node0) ) {
				int num = 0;
				String name = node0+""+num;
				while ( names2.contains(name) || names1.contains(name) ) {
					name = name.substring(0,name.lastIndexOf("")+1) + (++num);
				}
				inscene.renameNode(node0,name);
				names2.add(name);
			}
		}
	}


	/**
	 * Peeks at up to 64 bytes; for gzip data the check runs on the first inflated bytes instead.
	 * Returns true for a header starting with #VRML or #X3D, and false on any exception.
	 */
	public static boolean isVrmlStream( InputStream in ) {
		try {
			if ( !in.markSupported() )
				in = new BufferedInputStream(in,2048);
			byte[] buf = new byte[64];
			in.mark(128);
			in.read(buf);

			if ( buf[0] == 31 && buf[1] == (byte)139 ) {
				in.reset();
				new GZIPInputStream(in,4096).read(buf);
			}

			if ( buf[0] == '#' && buf[1] == 'V' && buf[2] == 'R' && buf[3] == 'M' && buf[4] == 'L' )
				return true;
			else if ( buf[0] == '#' && buf[1] == 'X' && buf[2] == '3' && buf[3] == 'D' )
				return true;

			return false;
		} catch ( Exception e ) {
			return false;
		}
	}

	/**
	 * Clears per-file state once parsing ends, leaving defNodes as it is.
	 */
	private void resetState() {
		routes.clear();
		protoNodes.clear();
		protos.clear();
		currentProto = null;
	}


	/**
	 * Dispatches on the peeked token. Route statements are collected, prototypes are parsed, and
	 * several statement forms are skipped by consuming a fixed number of tokens. Only the
	 * createUSEInstance branch and the node branch return a node; every other branch returns null.
	 */
	private X3DNode parseNode( VRMLStreamTokenizer tok, X3DScene scene ) {
		Utils.enterScope();
		X3DNode xn = null;
		String svalue, ivalue;
		if ( decodeString("").equalsIgnoreCase(tok.peek()) ) {
			tok.next();
		} else if ( decodeString("").equals(tok.peek()) ) {
			routes.add(VRMLParser$Route.parseRoute(tok));
		} else if ( decodeString("").equals(tok.peek()) ) {
			// not supported as of yet...
			tok.next();
			tok.next();
		} else if ( decodeString("").equals(tok.peek()) ) {
			// not supported as of yet...
			tok.next();
			tok.next();
			tok.next();
		} else if ( decodeString("").equals(tok.peek()) ) {
			// not supported as of yet...
			tok.next();
			ivalue=tok.next();
			svalue = ivalue.substring(0,ivalue.indexOf(':'));
			ivalue = ivalue.substring(ivalue.indexOf(':')+1);
		} else if ( decodeString("").equalsIgnoreCase(tok.peek()) ) {
			parseProto(tok,scene);
		} else if ( decodeString("").equals(tok.peek()) ) {
			tok.next();
			// A name that was never defined makes defNodes.get return null, and the resulting
			// NullPointerException is not caught here.
			xn = ((X3DNode)defNodes.get(tok.next())).createUSEInstance();
		} else {
			// The name stays empty unless a marker token and a name come before the node type.
			String def="";
			if ( decodeString("").equals(tok.peek()) ) {
				tok.next();
				def = tok.next();
			}

			if ( protos.get(tok.peek())!=null ) {
				svalue = tok.next();
				VRMLParser$Proto pn = (VRMLParser$Proto)protos.get(svalue);
				// extract field values
				if ( tok.peek().equals("") ) {
					tok.next();
					while ( tok.hasNext() && !tok.peek().equals("") ) {
						svalue = tok.next();
						try {

							Object val = parseFieldValue(pn.getFieldType(svalue),tok,scene);
							if ( val!=null )
								pn.setFieldValue(svalue,val);
						} catch ( Exception e ) {
							e.printStackTrace();
						}
					}
					tok.next();
				}

				// A prototype whose name is not a built-in type is instantiated by cloning its
				// implementation node. Otherwise a fresh built-in node of that type is made under
				// the DEF name. applyFieldValues runs after either case.
				if ( NodeUtils.getType(VRMLParser$Proto.getProtoName(pn))<0 ) {
					xn = pn.instantiate();
					if ( xn!=null )
						xn.name = def;
				} else
					xn = (X3DNode)NodeUtils.newGUINode(def,NodeUtils.getType(VRMLParser$Proto.getProtoName(pn)));
				pn.applyFieldValues();
			} else if ( NodeUtils.getType(tok.peek())>=0 ) {
				int id = NodeUtils.getType(tok.next());
				if ( id==31 ) id = 20;
				xn = (X3DNode)NodeUtils.newGUINode(def,id);

				// Type 38 nodes go through parseNodeBody, which also accepts declarations. Other
				// types read field and value pairs here.
				if ( xn.getType()==38 ) {
					parseNodeBody(xn,tok,scene);
				} else {
					// Without the opening token only a message is printed and no tokens are
					// consumed, but the bare node is still returned.
					if ( !tok.peek().equals("") ) {
						System.err.println(decodeString("")+def+decodeString("")+NodeUtils.getTypeName(id)+decodeString(""));
					} else {
						tok.next();
						while ( tok.hasNext() && !tok.peek().equals("") ) {
							if ( decodeString("").equals(tok.peek()) ) {
								routes.add(VRMLParser$Route.parseRoute(tok));
								continue;
							} else if ( decodeString("").equalsIgnoreCase(tok.peek()) ) {
								parseProto(tok,scene);
							}
							svalue = tok.next();
							try {
								// Any failure in the field lookup or in the value parsing is
								// logged, and the loop resumes at the next token.
								int index = NodeUtils.getFieldIndex(xn.getType(),svalue);
								Object value = parseFieldValue(xn.getField(index).getType(),tok,scene);
								if ( value!=null ) {
									// A value with the reference prefix from parseFieldValue names
									// a prototype field. substring(6) strips the prefix, and
									// bindField makes this node's field the target of that
									// prototype field. This needs currentProto to be set, which
									// holds only inside a prototype body.
									if ( value.toString().startsWith(decodeString("")) ) {
										currentProto.bindField(((String)value).substring(6),xn.getField(index));
										continue;
									} else
										xn.getField(index).set(value);
								}

							} catch ( Exception e ) {
								Utils.logException(decodeString("")+xn.getName()+" "+xn.getType()+" "+svalue+decodeString(""),e);
							}
						}
						tok.next();
					}
				}
			}
			// For a repeated name, the old entry is first pointed at the new node. The node's name
			// is then given the lowest free numeric suffix and registered again, so a second Box
			// with Box0 free is stored under both Box and Box0.
			if ( xn!=null && xn.getName().length()>0 ) {
				if ( defNodes.get(xn.getName())!=null ) {
					defNodes.put(xn.getName(),xn);
					int i = 0;
					while ( defNodes.get(xn.getName()+i)!=null ) i++;
					xn.name = xn.getName()+i;
				}
				defNodes.put(xn.getName(),xn);
			}
		}
		Utils.exitScope();
		return xn;
	}

	/**
	 * The prototype is registered and made current before its fields and body are read, so that
	 * references inside the body bind to it. A missing closing token throws RuntimeException,
	 * which leaves currentProto set.
	 */
	private void parseProto( VRMLStreamTokenizer tok, X3DScene scene ) {
		Utils.enterScope();
		String svalue;
		Object value;
		if ( !decodeString("").equals(tok.next()) ) {
			System.err.println(decodeString(""));
		} else {
			String protoName = tok.next();
			currentProto = new VRMLParser$Proto(protoName);
			// A later prototype with the same name replaces the earlier one.
			protos.put(protoName,currentProto);

			// parse field declarations
			if ( tok.peek().equals("") ) {
				tok.next();
				while ( tok.hasNext() && !tok.peek().equals("") ) {
					try {

						// Each declaration is three tokens: kind, type and name.
						svalue = tok.next();
						String ftype = tok.next();
						String name = tok.next();
						int field = Field.getType(ftype);
						value = null;
						// Only two declaration kinds carry an initial value; for the others the
						// default stays null.
						if ( svalue.equals(decodeString("")) ||
							 svalue.equals(decodeString(""))  ) {
							value = parseFieldValue(field,tok,scene);
						}

						currentProto.declareField(name,ftype,svalue,value);
					} catch ( Exception e ) {
						System.err.println(decodeString("")+protoName);
						e.printStackTrace();
					}
				}
				if ( !"".equals(tok.next()) ) {
					System.err.println(decodeString(""));
					throw new RuntimeException();
				}
			}
			if ( tok.peek().equals("") ) {
				tok.next();
				protoNodes.clear();
				while ( tok.hasNext() && !tok.peek().equals("") ) {
					X3DNode xn = parseNode(tok,scene);
					if ( xn!=null )
						if ( !currentProto.hasImplNode() )
							currentProto.setImplNode(xn);
						else
							scene.addChild(xn);
				}
				if ( !"".equals(tok.next()) ) {
					System.err.println(decodeString(""));
					throw new RuntimeException();
				}
			}
			// Clears the current prototype so that later nodes are not bound to it.
			currentProto = null;
		}
		Utils.exitScope();
	}

	/**
	 * Reads a braced body that may mix routes, skipped tokens, declarations of four kinds and
	 * fields of the node itself. A body that does not start with the opening token throws
	 * RuntimeException.
	 */
	private void parseNodeBody( X3DNode node, VRMLStreamTokenizer tok, X3DScene scene ) {
		Utils.enterScope();
		ArrayWrapper.Obj evn = new ArrayWrapper.Obj(1);
		String svalue;
		int id, index, type;
		if ( !tok.next().equals("") ) {
			throw new RuntimeException(decodeString(""));
		}
		while ( tok.hasNext() && !tok.peek().equals("") ) {
			if ( decodeString("").equals(tok.peek()) ) {
				routes.add(VRMLParser$Route.parseRoute(tok));
				continue;
			} else if ( decodeString("").equals(tok.peek()) ) {
				tok.next();
				continue;
			}
			// declaration kind 0..3, or -1 for a field of the node itself
			index=-1;
			id=-1;
			if ( decodeString("").equals(tok.peek()) )
				id = 0;
			else if ( decodeString("").equals(tok.peek()) )
				id = 1;
			else if ( decodeString("").equals(tok.peek()) )
				id = 2;
			else if ( decodeString("").equals(tok.peek()) )
				id = 3;

			if ( id>=0 ) {
				// A declaration is kind, type and name. Only kinds 0 and 3 go on to read a value.
				tok.next();
				type = Field.getType(tok.next());
				svalue = tok.next();
			} else {
				svalue = tok.next();
				index = NodeUtils.getFieldIndex(node.getType(),svalue);
				type = node.getField(index).getType();
			}
			Object value = null;
			try {
				if ( id==0 || id==3 || id==-1 ) {
					value = parseFieldValue(type,tok,scene);
				}
			} catch ( Exception e ) {
				System.err.println(decodeString("")+node.getName()+" "+node.getType()+decodeString("")+svalue+decodeString(""));
				e.printStackTrace();
			}
			// After the value, a marker token and the token following it are consumed together.
			if ( decodeString("").equals(tok.peek()) ) {
				tok.next();
				tok.next();
			}
			if ( value!=null ) {
				// Declared values are gathered in evn, so only values of the node's own fields
				// reach the node.
				if ( index<0 )
					evn.add(value);
				else
					node.getField(index).set(value);
			}
		}
		if ( !"".equals(tok.next()) ) {
			System.err.println(decodeString(""));
			throw new RuntimeException();
		}

		Utils.exitScope();
	}

	private Object parseFieldValue( int id, VRMLStreamTokenizer tok, X3DScene scene )  throws Exception {
		// A marker token makes the next token a reference, returned as a prefixed string that
		// parseNode recognises with startsWith.
		if ( decodeString("").equals(tok.peek()) ) {
			tok.next();
			return decodeString("")+tok.next();
		}

		// Types 3 and 14 hold nodes, which readFieldText rejects, so they go to parseNodeArray
		// instead.
		if ( id==3 || id==14 ) {
			return parseNodeArray(tok,scene);
		}
		// Reading text first lets readFieldText decide how many tokens each type consumes, before
		// parseFieldString converts them.
		return parseFieldString(id,readFieldText(id,tok));
	}


	/**
	 * An opening token switches to list mode, and an immediate closing token gives an empty array.
	 * One keyword, matched ignoring case, gives null. Without list mode exactly one node is
	 * parsed.
	 */
	private Object parseNodeArray( VRMLStreamTokenizer tok, X3DScene scene )  throws Exception {// return array of nodes
		X3DNode child;
		boolean multiple = false;

		if ( tok.peek().equals("") ) {
			tok.next();
			multiple = true;
		}
		if ( tok.peek().equals("") ) {
			tok.next();
			return new X3DNode[0];
		} else if ( tok.peek().equalsIgnoreCase(decodeString("")) ) {
			tok.next();
			return null;
		}

		ArrayWrapper.Obj tempscene = new ArrayWrapper.Obj(1);
		do {
			child = parseNode(tok,scene);
			if ( child!=null )
				tempscene.add(child);
		} while ( tok.hasNext() && multiple && !tok.peek().equals("") );

		if ( multiple )
			tok.next();

		// Null is returned, not an empty array, when no parsed entry was a node, for example a
		// list that holds only routes.
		return tempscene.size()>0?tempscene.toArray(nodeArrayClass==null?(nodeArrayClass=loadClass(decodeString(""))):nodeArrayClass):null;
	}



	public static final String readFieldText( int id, VRMLStreamTokenizer tok )  throws Exception {

		if ( id==3 || id==14 )
			throw new Exception(decodeString(""));

		// Ids 11 and above are folded onto 0 to 10, so for example 16 reads tokens the same way as
		// 5.
		if ( id>=11 ) id-=11;

		boolean multiple = false;
		if ( tok.peek().equals("") ) {
			tok.next();
			multiple = true;
		}
		// An empty list returns an empty string, which parseFieldString turns into its per-type
		// empty value.
		if ( tok.peek().equals("") ) {
			tok.next();
			return "";
		}
		
		StringBuffer sb=new StringBuffer();
		do {
			switch ( id ) {
				case 0 :
					sb.append(tok.next()).append(' ');
					break;
				case 1 :
					sb.append("").append(tok.next()).append("");
					break;
				case 2 :
					sb.append(tok.next()).append(' ');
					break;
				// The product of the first two tokens sets how many more tokens follow, so 2 2 3
				// reads four more.
				case 4 :
					String desc = tok.next();
					String comp = tok.next();
					String imag = tok.next();
					sb.append(desc).append(' ');
					sb.append(comp).append(' ');
					sb.append(imag).append(' ');
					int wxh = Math3D.parseInt(desc)*Math3D.parseInt(comp);
					for ( int flds=0;flds<wxh && tok.hasNext(); flds++)
						sb.append(tok.next()).append(' ');
					break;
				// The cases fall through: 5 takes four tokens, 6 and 10 take three, 9 takes two,
				// and 7 takes one.
				case 5 :
					sb.append(tok.next()).append(' ');
				case 6 :
				case 10 :
					sb.append(tok.next()).append(' ');
				case 9 :
					sb.append(tok.next()).append(' ');
				case 7 :
					sb.append(tok.next()).append(' ');
					break;
				case 8 :
					sb.append(tok.next()).append(' ');
					break;
				default :
					break;
			}
		} while ( multiple && tok.hasNext() && !tok.peek().equals("") );
		if ( multiple )
			tok.next();
		return sb.toString();
	}


	public static final Object parseFieldString( int id, String data )  throws Exception {
		Object ret=null;
		// The gathered text is tokenized again, so that values are counted and converted by type.
		VRMLStreamTokenizer tok=new VRMLStreamTokenizer(new ByteArrayInputStream(data.getBytes()));
		if ( !tok.hasNext() ) {
			// Empty text gives an empty array for most types, but a one-element array for 1 and
			// 15. Unlisted types give null.
			switch ( id ) {// empty input
				case 1 :
					ret=new String[]{""};
					break;
				case 11 :
					ret=new boolean[0];
					break;
				case 12 :
					ret=new String[0];
					break;
				case 13 :
					ret=new int[0];
					break;
				case 14 :
					ret=new X3DNode[0];
					break;
				case 15 :
					ret=new Texture3D[]{new Texture3D()};
					break;
				case 16 :
					ret=new float[0];
					break;
				case 17 :
					ret=new int[0];
					break;
				case 18 :
					ret=new float[0];
					break;
				case 19 :
					ret=new double[0];
					break;
				case 20 :
					ret=new int[0];
					break;
				case 21 :
					ret=new int[0];
					break;
				default :
			}
		} else {
			int count, flds;

			if ( id>=11 ) id-=11;
			// Every array below is sized from count.
			count = tok.nextCount();
			switch ( id ) {
				case 0 :
					ret=new boolean[count];
					for ( flds=0; flds<count; flds++ )
						((boolean[])ret)[flds] = tok.next().equalsIgnoreCase(decodeString(""));
					break;
				case 1 :
					ret=new String[count];
					for ( flds=0; flds<count; flds++ )
						((String[])ret)[flds] = tok.next();
					break;
				case 2 :
					ret=new int[count];
					for ( flds=0; flds<count; flds++ )
						((int[])ret)[flds] = Math3D.parseInt(tok.next());
					break;
				case 4 :
					Texture3D tex = new Texture3D();
					int width = Math3D.parseInt(tok.next());
					int height = Math3D.parseInt(tok.next());
					Math3D.parseInt(tok.next());
					for ( flds=0; flds<width*height && tok.hasNext(); flds++ )
						Math3D.parseInt(tok.next());
					ret=new Texture3D[]{tex};
					break;
				case 5 :
					// count/4*4 drops a trailing partial group, so ten numbers yield eight. Only
					// the first three of each four are scaled by normalizeScale.
					ret=new float[count/4*4];
					for ( flds=0; flds<count/4*4; flds+=4) {
						((float[])ret)[flds]   = Float.parseFloat(tok.next());
						((float[])ret)[flds+1] = Float.parseFloat(tok.next());
						((float[])ret)[flds+2] = Float.parseFloat(tok.next());
						((float[])ret)[flds+3] = Float.parseFloat(tok.next());
						float scale = Math3D.normalizeScale(((float[])ret)[flds],((float[])ret)[flds+1],((float[])ret)[flds+2]);
						((float[])ret)[flds]   = scale*((float[])ret)[flds];
						((float[])ret)[flds+1] = scale*((float[])ret)[flds+1];
						((float[])ret)[flds+2] = scale*((float[])ret)[flds+2];
					}
					break;
				case 6 :
					ret=new int[count/3];
					for ( flds=0; flds<count/3; flds++ ) {
						((int[])ret)[flds] = (int)(255*Math.min(1f,Float.parseFloat(tok.next())))<<16 |
							( (int)(255*Math.min(1f,Float.parseFloat(tok.next())))<<8 ) |
							(int)(255*Math.min(1f,Float.parseFloat(tok.next())));
					}
					break;
				case 7 :
					ret=new float[count];
					for ( flds=0; flds<count; flds++ )
						((float[])ret)[flds] = Float.parseFloat(tok.next());
					break;
				case 8 :
					ret=new double[count];
					for ( flds=0; flds<count; flds++ )
						((double[])ret)[flds] = Double.parseDouble(tok.next());
					break;
				case 9 :
				case 10 :
					ret=new int[count];
					for ( flds=0; flds<count; flds++ )
						((int[])ret)[flds] = (int)(32768f*Float.parseFloat(tok.next()));
					break;
				default :
			}
		}
		return ret;
	}

/** ************************************************************* */
/** **   Route Setup  ********************************************* */

	protected void addRoutes( X3DScene scene ) {
		// Each route is resolved by node name in the finished scene. A route whose nodes or fields
		// do not resolve is dropped without a message.
		for ( int a=0; a<routes.size(); a++ ) {
			VRMLParser$Route route = (VRMLParser$Route)(routes.get(a));
			X3DNode fromNode = scene.getNode(VRMLParser$Route.getFromNode(route));
			X3DNode toNode   = scene.getNode(VRMLParser$Route.getToNode(route));
			if ( fromNode!=null && toNode!=null ) {
				int from = NodeUtils.getFieldIndex(fromNode.getType(),VRMLParser$Route.getFromField(route));
				int to   = NodeUtils.getFieldIndex(toNode.getType(  ),VRMLParser$Route.getToField(route));
				if ( from>=0 && to>=0 )
					scene.addRoute(fromNode.getField(from),toNode.getField(to));
			}
		}
	}




	static Class nodeArrayClass;
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch ( ClassNotFoundException e ) {
			// Rethrown as an unchecked error, so callers such as the toArray calls need no
			// exception handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

private static String decodeString(String str) {
	char[]cc=str.toCharArray();
	int l=cc.length;
	// XORs each character with a key that repeats every five positions and differs from the route
	// class's key. Applying it twice restores the input.
	for(int a=0;a<l;a++)cc[a]=(char)(cc[a]^(char)((a%5)!=0?((a%5)!=1?((a%5)!=2?((a%5)!=3?42:97):117):62):15));
	return new String(cc);
}

}
