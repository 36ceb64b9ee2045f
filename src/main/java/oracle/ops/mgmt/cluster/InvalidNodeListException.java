/*
 * Signals a bad node list passed to a cluster call; it carries only a message.
 */
package oracle.ops.mgmt.cluster;

/**
 * Thrown when a node list is empty or names an unknown node.
 */
public class InvalidNodeListException extends ClusterException
{
  public InvalidNodeListException(String msg)
  {
    super(msg);
  }
}
