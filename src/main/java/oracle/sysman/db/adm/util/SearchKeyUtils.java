package oracle.sysman.db.adm.util;

/**
 * Helpers for names typed in search and entry fields.
 */
public class SearchKeyUtils
{
  /**
   * @return true if the value is wrapped in double quotes, as a case-sensitive identifier is
   */
  public static boolean isDoubleQuoted(String value)
  {
    return value != null && value.length() > 1 && value.startsWith("\"") && value.endsWith("\"");
  }

  /**
   * @return the double-quoted value without its quotes
   */
  public static String stripDoubleQuotes(String value)
  {
    return value.substring(1, value.length() - 1);
  }
}
