package oracle.sysman.emSDK.nav;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Navigation links the session keeps.
 */
public class LinkUtil
{
  /**
   * Drop the session's cached links of the named component, so that they are built anew.
   */
  public static void resetCachedData(ServletContext context, HttpServletRequest request, String name)
  {
    request.getSession().removeAttribute(name);
  }
}
