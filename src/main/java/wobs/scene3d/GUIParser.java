package wobs.scene3d;

import java.net.URL;

import wobs.scene3d.gui.guinodes.GUIField;
import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.Browser;
import wobs.scene3d.player.Parser;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DScene;

/**
 * <p>Defines a parser that translates W3F file binary data to a tree in memory
 * completely composed of GUINode */

public class GUIParser extends Parser
{

  private Scene3DProperties scene3dGlobals;

  protected GUIParser (Browser p)
  {
    super(p);
  }

  /** Instantiates the GUINode's that compose the file */
  public static X3DScene parse (URL url, boolean write, boolean scriptSecurity, Browser browser, Scene3DProperties scene3dGlobals)
  {
    GUIParser parser = new GUIParser(browser);
    parser.scene3dGlobals = scene3dGlobals;
    return (parser.parseScene(url, write, scriptSecurity));
  }

  /** Not supported by this parser: always throws */
  public static X3DScene parseUnsupported (URL url, boolean write, boolean scriptSecurity, Browser browser)
  {
    throw new RuntimeException(decodeString(""));
  }

  public X3DNode createNode (String nodeClassName, int arrayIndex, X3DField[] parameters)
  {
    return ((X3DNode)NodeUtils.newGUINode(nodeClassName, arrayIndex, parameters, null, null));
  }

  public X3DNode readNode (boolean withLocation) throws Exception
  {
    X3DNode n = super.readNode(withLocation);
    ((GUINode)n).readGUIData(input, scene3dGlobals, this);
    return (n);
  }

  /** The editor holds a USE as a copy sharing the node's fields, so that each place in the tree has a node of its own */
  public X3DNode useOf (X3DNode node)
  {
    return (node.createUSEInstance());
  }

  public X3DField createField (int nodeIndex, int fieldIndex, Object defaultField)
  {
    return (new GUIField(nodeIndex, fieldIndex, defaultField));
  }

  public Object readItem () throws Exception
  {
    return (super.readItem());
  }

  public Object readValue (int format) throws Exception
  {
    return (super.readValue(format));
  }

  public Object readValues (int format) throws Exception
  {
    return (super.readValues(format));
  }

  public Object readExtra () throws Exception
  {
    return (super.readExtra());
  }

  public void storeNode (int index, X3DNode node)
  {
    super.storeNode(index, node);
  }

  private static String decodeString (String original)
  {
    char[] buffer = original.toCharArray();
    for (int i = 0, length = buffer.length; i < length; i++)
    {
      switch (i % 5)
      {
        case 0:
          buffer[i] ^= 68;
          break;
        case 1:
          buffer[i] ^= 39;
          break;
        case 2:
          buffer[i] ^= 85;
          break;
        case 3:
          buffer[i] ^= 83;
          break;
        default:
          buffer[i] ^= 43;
          break;
      }
    }
    return new String(buffer);
  }

}
