/*
 * Classifies the host by a case-sensitive prefix test on os.name, so "Windows 10" is WINDOWS and
 * "Linux" is UNIX.
 */
package oracle.ops.mgmt.nativesystem;

/**
 * Tells which group of operating systems this JVM runs on.
 */
public class DeterminePlatform
{
  /**
   * @return "WINDOWS" on Windows, "UNIX" elsewhere
   */
  public static String getOSGroup()
  {
    return System.getProperty("os.name").startsWith("Windows") ? "WINDOWS" : "UNIX";
  }
}
