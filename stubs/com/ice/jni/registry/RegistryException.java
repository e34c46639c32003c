/*
 * Stand-in for the JNI Windows-registry library (com.ice.jni.registry), which no registry serves:
 * the error of a failed registry access.
 */
package com.ice.jni.registry;

public class RegistryException extends Exception {
	public RegistryException(String message) {
		super(message);
	}
}
