/*
 * Checked failure of HA context setup or of a HA native call's result; message only.
 */
package oracle.ops.mgmt.has;

/**
 * A failure of the HA native layer: a library that cannot be loaded or a native call that failed.
 */
public class HASContextException extends Exception
{
  public HASContextException(String msg)
  {
    super(msg);
  }
}
