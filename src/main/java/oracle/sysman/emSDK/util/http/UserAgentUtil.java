package oracle.sysman.emSDK.util.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * What the browser tells of itself.
 */
public class UserAgentUtil
{
  /**
   * @return the browser's family from its User-Agent header: NETSCAPE6, MOZILLA for the Gecko
   * browsers, or OTHER
   */
  public static String getBrowserName(HttpServletRequest request)
  {
    String agent = request.getHeader("User-Agent");
    if (agent == null)
      return "OTHER";
    if (agent.contains("Netscape6"))
      return "NETSCAPE6";
    if (agent.contains("Gecko/"))
      return "MOZILLA";
    return "OTHER";
  }

  /**
   * Keep the browser's time-zone offset from UTC, in minutes, when it sent one.
   */
  public static void setBrowserTimezoneOffset(HttpSession session, String offset)
  {
    if (offset != null)
      session.setAttribute("browserTimezoneOffset", offset);
  }
}
