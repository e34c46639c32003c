/*
 * Stand-in for the JNI Windows-registry library (com.ice.jni.registry): the error of a look-up
 * of a key that is absent.
 */
package com.ice.jni.registry;

public class NoSuchKeyException extends RegistryException {
	public NoSuchKeyException(String message) {
		super(message);
	}
}
