/*
 * Extends the Renderer to draw a highlight box around each selected shape right after the shape
 * itself is rendered. PreviewComponent feeds the selection through addNode and removeNode. render
 * stores the scene that renderShape and updateHighlight read, so those depend on a render call
 * having happened first.
 */
package wobs.scene3d;

import com.galnotec.player.WfImage;

import java.util.ArrayList;

import wobs.scene3d.gui.guinodes.GUINode;
import wobs.scene3d.nodes.NodeUtils;
import wobs.scene3d.player.Point3D_fp;
import wobs.scene3d.player.Renderer;
import wobs.scene3d.player.X3DScene;
import wobs.scene3d.player.X3DShapeNode;
import wobs.scene3d.util.Utils;

public class PreviewRenderer extends Renderer
{

    /**
     * Builds the reusable highlight shape once, inside an enter/exit scope pair like render.
     */
    public PreviewRenderer()
    {
        selectedNodes = new ArrayList();
        Utils.enterScope();
        highlight = (X3DShapeNode)NodeUtils.newGUINode(decrypt(""), 39);
        highlight.getField(1).set(NodeUtils.newGUINode("", 22));
        Utils.exitScope();
    }

    @Override
    public void render(X3DScene x3dscene, WfImage wfimage, boolean refinePass, boolean finalPass, int i, int j)
    {
        Utils.enterScope();
        scene = x3dscene;
        super.render(x3dscene, wfimage, refinePass, finalPass, i, j);
        Utils.exitScope();
    }

    @Override
    protected void renderShape(X3DShapeNode x3dshapenode, int i)
    {
        super.renderShape(x3dshapenode, i);
        // A highlight needs a selected shape with all three size components positive; a box with a
        // zero or negative extent is skipped.
        if(selectedNodes.contains(x3dshapenode) && !x3dshapenode.getName().equals(scene.getNode(5).getNode(27)))
        {
            int position[] = x3dshapenode.getIntArray(2);
            int size[] = x3dshapenode.getIntArray(3);
            if(size[0] > 0 && size[1] > 0 && size[2] > 0)
                updateHighlight(x3dshapenode, position, size);
        }
    }

    /**
     * The list allows duplicates and removeNode removes one occurrence, so a node added twice
     * needs two removals to lose its highlight.
     */
    public void addNode(GUINode guinode)
    {
        selectedNodes.add(guinode);
    }

    public void removeNode(GUINode guinode)
    {
        selectedNodes.remove(guinode);
    }

    public void clearNodes()
    {
        selectedNodes.clear();
    }

    // Fits the highlight box to the given shape and draws it.
    public final void updateHighlight(X3DShapeNode x3dshapenode, int position[], int size[])
    {
        // Reshapes the single highlight node in place. Its points come from the shape's position
        // and size, and it then takes the shape's parent matrix and transform before being updated
        // and drawn, so the box follows the shape's placement.
        highlight.getNode(1).getNode(1).getField(0).set(Point3D_fp.getPoints(position, size, highlight.getNode(1).getNode(1).getIntArray(0)));
        highlight.getNode(1).getField(4).set(Utils.emptyIntArrayThree());
        highlight.getNode(0).getNode(0).getField(3).set(0xff0000);
        highlight.setTransform(scene, x3dshapenode.getParentMatrix(), x3dshapenode.transformMatrix, x3dshapenode.transformState);
        highlight.update(scene);
        super.drawShape(highlight);
    }

    // Decodes an obfuscated string literal.
    private static String decrypt(String s)
    {
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++)
            switch(i % 5)
            {
            case 0:
                ac[i] ^= 'h';
                break;

            case 1:
                ac[i] ^= '7';
                break;

            case 2:
                ac[i] ^= ';';
                break;

            case 3:
                ac[i] ^= '\b';
                break;

            default:
                ac[i] ^= '\020';
                break;
            }

        return new String(ac);
    }

    private X3DScene scene;
    private ArrayList selectedNodes;
    X3DShapeNode highlight;




}
