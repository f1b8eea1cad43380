package oracle.sysman.emSDK.sec.auth;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.jdk.HostNameResolution;

import org.apache.log4j.Logger;

/**
 * Base of the console's login servlet: the protected area it is mapped to shows the home page to
 * a logged in user and hands any other request to doLogon.
 */
public abstract class EMBaseLoginAdapterImpl extends HttpServlet
{
  /** The session attribute that names the logged in console user */
  public static final String USER_ATTRIBUTE = "EM_loggedInUser";

  protected static Logger s_log = Logger.getLogger(EMBaseLoginAdapterImpl.class);

  private static EMBaseLoginAdapterImpl s_instance = null;

  public void init() throws ServletException
  {
    s_instance = this;
  }

  /**
   * @return the running login adapter
   */
  public static EMBaseLoginAdapterImpl instance()
  {
    return s_instance;
  }

  public ServletContext getAppServletContext()
  {
    return getServletContext();
  }

  /**
   * @return the request's URL with its query string
   */
  public String getURLString(HttpServletRequest request)
  {
    return withQuery(request.getRequestURL().toString(), request);
  }

  /**
   * @return the request's path with its query string
   */
  public String getURIString(HttpServletRequest request)
  {
    return withQuery(request.getRequestURI(), request);
  }

  private static String withQuery(String url, HttpServletRequest request)
  {
    return (request.getQueryString() == null) ? url : url + "?" + request.getQueryString();
  }

  public String getLoginUrl(HttpServletRequest request)
  {
    return request.getContextPath() + "/login.jsp";
  }

  public String getHomeUrl(HttpServletRequest request)
  {
    return request.getContextPath() + request.getServletPath() + "/home";
  }

  /**
   * @return scheme, host and port of this server; the host is the canonical host name when
   * requests are redirected to it
   */
  public String getUrlPrefix(HttpServletRequest request)
  {
    String host = redirectToCanonicalUrl() ? HostNameResolution.GetCanonicalHostName() : request.getServerName();
    return request.getScheme() + "://" + host + ":" + request.getServerPort();
  }

  public boolean redirectToCanonicalUrl()
  {
    return EMServletUtil.isSettingOn(getAppServletContext(), EMServletUtil.REDIRECT_TO_CANONICAL_HOST);
  }

  public boolean isOssoEnabled()
  {
    return EMServletUtil.isSettingOn(getAppServletContext(), EMServletUtil.SSO_ENABLED);
  }

  /**
   * Log the user in to the console's session.
   * @throws InvalidEMUserException when the user is not a console user
   */
  public void setUserInfo(HttpServletRequest request, String userName) throws InvalidEMUserException, SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = ConnectionService.getConnection(request).prepareStatement(
        "SELECT user_name FROM MGMT_CONSOLE_USERS WHERE user_name = ?");
      stmt.setString(1, userName.toUpperCase());
      rs = stmt.executeQuery();
      if (!rs.next())
        throw new InvalidEMUserException(userName);
      request.getSession().setAttribute(USER_ATTRIBUTE, rs.getString(1));
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  {
    if (request.getSession().getAttribute(USER_ATTRIBUTE) == null)
      doLogon(request, response);
    else
      request.getRequestDispatcher("/WEB-INF/home.jsp").forward(request, response);
  }

  /**
   * Handle a request from a user who is not logged in.
   */
  protected abstract void doLogon(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException;
}
