/*
 * Supplies the login page's refusal messages by key: a user who is not a console user, a wrong
 * name or password, a user without the needed privileges, and a login that failed otherwise.
 */
package oracle.sysman.emSDK.eml;

import java.util.ListResourceBundle;

/**
 * Messages of the console's login.
 */
public class SDKUIMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  private static final Object[][] CONTENTS = {
    {"INVALID_EM_USER", "This database user is not a console user. Ask the console administrator for access."},
    {"INVALID_USERNAME_PASSWD", "Invalid user name or password. Please try again."},
    {"UN_PRIVILEGED_USER", "This user may not log in to the console. Log in as a user with the privileges it needs."},
    {"LOGON_OP_FAILED", "The login could not be completed. Please try again, or ask the administrator to check the database."},
  };
}
