/*
 * Holds an empty placeholder test and a loop that repeats a three-way depth comparison
 * Integer.MAX_VALUE >> 1 times, which is 1073741823 passes.
 */
package wobs.scene3d.playertests;

import junit.framework.TestCase;

import wobs.scene3d.player.Vertex3D_fp;
import wobs.scene3d.player.X3DScene;

public class SceneGraphTest extends TestCase
{
    X3DScene scene;

    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
    }

    @Override
    protected void tearDown() throws Exception
    {
        scene = null;
        super.tearDown();
    }

    public void testSceneTraversal() throws Exception
    {
        int cn = 0;
        Vertex3D_fp v0 = new Vertex3D_fp();
        Vertex3D_fp v1 = new Vertex3D_fp();
        Vertex3D_fp v2 = new Vertex3D_fp();
        int i = Integer.MAX_VALUE >> 1;
        while (--i >= 0)
        {
            int v = 0;
            // Both checks set v when cn is above all three depths. Then each depth - cn is
            // negative, its >> 31 is -1, and ANDing three -1 values stays nonzero; for example, cn
            // 0 with depths -5 gives -1. The two forms agree only while the subtractions don't
            // overflow.
            if (cn > v0.depth && cn > v1.depth && cn > v2.depth)
                v = 1;
            // same check using the sign bits of the differences
            if ((((v0.depth - cn) >> 31) & ((v1.depth - cn) >> 31) & ((v2.depth - cn) >> 31)) != 0)
                v = 1;
        }
    }

    public void testPlaceholder() throws Exception
    {
    }
}
