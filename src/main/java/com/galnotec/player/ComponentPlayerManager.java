/*
 * Loads a Component from a jar file through a new URLClassLoader and then drives it only by
 * reflection: starting, stopping, adding an ActionListener and sending two String arguments each
 * look up a public method by name on the component's runtime class and invoke it. Every public
 * entry point catches Exception and prints the stack trace, so a failure gives null or no effect
 * instead of an exception. Two static Class fields cache parameter types the first time they are
 * looked up.
 */
package com.galnotec.player;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

public class ComponentPlayerManager {
	public static Component getComponent(File jarFile) {
		try {
			URL[] urls = new URL[] { jarFile.toURI().toURL() };
			URLClassLoader urlClassLoader = new URLClassLoader(urls);
			// The loaded class must have an accessible no-argument constructor and be a Component;
			// otherwise newInstance fails or the cast throws ClassCastException, both caught
			// below, and null is returned.
			return (Component) urlClassLoader.loadClass(decryptString("")).newInstance();
		} catch (ClassNotFoundException e) {
			// The printed message ends with the jar's absolute path.
			System.out.println(decryptString("") + jarFile.getAbsolutePath());
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void start(Component component) {
		try {
			component.getClass().getMethod(decryptString(""), null).invoke(component, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void stop(Component component) {
		try {
			component.getClass().getMethod(decryptString(""), null).invoke(component, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Filled on the first addListener call and reused afterwards.
	 */
	static Class actionListenerClass;
	
	public static void addListener(Component component, ActionListener l) {
		try {
			component
					.getClass()
					.getMethod(decryptString(""),
							actionListenerClass == null ? actionListenerClass = classForName(decryptString(""))
									: actionListenerClass).invoke(component, l);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static Class stringClass;
	
	/**
	 * Both parameter types resolve to the cached stringClass, so the method looked up takes two
	 * arguments of that type.
	 */
	public static void send(Object component, String inport, String message) {
		try {
			component
					.getClass()
					.getMethod(decryptString(""),
							stringClass == null ? stringClass = classForName(decryptString("")) : stringClass,
							stringClass == null ? stringClass = classForName(decryptString("")) : stringClass).invoke(component, inport,
							message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ClassNotFoundException becomes NoClassDefFoundError, an Error, so it is not caught by the
	 * catch (Exception e) blocks of the callers.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/** Decodes a string encoded with a repeating five-key XOR. */
	private static String decryptString(String value) {
		// Each character is XORed with one of five keys chosen by its position modulo 5; for
		// example, index 7 gives 7 % 5 = 2 and key 88. XOR with the same key restores the input,
		// so the same routine both encodes and decodes.
		char[] decryptArray = value.toCharArray();
		int size = decryptArray.length;
		for (int a = 0; a < size; a++) {
			decryptArray[a] = (char) (decryptArray[a] ^ (0 == a % 5 ? 55 : 1 == a % 5 ? 82 : 2 == a % 5 ? 88 : 3 == a % 5 ? 5 : 112));
		}
		return new String(decryptArray);
	}
}
