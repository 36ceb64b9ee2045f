/*
 * Returns fixed English texts for HA initialization and internal errors; no localization happens
 * here.
 */
package oracle.ops.mgmt.has;

/**
 * Texts of the messages of this package.
 */
public class NLSMessage
{
  public static String getHASInitFailed()
  {
    return "Failed to initialize the HA services layer";
  }

  public static String getInternalErrorMessage()
  {
    return "Internal error in the HA services layer";
  }
}
