package oracle.sysman;

import java.sql.DriverManager;
import java.util.List;

import oracle.jdbc.OracleDriver;
import oracle.sysman.util.jdbc.EMConnection;

/** The database stand-in on the tests' content. */
public class StandIn
{
  /** Load the test content, which clears the statement log. */
  public static void load()
  {
    OracleDriver.load("src/test/resources/standin.txt");
  }

  /** Load the test content and connect as SYSTEM. */
  public static EMConnection connect() throws Exception
  {
    load();
    return new EMConnection(DriverManager.getConnection("jdbc:oracle:thin:@//localhost:1521/test", "SYSTEM", "manager"), "SYSTEM");
  }

  public static List<OracleDriver.Executed> statements()
  {
    return OracleDriver.getStatements();
  }

  /** The last statement received */
  public static OracleDriver.Executed last()
  {
    List<OracleDriver.Executed> statements = statements();
    return statements.get(statements.size() - 1);
  }
}
