/*
 * Builds a java.net.URL, throwing MalformedURLException when the text is not one.
 */
package oracle.sysman.util.jdk;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL helpers.
 */
public class URLUtil
{
  public static URL getURL(String url) throws MalformedURLException
  {
    return new URL(url);
  }
}
