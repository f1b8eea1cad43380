package oracle.sysman.emSDK.svlt;

import javax.servlet.ServletContext;

/**
 * The console's settings: the context parameters of web.xml, read here and nowhere else.
 */
public class EMServletUtil
{
  public static final String REPOSITORY_URL = "em.repository.url";
  public static final String REPOSITORY_USER = "em.repository.user";
  public static final String REPOSITORY_PASSWORD = "em.repository.password";
  /** "dbconsole" for the console embedded in a database, "central" for the central console */
  public static final String CONSOLE_MODE = "em.console.mode";
  public static final String AUDIT_ENABLED = "em.audit.enabled";
  public static final String SSO_ENABLED = "em.sso.enabled";
  public static final String REDIRECT_TO_CANONICAL_HOST = "em.redirect.canonical.host";

  public static String getSetting(ServletContext context, String name)
  {
    return context.getInitParameter(name);
  }

  public static boolean isSettingOn(ServletContext context, String name)
  {
    return Boolean.parseBoolean(getSetting(context, name));
  }

  public static boolean isEmbeddedDBConsoleMode(ServletContext context)
  {
    return "dbconsole".equals(getSetting(context, CONSOLE_MODE));
  }
}
