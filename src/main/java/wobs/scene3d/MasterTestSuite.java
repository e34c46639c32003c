/*
 * Builds a JUnit 3 suite by listing the file names in a folder, deriving a class name from each
 * matching name and adding each class whose direct superclass is TestCase; main runs that suite
 * with the text runner.
 */
package wobs.scene3d;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Runs all test classes found in a folder as a single suite
 * 
 */
public class MasterTestSuite
{
  public static void main(String args[])
  {
    TestRunner.run(buildSuite());
  }

  public static Test buildSuite()
  {
    TestSuite ts = new TestSuite(decodeString(""));
    String files[] = new File(decodeString("")).list();
    for (int x = 0; x < files.length; x++)
    {
      if (files[x].indexOf("") >= 0)
      {
        try
        {
          String classname = files[x].substring(0, files[x].lastIndexOf(""));
          // Only direct TestCase subclasses are added, so a class extending another test base is
          // skipped; a name that fails to load prints its stack trace and the loop goes on.
          if (Class.forName(classname).getSuperclass().equals(TestCase.class))
          {
            ts.addTestSuite((Class) Class.forName(classname));
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
    }
    return ts;
  }

  private static String decodeString(String original)
  {
    char[] buffer = original.toCharArray();
    for (int i = 0, length = buffer.length; i < length; i++)
    {
      switch (i % 5)
      {
        case 0:
          buffer[i] ^= 94;
          break;
        case 1:
          buffer[i] ^= 14;
          break;
        case 2:
          buffer[i] ^= 19;
          break;
        case 3:
          buffer[i] ^= 70;
          break;
        default:
          buffer[i] ^= 79;
          break;
      }
    }
    return new String(buffer);
  }

}
