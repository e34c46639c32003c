/*
 * Stand-in for the JNI Windows-registry library (com.ice.jni.registry): a registry key. This
 * machine has no Windows registry, so every key is empty: opening a sub key or reading a value
 * fails the way a look-up of an absent key does.
 */
package com.ice.jni.registry;

public class RegistryKey {
	private final String name;

	RegistryKey(String name) {
		this.name = name;
	}

	public RegistryKey openSubKey(String subKey, int access) throws NoSuchKeyException, RegistryException {
		throw new NoSuchKeyException(name + "\\" + subKey);
	}

	public String getStringValue(String valueName) throws NoSuchKeyException, RegistryException {
		throw new NoSuchKeyException(name + "\\" + valueName);
	}
}
