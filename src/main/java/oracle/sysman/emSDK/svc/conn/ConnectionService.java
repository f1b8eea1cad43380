package oracle.sysman.emSDK.svc.conn;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Connections to the repository database.
 */
public class ConnectionService
{
  private static final String DRIVER = "oracle.jdbc.OracleDriver";
  private static final String REQUEST_CONNECTION = ConnectionService.class.getName() + ".connection";

  public ConnectionService(String url, String user, String password)
  {
    try
    {
      Class.forName(DRIVER);
    }
    catch (ClassNotFoundException e)
    {
      throw new IllegalStateException("The database driver " + DRIVER + " is missing", e);
    }
    m_url = url;
    m_user = user;
    m_password = password;
  }

  /**
   * @return the database's URL, for logging in to it as another user
   */
  public String getUrl()
  {
    return m_url;
  }

  /**
   * @return a new connection as the repository's account; the caller closes it
   */
  public Connection getPrivateConnection() throws SQLException
  {
    return DriverManager.getConnection(m_url, m_user, m_password);
  }

  /**
   * @return the request's connection as the repository's account, kept until returnConnection
   */
  public static Connection getConnection(HttpServletRequest request) throws SQLException
  {
    Connection conn = (Connection) request.getAttribute(REQUEST_CONNECTION);
    if (conn == null)
    {
      ConnectionService service = (ConnectionService) ServiceUtil.getService(request.getServletContext(),
                                                                             ConnectionService.class.getName());
      conn = service.getPrivateConnection();
      request.setAttribute(REQUEST_CONNECTION, conn);
    }
    return conn;
  }

  /**
   * Close the request's connection, if it has one.
   */
  public static void returnConnection(HttpServletRequest request)
  {
    JDBCUtil.close((Connection) request.getAttribute(REQUEST_CONNECTION));
    request.removeAttribute(REQUEST_CONNECTION);
  }

  private final String m_url;
  private final String m_user;
  private final String m_password;
}
