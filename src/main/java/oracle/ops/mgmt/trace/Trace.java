/*
 * Both output methods test one flag fixed at class load, and isNativeDebug hands native code the
 * same flag.
 */
package oracle.ops.mgmt.trace;

/**
 * Tracing for the management classes. Silent unless the system property
 * srvm.trace is "true"; then every line goes to standard error.
 */
public class Trace
{
  /**
   * Boolean.getBoolean accepts "true" in any case; changing the property after this class loads
   * has no effect.
   */
  private final static boolean s_enabled = Boolean.getBoolean("srvm.trace");

  public static void out(String msg)
  {
    if (s_enabled)
      System.err.println("[srvm] " + msg);
  }

  public static void out(Throwable t)
  {
    if (s_enabled)
      t.printStackTrace();
  }

  /**
   * Native code traces too when tracing is on.
   */
  public static boolean isNativeDebug()
  {
    return s_enabled;
  }
}
