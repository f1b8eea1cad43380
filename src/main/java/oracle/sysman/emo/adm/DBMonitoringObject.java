package oracle.sysman.emo.adm;

import java.util.Locale;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * Base of the database monitoring beans: keeps the connection and the locale
 * and lets the bean load its state once it has a connection.
 */
public abstract class DBMonitoringObject
{
  /**
   * Keep the connection, then let the bean load its state.
   * @param conn the EMConnection
   */
  public void initialize(EMConnection conn) throws Exception
  {
    m_connection = conn;
    init(conn);
  }

  /**
   * Load the bean's state.
   * @param conn the EMConnection
   */
  protected abstract void init(EMConnection conn) throws Exception;

  public EMConnection getConnection()
  {
    return m_connection;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  private EMConnection m_connection = null;
  private Locale m_locale = Locale.getDefault();
}
