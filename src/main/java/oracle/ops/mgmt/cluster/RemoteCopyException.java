/*
 * Signals that no remote copy program is present; it carries only a message.
 */
package oracle.ops.mgmt.cluster;

/**
 * Thrown when no remote copy command is available.
 */
public class RemoteCopyException extends ClusterException
{
  public RemoteCopyException(String msg)
  {
    super(msg);
  }
}
