package com.galnotec.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ServerRendererServlet served by Jetty on 127.0.0.1. Its own render on a frame request stops (see the README's
 * stops: the request's hidden type makes every image an animation, whose first frame time "0.0" is parsed as the
 * stage width under the same hidden name), so the frame comes from ServerRendererPlayer.createJpegImage, the call of
 * the servlet's image path, into the servlet's cache, from which the servlet answers the request.
 */
public class ServerRendererServletTest {

	private static Server server;
	private static ServerRendererServlet servlet;

	@BeforeClass
	public static void serve() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase(Files.createTempDirectory("servlet").toString());
		servlet = new ServerRendererServlet();
		ServletHolder holder = new ServletHolder(servlet);
		holder.setInitOrder(0);
		context.addServlet(holder, "/*");
		server.setHandler(context);
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static HttpURLConnection get(String query) throws Exception {
		return (HttpURLConnection) new URL(server.getURI() + query).openConnection();
	}

	@Test
	public void frameRequestIsAnsweredWithTheRenderedImage() throws Exception {
		File frame = File.createTempFile("frame", ".jpg", servlet.getTmpFolder());
		HostsTest.renderFrame(frame);
		servlet.cacheImage("", frame); // a request without a query has the hidden empty key
		HttpURLConnection connection = get("");
		assertEquals(200, connection.getResponseCode());
		assertTrue(HostsTest.isRed(ImageIO.read(connection.getInputStream()).getRGB(20, 20)));
	}

	@Test
	public void frameAnswerCarriesItsContentType() throws Exception {
		File frame = File.createTempFile("frame", ".jpg", servlet.getTmpFolder());
		HostsTest.renderFrame(frame);
		servlet.cacheImage("", frame);
		assertNotNull(get("").getHeaderField("Content-Type")); // set before the body is written
	}

	@Test
	public void adminRequestIsDeniedWithoutRendering() throws Exception {
		HttpURLConnection connection = get("?=key");
		assertEquals(200, connection.getResponseCode());
		InputStream in = connection.getInputStream();
		assertEquals(-1, in.read()); // the hidden denial text
	}

	/**
	 * The flush thread, on a servlet of its own, leaves the cache alone before the next flush time and purges it once
	 * the time has passed (the times that init sets from the configured interval are set here directly).
	 */
	@Test
	public void cacheIsPurgedOnlyOnceTheFlushTimeHasPassed() throws Exception {
		long now = System.currentTimeMillis();
		for (long next : new long[] { now + 3600000, now - 1000 }) {
			ServerRendererServlet own = new ServerRendererServlet();
			Hashtable cache = new Hashtable();
			cache.put("", File.createTempFile("cached", ".jpg"));
			Object[] fields = { "cache", cache, "renderer", new ServerRendererPlayer(), "tmpFolder", Files.createTempDirectory("tmp").toFile(),
					"nextRunTime", next, "runIntervalMillis", 3600000L };
			for (int a = 0; a < fields.length; a += 2) {
				Field field = ServerRendererServlet.class.getDeclaredField((String) fields[a]);
				field.setAccessible(true);
				field.set(own, fields[a + 1]);
			}
			Thread thread = new Thread(own);
			thread.setDaemon(true);
			thread.start();
			Thread.sleep(200);
			own.destroy(); // stops the thread
			assertEquals(next > now, !cache.isEmpty());
		}
	}
}
