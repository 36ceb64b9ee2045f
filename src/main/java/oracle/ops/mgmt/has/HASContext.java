/*
 * Shares one HA context among all its owners. getInstance creates the context on first use, after
 * loading the HA library, and releaseInstance drops an owner, clearing the shared instance when no
 * owners remain. Both methods take the class lock, so a release cannot interleave with a
 * concurrent get. A context obtained after the last release is a new object, and creating it calls
 * the library load again.
 */
package oracle.ops.mgmt.has;

import java.util.HashSet;
import java.util.Set;

import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.NotAClusterException;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.trace.Trace;

/**
 * The one context of the HA native layer in this JVM. The first getInstance loads the HA
 * library; the context lives while it has owners.
 */
public class HASContext
{
  /**
   * Null until the first successful getInstance, and null again after the last owner leaves.
   */
  private static HASContext s_instance = null;
  /**
   * A set, so adding the same owner twice counts once, and a single release removes it.
   */
  private Set m_owners = new HashSet();

  private HASContext()
  {
  }

  /**
   * @param moduleInit the modules of the layer that the owner uses
   * @param owner the object that later hands the context back through releaseInstance
   */
  public static synchronized HASContext getInstance(int moduleInit, Object owner)
    throws HASContextException
  {
    if (s_instance == null)
    {
      try
      {
        // If loading fails, no instance is stored, so the next call tries again.
        new SystemFactory().CreateSystem().loadSRVMHASNativeLibrary();
      }
      catch (NativeException ne)
      {
        throw new HASContextException(ne.getMessage());
      }
      catch (NotAClusterException nce)
      {
        throw new HASContextException(nce.getMessage());
      }
      s_instance = new HASContext();
    }
    // moduleInit only appears in the trace line; it does not change the context.
    s_instance.m_owners.add(owner);
    Trace.out("HASContext owners=" + s_instance.m_owners.size() + " modules=" + moduleInit);
    return s_instance;
  }

  public void releaseInstance(Object owner)
  {
    synchronized (HASContext.class)
    {
      m_owners.remove(owner);
      // The identity check stops a stale context, released after a newer one was created, from
      // clearing that newer instance.
      if (m_owners.isEmpty() && s_instance == this)
        s_instance = null;
    }
  }

  /**
   * @throws HASContextException with the native side's message when the call failed
   */
  public void checkResult(HASNativeResult result) throws HASContextException
  {
    if (!result.getStatus())
      throw new HASContextException(result.getOSString());
  }
}
