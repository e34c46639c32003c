/*
 * Loads a class whose name is decoded at run time, creates an instance through its no-argument
 * constructor and invokes a one-String method declared on that class with the stored argument. Any
 * failure, including an exception thrown by the invoked method, is caught and printed, so run
 * never passes an exception to its caller.
 */
package com.galnotec.project;

import java.lang.reflect.Method;

final class ReflectiveInvoker
  implements Runnable
{
  final String argument;

  ReflectiveInvoker(String s)
  {
    super();
    argument = s;
  }

  public void run()
  {
    try
    {
      Class c = Class.forName(decode(""));
      Object shape = c.newInstance();
      // getDeclaredMethod sees only methods declared on this exact class, not inherited ones.
      Method m = shape.getClass().getDeclaredMethod(decode(""), new Class[] {String.class});
      m.invoke(shape, new Object[] {argument});
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  // XORs each character with a five-step repeating key
  private static String decode(String s)
  {
    final char[] result = s.toCharArray();
    final int size = result.length;
    for (int i=0;i<size;i++)
    {
      result[i]^=(i%5==0)?0x26:(i%5==1)?0x56:(i%5==2)?0x3C:(i%5==3)?0x04:0x77;
    }
    return new String(result);
  }
}
