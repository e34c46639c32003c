package com.galnotec.player;

public class GLPlayer$NativeLibInfo {
    private String osPrefix;
    private String archPrefix;
    private String nativeJarName;
    private String libPrefix;
    private String libSuffix;

    public GLPlayer$NativeLibInfo(String osPrefix, String archPrefix, String nativeJarName, String libPrefix, String libSuffix) {
        this.osPrefix = osPrefix;
        this.archPrefix = archPrefix;
        this.nativeJarName = nativeJarName;
        this.libPrefix = libPrefix;
        this.libSuffix = libSuffix;
    }

    public boolean matchesOSAndArch(String os_name, String os_arch) {
        if (os_name.startsWith(osPrefix)
                && (archPrefix == null || os_arch.startsWith(archPrefix))) {
            return true;
        }
        return false;
    }

    public boolean matchesNativeLib(String name) {
        if (name.toLowerCase().endsWith(libSuffix)) {
            return true;
        }
        return false;
    }

    public String getNativeJarName() {
        return nativeJarName;
    }

    public String getNativeLibName(String lib) {
        return libPrefix + lib + libSuffix;
    }

    public boolean isMacOS() {
        return osPrefix.equals(decodeString(""));
    }
    private static String decodeString(String value) {
        char[] chr = value.toCharArray();
        for (int i = 0, len = chr.length; i < len; i++) {
          switch (i % 5) {
          case 0:
            chr[i] ^= 76;
            break;
          case 1:
            chr[i] ^= 100;
            break;
          case 2:
            chr[i] ^= 116;
            break;
          case 3:
            chr[i] ^= 96;
            break;
          default:
            chr[i] ^= 40;
          }
        }
        return new String(chr);
      }
}
