package oracle.sysman.emo.perf.bean.spia;

/**
 * Helpers of the SQL performance analysis beans.
 */
public class SPIAUtil
{
  /**
   * Upper-case a name, or each part of an owner-qualified name, unless it is double-quoted.
   * @param value the name as typed, null for none
   * @return the name in its stored form; "" for null
   */
  public static String stringToUpperStringKeepQuote(String value)
  {
    String result = (value != null) ? value.trim() : "";
    int dotPos = result.indexOf('.');
    if (dotPos > 0)
      return upperUnlessQuoted(result.substring(0, dotPos)) + "." + upperUnlessQuoted(result.substring(dotPos + 1));
    return upperUnlessQuoted(result);
  }

  private static String upperUnlessQuoted(String part)
  {
    return (part.startsWith("\"") && part.endsWith("\"")) ? part : part.toUpperCase();
  }
}
