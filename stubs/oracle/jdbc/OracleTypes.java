// Stand-in for the database vendor's JDBC type codes, which are not available here.
package oracle.jdbc;

import java.sql.Types;

public class OracleTypes
{
  public static final int VARCHAR = Types.VARCHAR;
}
