import com.galnotec.player.ServerRendererPlayer;
import com.galnotec.player.ServerRendererServlet;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Serves ServerRendererServlet from Jetty 9.4 on 127.0.0.1. The servlet keeps its cache in the folder that
 * getServletContext().getRealPath gives for its hidden name, which is the context's resource base: a fresh
 * temporary folder, since the servlet deletes the files in it. The renderer finds the presentation through
 * ServerRendererPlayer.TMPFILES_FOLDER, which the editor sets to its temporary folder; here it is the data
 * file itself, because the data file's hidden name resolves to the base URL.
 *
 * java -cp "$CP" examples/ServletHost.java PRESENTATION PORT [INIT-PARAMETER]
 */
public class ServletHost {

	public static void main(String[] args) throws Exception {
		ServerRendererPlayer.TMPFILES_FOLDER = new File(args[0]).getAbsoluteFile();
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(Integer.parseInt(args[1]));
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setResourceBase(Files.createTempDirectory("servlet-cache").toString());
		// every init parameter the servlet reads has the same hidden name
		if (args.length > 2)
			context.addServlet(ServerRendererServlet.class, "/*").setInitParameter("", args[2]);
		else
			context.addServlet(ServerRendererServlet.class, "/*");
		server.setHandler(context);
		server.start();
		System.out.println("serving on " + server.getURI());
		server.join();
	}
}
