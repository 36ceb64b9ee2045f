/*
 * Extends NativeResult with one flag for daemon native calls; the flag stays false until
 * setNativeDebugFlag changes it.
 */
package oracle.ops.mgmt.daemon;

import oracle.ops.mgmt.nativesystem.NativeResult;

/**
 * The result of a daemon call into native code; the native debug flag asks native code to trace.
 */
public class OPSMDaemonResult extends NativeResult
{
  private boolean m_nativeDebug = false;

  public void setNativeDebugFlag(boolean nativeDebug)
  {
    m_nativeDebug = nativeDebug;
  }
}
