/*
 * Keeps one loader for the whole JVM. It turns library base names into platform names through a
 * NativeSystem and records each name once its load succeeds.
 */
package oracle.ops.mgmt.nativesystem;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads native libraries once per JVM and remembers which are loaded.
 */
class Library
{
  private static Library s_library = null;
  private NativeSystem m_system;
  /**
   * Holds base names, not platform file names, so isLoaded takes the same names that load does.
   */
  private Set m_loaded = new HashSet();

  private Library(NativeSystem system)
  {
    m_system = system;
  }

  /**
   * The one loader of the JVM; the first system given names the libraries.
   */
  static synchronized Library getInstance(NativeSystem system)
  {
    // Later calls that pass another system still get the first loader, unchanged.
    if (s_library == null)
      s_library = new Library(system);
    return s_library;
  }

  synchronized boolean isLoaded(String name) throws NativeException
  {
    return m_loaded.contains(name);
  }

  /**
   * @param name a library name of cluster.Constants
   */
  synchronized void load(String name) throws NativeException
  {
    try
    {
      // On Unix the name stays as given and System.loadLibrary maps it, for example "srvm" to
      // libsrvm.so on Linux, searching java.library.path.
      System.loadLibrary(m_system.getOracleLibraryName(name));
    }
    catch (UnsatisfiedLinkError e)
    {
      throw new NativeException("Unable to load " + m_system.getNativeLibraryName(name) +
                                " from " + m_system.loadPathDescription() + ": " +
                                e.getMessage());
    }
    // The name is recorded only after success, so a failed load can be retried.
    m_loaded.add(name);
  }
}
