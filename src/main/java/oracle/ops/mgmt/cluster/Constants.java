/*
 * Holds the base names of the cluster classes' native libraries and the platform's path separator.
 */
package oracle.ops.mgmt.cluster;

/**
 * Names shared by the cluster classes.
 */
public interface Constants
{
  /**
   * Base names of the native libraries, as NativeSystem.getNativeLibraryName maps them.
   */
  public static final String FRAMEWORK_LIBRARY_NAME = "srvm";
  public static final String FRAMEWORK_OPSM_HA_LIBRARY_NAME = "srvmhas";
  public static final String FRAMEWORK_OCR_LIBRARY_NAME = "srvmocr";
  public static final String WINDOWS_REMOTEEXEC_LIBRARY_NAME = "srvmrexec";

  /**
   * Read once, when the interface is first initialized; on Unix it is "/".
   */
  public static final String FILE_SEPARATOR = System.getProperty("file.separator");
}
