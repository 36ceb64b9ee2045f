/*
 * String helpers; getString joins an array, e.g. {"a","b"} with ", " gives "a, b".
 */
package oracle.ops.util;

public class Utils
{
  /**
   * Joins the elements of the array with the separator; null gives null.
   */
  public static String getString(String[] array, String separator)
  {
    if (array == null)
      return null;
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < array.length; i++)
    {
      // Separator only between elements: an empty array gives "", and a null element is appended
      // as "null".
      if (i > 0)
        buf.append(separator);
      buf.append(array[i]);
    }
    return buf.toString();
  }
}
