/*
 * Builds and schedules a SQL Performance Analyzer comparison of one initialization parameter at
 * two values. createWorkflowJob first creates the analysis task through the inherited
 * createSpiaTask. submitWorkflowJob then loads the parameter's metadata from v$parameter through
 * initParamInfo, generates a PL/SQL block with getWorkflowJobCmd, and registers that block as a
 * DBMS_SCHEDULER job named after the task. The block runs a trial with the session parameter at
 * the base value, then one at the changed value, and compares the two only while the task status
 * reads COMPLETED. The creation method (EXECUTE_ANY by default, or PLAN_ANY) decides between
 * test-execute and explain-plan trials.
 */
package oracle.sysman.emo.perf.bean.spia;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.db.rsc.inst.SPIAMsg;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * This class defines a Parameter Change Analysis Advisor Task. It provides
 * methods to set the parameter information. 
 **/

public class SpiaParameterChange extends SpiaTask
{

  /**
   * This method produces the PL/SQL block run by the workflow job that will
   * perform a parameter change analysis advisor task.
   * @return the PL/SQL block that runs the parameter change advisor task
   **/
  protected String getWorkflowJobCmd()
  {
    String submitCmd =
      "declare " +
      "sts_name         VARCHAR2(30) := '" + getStsNameForSql() + "'; " +
      "sts_owner        VARCHAR2(30) := '" + getStsOwnerForSql() + "'; " +
      "task_name        VARCHAR2(30) := '" + getTaskNameForSql() + "'; " +
      "task_desc        VARCHAR2(256) := '" + getTaskDescriptionForSql() + "'; ";

    // Both UNLIMITED and PLAN_ANY leave the per-SQL limit NULL, so plan-only trials never get a
    // time limit. The creation method must be non-null here, because equals is called on it
    // directly.
    if ("UNLIMITED".equals(getPerSqlTimeLimitSelected()) ||
        getCreationMethodSelected().equals("PLAN_ANY"))
    {
      if (getCreationMethodSelected().equals("PLAN_ANY"))
        submitCmd += "execution_type   VARCHAR2(30) := 'EXPLAIN PLAN'; ";
      else
        submitCmd += "execution_type   VARCHAR2(30) := 'TEST EXECUTE'; ";

      submitCmd += "persql_timelimit VARCHAR2(30):= NULL; ";
    }
    else
    {
      submitCmd += "execution_type   VARCHAR2(30) := 'TEST EXECUTE'; ";

      // the limit is passed to the advisor in seconds
      String per_sql_limit_unit = getTimeLimitPerSQLUnit();
      String per_sql_limit = getTimeLimitPerSQL();
      // Worked example: the inherited defaults "5" and MINUTE give "300". SECOND or any other unit
      // passes the number through unchanged, and text that is not a number makes Long.parseLong
      // throw.
      if ("MINUTE".equals(per_sql_limit_unit))
        per_sql_limit = Long.toString(Long.parseLong(per_sql_limit) * 60);
      else if ("HOUR".equals(per_sql_limit_unit))
        per_sql_limit = Long.toString(Long.parseLong(per_sql_limit) * 3600);

      submitCmd += "persql_timelimit VARCHAR2(30):= '" + escapeQuotes(per_sql_limit) + "'; ";
    }

    // Under PLAN_ANY the metric getter forces OPTIMIZER_COST. The block captures the parameter's
    // current value into curval before any change, so the exception handler can put it back.
    submitCmd +=
      "compare_metric   VARCHAR2(30) := '" + escapeQuotes(getSelectedComparisonMetric()) + "'; " +
      "param_name       VARCHAR2(256) := '" + escapeQuotes(getParameterName()) + "'; " +
      "param_value1     VARCHAR2(32767) := '" + escapeQuotes(getBaseValue()) + "'; " +
      "param_value2     VARCHAR2(32767) := '" + escapeQuotes(getChangedValue()) + "'; " +
      "curval VARCHAR2(32767) := NULL; " +
      "tname    VARCHAR2(30) := task_name; " +
      "ename1   VARCHAR2(30); " +
      "ename2   VARCHAR2(30); " +
      "ename3   VARCHAR2(30); " +
      "edesc    VARCHAR2(256); " +
      "pvalue1  VARCHAR2(32767) := param_value1; " +
      "pvalue2  VARCHAR2(32767) := param_value2; " +
      "l_status VARCHAR2(30); " +
      "begin " +
      "SELECT value " +
      "INTO curval " +
      "FROM v$parameter " +
      "WHERE name = param_name; ";

    // if this parameter is of type string, the values need
    // to be quoted for ALTER SESSION.
    if (m_paramInfo.type == 2)
    {
      // Quotes are doubled and the value is wrapped inside the generated PL/SQL. For example, abc
      // becomes 'abc' and O'X becomes 'O''X', so the text is a valid literal in the dynamic ALTER
      // SESSION.
      submitCmd +=
        "pvalue1 := '''' || replace(pvalue1, '''', '''''') || ''''; " +
        "pvalue2 := '''' || replace(pvalue2, '''', '''''') || ''''; " +
        "curval       := '''' || replace(curval, '''', '''''') || ''''; ";
    }

    // TIME_LIMIT is unlimited for the whole task and LOCAL_TIME_LIMIT caps each statement. The
    // second trial runs only if the first left the task COMPLETED. On any error the handler
    // restores the captured value and re-raises, so the scheduler job ends in failure.
    submitCmd +=
    "dbms_sqlpa.set_analysis_task_parameter(tname, 'TIME_LIMIT', 'UNLIMITED'); " +
    "dbms_sqlpa.set_analysis_task_parameter(tname, 'LOCAL_TIME_LIMIT', persql_timelimit); " +

    "execute immediate 'alter session set ' || param_name || ' = ' || pvalue1; " +
    "edesc := 'parameter ' || param_name || ' set to ' || pvalue1; " +
    "ename1 := dbms_sqlpa.execute_analysis_task(task_name => tname, " +
                                               "execution_type => execution_type, " +
                                               "execution_name => 'INITIAL_SQL_TRIAL', " +
                                               "execution_desc => substr(edesc, 1, 256)); " +

    "select status into l_status from sys.dba_advisor_tasks where task_name = tname; " +
    "IF (l_status = 'COMPLETED') THEN " +
      "execute immediate 'alter session set ' || param_name || ' = ' || pvalue2; " +
      "edesc := 'parameter ' || param_name || ' set to ' || pvalue2; " +
      "ename1 := dbms_sqlpa.execute_analysis_task(task_name => tname, " +
                                                 "execution_type => execution_type, " +
                                                 "execution_name => 'SECOND_SQL_TRIAL', " +
                                                 "execution_desc => substr(edesc, 1, 256)); " +
    "END IF; " +

    "select status into l_status from sys.dba_advisor_tasks where task_name = tname; " +
    "IF (l_status = 'COMPLETED') THEN " +
    "ename3 := dbms_sqlpa.execute_analysis_task(task_name => tname, " +
                                               "execution_type => 'compare performance', " +
                                               "execution_params => dbms_advisor.argList( " +
                                                                 "'comparison_metric', compare_metric)); " +
    "END IF; " +

    "EXCEPTION WHEN OTHERS THEN " +
    "IF (tname IS NOT NULL AND param_name IS NOT NULL AND curval IS NOT NULL) THEN " +
      "execute immediate 'alter session set ' || param_name || ' = ' || curval; " +
    "END IF; " +
    "RAISE; " +
    "end; ";

    return submitCmd;
  }

  /**
   * Doubles single quotes so the value can be embedded in a PL/SQL string literal.
   */
  private static String escapeQuotes(String value)
  {
    // Example: O'Brien becomes O''Brien. A null stays null, and string concatenation then embeds
    // the text null between the quotes.
    return (value == null) ? null : value.replace("'", "''");
  }

  public String createWorkflowJob (ScheduleBean schedule)
       throws SQLException
  {
    // The task has to exist before the job is created, because the job's PL/SQL looks the task up
    // by name.
    createSpiaTask();
    return submitWorkflowJob (schedule);
  }

  /**
   * The method to create a SQL Performance Analyzer workflow job for parameter change.
   * @param schedule schedule bean
   * @return String the job name
   **/
  protected String submitWorkflowJob(ScheduleBean schedule) 
           throws SQLException
  {
    // the parameter info is needed to build the job command
    if (m_paramInfo == null) initParamInfo();
    // When no v$parameter row matches, initParamInfo leaves m_paramInfo null. The request then
    // fails here, before the scheduler job is created, although the advisor task already exists.
    if (m_paramInfo == null)
      throw new SQLException("Parameter " + getParameterName() + " is not an initialization parameter of the database");
 
    String startDate = null;
    // sysdate acts only as a marker: the check below omits start_date in that case. Otherwise the
    // schedule's timestamp string is spliced into the SQL text as is.
    if (schedule.getScheduleTypeSB().equals("now"))
      startDate = "sysdate";
    else
      startDate = schedule.getStartTIMESTAMPTZStr();
 
    // the PL/SQL block that runs the advisor task
    String action = getWorkflowJobCmd();
 
    StringBuffer buffer = new StringBuffer();
    buffer.append("begin ");
    buffer.append("DBMS_SCHEDULER.CREATE_JOB(");
 
    // the workflow job details
    String jobName = getTaskNameForSql();
    // The job name, action and comments are bound as parameters in that order. The job name gets
    // double quotes, so the task name is used with its exact case, while comments receive the same
    // name without the quotes.
    buffer.append("job_name => ?, ");
    buffer.append("job_type => 'PLSQL_BLOCK', ");
    buffer.append("job_action => ?, ");
    if (!startDate.equals("sysdate"))
      buffer.append("start_date => " + startDate + ", ");
    // auto_drop FALSE keeps the job after it runs, and enabled TRUE schedules it at once.
    buffer.append("auto_drop => FALSE, ");
    buffer.append("comments => ?, ");
    buffer.append("enabled => TRUE); ");
    buffer.append("end;");
 
    String commandSql = buffer.toString();
    PreparedStatement sqlStmt = null;
 
    try
    {
      sqlStmt = getConnection().prepareStatement(commandSql);
      sqlStmt.setString(1, "\"" + jobName + "\"");
      sqlStmt.setString(2, action);
      sqlStmt.setString(3, jobName);
 
      sqlStmt.execute();
    }
    finally
    {
      // The finally block releases the statement even when execute throws.
      JDBCUtil.close(sqlStmt);
    }
 
    return jobName;
  }
 
  /**
   * Helper method to initialize the parameter information.
   * @throws SQLException
   * @return ParamInfo
   */
  public ParamInfo initParamInfo()
    throws SQLException
  {
    ParamInfo paraminfo = null;
 
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // The lookup reads the type code, which getWorkflowJobCmd tests for string quoting, and the
      // session-modifiable flag.
      stmt = getConnection().prepareStatement("SELECT type, isses_modifiable FROM v$parameter WHERE name = ?");
      stmt.setString(1, getParameterName());
      rs = stmt.executeQuery();
      if (rs.next())
      {
        paraminfo = new ParamInfo(getParameterName());
        paraminfo.type = rs.getInt(1);
        paraminfo.issesModifiable = rs.getString(2);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // The result is stored even when it is null, so a rerun with an unknown name clears any
    // earlier metadata.
    m_paramInfo = paraminfo;
   
    return paraminfo;
  }

  /**
   * @return String the parameter name
   */
  public String getParameterName()
  {
    return m_parameterName;
  }

  /**
   * @param name the parameter name
   */
  public void setParameterName(String name)
  {
    // A value that SearchKeyUtils reports as double-quoted is stored after stripDoubleQuotes. It
    // is not upper-cased, unlike the names handled in SpiaTask. The two value setters below follow
    // the same rule.
    if (SearchKeyUtils.isDoubleQuoted(name))
      name = SearchKeyUtils.stripDoubleQuotes(name);
    m_parameterName = name;
  }

  /**
   * @return String the base value 
   */
  public String getBaseValue()
  {
    return m_baseValue;
  }

  /**
   * @param value the base value
   */
  public void setBaseValue(String value)
  {
    if (SearchKeyUtils.isDoubleQuoted(value))
      value = SearchKeyUtils.stripDoubleQuotes(value);
    m_baseValue = value;
  }

  /**
   * @return String the changed value 
   */
  public String getChangedValue()
  {
    return m_changedValue;
  }

  /**
   * @param value the changed value for the parameter
   */
  public void setChangedValue(String value)
  {
    if (SearchKeyUtils.isDoubleQuoted(value))
      value = SearchKeyUtils.stripDoubleQuotes(value);
    m_changedValue = value;
  }

  /**
   * Under PLAN_ANY a new one-entry list is built on every call. Otherwise the parent's list is
   * used, which is cached in a static field shared by all instances.
   */
  public GenDataObjectList getComparisonMetricOptions()
  {
    // for plan any, enable only optimizer cost
    if (getCreationMethodSelected().equals("PLAN_ANY"))
    {
      GenDataObjectList all = new GenDataObjectList(false);
      ResourceBundle bundle = ResourceBundle.getBundle(SPIAMsg.class.getName(), getLocale());
      DictionaryData element = new DictionaryData();

      element.put(STEXT, bundle.getString("OPTIMIZER_COST"));
      element.put(SVAL, "OPTIMIZER_COST");
      all.addItem(element);

      return all;
    }
    else
      return super.getComparisonMetricOptions();
  }

  public String getSelectedComparisonMetric()
  {
    // The getter also writes the metric, so under PLAN_ANY any earlier user choice is overwritten.
    // The generated block therefore always compares optimizer cost for plan trials.
    if (getCreationMethodSelected().equals("PLAN_ANY"))
      setSelectedComparisonMetric("OPTIMIZER_COST");

    return super.getSelectedComparisonMetric();
  }

  /**
   * The list is built once per instance and cached in the inherited field. The bundle is fetched
   * on every call but read only on the first.
   */
  public GenDataObjectList getCreationMethodList()
  {
    ResourceBundle bundle = ResourceBundle.getBundle(SPIAMsg.class.getName(), getLocale());

    if (m_creationMethodList == null)
    {
      m_creationMethodList = new GenDataObjectList(false);

      DictionaryData element = new DictionaryData();
      element.put(STEXT, bundle.getString("EXECUTE_ANY"));
      element.put(SVAL, "EXECUTE_ANY");
      m_creationMethodList.addItem(element);

      element = new DictionaryData();
      element.put(STEXT, bundle.getString("PLAN_ANY"));
      element.put(SVAL, "PLAN_ANY");
      m_creationMethodList.addItem(element);
    }

    return m_creationMethodList;
  }


  /**
   * The instance initializer after these fields sets the creation method to EXECUTE_ANY, replacing
   * the parent's EXECUTE_LOCAL default. Because it runs after SpiaTask's field initializers, a new
   * instance starts with time limits shown.
   */
  private String m_parameterName;
  /**
   * m_paramInfo stays null until initParamInfo finds a row. getWorkflowJobCmd reads its type
   * without a null check, so it must run only after submitWorkflowJob has verified this field.
   */
  private ParamInfo m_paramInfo;
  private String m_baseValue;
  private String m_changedValue;
  { m_creationMethodSelected = "EXECUTE_ANY"; }
}
