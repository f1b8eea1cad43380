package oracle.sysman.emSDK.util.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * What the browser tells of itself.
 */
public class UserAgentUtil
{
  /**
   * @return the browser's family from its User-Agent header, such as MOZILLA; UNKNOWN when it
   * names none of them
   */
  public static String getBrowserName(HttpServletRequest request)
  {
    String agent = request.getHeader("User-Agent");
    if (agent == null)
      return "UNKNOWN";
    if (agent.contains("Netscape6"))
      return "NETSCAPE6";
    if (agent.contains("MSIE") || agent.contains("Trident"))
      return "IE";
    if (agent.contains("Gecko") && !agent.contains("like Gecko"))
      return "MOZILLA";
    if (agent.contains("Chrome"))
      return "CHROME";
    if (agent.contains("Safari"))
      return "SAFARI";
    return "UNKNOWN";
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
