/*
 * Signals that a directory on a remote node could not be checked; message only.
 */
package oracle.ops.mgmt.cluster;

/**
 * Thrown when a directory of another node cannot be checked.
 */
public class RemoteDirException extends ClusterException
{
  public RemoteDirException(String msg)
  {
    super(msg);
  }
}
