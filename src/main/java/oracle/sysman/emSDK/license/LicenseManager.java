package oracle.sysman.emSDK.license;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.sec.auth.EMBaseLoginAdapterImpl;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The management packs licensed for the targets a console user works on.
 */
public class LicenseManager
{
  /** The session attribute that holds the logged in user's target licences */
  public static final String TARGET_LICENSES_ATTRIBUTE = "EM_targetLicenses";

  public static synchronized LicenseManager getInstance(ServletContext context)
  {
    LicenseManager manager = (LicenseManager) context.getAttribute(LicenseManager.class.getName());
    if (manager == null)
    {
      manager = new LicenseManager();
      context.setAttribute(LicenseManager.class.getName(), manager);
    }
    return manager;
  }

  /**
   * Read the packs licensed for the logged in user's targets and keep them in the session.
   * @return the licensed packs of each target
   */
  public Map<String, List<String>> getMyTargetLicenses(HttpServletRequest request) throws SQLException
  {
    HttpSession session = request.getSession();
    Map<String, List<String>> licenses = new LinkedHashMap<>();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = ConnectionService.getConnection(request).prepareStatement(
        "SELECT target_name, pack_name FROM MGMT_LICENSED_TARGETS WHERE target_name IN " +
        "(SELECT target_name FROM MGMT_USER_TARGETS WHERE user_name = ?) ORDER BY target_name, pack_name");
      stmt.setString(1, (String) session.getAttribute(EMBaseLoginAdapterImpl.USER_ATTRIBUTE));
      rs = stmt.executeQuery();
      while (rs.next())
        licenses.computeIfAbsent(rs.getString(1), target -> new ArrayList<>()).add(rs.getString(2));
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    session.setAttribute(TARGET_LICENSES_ATTRIBUTE, licenses);
    return licenses;
  }
}
