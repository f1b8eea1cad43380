/*
 * Wraps a JDBC Connection together with the name of the user it was opened for. Each of the three
 * statement factories passes straight to the wrapped connection, so closing what they return stays
 * with the caller.
 */
package oracle.sysman.util.jdbc;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * An open database connection and the user it is logged in as.
 */
public class EMConnection
{
  public EMConnection(Connection connection, String username)
  {
    m_connection = connection;
    m_username = username;
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException
  {
    return m_connection.prepareStatement(sql);
  }

  public CallableStatement prepareCall(String sql) throws SQLException
  {
    return m_connection.prepareCall(sql);
  }

  public Statement createStatement() throws SQLException
  {
    return m_connection.createStatement();
  }

  /**
   * Gives back the name exactly as passed to the constructor, not one read from the database.
   */
  public String getUsername()
  {
    return m_username;
  }

  private final Connection m_connection;
  private final String m_username;
}
