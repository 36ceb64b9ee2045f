/*
 * Checked signal that this machine is not a cluster node; message only.
 */
package oracle.ops.mgmt.nativesystem;

/**
 * Thrown when this machine is not a node of a cluster.
 */
public class NotAClusterException extends Exception
{
  public NotAClusterException(String msg)
  {
    super(msg);
  }
}
