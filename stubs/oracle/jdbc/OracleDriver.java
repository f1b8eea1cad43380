// Stand-in for the database server and its JDBC driver, neither of which can be had here.
// It runs no SQL: it answers queries with rows from a text file (stubs/database.txt, or the file
// named by the system property standin.data) and keeps every statement it is sent, with its bound
// values, for the caller to read. The file's lines:
//   # comment
//   user NAME PASSWORD          an account: the name matches in any case, the password exactly;
//                               any other name or password is refused (ORA-01017)
//   rows TABLE                  the row lines that follow answer a query on TABLE ...
//   rows TABLE|BIND|BIND        ... or only a query on TABLE whose bound values are exactly these
//   VALUE|VALUE|VALUE           a row; an empty value is NULL; a timestamp is yyyy-mm-dd hh:mm:ss
// TABLE is the first name after the first FROM of the query.
package oracle.jdbc;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleDriver implements Driver
{
  /** A statement the database received, with its bound values in order. */
  public static final class Executed
  {
    public final String sql;
    public final List<String> binds;

    Executed(String sql, List<String> binds)
    {
      this.sql = sql;
      this.binds = binds;
    }

    public String toString()
    {
      return binds.isEmpty() ? sql : sql + "  " + binds;
    }
  }

  private static final Pattern FROM = Pattern.compile("(?i)\\bfrom\\s+([A-Za-z0-9_$#.]+)");
  private static final Map<String, String> s_accounts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private static final Map<String, List<String[]>> s_rows = new HashMap<>();
  private static final List<Executed> s_statements = new ArrayList<>();

  static
  {
    try
    {
      DriverManager.registerDriver(new OracleDriver());
    }
    catch (SQLException e)
    {
      throw new IllegalStateException(e);
    }
    load(System.getProperty("standin.data", "stubs/database.txt"));
  }

  /** Loads the content from a file and clears the statement log. */
  public static synchronized void load(String file)
  {
    List<String> lines;
    try
    {
      lines = Files.readAllLines(Paths.get(file));
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    s_accounts.clear();
    s_rows.clear();
    s_statements.clear();
    List<String[]> current = null;
    for (String line : lines)
    {
      if (line.isEmpty() || line.startsWith("#"))
        continue;
      if (line.startsWith("user "))
      {
        String[] words = line.trim().split("\\s+");
        s_accounts.put(words[1], words.length > 2 ? words[2] : "");
      }
      else if (line.startsWith("rows "))
      {
        String[] key = line.substring(5).trim().split("\\|", -1);
        key[0] = key[0].toUpperCase();
        current = s_rows.computeIfAbsent(String.join("|", key), k -> new ArrayList<>());
      }
      else if (current != null)
        current.add(line.split("\\|", -1));
    }
  }

  /** The statements received since the content was loaded, in order. */
  public static synchronized List<Executed> getStatements()
  {
    return new ArrayList<>(s_statements);
  }

  public Connection connect(String url, Properties info) throws SQLException
  {
    if (!acceptsURL(url))
      return null;
    String password = s_accounts.get(info.getProperty("user"));
    if (password == null || !password.equals(info.getProperty("password")))
      throw new SQLException("ORA-01017: invalid username/password; logon denied", "72000", 1017);
    return (Connection) proxy(new Class<?>[] {Connection.class}, (p, m, a) -> {
      switch (m.getName())
      {
        case "prepareStatement":
          return statement(PreparedStatement.class, (String) a[0]);
        case "prepareCall":
          return statement(OracleCallableStatement.class, (String) a[0]);
        case "createStatement":
          return statement(java.sql.Statement.class, null);
        default:
          return null;
      }
    });
  }

  private static Object statement(Class<?> type, String sql)
  {
    Map<Integer, String> binds = new TreeMap<>();
    return proxy(new Class<?>[] {type}, (p, m, a) -> {
      switch (m.getName())
      {
        case "setString":
        case "setInt":
        case "setNull":
          binds.put((Integer) a[0], m.getName().equals("setNull") || a[1] == null ? null : a[1].toString());
          return null;
        case "clearParameters":
          binds.clear();
          return null;
        case "execute":
        case "executeUpdate":
        case "executeQuery":
          String text = (a != null && a.length > 0) ? (String) a[0] : sql;
          List<String> values = new ArrayList<>(binds.values());
          synchronized (OracleDriver.class)
          {
            s_statements.add(new Executed(text, Collections.unmodifiableList(values)));
          }
          return m.getName().equals("executeQuery") ? resultSet(rowsFor(text, values)) : null;
        default:
          return null;
      }
    });
  }

  private static synchronized List<String[]> rowsFor(String query, List<String> binds)
  {
    Matcher matcher = FROM.matcher(query);
    if (!matcher.find())
      return Collections.emptyList();
    String table = matcher.group(1).toUpperCase();
    StringBuilder key = new StringBuilder(table);
    for (String bind : binds)
      key.append('|').append(bind == null ? "" : bind);
    List<String[]> rows = s_rows.get(key.toString());
    if (rows == null)
      rows = s_rows.getOrDefault(table, Collections.emptyList());
    return new ArrayList<>(rows);
  }

  private static Object resultSet(List<String[]> rows)
  {
    int[] cursor = {-1};
    return proxy(new Class<?>[] {ResultSet.class}, (p, m, a) -> {
      switch (m.getName())
      {
        case "next":
          return ++cursor[0] < rows.size();
        case "getString":
        case "getInt":
        case "getTimestamp":
          String[] row = rows.get(cursor[0]);
          int column = (Integer) a[0];
          String value = column <= row.length && !row[column - 1].isEmpty() ? row[column - 1] : null;
          if (m.getName().equals("getInt"))
            return value == null ? 0 : Integer.parseInt(value.trim());
          if (m.getName().equals("getTimestamp"))
            return value == null ? null : Timestamp.valueOf(value.trim());
          return value;
        default:
          return null;
      }
    });
  }

  /** A proxy whose members outside the handled ones do nothing and return a zero value. */
  private static Object proxy(Class<?>[] types, InvocationHandler handler)
  {
    return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), types, (p, m, a) -> {
      if (m.getDeclaringClass() == Object.class)
        return objectMethod(p, m, a);
      Object result = handler.invoke(p, m, a);
      return result != null ? result : zero(m.getReturnType());
    });
  }

  private static Object objectMethod(Object proxy, Method m, Object[] a)
  {
    switch (m.getName())
    {
      case "equals":
        return proxy == a[0];
      case "hashCode":
        return System.identityHashCode(proxy);
      default:
        return "standin " + Arrays.toString(proxy.getClass().getInterfaces());
    }
  }

  private static Object zero(Class<?> type)
  {
    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
  }

  public boolean acceptsURL(String url)
  {
    return url != null && url.startsWith("jdbc:oracle:thin:");
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion()
  {
    return 1;
  }

  public int getMinorVersion()
  {
    return 0;
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger()
  {
    return Logger.getLogger("oracle.jdbc");
  }

}
