package oracle.sysman.emSDK.sec.auth;

import javax.servlet.http.HttpSession;

/**
 * Login helpers.
 */
public class LoginUtil
{
  public static final String LOGON_ROLE_ATTRIBUTE = "EM_logonRole";

  /**
   * Keep the role the user logs in with, such as SYSDBA.
   */
  public static void setLogonRole(HttpSession session, String role)
  {
    session.setAttribute(LOGON_ROLE_ATTRIBUTE, role);
  }
}
