package oracle.sysman.db.adm.util;

import java.util.regex.Pattern;

/**
 * Conversions of database object names between their display, SQL and literal forms.
 */
public class BeanUtils
{
  /**
   * @return the name as the dictionary holds it: a double-quoted name loses its quotes and keeps
   * its case; null stays null
   */
  public static String prepForSQL(String name)
  {
    return SearchKeyUtils.isDoubleQuoted(name) ? SearchKeyUtils.stripDoubleQuotes(name) : name;
  }

  /**
   * @return the name as a user types it: double-quoted unless it is a plain upper-case
   * identifier; null stays null
   */
  public static String prepForDisplay(String name)
  {
    if (name == null || PLAIN_IDENTIFIER.matcher(name).matches())
      return name;
    return "\"" + name + "\"";
  }

  /**
   * @return the value with its single quotes doubled, for a SQL string literal; null stays null
   */
  public static String escapeQuote(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }

  private static final Pattern PLAIN_IDENTIFIER = Pattern.compile("[A-Z][A-Z0-9_$#]*");
}
