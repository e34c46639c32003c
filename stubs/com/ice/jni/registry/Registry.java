/*
 * Stand-in for the JNI Windows-registry library (com.ice.jni.registry): the root keys. This
 * machine has no Windows registry (see RegistryKey).
 */
package com.ice.jni.registry;

public class Registry {
	public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE");
}
