package oracle.sysman.emSDK.util.jdk;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * National language helpers.
 */
public class NLSUtil
{
  /**
   * @return the named bundle in the request's locale
   */
  public static ResourceBundle getBundle(String name, HttpServletRequest request)
  {
    return ResourceBundle.getBundle(name, request.getLocale());
  }

  /**
   * @return the date and time in the locale's form of the given DateFormat style
   */
  public static String getFormattedDate(Locale locale, Date date, int style)
  {
    return DateFormat.getDateTimeInstance(style, style, locale).format(date);
  }
}
