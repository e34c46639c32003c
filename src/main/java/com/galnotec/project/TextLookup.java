/*
 * Maps an input string to a replacement string by way of a fixed table of decoded string pairs,
 * with two pattern-based fallbacks for inputs the table lacks. The static initializer fills the
 * table once when the class loads, decoding every key and value through decrypt, and lookup only
 * reads it afterwards. lookup tries the exact table entry first, then a prefix-guarded regex
 * rewrite, then a whole-string regex match, and returns null when none applies.
 */
package com.galnotec.project;

import java.util.Hashtable;

public class TextLookup
{
   /**
    * Written only by the static initializer and read only by lookup, so its contents are fixed
    * once the class has loaded; the raw type means lookup must cast values back to String.
    */
   private static Hashtable entries;
   static {
      entries = new Hashtable();
      // Hashtable.put replaces an existing mapping, so if two lines decode to the same key, the
      // later line's value is the one kept; decrypt never returns null, so put never throws here.
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
      entries.put(decrypt(""), decrypt(""));
   }
   
   /**
    * A null argument throws NullPointerException, because Hashtable.get rejects null keys.
    */
   public static String lookup(String aThread) {
      String ret = (String)entries.get(aThread);
      // Runs only on a table miss, so an exact table entry always wins over either pattern rule.
      if(ret == null && aThread.startsWith(decrypt(""))) {
         // replaceFirst reads its first argument as a regex and its second as a replacement in
         // which '$' and '\' carry special meaning, so only the first match is rewritten.
         ret = aThread.replaceFirst(decrypt(""), decrypt(""));
      }
      // Also guarded by ret == null, so it applies only when neither the table nor the prefix rule
      // gave a result; matches requires the whole string to fit the pattern.
      if(ret == null && aThread.matches(decrypt(""))) {
         // Deletes the first matching span instead of substituting text for it.
         ret = aThread.replaceFirst(decrypt(""), "");
      }
      // Null here tells the caller that no rule recognised the input.
      return ret;
   }
   
   // XOR-decodes an obfuscated string literal with a repeating 5-byte key.
   private static String decrypt(String input) {
      char[] buf = input.toCharArray();
      // The output has exactly the input's length, since each char is changed in place and none is
      // added or removed.
      for(int i=0, n=buf.length; i<n; i++) {
         char key = 0x00;
         // The key cycles by position: indices 0, 5 and 10 use 0x44; 1 and 6 use 0x66; 2, 3, 7 and
         // 8 use 0x11; 4 and 9 fall to the default, 0x42.
         switch(i % 5) {
            case 0:
               key = 0x44;
               break;
            case 1:
               key = 0x66;
               break;
            case 2:
               key = 0x11;
               break;
            case 3:
               key = 0x11;
               break;
            default:
               key = 0x42;
         }
         // XOR with the same key undoes itself: for example 0x41 ^ 0x44 = 0x05, and 0x05 ^ 0x44 =
         // 0x41, so applying decrypt twice returns the original text.
         buf[i] ^= key;
      }
      return new String(buf);
   }
}
