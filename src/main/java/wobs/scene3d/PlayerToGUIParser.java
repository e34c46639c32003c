/*
 * Parses a W3F scene with the base Parser but builds GUINode and GUIField objects, so the result
 * is an editor tree; unlike GUIParser it reads no extra GUI data after each node.
 */
package wobs.scene3d;

import java.net.URL;

import wobs.scene3d.gui.guinodes.GUIField;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.Browser;
import wobs.scene3d.player.Parser;
import wobs.scene3d.player.X3DField;
import wobs.scene3d.player.X3DNode;
import wobs.scene3d.player.X3DScene;

public class PlayerToGUIParser
  extends Parser
{

  protected PlayerToGUIParser(Browser p)
  {
    super(p);
  }

  /**
   * Instantiates the Nodes that compose the file
   */
  public static X3DScene parse(URL path, boolean downloadMostExpensiveDataFirst, boolean useSecuredScriptAccess, Browser browser)
  {
    // A fresh parser for each call, so no parse state is shared between scenes.
    return new PlayerToGUIParser(browser).parseScene(path, downloadMostExpensiveDataFirst, useSecuredScriptAccess);
  }

  public X3DNode createNode(String nodeClassName, int arrayIndex, X3DField[] parameters)
  {
    return (X3DNode)NodeUtils.newGUINode(nodeClassName, arrayIndex, parameters, null, null);
  }

  public X3DField createField(int nodeIndex, int fieldIndex, Object defaultField)
  {
    return (new GUIField(nodeIndex, fieldIndex, defaultField));
  }

}
