/*
 * Loads the bundle oracle.ops.mgmt.nls.<facility> on every getMessageBundle call and formats its
 * entries, optionally prefixed with the upper-cased facility and the id.
 */
package oracle.ops.mgmt.nls;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Message texts of one facility, read from the resource bundle of that name in this package.
 */
public class MessageBundle
{
  private String m_facility;
  private ResourceBundle m_bundle;

  private MessageBundle(String facility)
  {
    m_facility = facility;
    // ResourceBundle.getBundle throws MissingResourceException when no such bundle exists, so a
    // bad facility fails here at creation.
    m_bundle = ResourceBundle.getBundle("oracle.ops.mgmt.nls." + facility);
  }

  public static MessageBundle getMessageBundle(String facility)
  {
    return new MessageBundle(facility);
  }

  /**
   * @param withId true to put the message id, e.g. "PRKE-1001: ", in front of the text
   */
  public String getMessage(String id, boolean withId)
  {
    return getMessage(id, withId, null);
  }

  /**
   * As getMessage(id, withId), with {0}, {1}... in the text replaced by args.
   */
  public String getMessage(String id, boolean withId, Object[] args)
  {
    String text = m_bundle.getString(id);
    // Without args the stored text is returned raw, so braces and quotes in it are never
    // interpreted by MessageFormat.
    if (args != null)
      text = MessageFormat.format(text, args);
    return withId ? m_facility.toUpperCase() + "-" + id + ": " + text : text;
  }
}
