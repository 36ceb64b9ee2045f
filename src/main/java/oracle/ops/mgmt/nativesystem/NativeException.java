/*
 * Checked failure raised by the native layer; it carries only a message.
 */
package oracle.ops.mgmt.nativesystem;

/**
 * A failure of the native layer, such as a library that cannot be loaded.
 */
public class NativeException extends Exception
{
  public NativeException(String msg)
  {
    super(msg);
  }
}
