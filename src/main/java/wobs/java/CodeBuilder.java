package wobs.java;

import java.awt.Cursor;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

/**
 * Compiles the source code of a custom code wob into class files.
 * The code is compiled against the class path of the editor (which holds the player classes)
 * and the libraries the user added to the wob. Compile errors go to the properties panel's
 * message list, or into a message box on the parent window.
 */
public class CodeBuilder {

	private static final Pattern CLASS_NAME = Pattern.compile("\\bclass\\s+(\\w+)");

	private Window parent;
	private Vector libraryFiles;
	private CustomCodePropertiesPanel panel;
	private int classID;
	private boolean showMessages;
	private String title;

	private Vector classes = new Vector();

	public CodeBuilder(Window parent, Vector libraryFiles, CustomCodePropertiesPanel panel, int classID,
			boolean showMessages, String title) {
		this.parent = parent;
		this.libraryFiles = libraryFiles;
		this.panel = panel;
		this.classID = classID;
		this.showMessages = showMessages;
		this.title = title;
	}

	/**
	 * Compiles <code>code</code>. On success the produced class files are available through
	 * {@link #getClasses()}, the wob's main class first.
	 *
	 * @return whether the code compiled without errors
	 */
	public boolean build(String code) {
		classes = new Vector();
		Matcher m = CLASS_NAME.matcher(code.replaceAll("(?s)/\\*.*?\\*/|//[^\\r\\n]*", " "));
		String className = m.find() ? m.group(1) : String.valueOf(classID);

		if (parent != null)
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			File outDir = Files.createTempDirectory(null).toFile();
			JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
			if (compiler == null) {
				report("javac not available");
				return false;
			}
			StringBuffer classPath = new StringBuffer(System.getProperty("java.class.path"));
			if (libraryFiles != null) {
				for (Enumeration en = libraryFiles.elements(); en.hasMoreElements();)
					classPath.append(File.pathSeparator).append(((File) en.nextElement()).getPath());
			}
			List options = Arrays.asList(new String[] {"-classpath", classPath.toString(), "-d", outDir.getPath(),
					"-nowarn", "-encoding", "UTF-8"});
			final String source = code;
			JavaFileObject unit = new SimpleJavaFileObject(URI.create("string:///" + className + ".java"),
					JavaFileObject.Kind.SOURCE) {
				public CharSequence getCharContent(boolean ignoreEncodingErrors) {
					return source;
				}
			};
			DiagnosticCollector diagnostics = new DiagnosticCollector();
			StringWriter out = new StringWriter();
			boolean ok = compiler.getTask(out, null, diagnostics, options, null, Arrays.asList(new JavaFileObject[] {unit}))
					.call().booleanValue();
			if (!ok) {
				report(formatErrors(diagnostics.getDiagnostics(), className) + out);
				return false;
			}
			collectClasses(outDir, className);
			if (panel != null && showMessages)
				panel.showMessagesPane(false);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			report(e.toString());
			return false;
		} finally {
			if (parent != null)
				parent.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * The class files of the last successful build, the wob's main class first.
	 */
	public Vector getClasses() {
		return classes;
	}

	private void collectClasses(File dir, String className) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				collectClasses(files[i], className);
			} else if (files[i].getName().equals(className + ".class")) {
				classes.insertElementAt(files[i], 0);
			} else if (files[i].getName().endsWith(".class")) {
				classes.addElement(files[i]);
			}
		}
	}

	/**
	 * Writes each error as "file:line: message", the source line, a caret line and an empty line,
	 * the form the properties panel's message list reads.
	 */
	private String formatErrors(List diagnostics, String className) {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = diagnostics.iterator(); it.hasNext();) {
			Diagnostic d = (Diagnostic) it.next();
			if (d.getKind() != Diagnostic.Kind.ERROR)
				continue;
			sb.append(className).append(".java:").append(d.getLineNumber()).append(": ")
					.append(d.getMessage(Locale.getDefault())).append('\n');
			String line = sourceLine(d);
			sb.append(line).append('\n');
			StringBuffer caret = new StringBuffer();
			for (long i = 1; i < d.getColumnNumber(); i++)
				caret.append(' ');
			sb.append(caret).append("^\n\n");
		}
		return sb.toString();
	}

	private static String sourceLine(Diagnostic d) {
		try {
			String src = ((JavaFileObject) d.getSource()).getCharContent(true).toString();
			String[] lines = src.split("\r\n|\r|\n", -1);
			int n = (int) d.getLineNumber();
			if (n >= 1 && n <= lines.length)
				return lines[n - 1];
		} catch (Exception e) {
			// no source line
		}
		return "";
	}

	private void report(String errors) {
		if (!showMessages)
			return;
		if (panel != null) {
			panel.setErrors(errors);
			panel.showMessagesPane(true);
		} else {
			JOptionPane.showMessageDialog(parent, errors, title, JOptionPane.ERROR_MESSAGE);
		}
	}
}
