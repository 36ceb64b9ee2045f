/*
 * One mutable holder that native code and the shell helpers fill through the setters and that
 * callers read through the getters. A new empty result has status false and null in every other
 * field.
 */
package oracle.ops.mgmt.nativesystem;

/**
 * The outcome of a native or shell call: its status, the OS text, any exception, the string
 * result and an error code. Native code fills it through the setters.
 */
public class NativeResult
{
  private boolean m_status = false;
  private String m_osString = null;
  private Exception m_exception = null;
  private String m_stringResult = null;
  private Integer m_opsmErrCode = null;

  public NativeResult()
  {
  }

  /**
   * Builds the result from a string such as rununixcmd returns: "1|" on success or "0|" on
   * failure, then the text, optionally ending in " :successful" or " :failed", which is dropped.
   * The text becomes both the OS string and the string result.
   */
  public NativeResult(String result)
  {
    // Only the exact prefix "1|" means success; null or any other prefix gives false.
    m_status = result != null && result.startsWith("1|");
    // The two-character prefix is dropped whenever the second character is '|', so "0|x" and "2|x"
    // both give "x". A string without it, such as "abc", is kept whole.
    String text = (result != null && result.length() >= 2 && result.charAt(1) == '|')
      ? result.substring(2) : result;
    // Example: "1|gsd started :successful" gives status true and text "gsd started". Only one
    // suffix is removed.
    if (text != null && text.endsWith(" :successful"))
      text = text.substring(0, text.length() - " :successful".length());
    else if (text != null && text.endsWith(" :failed"))
      text = text.substring(0, text.length() - " :failed".length());
    m_osString = text;
    m_stringResult = text;
  }

  public boolean getStatus()
  {
    return m_status;
  }

  public void setStatus(boolean status)
  {
    m_status = status;
  }

  public String getOSString()
  {
    return m_osString;
  }

  public void setOSString(String osString)
  {
    m_osString = osString;
  }

  public Exception getException()
  {
    return m_exception;
  }

  public void setException(Exception exception)
  {
    m_exception = exception;
  }

  public String getStringResult()
  {
    return m_stringResult;
  }

  public void setStringResult(String stringResult)
  {
    m_stringResult = stringResult;
  }

  public Integer getOPSMErrCode()
  {
    return m_opsmErrCode;
  }

  public void setOPSMErrCode(Integer opsmErrCode)
  {
    m_opsmErrCode = opsmErrCode;
  }
}
