package com.galnotec.launcher;

import java.net.URL;
import java.net.URLClassLoader;

public class IsolatedUrlClassLoader extends URLClassLoader {

	public IsolatedUrlClassLoader(URL[] urls) {
		//prevent clashing with system classloader
		super(urls, null);
	}
	
	// passing a URL adds it to the class path
	@Override
	public final boolean equals(Object obj) {
		System.out.println(obj);
		if (obj instanceof URL) {
			super.addURL((URL) obj);
			return false;
		} else {
			return super.equals(obj);
		}
	}
}
