/*
 * Checks that Polygon3D.contains agrees with Polygon3D.triangleContains on random triangles. For
 * each of 1000 triangles the corners go into the screenX and screenY fields of a reused
 * three-element Vertex3D_fp array and into a java.awt.Polygon. Then 10000 random points are tested
 * against the triangle, and any disagreement fails with a message that names the point and the
 * corners.
 */
package wobs.scene3d.playertests;

import java.awt.Polygon;

import junit.framework.Assert;
import junit.framework.TestCase;

import wobs.scene3d.player.Polygon3D;
import wobs.scene3d.player.Vertex3D_fp;

public class Polygon3DTest extends TestCase
{

    public void testContainsRandomPolygons() throws Exception
    {
        // Corner coordinates are drawn from [0, SX*65536), which is 0 to about 214741811, so they
        // are values of up to SX scaled by 65536.
        double SX = 3276.7;

        Vertex3D_fp[] verts = new Vertex3D_fp[3];
        int[] coords = new int[0];
        verts[0] = new Vertex3D_fp();
        verts[1] = new Vertex3D_fp();
        verts[2] = new Vertex3D_fp();
        verts[0].screenX = coords[2];
        verts[0].screenY = coords[3];
        verts[1].screenX = coords[4];
        verts[1].screenY = coords[5];
        verts[2].screenX = coords[6];
        verts[2].screenY = coords[7];
        Polygon p = new Polygon();
        p.addPoint(verts[0].screenX, verts[0].screenY);
        p.addPoint(verts[1].screenX, verts[1].screenY);
        p.addPoint(verts[2].screenX, verts[2].screenY);
        Assert.assertFalse(p.contains(coords[0], coords[1]));
        Assert.assertFalse(Polygon3D.contains(coords[0], coords[1], verts, 3));

        for (int i = 0; i < 1000; i++)
        {
            int x1 = (int) (Math.random()*SX*65536);
            int y1 = (int) (Math.random()*SX*65536);
            int x2 = (int) (Math.random()*SX*65536);
            int y2 = (int) (Math.random()*SX*65536);
            int x3 = (int) (Math.random()*SX*65536);
            int y3 = (int) (Math.random()*SX*65536);
            Polygon p2 = new Polygon();
            p2.addPoint(x1, y1);
            p2.addPoint(x2, y2);
            p2.addPoint(x3, y3);
            verts[0].screenX = x1;
            verts[0].screenY = y1;
            verts[1].screenX = x2;
            verts[1].screenY = y2;
            verts[2].screenX = x3;
            verts[2].screenY = y3;
            for (int j = 0; j < 10000; j++)
            {
                // Test points go up to 10000*65536 = 655360000, about three times the corner
                // range, so a large share of them lie beyond all three corners.
                int xx = (int) (10000.0 * Math.random()*65536);
                int yy = (int) (10000.0 * Math.random()*65536);
                // The message joins j, the point and the six corner values so a mismatch can be
                // reproduced from the report; the 3 passed to contains is the vertex count.
                Assert.assertEquals(
                        new StringBuffer().append(decodeString("")).append(j).append(decodeString(""))
                                .append("").append(xx).append(decodeString("")).append(yy).append(decodeString(""))
                                .append(x1).append(decodeString("")).append(y1).append(decodeString(""))
                                .append(x2).append(decodeString("")).append(y2).append(decodeString(""))
                                .append(x3).append(decodeString("")).append(y3).toString(),
                        Polygon3D.triangleContains(xx, yy, x1, y1, x2, y2, x3, y3),
                        Polygon3D.contains(xx, yy, verts, 3));
            }
        }
    }

    /**
     * Same self-inverse XOR scheme as the other test classes, with this file's own five keys.
     */
    private static String decodeString(String s)
    {
        char[] cs = s.toCharArray();
        for (int i = 0, len = cs.length; i < len; i++)
        {
            char c = cs[i];
            switch(i%5)
            {
                case 0:
                    c ^= 106;
                    break;
                case 1:
                    c ^= 118;
                    break;
                case 2:
                    c ^= 107;
                    break;
                case 3:
                    c ^= 120;
                    break;
                default:
                    c ^= 77;
            }
            cs[i] = c;
        }
        return new String(cs);
    }
}
