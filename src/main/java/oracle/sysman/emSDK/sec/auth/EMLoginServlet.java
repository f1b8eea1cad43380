/*
 * Handles form-based login. For a user who is not logged in, doLogon saves the original URL and
 * request method in the session and redirects to the login page. The posted form reaches doPost,
 * which stores browser details and calls authenticateUser. authenticateUser asks each login
 * assistant in turn to check the credentials. On success it replaces the session but keeps its
 * attributes, refreshes cached navigation and license data, records audit state and redirects to
 * the saved target on this server. On failure it stores a localized message and the user name in
 * the session and shows the login page again. Login assistants are read from a database table on
 * first use and kept in a static array shared by all requests.
 */
package oracle.sysman.emSDK.sec.auth;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.license.LicenseManager;
import oracle.sysman.emSDK.nav.LinkUtil;
import oracle.sysman.emSDK.sec.audit.AuditManager;
import oracle.sysman.emSDK.sec.audit.AuditSessionHandler;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.util.http.UserAgentUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.jdk.HostNameResolution;
import oracle.sysman.util.jdk.URLUtil;

/*
** Form based login servlet: sends unauthenticated users to the login page
** and authenticates the submitted credentials against the login assistants.
*/

public class EMLoginServlet extends EMBaseLoginAdapterImpl
{
	/**
	 * Name of the request parameter that can carry the post-login target; it takes precedence over
	 * the URL saved in the session.
	 */
	private static final String REDIRECT_URL_PROPERTY = "redirectURL";

  /**
   * Session attribute holding the user name, so the login form can be refilled after a failed or
   * rejected logon.
   */
  static final String USERNAME_STR_ATTRIBUTE = "EM_userNameStr";
  /**
   * Holds the localized message shown on the login page; authenticateUser sets it on failure and
   * removes it on success.
   */
  static final String INTRO_STR_ATTRIBUTE = "EM_introStr";
  static final String INTRO_STR_TYPE = "EM_introStrType";
  static final String INTRO_STR_TYPE_ERROR = "error";
  static final String INTRO_STR_TYPE_WARN = "warn";
  /**
   * Compared with the saved request type, so that a request that arrived as a POST leads to the
   * home page after login.
   */
  private static final String POST_REQUEST_METHOD = "POST";


/**
 * This GET is called when user is unauthenticated and the page is requested, we must redirect to login
 */
	protected void doLogon(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		s_log.info("EMLoginServlet.doLogon(): IN");

		try
		{
			// getSession creates a session if none exists, so the attributes set below survive the
			// redirect to the login page.
			HttpSession session = request.getSession();
            
            // A message left on the request is copied to the session because the redirect starts a
            // new request, and request attributes would be lost.
            String introStr = (String)request.getAttribute(INTRO_STR_ATTRIBUTE);
            if (introStr != null)
            {
                session.setAttribute(INTRO_STR_ATTRIBUTE, introStr);
            }
			
			// authenticateUser reads EM_redirectURL and EM_requestType back after the form is
			// posted, to choose where the user goes next.
			session.setAttribute("EM_redirectURL", getURLString(request));
			session.setAttribute("EM_requestType", request.getMethod());
			
			// Forward browser_compatible so that it can be displayed on the login page
			Boolean browserCompatible = (Boolean) request.getAttribute("browser_compatible");
			if (browserCompatible != null)
				session.setAttribute("browser_compatible", browserCompatible);

			String loginUrl = getLoginUrl(request);
			s_log.info("Redirecting the user to " + loginUrl);
			// encodeRedirectURL can add the session id to the URL when cookies are not used, which
			// keeps the stored attributes reachable.
			response.sendRedirect(response.encodeRedirectURL(loginUrl));
			
			s_log.info("EMLoginServlet.doLogon(): OUT");
		}
		catch (Exception e)
		{
			s_log.error("Error logging on:", e);
			// Any failure is written as text into the response body; only a failure while writing
			// it becomes a ServletException.
			try
			{
				response.getWriter().println("Error " + e.toString());
			}
			catch (Exception ex)
			{
				throw new ServletException(ex.toString());
			}
		}
	}

	/**
	* This method performs basic authentication/user information setting
	*/
	private void authenticateUser(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, java.sql.SQLException
	{
		s_log.info("IN EMLoginServlet.authenticateUser");
        
        HttpSession session = request.getSession();
		EMBaseLoginAdapterImpl ladapter = instance();
        
		String user_session_id_guid = null;
		AuditManager am = AuditManager.getInstance();

		String userName = request.getParameter("userName");
		String password = request.getParameter("userPassword");
		String role = request.getParameter("userRole");

		// Only the user name is trimmed; the password is passed on exactly as typed.
		if (userName != null)
		{
			userName = userName.trim();
		}

		// The target is chosen in order: the redirectURL parameter, then the URL saved by doLogon,
		// then the home page.
		String redirectURL = request.getParameter(REDIRECT_URL_PROPERTY);
		if (redirectURL == null)
		{
			redirectURL = (String) session.getAttribute("EM_redirectURL");
		}
		if (redirectURL == null)
		{
			redirectURL = ladapter.getHomeUrl(request);
		}

		String requestType = (String)session.getAttribute("EM_requestType");
		if (s_log.isInfoEnabled()) s_log.info("Request type is " + requestType);

        // A request that came in as a POST is not replayed; go to the home page instead
        if (requestType != null && requestType.equals(POST_REQUEST_METHOD))
        {
          redirectURL = ladapter.getHomeUrl(request) ;
        }
		
		// Make sure redirectURL does not contain scheme name
		String redirectURI = null;
		if ((redirectURL.startsWith("http:")) || (redirectURL.startsWith("https:")))
		{
			URL url = URLUtil.getURL(redirectURL);
			redirectURI = url.getFile();
		}
		else
			redirectURI = redirectURL;
		// The target is always a path on this server
		if (redirectURI != null && redirectURI.length() > 0 && !redirectURI.startsWith("/"))
		{
			// For example, "em/console" becomes "/em/console", so joining it with the prefix gives
			// a well-formed URL. An empty path is left as it is and yields just the prefix.
			redirectURI = "/" + redirectURI;
		}
		redirectURL = getUrlPrefix(request) + redirectURI;

		// Store the svgVersion, browserTimezoneOffset and _secrets parameters
		// as session attributes
		Enumeration theEnum = request.getParameterNames();
		// Only the three named parameters are copied, and their values replace any already in the
		// session.
		while (theEnum.hasMoreElements())
		{
			String key = (String) theEnum.nextElement();
			if (key.equals("svgVersion") ||	key.equals("browserTimezoneOffset") || key.equals("_secrets")) {
				String value = request.getParameter(key);
				session.setAttribute(key, value);
				System.out.println("_EMLoginServlet_: setting session attribute: " + key);
			}
		}

		try
		{
			// The role is stored in the session before authentication runs, so it stays there even
			// if authentication fails.
			if (role != null)
				LoginUtil.setLogonRole(session, role);
            
			getServletConfig();
            
            s_log.info("EMLoginServlet: Authenticating user " + userName);
            
            // This one-element array is an out parameter: a login assistant can put a failure text
            // in it, which the failure branch below reads.
            String [] errorMessage = new String[1];
            if (authenticate(userName, password, role, errorMessage))
            {
            	s_log.info("authentication succeeded ...");

                try
                {
                    // If setUserInfo throws InvalidEMUserException, the login page is shown again
                    // with the INVALID_EM_USER message, and none of the later success steps run.
                    setUserInfo( request, userName );
                }
                catch (InvalidEMUserException iue)
                {
					ResourceBundle rb = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);

                    String msg = rb.getString("INVALID_EM_USER"); //No I18N
                    
                    session.setAttribute(USERNAME_STR_ATTRIBUTE, userName);
                    session.setAttribute(INTRO_STR_ATTRIBUTE,msg);
				    
					response.sendRedirect(response.encodeRedirectURL(getLoginUrl(request)));
                    return;
                }

				// After authentication the session is replaced and all attributes are copied
				// across. The login-page message and the refilled user name are then removed from
				// it.
				session = invalidateOldSession(request);
				session.removeAttribute(INTRO_STR_ATTRIBUTE);
				session.removeAttribute(USERNAME_STR_ATTRIBUTE);

                // Cached data stored under the global buttons key is reset once the logged-in user
                // changes.
                LinkUtil.resetCachedData(ladapter.getAppServletContext(), request, "oracle_sysman_emSDK_eml_nav_GlobalButtons");

                // load the license information for the user's targets
                ServletContext svltContext = request.getSession().getServletContext();
                LicenseManager lm = LicenseManager.getInstance(svltContext);
                lm.getMyTargetLicenses(request);

                // keep the logon password in the session for later reuse
    			if ( OSSOLogin.isReuseLogonPassword(getAppServletContext()) )
    			{
    				OSSOLogin.setLogonPassword(session, password);
    			}

                // With auditing on, a new session GUID is stored in the session and in
                // AuditSessionHandler; doGet later restores it from the session on each request.
                if (am.isAuditOn() )
                {
                    user_session_id_guid = am.genUserSessionIdGuid(request);
                    session.setAttribute("user_session_id_guid", user_session_id_guid); 
                    AuditSessionHandler.setAuditSessionGuid(user_session_id_guid); 
                    session.setAttribute("session_status", "LOGON SUCCESSFUL");
                    am.setUserInfo(request, "LOGON SUCCESSFUL");
                }
                
                // When the custom attribute page is required, the request is forwarded there and
                // redirectURL is not used. If no dispatcher is returned, nothing is sent.
                if (AuditSessionHandler.showCustomAttributePage())
                {
                    String url = "sec/audit/customAttrMain";
                    RequestDispatcher dispatcher = request.getRequestDispatcher(url);
                    if (dispatcher != null) 
                    {
                        dispatcher.forward(request, response);
                    }
                }
                else
                {
				    if (redirectURL != null && redirectURL.length() > 0)
				    {
					    response.sendRedirect(response.encodeRedirectURL(redirectURL));
				    }
                }
            }
            else
            {
				s_log.info("authentication failed: " + errorMessage[0]);

				ResourceBundle rb = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);

				String msg = rb.getString("INVALID_USERNAME_PASSWD"); //No I18N

				ServletContext context = ladapter.getAppServletContext();

				// The message starts as INVALID_USERNAME_PASSWD. With no error text in embedded DB
				// console mode it becomes UN_PRIVILEGED_USER. Any non-empty text without "1017"
				// overrides both with LOGON_OP_FAILED. For example, "Could not load login
				// assistant information" gives LOGON_OP_FAILED.
				if( errorMessage[0] == null && EMServletUtil.isEmbeddedDBConsoleMode(context) )
				{
					msg = rb.getString("UN_PRIVILEGED_USER"); //No I18N
				}

				if( errorMessage[0] != null && !errorMessage[0].equals("") && errorMessage[0].indexOf("1017")==-1)
				{
					msg= rb.getString("LOGON_OP_FAILED"); //No I18N
				}

 				// The user name and message go into the session so that the login page can show
 				// them after the redirect or doGet.
 				session.setAttribute(USERNAME_STR_ATTRIBUTE, userName);
                session.setAttribute(INTRO_STR_ATTRIBUTE,msg);

                // On failure the audit GUID is stored only in the session, not in
                // AuditSessionHandler as on success.
                if (am.isAuditOn() )
                {
                    user_session_id_guid = am.genUserSessionIdGuid(request);
                    session.setAttribute("user_session_id_guid", user_session_id_guid); 
                    session.setAttribute("session_status", "AUTHENTICATION FAILED");
                    am.setUserInfo(request, "AUTHENTICATION FAILED");
                }

                // Mozilla and Netscape 6 browsers get the login page through doGet
                if (UserAgentUtil.getBrowserName(request).equalsIgnoreCase("MOZILLA") ||
                    UserAgentUtil.getBrowserName(request).equalsIgnoreCase("NETSCAPE6")){

                    // For these browser names, doGet produces the response within this same
                    // request instead of a redirect.
                    doGet(request, response);
                }
                else
                {
                    // Redirect to the login page for all other browsers
				    response.sendRedirect(response.encodeRedirectURL(getLoginUrl(request)));
                }
            }
		}
        catch (Exception e)
        {
            // Any exception is audited as an error, then rethrown as an IOException that keeps
            // only the message; doPost catches it.
            if (am.isAuditOn() )
            {
                user_session_id_guid = am.genUserSessionIdGuid(request);
                session.setAttribute("user_session_id_guid", user_session_id_guid); 
                session.setAttribute("session_status", "ERROR DURING AUTHENTICATION");
                am.setUserInfo(request, "ERROR DURING AUTHENTICATION");
            }
			s_log.error("Error during authentication:", e);
			throw new IOException(e.getMessage());
        }
	}

	/**
	 * If redirectToCanonicalUrl is set and the server name differs, ignoring case, from the
	 * canonical host name, the browser is redirected to the same URI and nothing else runs.
	 * Otherwise the audit GUID saved at login is restored before the superclass handles the
	 * request.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {

        // check to see if we are suppose to redirect to the canonical host
        // if so, redirect to the canonical host name
        // else process the request.
        if (redirectToCanonicalUrl())
        {
            if(!request.getServerName().equalsIgnoreCase(HostNameResolution.GetCanonicalHostName()) )
            {
                String newUrl = getUrlPrefix(request) + getURIString(request);
                response.sendRedirect(response.encodeRedirectURL(newUrl));
                return;
            }
        }
		HttpSession session = request.getSession();
        String audSessGuid = (String)session.getAttribute("user_session_id_guid");
		// The GUID is null before login or when no audit GUID was stored, and it is passed on
		// unchanged.
		AuditSessionHandler.setAuditSessionGuid(audSessGuid);
        
		super.doGet(request, response);
    }

	/**
	 * Receives the submitted login form and runs authenticateUser. The pooled connection is
	 * returned on every outcome.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws java.io.IOException, ServletException
	{
		s_log.info("IN EMLoginServlet.doPost()");

		try
		{
			// The encoding must be set before the first getParameter call; otherwise the
			// parameters would already be decoded with the default encoding.
			request.setCharacterEncoding("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			s_log.error("UnsupportedEncodingException message: " + e.getMessage(), e);
		}
			
		// authenticateUser copies this same parameter into the session again in its parameter
		// loop.
		String svgVersion = request.getParameter("svgVersion");
		if (svgVersion != null) {
			HttpSession session = request.getSession();
			session.setAttribute("svgVersion", svgVersion);
			if (s_log.isDebugEnabled())
			{
				s_log.debug("Login: svgVersion = " + svgVersion);
			}		
		}
		
		// This is called even when the parameter is absent, in which case null is passed.
		UserAgentUtil.setBrowserTimezoneOffset(request.getSession(),request.getParameter("browserTimezoneOffset"));
		if (s_log.isDebugEnabled())
		{
			s_log.debug("Login: browserTimezoneOffset = " + request.getParameter("browserTimezoneOffset"));
		}
		
        // When isOssoEnabled returns true, OSSOLogin.setBackdoorLogin is applied to the request
        // before authentication.
        if ( isOssoEnabled() )
        {
            OSSOLogin.setBackdoorLogin( request );
        }
		
		try
		{
			// Errors from authenticateUser are written into the response body rather than
			// rethrown; a ServletException arises only if writing fails.
			authenticateUser(request, response);
		}
		catch (Exception e)
		{
			try
			{
				s_log.error("Error during authentication: ", e);
				response.getWriter().println("Authentication failed!" + e.getMessage());
			}
			catch (Exception ex)
			{
				throw new ServletException(ex.toString());
			}
		}
		finally
		{
			// This runs after success, failure or an exception, and returns the connection
			// whenever the connection service is registered.
			ConnectionService connSrv = (ConnectionService)ServiceUtil.getService(getServletContext(), ConnectionService.class.getName());
			s_log.info("EMLoginServlet.doPost(): connSrv==null: " + (connSrv==null?"true":"false"));
			if (connSrv!=null)
			{
				s_log.info("Returning the connection back to the pool");
				ConnectionService.returnConnection(request);
			}
		}

		s_log.info("IN EMLoginServlet.doPost(): OUT");
	}

	/**
	 * Turns a false result into an SQLException carrying the assistants' error text, which may be
	 * null.
	 */
	private final void authenticateExtAppUser(String userName, String userPassword) throws java.sql.SQLException
	{
        String [] errorMessage = new String[1]; 
        if (!authenticate(userName, userPassword, errorMessage))
        {
            throw new java.sql.SQLException(errorMessage[0]);
        }
	}

	/**
	 * Uses the user name already stored under oracle.sysman.signon.username and returns it after
	 * setUserInfo. It returns null when the name is missing or when any exception is thrown, such
	 * as InvalidEMUserException.
	 */
	public final String extAppLogin(HttpServletRequest request)
	{
		String                 userName = null;
    HttpSession session = request.getSession();

		s_log.debug("EMLoginServlet.extAppLogin(): IN");

		try {
			// Getting userName from session attribute
			userName = (String) session.getAttribute("oracle.sysman.signon.username");
			if (userName != null)
			{
				s_log.debug("EMLoginServlet.extAppLogin userName: " + userName + "  (from session attribute)");
				setUserInfo( request, userName );
				s_log.debug("EMLoginServlet.extAppLogin(): OUT");
				return userName;
			}
			s_log.error("EMLoginServlet.extAppLogin: failed (no username)");
			return null;
		}
		catch (Exception e)
		{
			s_log.error("EMLoginServlet.extAppLogin: failed");
			return null;
		}
	}

	/**
	 * Null until a load succeeds. Because the whole array is assigned at once, readers see either
	 * null or a complete list.
	 */
	private static volatile LoginAssistant []s_loginAssistants = null;
	/**
	 * Synchronized, so only one thread runs the query and builds the list at a time.
	 */
	private static synchronized void loadLoginAssistants()
	{
		java.sql.Connection conn = null;
		java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs = null;
		// Only rows with login_index above zero are read, in ascending index order, which is the
		// order authenticate tries them.
		String sql = "SELECT login_asst_name, login_asst_classname FROM  MGMT_LOGIN_ASSISTANTS "+
					 "WHERE login_index > 0 ORDER BY login_index ";
			try
			{
				EMBaseLoginAdapterImpl ladapter = instance();
				ConnectionService connSrv = (ConnectionService)ServiceUtil.
						getService(ladapter.getAppServletContext(), ConnectionService.class.getName());
				conn = connSrv.getPrivateConnection();
				stmt = conn.prepareStatement(sql);
				rs = stmt.executeQuery();
				java.util.Vector loginAssistants = new java.util.Vector();
				while (rs.next())
				{
					String loginAssistantName = rs.getString(1);
					String loginAssistantClassName = rs.getString(2);
					// instantiate and check
					try
					{
						// Each class needs a public no-argument constructor. A class that fails to
						// load or whose init returns false is logged and skipped without stopping
						// the others.
						LoginAssistant la = (LoginAssistant)(Class.forName(loginAssistantClassName)).newInstance();
						if (la.init())
						{
							loginAssistants.addElement(la);
						}
						else
						{
							s_log.warn("Could not initialize login assistant " + loginAssistantName);
						}
					}
					catch (Exception e)
					{
						s_log.warn("Could not load login assistant " + loginAssistantName + ":", e);
					}
				}
				// An empty table gives an empty array rather than null, so authenticate then
				// returns false with no error text set.
				LoginAssistant [] assistants = new LoginAssistant[loginAssistants.size()];
				loginAssistants.copyInto(assistants);
				s_loginAssistants = assistants;
			}
			catch (java.sql.SQLException e)
			{
				// After an SQLException the field keeps its previous value, so if it is still null
				// the next authenticate call tries loading again.
				s_log.warn("Could not load login assistant information", e);
			}
			finally
			{
				JDBCUtil.close(conn, stmt, rs);
			}
	}

	private static boolean authenticate(String userName, String password, String [] errorMessage)
	{
		// A null role is passed to the assistants.
		return authenticate(userName, password, null, errorMessage);
	}
	private static boolean authenticate(String userName, String password, String role, String [] errorMessage)
	{
		// Loading is lazy. The second null check catches a failed load and reports a failure text,
		// which authenticateUser maps to LOGON_OP_FAILED.
		if (s_loginAssistants == null)
		{
			loadLoginAssistants();
		}
		if (s_loginAssistants == null)
		{
			errorMessage[0] = "Could not load login assistant information";
			return false;
		}
		// The first assistant that returns true ends the search. Otherwise the error text is
		// whatever the assistants last wrote into the shared array.
		for (int i = 0; i < s_loginAssistants.length; i++)
		{
			if (s_loginAssistants[i].authenticate(userName, password, role, errorMessage))
				return true;
		}
		return false;
	}

	/**
	 * Gives the user a new session id while keeping every attribute of the old session.
	 */
	private static HttpSession invalidateOldSession(HttpServletRequest request) {
		HttpSession session = request.getSession();
		if(session == null) {
			session = request.getSession(true);
			return session;
		}
		
		// Get session attributes
		HashMap map = new HashMap();
		Enumeration e = session.getAttributeNames();
		while (e.hasMoreElements()) {
			String attrName = (String) e.nextElement();
			Object attrVal = session.getAttribute(attrName);
			map.put(attrName, attrVal);
		}
					
		s_log.debug("Invalidating old session");
		// Attributes are copied before invalidating because an invalidated session no longer
		// allows getAttribute.
		session.invalidate();
		
		s_log.debug("Creating new session");
		// After invalidate, getSession(true) returns a fresh session with a new id, which receives
		// the saved attributes below.
		session = request.getSession(true);
		
		// Set old values back in new session
		s_log.debug("Copying back the attributes to new session");
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			String attrName = (String) it.next();
			Object attrVal = map.get(attrName);
			session.setAttribute(attrName, attrVal);
		}
		
		return session;
	}
}
