// Stand-in for the database vendor's JDBC callable statement type, which is not available here.
// The stand-in driver's prepareCall statements implement it.
package oracle.jdbc;

import java.sql.CallableStatement;

public interface OracleCallableStatement extends CallableStatement
{
}
