package oracle.sysman.emSDK.sec.audit;

/**
 * The audit session of the request being handled.
 */
public class AuditSessionHandler
{
  private static final ThreadLocal<String> s_auditSessionGuid = new ThreadLocal<>();

  public static void setAuditSessionGuid(String guid)
  {
    s_auditSessionGuid.set(guid);
  }

  /**
   * @return true when the user must fill in custom audit attributes after logging in; this web
   * tier defines none
   */
  public static boolean showCustomAttributePage()
  {
    return false;
  }
}
