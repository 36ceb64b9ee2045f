/*
 * Checked failure of ClusterUtil calls, which can optionally chain a cause.
 */
package oracle.ops.mgmt.has;

/**
 * A failure of a ClusterUtil call.
 */
public class ClusterUtilException extends Exception
{
  public ClusterUtilException(String msg)
  {
    super(msg);
  }

  /**
   * The message ends in the cause's message, so that it tells why.
   */
  public ClusterUtilException(String msg, Throwable cause)
  {
    // Example: msg "init" with a cause whose message is "no lib" gives "init: no lib".
    super(msg + ": " + cause.getMessage(), cause);
  }
}
