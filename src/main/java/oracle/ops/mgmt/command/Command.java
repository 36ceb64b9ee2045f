/*
 * Base of command objects. Subclasses do their work in execute and, on failure, store the cause
 * with setException so the caller can read it.
 */
package oracle.ops.mgmt.command;

/**
 * A unit of work. execute returns false on failure and keeps the failure for getException.
 */
public abstract class Command
{
  private Exception m_exception = null;

  public abstract boolean execute();

  public void setException(Exception e)
  {
    m_exception = e;
  }

  public Exception getException()
  {
    return m_exception;
  }
}
