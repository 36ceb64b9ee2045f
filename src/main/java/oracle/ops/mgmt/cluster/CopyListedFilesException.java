/*
 * Signals that copying a file list to one node failed; it carries only a message.
 */
package oracle.ops.mgmt.cluster;

/**
 * Thrown when the listed files cannot be copied to a node.
 */
public class CopyListedFilesException extends ClusterException
{
  public CopyListedFilesException(String msg)
  {
    super(msg);
  }
}
