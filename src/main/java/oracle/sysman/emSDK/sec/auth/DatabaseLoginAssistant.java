/*
 * Checks a name and password by opening a database connection as that user and closing it at once.
 * The URL comes from the ConnectionService registered in the login servlet's context.
 */
package oracle.sysman.emSDK.sec.auth;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;

/**
 * Authenticates a user by logging in to the database as that user.
 */
public class DatabaseLoginAssistant implements LoginAssistant
{
  public boolean init()
  {
    // The assistant is ready only once the service is registered.
    return connectionService() != null;
  }

  public boolean authenticate(String userName, String password, String role, String[] errorMessage)
  {
    Properties logon = new Properties();
    logon.setProperty("user", userName);
    logon.setProperty("password", password);
    // An empty role counts as none.
    if (role != null && role.length() > 0)
      logon.setProperty("internal_logon", role);
    // Opening the connection is the whole check, and try-with-resources closes it right away.
    try (Connection conn = DriverManager.getConnection(connectionService().getUrl(), logon))
    {
      return true;
    }
    catch (SQLException e)
    {
      // The array needs at least one slot to receive the driver's message.
      errorMessage[0] = e.getMessage();
      return false;
    }
  }

  private static ConnectionService connectionService()
  {
    return (ConnectionService) ServiceUtil.getService(EMBaseLoginAdapterImpl.instance().getAppServletContext(),
                                                      ConnectionService.class.getName());
  }
}
