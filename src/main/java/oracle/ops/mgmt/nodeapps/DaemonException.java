/*
 * Checked exception that carries only a message, with no cause or error code.
 */
package oracle.ops.mgmt.nodeapps;

/**
 * A failure to start, stop or check a node's daemon.
 */
public class DaemonException extends Exception
{
  public DaemonException(String msg)
  {
    super(msg);
  }
}
