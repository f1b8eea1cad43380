/*
 * Runs the login servlet in an embedded Jetty server on the loopback interface and drives it with
 * raw HTTP requests, checking redirect targets, session attributes and the audit row written to
 * the database content. Small text servlets sit beside it: one renders the home page, one echoes a
 * session attribute so tests can read server state, and one calls the external application login.
 * All tests share the server, so each test reloads the database content and resets the init
 * parameters it may change, and the login assistants field is reset after it. Requests never
 * follow redirects and carry the session cookie by hand.
 */
package oracle.sysman.emSDK.sec.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.ResourceBundle;

import javax.servlet.SessionTrackingMode;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.jdbc.OracleDriver;
import oracle.sysman.StandIn;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.svc.ServiceStartup;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdk.HostNameResolution;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The login servlet in an embedded Jetty, as web.xml sets it up, on the stand-in's test content. */
public class EMLoginServletTest
{
  private static Server s_server;
  private static ServletContextHandler s_context;
  /**
   * Base URL with the port Jetty picked at start, since the connector is given no port of its own.
   */
  private static String s_base;
  private static final ResourceBundle MSG = ResourceBundle.getBundle(SDKUIMsg.class.getName());
  /**
   * Session cookie as name=value from the latest Set-Cookie header; JUnit makes a new instance per
   * test, so each test starts without a session.
   */
  private String m_cookie;
  /**
   * Sent as User-Agent on every request; one test swaps in a browser string to check how the
   * servlet treats a browser.
   */
  private String m_userAgent = "curl/8.0";

  @BeforeClass
  public static void start() throws Exception
  {
    s_server = new Server();
    ServerConnector connector = new ServerConnector(s_server);
    connector.setHost("127.0.0.1");
    s_server.addConnector(connector);
    s_context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    s_context.setInitParameter("em.repository.url", "jdbc:oracle:thin:@//localhost:1521/test");
    s_context.setInitParameter("em.repository.user", "SYSMAN");
    s_context.setInitParameter("em.repository.password", "sysman_pw");
    // Cookie-only tracking keeps the session id out of URLs, so the Set-Cookie handling in send is
    // the only way a session carries over between requests.
    s_context.getSessionHandler().setSessionTrackingModes(EnumSet.of(SessionTrackingMode.COOKIE));
    s_context.addEventListener(new ServiceStartup());
    // Init order 1 makes the container load the login servlet at start instead of on its first
    // request.
    s_context.addServlet(EMLoginServlet.class, "/console/*").setInitOrder(1);
    // the home page, and what tests read: a session attribute, and another application's login
    s_context.addServlet(new ServletHolder(new TextServlet(r -> "home of " + r.getSession().getAttribute("EM_loggedInUser"))), "/WEB-INF/home.jsp");
    // Echoes the session attribute named by the name parameter; String.valueOf turns a missing
    // attribute into the text null, which tests compare against.
    s_context.addServlet(new ServletHolder(new TextServlet(r -> String.valueOf(r.getSession().getAttribute(r.getParameter("name"))))), "/session");
    s_context.addServlet(new ServletHolder(new TextServlet(r -> {
      if (r.getParameter("user") != null)
        r.getSession().setAttribute("oracle.sysman.signon.username", r.getParameter("user"));
      // The cast requires the adapter instance to be the login servlet registered above.
      return ((EMLoginServlet) EMBaseLoginAdapterImpl.instance()).extAppLogin(r);
    })), "/ext");
    s_server.setHandler(s_context);
    s_server.start();
    // The port is only known once the server has started.
    s_base = "http://127.0.0.1:" + connector.getLocalPort();
  }

  @AfterClass
  public static void stop() throws Exception
  {
    s_server.stop();
  }

  @Before
  public void settings()
  {
    // Reloads the database content, which per StandIn also clears the statement log, so audit()
    // sees only this test's statements; the init parameters below are reset because tests change
    // them on the shared context.
    StandIn.load();
    s_context.setInitParameter("em.console.mode", "dbconsole");
    s_context.setInitParameter("em.audit.enabled", "true");
    s_context.setInitParameter("em.redirect.canonical.host", "false");
  }

  @After
  public void reloadAssistants() throws Exception
  {
    // Writes null back to the static assistants field, so the empty array one test sets does not
    // carry into the next.
    assistants(null);
  }

  @Test
  public void consolePageWithoutLoginGoesToTheLoginPage() throws Exception
  {
    HttpURLConnection c = send("GET", "/console/page?x=1", null);
    // Not logged in: a redirect to the login page is expected, with the full URL, query included,
    // and its method kept in the session.
    assertEquals(302, c.getResponseCode());
    assertEquals(s_base + "/login.jsp", c.getHeaderField("Location"));
    assertEquals(s_base + "/console/page?x=1", attribute("EM_redirectURL"));
    assertEquals("GET", attribute("EM_requestType"));
  }

  @Test
  public void anotherHostIsRedirectedToTheCanonicalHost() throws Exception
  {
    String canonical = HostNameResolution.GetCanonicalHostName();
    // Skipped where the machine's canonical name is the loopback address, since the redirect would
    // then not change the host.
    Assume.assumeTrue(!canonical.equals("127.0.0.1"));
    s_context.setInitParameter("em.redirect.canonical.host", "true");
    HttpURLConnection c = send("GET", "/console/page?x=1", null);
    assertEquals(302, c.getResponseCode());
    assertEquals("http://" + canonical + ":" + s_context.getServer().getURI().getPort() + "/console/page?x=1",
                 c.getHeaderField("Location"));
  }

  @Test
  public void rightPasswordLogsInAndGoesToThePageAsked() throws Exception
  {
    send("GET", "/console/page?x=1", null);
    // Kept to check that logging in hands out a different session cookie.
    String oldCookie = m_cookie;
    HttpURLConnection c = login("sysman", "sysman_pw", "SYSDBA");
    assertEquals(302, c.getResponseCode());
    assertEquals(s_base + "/console/page?x=1", c.getHeaderField("Location"));
    assertTrue("a fresh session", !m_cookie.equals(oldCookie));
    assertEquals(s_base + "/console/page?x=1", attribute("EM_redirectURL"));
    assertEquals("SYSDBA", attribute("EM_logonRole"));
    // The licence map comes from the loaded database content.
    assertEquals("{orcl=[Tuning Pack]}", attribute("EM_targetLicenses"));
    assertEquals("null", attribute("EM_introStr"));
    OracleDriver.Executed audit = audit();
    // Audit binds: index 0 is the user name as typed, 2 the session's guid, 3 the outcome.
    assertEquals("sysman", audit.binds.get(0));
    assertEquals(attribute("user_session_id_guid"), audit.binds.get(2));
    assertEquals("LOGON SUCCESSFUL", audit.binds.get(3));
    // A later request in the same session reaches the home page with the name upper-cased, though
    // it was typed in lower case.
    assertEquals("home of SYSMAN", read(send("GET", "/console/page", null)));
  }

  @Test
  public void mozillaIsSentBackThroughDoGetAndThePostIsNotReplayed() throws Exception
  {
    // With a browser user agent a failed POST still goes to the login page and records POST as the
    // request type, and the later successful login goes to the console home rather than to the
    // page asked before.
    m_userAgent = "Mozilla/5.0 (X11; Linux x86_64; rv:120.0) Gecko/20100101 Firefox/120.0";
    send("GET", "/console/page", null);
    HttpURLConnection c = login("SYSMAN", "wrong", "");
    assertEquals(s_base + "/login.jsp", c.getHeaderField("Location"));
    assertEquals("POST", attribute("EM_requestType"));
    assertEquals(s_base + "/console/home", login("SYSMAN", "sysman_pw", "").getHeaderField("Location"));
  }

  @Test
  public void refusedLoginsGoBackToTheLoginPageWithTheirMessage() throws Exception
  {
    String[][] cases = {
      {"SYSMAN", "wrong", "INVALID_USERNAME_PASSWD"},
      {"NOBODY", "x", "INVALID_USERNAME_PASSWD"},
      {"", "", "INVALID_USERNAME_PASSWD"},
      {"SCOTT", "tiger", "INVALID_EM_USER"},
    };
    for (String[] login : cases)
    {
      // Dropping the cookie starts each case in a new session.
      m_cookie = null;
      send("GET", "/console/page", null);
      HttpURLConnection c = login(login[0], login[1], "");
      assertEquals(s_base + "/login.jsp", c.getHeaderField("Location"));
      // The user name serves as the assertion message, naming the failing case.
      assertEquals(login[0], MSG.getString(login[2]), attribute("EM_introStr"));
      assertEquals(login[0], attribute("EM_userNameStr"));
      // After a refusal the console page still redirects, so no login took hold.
      assertEquals(302, send("GET", "/console/page", null).getResponseCode());
    }
    // audit() returns only the last audit insert, which here is the SCOTT case.
    assertEquals("AUTHENTICATION FAILED", audit().binds.get(3));
  }

  @Test
  public void otherRefusalsGetTheirOwnMessages() throws Exception
  {
    s_context.setInitParameter("em.audit.enabled", "false");
    login("SYSMAN", "wrong", "");
    Object service = s_context.getAttribute(ConnectionService.class.getName());
    // Puts in a connection service whose URL cannot be reached, so the right password fails with
    // the operation-failed message; the finally block restores the working service for later
    // tests.
    s_context.setAttribute(ConnectionService.class.getName(), new ConnectionService("jdbc:unreachable:db", "x", "y"));
    try
    {
      login("SYSMAN", "sysman_pw", "");
      assertEquals(MSG.getString("LOGON_OP_FAILED"), attribute("EM_introStr"));
    }
    finally
    {
      s_context.setAttribute(ConnectionService.class.getName(), service);
    }
    // no assistant gives a reason: the console embedded in a database says the user is not privileged
    assistants(new LoginAssistant[0]);
    login("SYSMAN", "sysman_pw", "");
    assertEquals(MSG.getString("UN_PRIVILEGED_USER"), attribute("EM_introStr"));
    // In central mode the same refusal gives the invalid user name or password message instead.
    s_context.setInitParameter("em.console.mode", "central");
    login("SYSMAN", "sysman_pw", "");
    assertEquals(MSG.getString("INVALID_USERNAME_PASSWD"), attribute("EM_introStr"));
  }

  @Test
  public void anotherApplicationsUserIsLoggedIn() throws Exception
  {
    // With no sign-on user in the session the login result prints as the text null.
    assertEquals("null", read(send("GET", "/ext", null)));
    assertEquals("SYSMAN", read(send("GET", "/ext?user=SYSMAN", null)));
    // After the external login the session reaches the home page as that user.
    assertEquals("home of SYSMAN", read(send("GET", "/console/home", null)));
  }

  private static void assistants(LoginAssistant[] assistants) throws Exception
  {
    // The field is private and static, hence reflection and the null target in set.
    Field field = EMLoginServlet.class.getDeclaredField("s_loginAssistants");
    field.setAccessible(true);
    field.set(null, assistants);
  }

  private static OracleDriver.Executed audit()
  {
    // Keeps the last insert into the audit table, or null when there was none.
    OracleDriver.Executed audit = null;
    for (OracleDriver.Executed statement : StandIn.statements())
      if (statement.sql.startsWith("INSERT INTO MGMT_AUDIT_LOGS"))
        audit = statement;
    return audit;
  }

  private HttpURLConnection login(String user, String password, String role) throws IOException
  {
    // User and password are URL-encoded; the role is sent as given, and the tests pass only
    // letters or an empty role.
    return send("POST", "/console/login", "userName=" + URLEncoder.encode(user, "UTF-8") + "&userPassword=" +
                URLEncoder.encode(password, "UTF-8") + "&userRole=" + role);
  }

  private String attribute(String name) throws IOException
  {
    // Each read is a request of its own that carries the current cookie.
    return read(send("GET", "/session?name=" + name, null));
  }

  private HttpURLConnection send(String method, String path, String body) throws IOException
  {
    HttpURLConnection c = (HttpURLConnection) new URL(s_base + path).openConnection();
    // Redirects are not followed, so the test sees the 302 and its Location header.
    c.setInstanceFollowRedirects(false);
    c.setRequestMethod(method);
    c.setRequestProperty("User-Agent", m_userAgent);
    if (m_cookie != null)
      c.setRequestProperty("Cookie", m_cookie);
    if (body != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
    }
    // Forces the request to be sent and answered before any header is read.
    c.getResponseCode();
    if (c.getHeaderField("Set-Cookie") != null)
      m_cookie = c.getHeaderField("Set-Cookie").split(";")[0];
    return c;
  }

  private static String read(HttpURLConnection c) throws IOException
  {
    // Trim drops whitespace around the servlet's text before it is compared.
    return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
  }

  /** A servlet that writes one text, computed from the request */
  private static class TextServlet extends HttpServlet
  {
    private final java.util.function.Function<HttpServletRequest, String> m_text;

    TextServlet(java.util.function.Function<HttpServletRequest, String> text)
    {
      m_text = text;
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
      // Overriding service answers GET and POST alike with the computed text.
      response.getWriter().print(m_text.apply(request));
    }
  }
}
