/*
 * Signals that a shared-path check across the nodes failed; message only.
 */
package oracle.ops.mgmt.cluster;

/**
 * Thrown when a path cannot be checked for being shared.
 */
public class SharedDeviceException extends ClusterException
{
  public SharedDeviceException(String msg)
  {
    super(msg);
  }
}
