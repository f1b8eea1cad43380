package oracle.sysman.emSDK.sec.auth;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.svlt.EMServletUtil;

/**
 * Login beside single sign-on.
 */
public class OSSOLogin
{
  public static final String LOGON_PASSWORD_ATTRIBUTE = "EM_logonPassword";
  public static final String BACKDOOR_LOGIN_ATTRIBUTE = "EM_backdoorLogin";

  /**
   * @return true when the console connects to the database as the logged in user and so keeps the
   * password: the console embedded in a database does
   */
  public static boolean isReuseLogonPassword(ServletContext context)
  {
    return EMServletUtil.isEmbeddedDBConsoleMode(context);
  }

  public static void setLogonPassword(HttpSession session, String password)
  {
    session.setAttribute(LOGON_PASSWORD_ATTRIBUTE, password);
  }

  /**
   * Mark the session as logged in through the login form rather than single sign-on.
   */
  public static void setBackdoorLogin(HttpServletRequest request)
  {
    request.getSession().setAttribute(BACKDOOR_LOGIN_ATTRIBUTE, Boolean.TRUE);
  }
}
