package com.galnotec.sdk;

/**
 * <p>A class that can determine if a given serial number is valid.
 */
public abstract class SerialNumberValidator
{
	public abstract boolean validateSerialNumber(String serialNumber);
}
