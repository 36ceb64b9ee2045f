/*
 * Signals that a host name lookup failed; it carries only the message.
 */
package oracle.ops.mgmt.cluster;

/**
 * Thrown when a host name cannot be found.
 */
public class HostnameException extends ClusterException
{
  public HostnameException(String msg)
  {
    super(msg);
  }
}
