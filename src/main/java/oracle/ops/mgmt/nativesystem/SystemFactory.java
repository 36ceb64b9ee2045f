/*
 * Picks the NativeSystem for the running OS group and builds a new instance on every call.
 */
package oracle.ops.mgmt.nativesystem;

/**
 * Creates the NativeSystem of this platform.
 */
public class SystemFactory
{
  public NativeSystem CreateSystem()
  {
    if (DeterminePlatform.getOSGroup().equalsIgnoreCase("WINDOWS"))
      return new WindowsSystem();
    return new UnixSystem();
  }
}
