package oracle.sysman.emo.perf.bean.spia;

import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.inst.SPIAMsg;
import oracle.sysman.db.rsc.sqla.SqlAccessMsg;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * This class defines a SPIA Task for an STS. It provides access methods to set
 * the task name, lists etc. and creates the task.
 **/

public class SpiaTask extends DBMonitoringObject
{
  /**
   * Nothing to do in the base class.
   */
  public void init(EMConnection connection) throws Exception
  {
    // nothing to do
  }

  /**
   * This method returns the header; empty in the base class.
   * @return String.
   */
  public String getHeader()
  {
    return "";
  }

  /**
   * This method returns the (unquoted) name of the advisor task
   * @return String the name of the advisor task for display.
   */
  public String getTaskNameForDisplay()
  {
    return getTaskName();
  }

  /**
   * This method returns the (unquoted) name of the advisor task
   * @return String the name of the advisor task
   */
  public String getTaskName()
  {
    return m_taskName;
  }

  /**
   * This method returns the quoted name of the advisor task for use in SQL
   * @return String
   */
  public String getTaskNameForSql()
  {
    // This same form is embedded as a PL/SQL literal in the job block and bound in createSpiaTask.
    String taskName = BeanUtils.prepForSQL(getTaskName());
    taskName = BeanUtils.escapeQuote(taskName);
    return taskName;
  }

  /**
   * This method sets the name of the advisor task. It expects the
   * name quoted if it is a case sensitive identifier.
   * @param taskName the task name
   */
  public void setTaskName(String taskName)
  {
    m_taskName = SPIAUtil.stringToUpperStringKeepQuote(taskName);
  }

  /**
   * This method returns the (unquoted) name of the advisor task owner
   * @return String the name of the advisor task owner
   */
  public String getTaskOwner()
  {
    return m_taskOwner;
  }

  /**
   * This method returns the quoted name of the advisor task owner for use in SQL
   * @return String
   */
  public String getTaskOwnerForSql()
  {
    return BeanUtils.prepForSQL(getTaskOwner());
  }

  /**
   * This method sets the name of the advisor task owner. It expects the
   * owner quoted if it is a case sensitive identifier.
   * @param taskOwner the task owner name
   */
  public void setTaskOwner(String taskOwner)
  {
    m_taskOwner = SPIAUtil.stringToUpperStringKeepQuote(taskOwner);
  }

  /**
   * This method returns full name of the advisor task for display.
   * @return String the name of the advisor task 
   */
  public String getFullTaskNameForDisplay()
  {
    // Empty when no task name is set; the owner is not checked.
    String stsFullName = "";
    if ((m_taskName != null) && (m_taskName.length() != 0))
    {
      stsFullName = getTaskOwner() + "." + getTaskName();
    }
    return stsFullName;
  }

  /**
   * This method returns the task description
   * @return String the task description
   */
  public String getTaskDescription()
  {
    return m_taskDescription;
  }

  /**
   * This method returns the task description for use in SQL
   * @return String
   */
  public String getTaskDescriptionForSql()
  {
    // The description is free text, so it gets quote escaping but not prepForSQL.
    String taskDescription = BeanUtils.escapeQuote(m_taskDescription);
    return taskDescription;
  }

  /**
   * This method sets the task description
   * @param analysisDescription the task description
   */
  public void setTaskDescription(String analysisDescription)
  {
    m_taskDescription = analysisDescription;
  }

  /**
   * This method returns the (unquoted) name of the STS
   * @return String the name of the sts
   */
  public String getStsName()
  {
    return m_stsName;
  }

  /**
   * This method returns the quoted name of the STS for use in SQL
   * @return String
   */
  public String getStsNameForSql()
  {
    String stsName = BeanUtils.prepForSQL(getStsName());
    stsName = BeanUtils.escapeQuote(stsName);
    return stsName;
  }

  /**
   * This method returns the (unquoted) name of the STS owner
   * @return String the name of the sts owner
   */
  public String getStsOwner()
  {
    return m_stsOwner;
  }

  /**
   * This method returns the owner of the STS for use in SQL
   * @return String
   */
  public String getStsOwnerForSql()
  {
    String stsOwner = BeanUtils.prepForSQL(getStsOwner());
    stsOwner = BeanUtils.escapeQuote(stsOwner);
    return stsOwner;
  }

  /**
   * This method returns the time limit per SQL selected by the user
   * @return String per SQL time limit
   */
  public String getTimeLimitPerSQL()
  {
    return m_timeLimitPerSQL;  
  }

  /**
   * This method sets the time limit per SQL
   * @param timeLimitPerSQL per SQL time limit
   */
  public void setTimeLimitPerSQL(String timeLimitPerSQL)
  {
    m_timeLimitPerSQL = timeLimitPerSQL;
  }

  /**
   * This method returns the unit of the time limit per SQL selected by the user
   * @return String per SQL time limit unit
   */
  public String getTimeLimitPerSQLUnit()
  {
    return m_timeLimitPerSQLUnit;
  }

  /**
   * The job command converts only MINUTE and HOUR; see getTimeLimitPerSQLUnitList for the offered
   * values.
   */
  public void setTimeLimitPerSQLUnit(String timeLimitPerSQLUnit)
  {
    m_timeLimitPerSQLUnit = timeLimitPerSQLUnit;
  }

  /**
   * This method returns the per SQL unit list
   * @return GenDataObjectList
   */
  public GenDataObjectList getTimeLimitPerSQLUnitList()
  {
    ResourceBundle bundle = ResourceBundle.getBundle(SPIAMsg.class.getName(), getLocale());

    // SECOND, MINUTE and HOUR are the units getWorkflowJobCmd understands. The list is built once
    // per instance, with labels in the locale of the first call.
    if (m_timeLimitPerSQLUnitList == null)
    {
      m_timeLimitPerSQLUnitList = new GenDataObjectList(false);

      DictionaryData element = new DictionaryData();
      element.put(STEXT, bundle.getString("SECOND"));
      element.put(SVAL, "SECOND");
      m_timeLimitPerSQLUnitList.addItem(element);

      element = new DictionaryData();
      element.put(STEXT, bundle.getString("MINUTE"));
      element.put(SVAL, "MINUTE");
      m_timeLimitPerSQLUnitList.addItem(element);

      element = new DictionaryData();
      element.put(STEXT, bundle.getString("HOUR"));
      element.put(SVAL, "HOUR");
      m_timeLimitPerSQLUnitList.addItem(element);
    }

    return m_timeLimitPerSQLUnitList;
  }

  /**
   * This method returns full name of the STS for display.
   * @return String the full name of the sts, owner.stsname
   */
  public String getFullStsName()
  {
    // Empty unless both owner and name are non-empty.
    String myStsOwner = getStsOwner();
    String myStsName = getStsName();
    String myStsFullName = "";
    if ((myStsOwner != null) && (myStsOwner.length() != 0) && (myStsName != null) && (myStsName.length() != 0))
    {
      myStsFullName = getStsOwner() + "." + getStsName(); 
    }
    return myStsFullName;
  }

  /**
   * This method sets the full name of the STS.
   * @param s the full name of the sts, owner.stsname
   */
  public void setFullStsName(String s)
  {
    // Every dot splits, so "OWNER1.SET1" gives owner OWNER1 and name SET1; tokens after the second
    // are ignored.
    StringTokenizer st = new StringTokenizer(s,".");
    // A bare name takes the connected user, upper-cased, as owner; only the two-part form is
    // trimmed. An empty string yields no tokens and sets nothing.
    if (st.countTokens() == 1)
    {
      setStsOwner(getConnection().getUsername().toUpperCase());
      setStsName(st.nextToken());
    }
    else
    {
      if (st.hasMoreTokens())
        setStsOwner(st.nextToken().trim());
      if (st.hasMoreTokens())
        setStsName(st.nextToken().trim());
    }
  }

  /**
   * This method sets the sts owner, defaulting to the connected user.
   * It expects the owner name already being quoted if it is a case sensitive
   * identifier.
   * @param owner the sts owner
   */
  public void setStsOwner(String owner)
  {
    // A null or empty owner falls back to the connected user, upper-cased.
    if ((owner == null) || (owner.length() == 0))
      m_stsOwner = getConnection().getUsername().toUpperCase();
    else
      m_stsOwner = SPIAUtil.stringToUpperStringKeepQuote(owner);
  }

  /**
   * This method sets the sts name.
   * It expects the name already being quoted if it is a case sensitive
   * identifier.
   * @param stsName the sts name
   */
  public void setStsName(String stsName)
  {
    // Empty is stored as null, so getFullStsName then returns "".
    if ((stsName == null) || (stsName.length() == 0))
      m_stsName = null;
    else
      m_stsName = SPIAUtil.stringToUpperStringKeepQuote(stsName);
  }

  /**
   * This method returns the list of values for the Time Limit (per SQL) field.
   * @return GenDataObjectList
   */
  public GenDataObjectList getPerSqlTimeLimitList()
  {
    ResourceBundle bundle = ResourceBundle.getBundle
                                   (SPIAMsg.class.getName(), getLocale());

    // UNLIMITED is the only value getWorkflowJobCmd tests. CUSTOMIZE, or no selection at all,
    // makes it use the per-SQL limit.
    if (m_perSqlTimeLimitList == null)
    {
      m_perSqlTimeLimitList = new GenDataObjectList(false);
      
      DictionaryData element = new DictionaryData();
      element.put(STEXT, bundle.getString("UNLIMITED"));
      element.put(SVAL, "UNLIMITED");
      m_perSqlTimeLimitList.addItem(element);

      element = new DictionaryData();
      element.put(STEXT, bundle.getString("CUSTOMIZE"));
      element.put(SVAL, "CUSTOMIZE");
      m_perSqlTimeLimitList.addItem(element); 
    }

    return m_perSqlTimeLimitList;
  }

  /**
   * This method returns the time limit option selected
   * @return String time limit option selected
   */
  public String getPerSqlTimeLimitSelected()
  {
    return m_perSqlTimeLimitSelected;
  }

  /**
   * This method sets the user selected Time Limit option
   * @param timeLimitSelected time limit option selected
   */
  public void setPerSqlTimeLimitSelected(String timeLimitSelected)
  {
    m_perSqlTimeLimitSelected = timeLimitSelected;
  }

  /**
   * Default method definition. Overridden in child.
   * @return GenDataObjectList creation types
   */
  public GenDataObjectList getCreationMethodList()
  {
    return m_creationMethodList;
  }

  /**
   * This method returns the selected creation method
   * @return String.
   */
  public String getCreationMethodSelected()
  {
    return m_creationMethodSelected;
  }

  /**
   * This method sets the selected creation method
   * @param selectedCreationMethod
   */
  public void setCreationMethodSelected(String selectedCreationMethod)
  {
    m_creationMethodSelected = selectedCreationMethod;
  }
  
  /**
   * This method returns the database link
   * @return String.
   */
  public String getDbLink()
  {
    return m_dbLink;
  }

  /**
   * This method sets the database link
   * @param db_link
   */
  public void setDbLink(String db_link)
  {
    m_dbLink = db_link;
  }

  /**
   * @return boolean true if time limit option and field should
   * be enabled.
   */
  public boolean getShowTimeLimit()
  {
    // Only the execute modes show a time limit; a null selection shows nothing.
    return ((m_creationMethodSelected != null) && 
            (m_creationMethodSelected.equals("EXECUTE_LOCAL") || 
             m_creationMethodSelected.equals("EXECUTE_REMOTE") ||
             m_creationMethodSelected.equals("EXECUTE_ANY")));
  }

  /**
   * @return boolean true if database link option and field should
   * be enabled.
   */
  public boolean getShowDbLink()
  {
    // Only the remote modes need a database link.
    return ((m_creationMethodSelected != null) && 
            (m_creationMethodSelected.equals("EXECUTE_REMOTE") ||
             m_creationMethodSelected.equals("PLAN_REMOTE")));
  }

  /*
   * This method returns the list of values for the Comparison Metric field                  
   * @return GenDataObjectList
   */
  public GenDataObjectList getComparisonMetricOptions()
  {
    // The list is static, so it is built once and shared by every instance; its labels come from
    // the locale of the first call.
    if (m_comparisonMetricOptions == null)
    { 
      GenDataObjectList options = new GenDataObjectList(false);
      ResourceBundle bundle = ResourceBundle.getBundle(SPIAMsg.class.getName(), getLocale());    
      ResourceBundle sqlAccessBundle = ResourceBundle.getBundle(SqlAccessMsg.class.getName(), getLocale());

      for (int i=0; i < ALL_COMPARISON_METRIC_ATTR_IDS.length; i++)
      {
        DictionaryData element = new DictionaryData();

        // Index 1, CPU_TIME, takes its label from SqlAccessMsg; all others come from SPIAMsg.
        if (i == 1)
          element.put(STEXT, sqlAccessBundle.getString(ALL_COMPARISON_METRIC_ATTR_IDS[i]));
        else
          element.put(STEXT, bundle.getString(ALL_COMPARISON_METRIC_ATTR_IDS[i]));

        element.put(SVAL, ALL_COMPARISON_METRIC_ATTR_VALUES[i]);
        options.addItem(element);
      }
      m_comparisonMetricOptions = options;
    }   
    return m_comparisonMetricOptions;
  }

  /**
   * This method returns the comparison metric selected by the user
   * @return String the comparison metric
   */
  public String getSelectedComparisonMetric()
  {
    return m_selectedComparisonMetric;
  }

  /**
   * This method sets the comparison metric value
   * @param comparisonMetric the comparison metric
   */
  public void setSelectedComparisonMetric(String comparisonMetric)
  {
    m_selectedComparisonMetric = comparisonMetric;
  }

  /*
   * This method is used as an extension point. The value is stored as the
   * ORA_EM_PARAM1 task parameter when the task is created.
   */
  public String getCreationType()
  {
    return "WIZARD";
  }

  /**
   * This method creates a SPIA Task using sqlpa API.
   */
  public void createSpiaTask()
         throws SQLException
  {
    OracleCallableStatement sqlStmt = null;
    // Creating the task and setting ORA_EM_PARAM1 run in one anonymous block. Parameter 1 receives
    // the name create_analysis_task returns; it is not read back.
    String command = "BEGIN "+
                     " ? := dbms_sqlpa.create_analysis_task("+
                          "sqlset_name => ?, "+
                          "sqlset_owner => ?, "+
                          "task_name => ?, "+
                          "description => ?); "+
                     "dbms_sqlpa.set_analysis_task_parameter("+
                          "task_name => ?, "+
                          "parameter => 'ORA_EM_PARAM1', " +
                          "value => ?); " +
                     "END;";

    try
    {
       EMConnection connection = getConnection();
       sqlStmt = (OracleCallableStatement)connection.prepareCall(command);
       sqlStmt.registerOutParameter(1, OracleTypes.VARCHAR);
       sqlStmt.setString(2, BeanUtils.prepForSQL(getStsName()));
       sqlStmt.setString(3, BeanUtils.prepForSQL(getStsOwner()));
       sqlStmt.setString(4, getTaskNameForSql());
       // The description is bound, so the raw value is used rather than getTaskDescriptionForSql.
       sqlStmt.setString(5, m_taskDescription);
       // Same task name as parameter 4, so the parameter is set on the task just created.
       sqlStmt.setString(6, getTaskNameForSql());
       sqlStmt.setString(7, getCreationType());
       sqlStmt.execute();
    }
    finally
    {
      // Closed even when execute throws.
      JDBCUtil.close(sqlStmt);
    }
  }

  // variables
  protected String m_taskDescription = null;
  protected String m_stsName;
  protected String m_stsOwner;
  /**
   * With these defaults a customized limit is 5 minutes, sent to the advisor as 300 seconds.
   */
  protected String m_timeLimitPerSQL = "5";
  protected String m_timeLimitPerSQLUnit = "MINUTE";
  protected GenDataObjectList m_timeLimitPerSQLUnitList = null;
  protected GenDataObjectList m_perSqlTimeLimitList = null;
  /**
   * Null counts as a customized limit in getWorkflowJobCmd.
   */
  protected String m_perSqlTimeLimitSelected = null;
  protected GenDataObjectList m_creationMethodList = null;
  protected String m_creationMethodSelected = "EXECUTE_LOCAL";
  protected String m_selectedComparisonMetric = "ELAPSED_TIME";
  protected String m_taskName;
  protected String m_taskOwner;
  protected String m_dbLink = "";

  // constants
  protected static final String STEXT = "stext";
  protected static final String SVAL = "sval";
  protected static volatile GenDataObjectList m_comparisonMetricOptions = null;

   public static final String SPIA_TASK_TYPE = "SQLPIA";

  // the display keys and values of the comparison metric options
  public static String[] ALL_COMPARISON_METRIC_ATTR_IDS = {"ELAP_TIME", "CPU_TIME", 
                                                           "BUFFER_GETS", "DISK_READS",
                                                           "DIRECT_WRITES", "OPTIMIZER_COST"};
  /**
   * Parallel to the IDs above: the same index gives a label key and its stored value, e.g.
   * ELAP_TIME is shown for ELAPSED_TIME. Both arrays must keep the same length and order.
   */
  public static String[] ALL_COMPARISON_METRIC_ATTR_VALUES = {"ELAPSED_TIME",
                                                              "CPU_TIME",
                                                              "BUFFER_GETS",
                                                              "DISK_READS",
                                                              "DIRECT_WRITES",
                                                              "OPTIMIZER_COST"};
}
