/*
 * Signals a missing or failing remote shell command; it carries only the message text.
 */
package oracle.ops.mgmt.cluster;

/**
 * Thrown when no remote shell command is available or it fails.
 */
public class RemoteShellException extends ClusterException
{
  public RemoteShellException(String msg)
  {
    super(msg);
  }
}
