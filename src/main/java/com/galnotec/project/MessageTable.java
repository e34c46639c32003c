/*
 * Maps integer codes to message strings that the static initializer builds once, when the class is
 * first used. getMessage boxes the requested code and looks it up. Codes form sparse bands with
 * gaps, for example 67 and 98 have no entry, and any code without an entry yields null.
 */
package com.galnotec.project;

import java.util.Hashtable;

public class MessageTable
{
    
  /**
   * Written only during class initialization, which the JVM completes before any thread can call
   * getMessage, so every caller sees the full table.
   */
  private static Hashtable messages = new Hashtable();
  
  static
  {
    // Keys are boxed Integers, and Integer equality is by value, so the new Integer built in
    // getMessage matches the one stored here.
    messages.put(new Integer(1), decode(""));
    messages.put(new Integer(2), decode(""));
    
    messages.put(new Integer(10), decode(""));
    messages.put(new Integer(11), decode(""));
    messages.put(new Integer(12), decode(""));
    messages.put(new Integer(13), decode(""));
    messages.put(new Integer(14), decode(""));
    messages.put(new Integer(15), decode(""));
    messages.put(new Integer(16), decode(""));
    
    messages.put(new Integer(20), decode(""));
    
    messages.put(new Integer(50), decode(""));
    messages.put(new Integer(51), decode(""));
    messages.put(new Integer(52), decode(""));
    messages.put(new Integer(53), decode(""));
    messages.put(new Integer(54), decode(""));
    messages.put(new Integer(55), decode(""));
    messages.put(new Integer(56), decode(""));
    messages.put(new Integer(57), decode(""));
    messages.put(new Integer(58), decode(""));
    messages.put(new Integer(59), decode(""));
    messages.put(new Integer(60), decode(""));
    messages.put(new Integer(61), decode(""));
    messages.put(new Integer(62), decode(""));
    messages.put(new Integer(63), decode(""));
    messages.put(new Integer(64), decode(""));
    messages.put(new Integer(65), decode(""));
    messages.put(new Integer(66), decode(""));
    messages.put(new Integer(68), decode(""));
    
    messages.put(new Integer(79), decode(""));
    messages.put(new Integer(80), decode(""));
    messages.put(new Integer(81), decode(""));
    
    messages.put(new Integer(94), decode(""));
    messages.put(new Integer(95), decode(""));
    messages.put(new Integer(96), decode(""));
    messages.put(new Integer(97), decode(""));
    messages.put(new Integer(99), decode(""));
    messages.put(new Integer(100), decode(""));
    messages.put(new Integer(101), decode(""));
    messages.put(new Integer(102), decode(""));
    messages.put(new Integer(103), decode(""));
    messages.put(new Integer(104), decode(""));
    messages.put(new Integer(105), decode(""));
    messages.put(new Integer(106), decode(""));
    messages.put(new Integer(107), decode(""));
    messages.put(new Integer(108), decode(""));
    messages.put(new Integer(109), decode(""));
    
    messages.put(new Integer(120), decode(""));
    
    messages.put(new Integer(201), decode(""));
    messages.put(new Integer(202), decode(""));
    messages.put(new Integer(203), decode(""));
    messages.put(new Integer(204), decode(""));
    
    messages.put(new Integer(500), decode(""));
    messages.put(new Integer(501), decode(""));
    messages.put(new Integer(502), decode(""));
    messages.put(new Integer(503), decode(""));
    messages.put(new Integer(504), decode(""));
    messages.put(new Integer(505), decode(""));
    messages.put(new Integer(506), decode(""));
    
    messages.put(new Integer(1000), decode(""));
    messages.put(new Integer(1001), decode(""));
    messages.put(new Integer(1002), decode(""));
    
    // Code 110 is added after the higher bands, but insertion order does not affect lookup; a
    // repeated key would replace its earlier value.
    messages.put(new Integer(110), decode(""));
  }
    
  public static String getMessage(int key)
  {
    // Returns null rather than throwing for an unknown key, for example getMessage(67), so callers
    // must check before using the string.
    return (String) messages.get(new Integer(key));
  }

  // XORs each character with a five-step repeating key
  private static String decode(String s)
  {
    final char[] result = s.toCharArray();
    final int size = result.length;
    for (int i=0;i<size;i++)
    {
      result[i]^=(i%5==0)?0x18:(i%5==1)?0x5E:(i%5==2)?0x53:(i%5==3)?0x08:0x23;
    }
    return new String(result);
  }
}
