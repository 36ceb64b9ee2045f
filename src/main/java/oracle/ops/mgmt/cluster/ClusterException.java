/*
 * Checked base of all cluster failures, carrying only a message text.
 */
package oracle.ops.mgmt.cluster;

/**
 * A failure of a cluster operation.
 */
public class ClusterException extends Exception
{
  public ClusterException(String msg)
  {
    super(msg);
  }
}
