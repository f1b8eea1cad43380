package oracle.sysman.emSDK.sec.audit;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.sec.auth.EMBaseLoginAdapterImpl;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Audit records of the console's logins.
 */
public class AuditManager
{
  private static final AuditManager s_instance = new AuditManager();

  public static AuditManager getInstance()
  {
    return s_instance;
  }

  public boolean isAuditOn()
  {
    return EMServletUtil.isSettingOn(EMBaseLoginAdapterImpl.instance().getAppServletContext(),
                                     EMServletUtil.AUDIT_ENABLED);
  }

  /**
   * @return a new identifier for the user's session in the audit records
   */
  public String genUserSessionIdGuid(HttpServletRequest request)
  {
    return UUID.randomUUID().toString().replace("-", "").toUpperCase();
  }

  /**
   * Write an audit record of the request's login: user, client, session id and status.
   */
  public void setUserInfo(HttpServletRequest request, String status) throws SQLException
  {
    PreparedStatement stmt = null;
    try
    {
      stmt = ConnectionService.getConnection(request).prepareStatement(
        "INSERT INTO MGMT_AUDIT_LOGS (user_name, client_host, session_id, status) VALUES (?, ?, ?, ?)");
      stmt.setString(1, request.getParameter("userName"));
      stmt.setString(2, request.getRemoteAddr());
      stmt.setString(3, (String) request.getSession().getAttribute("user_session_id_guid"));
      stmt.setString(4, status);
      stmt.execute();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }
}
