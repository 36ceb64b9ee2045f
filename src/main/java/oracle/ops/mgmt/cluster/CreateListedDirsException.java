/*
 * Signals that creating the listed directories on a node failed; it carries only a message.
 */
package oracle.ops.mgmt.cluster;

/**
 * Thrown when the listed directories cannot be created on a node.
 */
public class CreateListedDirsException extends ClusterException
{
  public CreateListedDirsException(String msg)
  {
    super(msg);
  }
}
