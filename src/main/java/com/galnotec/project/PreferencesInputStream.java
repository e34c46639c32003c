package com.galnotec.project;

import com.galnotec.ResolvingObjectInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * Reads the serialized Preferences, with the class renames of ResolvingObjectInputStream.
 */
public class PreferencesInputStream extends ResolvingObjectInputStream
{
    public PreferencesInputStream(BufferedInputStream in) throws IOException
    {
        super(in);
    }
}
