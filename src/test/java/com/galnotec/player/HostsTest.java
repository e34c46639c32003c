package com.galnotec.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;

import org.junit.Test;

/**
 * One small presentation, written in the published format, played in the hosts: a timeline whose pulse at 0.5 s is
 * wired to the activate inport of a red panel that starts inactive. The hosts cannot reach it by themselves (see the
 * README's stops): ComponentPlayer's init gets no core, as Class.forName refuses the hidden empty class name, and no
 * stage size, as its properties file's hidden name resolves to the base URL, the data file; so the test gives the
 * core and the size parameter, and the players do the rest.
 */
public class HostsTest {

	private static void shorts(DataOutputStream out, int... values) throws IOException {
		for (int a = 0; a < values.length; a++)
			out.writeShort(values[a]);
	}

	/** Writes the presentation as Core.load reads it (field by field as examples/WritePresentation.java). */
	static File presentation() throws IOException {
		File file = File.createTempFile("presentation", ".dat");
		file.deleteOnExit();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		out.writeUTF("1");
		out.writeUTF("");
		out.writeBoolean(false);
		out.writeBoolean(false);
		out.write(0);
		out.writeShort(0);
		out.writeLong(40);
		out.writeInt(3);
		out.writeUTF("wobs.scene.player.SceneWob");
		out.writeUTF("wobs.timeline.player.TimelineWob");
		out.writeUTF("wobs.panel.player.PanelWob");
		out.writeUTF("scene");
		out.writeFloat(0);
		out.writeBoolean(false);
		shorts(out, 0, 0, 2, 1);
		out.writeUTF("timeline");
		out.writeFloat(0);
		out.writeBoolean(false);
		shorts(out, 0, 1, 0, 2, 30002); // wire: outport 0 to the panel's activate inport
		out.writeBoolean(false);
		shorts(out, 1, 1); // plays at start, one pulse
		out.writeInt(500);
		shorts(out, 0, 2);
		out.writeUTF("panel");
		out.writeFloat(0);
		out.writeBoolean(true);
		shorts(out, 10, 10, 20, 20);
		out.writeFloat(1);
		out.writeBoolean(false); // inactive at startup
		out.writeBoolean(false);
		shorts(out, PlayerConstants.FIXPOINT_TOPLEFT, 14, 0, 0);
		out.writeInt(0xFF0000);
		out.writeShort(0);
		out.writeBoolean(false);
		out.close();
		return file;
	}

	static boolean isRed(int rgb) {
		return (rgb >> 16 & 0xFF) > 200 && (rgb >> 8 & 0xFF) < 60 && (rgb & 0xFF) < 60;
	}

	/** Renders the frame at 100 s, as the servlet's image path does, into the file. */
	static BufferedImage renderFrame(File jpeg) throws IOException {
		ServerRendererPlayer.TMPFILES_FOLDER = presentation();
		Properties parameters = new Properties();
		parameters.setProperty("", "100"); // one hidden name: stage size, time (s) and zoom (%)
		assertTrue(new ServerRendererPlayer().createJpegImage(parameters, jpeg, true, 100));
		return ImageIO.read(jpeg);
	}

	@Test
	public void componentPlayerShowsTheStageTheWobsDrew() throws Exception {
		ComponentPlayer.TMPFILES_FOLDER = presentation();
		ComponentPlayer player = new ComponentPlayer() {
			public String getParameter(String name) {
				return "64";
			}
		};
		player.core = new Core();
		player.setSize(64, 64);
		player.start();
		BufferedImage shown = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (long end = System.currentTimeMillis() + 10000; !isRed(shown.getRGB(20, 20)) && System.currentTimeMillis() < end; Thread.sleep(100))
			player.paint(shown.getGraphics());
		player.stop();
		assertTrue(isRed(shown.getRGB(20, 20)));
		assertEquals(0xFFFFFF, shown.getRGB(5, 5) & 0xFFFFFF);
	}

	@Test
	public void glPlayerDrawsTheLayersAndTheRegisteredRenderer() throws Exception {
		ComponentPlayer.TMPFILES_FOLDER = presentation();
		GLPlayer player = new GLPlayer() {
			public String getParameter(String name) {
				return "64";
			}
		};
		player.core = new Core();
		player.setSize(64, 64);
		player.start();
		Core core = player.getCore();
		for (long end = System.currentTimeMillis() + 10000; core.getFrameNumber() == 0 && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		final int[] calls = new int[1];
		GLEventListener renderer = new GLEventListener() {
			public void init(GLAutoDrawable drawable) {}
			public void display(GLAutoDrawable drawable) {
				calls[0]++;
			}
			public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {}
			public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {}
		};
		synchronized (core) {
			player.updateGLRenderer(renderer, core._getRootScene().getStageImage(), new Rectangle(0, 0, 8, 8));
			core._getRootScene()._updateArea(new Rectangle(0, 0, 8, 8), null);
		}
		for (long end = System.currentTimeMillis() + 10000; calls[0] == 0 && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		player.stop();
		assertTrue(calls[0] > 0);
		assertTrue(player.bgTexture[0] != 0 && player.fgTexture[0] != 0); // both 2D layers went up as textures
	}
}
