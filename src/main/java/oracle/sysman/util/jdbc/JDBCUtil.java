package oracle.sysman.util.jdbc;

/**
 * JDBC helpers.
 */
public class JDBCUtil
{
  /**
   * Close each connection, statement or result set given; nulls and errors are ignored.
   * @param resources the JDBC objects to close
   */
  public static void close(AutoCloseable... resources)
  {
    for (AutoCloseable resource : resources)
    {
      try
      {
        if (resource != null)
          resource.close();
      }
      catch (Exception e)
      {
        // ignored: nothing more can be done with it
      }
    }
  }
}
