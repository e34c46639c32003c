/*
 * Command-line tool that rewrites a descriptor file in place. main turns four arguments into files
 * and a list of search directories, and the constructor does the work. It reads the descriptor
 * text and builds one section for the configuration's input ports and one for its output ports.
 * Each section is spliced into the text, or its marked region is cut out when there are no ports,
 * and the result is written back over the same file. Attribute lookups for port arguments go
 * through a cache seeded from the configuration, falling back to XML files found under the search
 * paths.
 */
package com.galnotec.sdk;

import com.galnotec.WobConfiguration;
import com.galnotec.PortConfig;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DescriptorBuilder
{

	private File root;
	/**
	 * Maps an ID to its looked-up attribute value so each XML file is parsed at most once; the
	 * configuration's own ID is put in before any lookup.
	 */
	private Hashtable cache = new Hashtable();
	/**
	 * Directories that lookupAttribute tries in order; the first one holding the file wins.
	 */
	private Vector searchPaths;
	
	private DescriptorBuilder(final File root, final File wddDescriptorFile, final File wobFile, Vector searchPaths)
	{
		this.root = root;
		this.searchPaths = searchPaths;
		
		try
		{
			WobConfiguration wob = new WobConfiguration(root.toURL(),wobFile.toURL());
			cache.put(wob.getNameId(),wob.getBirthName());
			
			String wdd = readFile(wddDescriptorFile,decode(""));
			
			// Input ports first, then output ports; each call either fills its template region or
			// removes it.
			wdd = splice(wdd,describePorts(wob,true),decode(""),decode(""),decode(""));
			wdd = splice(wdd,describePorts(wob,false),decode(""),decode(""),decode(""));
			
			try
			{
				// Overwrites the descriptor that was read; a write failure is printed and not
				// rethrown.
				PrintStream out = new PrintStream(new BufferedOutputStream(new FileOutputStream(wddDescriptorFile)));
				out.print(wdd);
				out.flush();
				out.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * With null guts, drops everything from the start marker through the end marker. Otherwise
	 * every regex match of pattern is replaced by guts, quoted so that $ and \ stay literal, and
	 * then the marker strings are deleted as regexes.
	 */
	private String splice(String wdd, String guts, String start, String end, String pattern)
	{	
		if(guts == null)
		{
			int b = wdd.indexOf(start);
			int d = wdd.indexOf(end);
			wdd = wdd.substring(0,b) + wdd.substring(d+end.length());	
		}
		else wdd = wdd.replaceAll(pattern,java.util.regex.Matcher.quoteReplacement(guts)).replaceAll(start,"").replaceAll(end,"");
		return wdd;
	}
	
	/**
	 * Returns a cached value when present. Otherwise it parses the first matching file under the
	 * search paths and reads an attribute of its root element, using a default and reporting the
	 * path on stderr when the attribute is empty. If no directory holds the file, the last path
	 * tried is parsed; that fails and the method returns null.
	 */
	private String lookupAttribute(String id)
	{
		try
		{
			String s = (String)cache.get(id); if(s != null) return s;
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = null;
			db = dbf.newDocumentBuilder();
		
			File f = null;	
			Enumeration e = searchPaths.elements();
			while(e.hasMoreElements())
			{
				File r = (File)e.nextElement();
				f = new File(r,decode("") + File.separator + id + File.separator + decode(""));
				if(f.exists()) break;	
			}
			
			Document d = db.parse(f);
			
			Element root = d.getDocumentElement();
			String birthName = root.getAttribute(decode(""));
			if(birthName == null || birthName.equals(""))
			{
				birthName = decode("");
				System.err.println(decode("") + f.getAbsolutePath());
			}
			cache.put(id,birthName);
			return birthName;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null when there are no ports of the requested kind, which makes splice cut that
	 * region out. Otherwise it concatenates a header, one entry per port (name, optional looked-up
	 * argument name, info) and a footer.
	 */
	private String describePorts(WobConfiguration wob, boolean inports)
	{
		Enumeration e = inports ? wob.getInportConfigurations() : wob.getOutportConfigurations();
		if(!e.hasMoreElements()) return null;
		String s = decode("");
		while(e.hasMoreElements())
		{
			PortConfig p = (PortConfig)e.nextElement();
			String argName = p.getArgNameID() == null ? "" : "" + lookupAttribute(p.getArgNameID()) + "";
			String name = p.getDocName().replaceAll("",decode("")).replaceAll("",decode(""));
			s += decode("") + name + argName + decode("");
			s += p.getInfo();
			s += decode("");
		}
		s += decode("");
		return s;
	}
	
	/**
	 * Reads the whole file in the given charset and joins lines with a separator taken from a
	 * system property, with none after the last line. A leading byte-order mark is removed. Any
	 * error, including an empty file where charAt(0) throws, is printed and gives null.
	 */
	public static String readFile(File file, String characterSet)
	{
		try
		{
			String delim = System.getProperty(decode(""));
			BufferedReader bufRead = new BufferedReader(new InputStreamReader(new FileInputStream(file),characterSet));
			StringBuffer sb = new StringBuffer();
			String s = bufRead.readLine();
			while(s != null)
			{
				sb.append(s);
				s = bufRead.readLine();
				if(s != null) sb.append(delim);
			}
			if(sb.charAt(0) == '\uFEFF')
				sb.deleteCharAt(0);
			return sb.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Expects four arguments: descriptor file, root directory, configuration file and a list of
	 * search directories. Both slash kinds are turned into the platform separator; a missing
	 * argument throws and is printed.
	 */
	public static void main(String[] args)
	{
		
		try
		{
			String a = args[0].replace('\\',File.separatorChar).replace('/',File.separatorChar);
			File wddDescriptorFile = new File(a);
			
			a = args[1].replace('\\',File.separatorChar).replace('/',File.separatorChar);
			File root = new File(a);
			
			a = args[2].replace('\\',File.separatorChar).replace('/',File.separatorChar);
			File wobDescriptorFile = new File(a);
			
			a = args[3].replace('\\',File.separatorChar).replace('/',File.separatorChar);
			StringTokenizer st = new StringTokenizer(a,"");
			
			Vector searchPaths = new Vector();
			while(st.hasMoreElements())
			{
				File r = new File((String)st.nextToken());
				searchPaths.add(r);
			}
			
			new DescriptorBuilder(root,wddDescriptorFile,wobDescriptorFile,searchPaths);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static String decode(String s)
	{
		char[] ca = s.toCharArray();
		int len = ca.length;
		for(int i=0;i<len;++i)
		{
			char c = ca[i];
			switch(i%5)
			{
				case 0: c^='f'; break;
				case 1: c^=']'; break;
				case 2: c^='!'; break;
				case 3: c^='\036'; break;
				default: c^='3'; break;
			}
			ca[i] = c;
		}
		return (new String(ca));
	}

}
