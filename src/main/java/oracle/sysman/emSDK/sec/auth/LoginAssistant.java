package oracle.sysman.emSDK.sec.auth;

/**
 * A way of authenticating console users; the repository table MGMT_LOGIN_ASSISTANTS lists the
 * classes in use.
 */
public interface LoginAssistant
{
  /**
   * @return true when the assistant is ready to authenticate
   */
  boolean init();

  /**
   * @param role the logon role, null for none
   * @param errorMessage receives in [0] why a user was refused, where there is a reason
   * @return true when the user name and password are right
   */
  boolean authenticate(String userName, String password, String role, String[] errorMessage);
}
