/*
 * Signals that removing a node's listed files failed; it carries only the message text.
 */
package oracle.ops.mgmt.cluster;

/**
 * Thrown when the listed files cannot be removed from a node.
 */
public class RemoveListedFilesException extends ClusterException
{
  public RemoveListedFilesException(String msg)
  {
    super(msg);
  }
}
