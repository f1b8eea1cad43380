package oracle.sysman.emo.adm.instance.sqlset;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.ScheduleBean;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * This class is used to do SQL tune set exort and import, it contains the functionality shared by the SQL tune set export and import beans
 * @see oracle.sysman.emo.adm.DBMonitoringObject
 */
public abstract class StsImExportBean extends DBMonitoringObject
{
  /**
   * Init: set up the directory objects, the schedule and the tablespaces
   * @param conn the EMConnection
   */
  protected void init(EMConnection conn) throws Exception
  {
    initDirectoryObjects(conn);
    initScheduleBean();
    initTablespaces(conn);
  }

  /**
   * Get the ScheduleBean
   * @return the ScheduleBean
   */
  public ScheduleBean getScheduleBean()
  {
    if (m_schedule == null)
      initScheduleBean();

    return (m_schedule);
  }

  /**
   * Get the directory object
   * @return the directory object
   */
  public String getDirectoryObject()
  {
    return m_directoryObject;
  }
  
  /**
   * Set the directory object
   * @param directory the directory name
   */
  public void setDirectoryObject(String directory)
  {
    m_directoryObject = directory;
  }

  /**
   * Get the directoy real path
   * @return the directoy real path
   */
  public String getDirectoryName()
  {
    if (m_directoryMap == null)
    {
      EMConnection conn = getConnection();
      initDirectoryObjects(conn);
    }

    return ((String)m_directoryMap.get(m_directoryObject));
  }

  /**
   * Get the avaialbe directory list 
   * @return the avaialbe directory list 
   */
  public String[] getDirectoryObjectList()
  {
    if (m_allDirectoryObjects == null)
    {
      EMConnection conn = getConnection();
      initDirectoryObjects(conn);
    }

    return (m_allDirectoryObjects);
  }
  
  /**
   * Returns TablespaceUIDataSource object.
   * @return TablespaceUIDataSource
   */
  public TablespaceUIDataSource getTablespaceUIDataSource()
  {
    if (m_tablespaceDataSource == null)
    { 
      m_tablespaceDataSource = new TablespaceDataSource(m_tablespaces);
      m_tablespaceDataSource.setLocale(getLocale());
      m_tablespaceUIDataSource = new TablespaceUIDataSource(m_tablespaceDataSource, getLocale());
      m_tablespaceUIDataSource.setIndexOfFirstVisibleRow(0);
    }
    return m_tablespaceUIDataSource;
  }
  
  /**
   * Returns TablespaceDataSource object.
   * @return TablespaceDataSource
   */
  public TablespaceDataSource getTablespaceDataSource()
  {
    if (m_tablespaceDataSource == null)
    {
      getTablespaceUIDataSource();
    }
    return m_tablespaceDataSource;
  }
  
  /**
   * Set the number of the selected row to be set on TablespaceUIDataSource
   * @param index index of the row
   */
  public void setSelectedIndexForTablespaceUIDataSource(int index)
  {
    getTablespaceUIDataSource().setSelectedIndex(index);
  }

  /**
   * Get the selected tablespace name
   * @return the tablespace name
   */
  public String getSelectedTablespace()
  {
    return getTablespaceUIDataSource().getSelectedTablespaceName();
  }

   /**
   * Get the the tablespace name
   * @return the tablespace name
   */
  public String getTablespace()
  {
    return getSelectedTablespace();
  }

  /**
   * Get the log file name
   * @return the log file name
   */
  public String getLogFileName()
  {
    return m_logFileName;
  }
  
  /**
   * Set the log file name
   * @param name the log file name
   */
  public void setLogFileName(String name)
  {
    m_logFileName = name;
  }

  /**
   * Get the logged in user name
   * @return the logged in user name
   */
  public String getLoggedInUserName()
  {
    return m_loggedInUserName;
  }

  /**
   * Set the logged in user name
   * @param user the logged in user name
   */
  public void setLoggedInUserName(String user)
  {
    m_loggedInUserName = stringToUpperStringKeepQuote(user);
  }

  /**
   * Schedule the job
   * @return Job name
   */
  public String scheduleJob() throws SQLException
  {
    ScheduleBean schedule = getScheduleBean();
    String jobAction      = getScheduleJobAction();
    String sql = schedule.getJobDefSql();
    PreparedStatement stmt = null;

    try 
    {
      stmt = getConnection().prepareStatement(sql);
      stmt.setString(1, "\"" + schedule.getJobName() + "\"");
      stmt.setString(2, jobAction);
      stmt.execute();
    }
    finally
    {
      JDBCUtil.close(stmt);    
    }

    return (schedule.getJobName());
  }

  /**
   * Add single quote to the string in the sql if required
   * @param value the object value
   * @param required true, add the single quote; false, don't add it
   * @return string with single quote or string without single quote
   */
  protected String addSingleQuote(String value, boolean required)
  {
    if (required)
    {
      return ("'" + value + "'");
    }
    
    return (value);
  }

  /**
   * Replace the question mark in the sql with the real object value
   * @param sql the sql
   * @param args the array to hold the values
   * @param stringTypes used to check if the object needs to be quoted
   * @return the sql with real value
   */
  protected StringBuffer replaceBindingVariables(String sql, String[] args, boolean[] stringTypes)
  {
    StringBuffer query = new StringBuffer();

    String str = sql;
    for (int i=0 ; i<args.length ; i++)
    {
      int index = str.indexOf('?');
      query.append(str.substring(0, index)).append(addSingleQuote(args[i], stringTypes[i]));
      str = str.substring(index+1);
    }
    query.append(str);

    return (query);
  }

  /**
   * Get all the available directory objects
   * @param conn the EMConnection
   */
  private void initDirectoryObjects(EMConnection conn)
  {
    final String GET_ALL_ENTRIES_FROM_ALL_DIRECTORIES =
      "SELECT directory_name, directory_path from all_directories order by directory_name";

    PreparedStatement stmt = null;
    ResultSet result       = null;
    ArrayList directoryList = new ArrayList();
    m_directoryMap = new HashMap();
    try
    {
      stmt = conn.prepareStatement(GET_ALL_ENTRIES_FROM_ALL_DIRECTORIES);
      result = stmt.executeQuery();
      while (result.next())
      {
        String dir    = result.getString(1);
        String dirPath = result.getString(2);
        
        directoryList.add(dir);
        m_directoryMap.put(dir, dirPath);
      }

      m_allDirectoryObjects = (String[])directoryList.toArray(new String[0]);
      if ((m_allDirectoryObjects != null) && (m_allDirectoryObjects.length > 0))
        m_directoryObject = m_allDirectoryObjects[0];
    }
    catch (Exception e)
    {
      if (s_log.isEnabledFor(Priority.ERROR))
        s_log.error("initDirectoryObject(): ", e);
    }
    finally
    {
      JDBCUtil.close(stmt, result);
    }
  }
  
  /**
   * Init the TablespaceBean to gets the names of permanent, online Tablespaces and their sizes in Mbytes.
   * The tablespace SYSAUX is shown at the first row.
   * @param conn connection to use.
   */
  private void initTablespaces(EMConnection conn) 
  {
    final String GET_FREE_SPACE_IN_TABLESPACES_SQL = "select d.tablespace_name, " +
                                                     "NVL(f.bytes, 0)/1024/1024 " +
                                                     "from dba_tablespaces d, " +
                                                     "(select tablespace_name, sum(bytes) bytes from dba_free_space group by tablespace_name) f " +
                                                     "where d.tablespace_name = f.tablespace_name(+) " +
                                                     "and d.status = 'ONLINE' " +
                                                     "and d.contents = 'PERMANENT' " +
                                                     "order by 1";
    
    final String SYSAUX = "SYSAUX";
    PreparedStatement stmt = null;
    ResultSet result       = null;
    m_tablespaces = new ArrayList();

    try 
    {
      stmt = conn.prepareStatement(GET_FREE_SPACE_IN_TABLESPACES_SQL);
      result = stmt.executeQuery();
      while (result.next()) 
      {
        String[] row = new String[2];
        row[0] = result.getString(1);
        row[1] = result.getString(2);
  
        if (SYSAUX.equals(row[0]))
          m_tablespaces.add(0, row);
        else 
          m_tablespaces.add(row);
      }
    }
    catch (Exception e)
    {
      if (s_log.isEnabledFor(Priority.ERROR))
        s_log.error("initTablespaces(): ", e);
    }
    finally
    {
      JDBCUtil.close(stmt, result);
    }
  }

  /**
   * Get the job name prefix
   * @return the job name prefix
   */
  protected abstract String getJobNamePrefix(); 

  /**
   * Init the ScheduleBean
   */
  private void initScheduleBean()
  {
    m_schedule = new ScheduleBean();
    m_schedule.setLocale(getLocale());
    m_schedule.setUseLocaleDateFormat(true);
    m_schedule.init("now", "oneTimeOnly", "indefinite", -1,
                    new GregorianCalendar(), new GregorianCalendar(), -1, -1, true);

    m_schedule.setConnection(getConnection());
    m_schedule.setJobNamePrefix(getJobNamePrefix());
  }

  /**
   * Get the job action
   */
  protected abstract String getScheduleJobAction();

  /**
   * Get the data pump handle name
   * @return the data pump handle name
   */
  protected String getDataPumpHandle()
  {
    return(DATA_PUMP_HANDLE_NAME);
  }

  /**
   * Get the datapump job name
   * @return the data pump job name
   */
  protected String getDataPumpJobName()
  {
    return ("DP_" + escapeSingleQuote(getScheduleBean().getJobName()));
  }

  /**
   * Get the command to open data dump
   * @param opType the data pump type
   * @param mode the data pump mode
   * @param jobName the data pump job name
   * @return the command to open data dump
   */
  protected StringBuffer getOpenDataPumpCommand(String opType, String mode, String jobName)
  {
    String[] args = new String[5];
    args[0] = getDataPumpHandle();
    args[1] = opType;
    args[2] = mode;
    args[3] = jobName;
    args[4] = "COMPATIBLE";
    boolean[] stringTypes = {false, true, true, true, true};
    return (replaceBindingVariables("? := dbms_datapump.open (operation => ?, " +
                                    "job_mode => ?, job_name => ?, version => ?); ", 
                                    args, stringTypes));
  }

  /**
   * Get the command to open data dump
   * @param opType the data pump type
   * @param mode the data pump mode
   * @return the command to open data dump
   */
  protected StringBuffer getOpenDataPumpCommand(String opType, String mode)
  {
    return (getOpenDataPumpCommand(opType, mode, getDataPumpJobName()));
  }
  
  /**
   * Get the command to set parallel
   * @return the command to set parallel
   */
  protected StringBuffer getSetParallelCommand()
  {
    String[] args = new String[2];
    args[0] = DATA_PUMP_HANDLE_NAME;
    args[1] = "1";
    boolean[] stringTypes = {false, false};
    return (replaceBindingVariables("dbms_datapump.set_parallel(handle => ?, degree => ?); ", 
                                    args, stringTypes));
  }

  /**
   * Get command to set the parameter
   * @param handle the datapump handle
   * @param name parameter name
   * @param value calue name
   * @return command to set the parameter
   */
  protected StringBuffer getSetParameterCommand(String handle, String name, String value)
  {
    String[] args = new String[3];
    args[0] = handle;
    args[1] = name;
    args[2] = value;
    boolean[] stringTypes = {false, true, true};
    return (replaceBindingVariables("dbms_datapump.set_parameter(handle => ?, name => ?, value => ?); ", 
                                    args, stringTypes));
  }

  /**
   * Get command to set the parameter
   * @param handle the datapump handle
   * @param name parameter name
   * @param value calue name
   * @return command to set the parameter
   */
  protected StringBuffer getSetParameterCommand(String handle, String name, int value)
  {
    String[] args = new String[3];
    args[0] = handle;
    args[1] = name;
    args[2] = ("" + value);
    boolean[] stringTypes = {false, true, false};
    return (replaceBindingVariables("dbms_datapump.set_parameter(handle => ?, name => ?, value => ?); ", 
                                    args, stringTypes));
  }

  /**
   * Get command to add file 
   * @param handle the datapump handle
   * @param fileName file name
   * @param directory directory name
   * @param fileType file type
   * @return command to add file
   */
  protected StringBuffer getAddFileCommand(String handle, String fileName, String directory, String fileType)
  {
    String[] args = new String[4];
    args[0] = handle;
    args[1] = escapeSingleQuote(fileName);
    args[2] = escapeSingleQuote(directory);
    args[3] = fileType;
    boolean[] stringTypes = {false, true, true, false};
    return (replaceBindingVariables("dbms_datapump.add_file(handle => ?, filename => ?, " +
                                    "directory => ?, filetype => ?); ",
                                    args, stringTypes));
  }

  /**
   * Get command to add filter
   * @param handle the datapump handle
   * @param name filter name
   * @param value filter value name
   * @return command to add filter
   */
  protected StringBuffer getMatadataFilterCommand(String handle, String name, String value)
  {
    String[] args = new String[3];
    args[0] = handle;
    args[1] = name;
    args[2] = escapeSingleQuote(value);
    boolean[] stringTypes = {false, true, true};
    return (replaceBindingVariables("dbms_datapump.metadata_filter(handle => ?, name => ?, value => ?);  ", 
                                    args, stringTypes));
  }

  /**
   * Get command to start the datapump
   * @param handle the datapump handle
   * @param skipcurrent whethe to skip the current step
   * @param abortStep whether to abort the step
   * @return command to start the datapump
   */
  protected StringBuffer getStartDataPumpCommand(String handle, String skipcurrent, String abortStep)
  {
    String[] args = new String[3];
    args[0] = handle;
    args[1] = skipcurrent;
    args[2] = abortStep;
    boolean[] stringTypes = {false, false, false};
    return (replaceBindingVariables("dbms_datapump.start_job(handle => ?, skip_current => ?, abort_step => ?); ", 
                                    args, stringTypes));
  }
  
  /**
   * Get command to detach the datapump
   * @param handle the datapump handle
   * @return command to detach the datapump
   */
  protected StringBuffer getDetachDatapumpHandle(String handle)
  {
    String[] args = new String[1];
    args[0] = handle;
    boolean[] stringTypes = {false};
    return (replaceBindingVariables("dbms_datapump.detach(handle => ?); ", args, stringTypes));
  }
  
  /**
   * Get command to drop the staging table
   * @param owner the staging table owner
   * @param table the staging table name
   * @return command to drop the staging table
   */
  protected StringBuffer getDropStsStagingTable(String owner, String table)
  {
    String[] args = new String[1];
    args[0] = escapeSingleQuote(owner + "." + table);
    boolean[] stringTypes = {false};
    return (replaceBindingVariables("execute immediate 'drop table ?'; ", args, stringTypes));
  }
  
  /**
   * String to uppper string, keep quote.
   *
   * @param sValue input string
   * @return current String formated
   */
  protected String stringToUpperStringKeepQuote(String sValue)
  {
    String sResult = sValue != null ? sValue.trim() : "";

    if (sResult.length() > 0)
    {
      String schema = null;
      String obj = sResult;
      int dotPos = sResult.indexOf(".");
      if (dotPos > 0)
      {
        schema = sResult.substring(0, dotPos);
        obj = sResult.substring(dotPos+1);
      }
      if (!( (obj.indexOf("\"") == 0) &&
             (obj.lastIndexOf("\"") == (obj.length() - 1)) ))
      {
        obj = obj.toUpperCase();
      }
      if (schema != null)
      {
        if (!( (schema.indexOf("\"") == 0) &&
               (schema.lastIndexOf("\"") == (schema.length() - 1)) ))
        {
          schema = schema.toUpperCase();
        }
      }

      sResult = (schema != null)?(schema + "." + obj):obj;
    }

    return sResult;

  }  //stringToUpperStringKeepQuote


  /**
   * Escape the single quote in the string
   * @param str input string
   * @return string with single quote escaped
   */
  protected String escapeSingleQuote(String str)
  {
    StringBuffer buf = new StringBuffer(str);
    int length = buf.length();
    for (int i = length-1; i >= 0; i--)
    {
      if (buf.charAt(i) == '\'')
        buf.insert(i, '\'');
    }
    return(buf.toString());
  }

  protected String[] m_allDirectoryObjects = null;
  protected HashMap m_directoryMap         = null;
  protected String m_directoryObject       = null;
  protected ArrayList m_tablespaces        = null;
  protected ScheduleBean m_schedule        = null;

  protected TablespaceDataSource m_tablespaceDataSource = null;
  protected TablespaceUIDataSource m_tablespaceUIDataSource = null;

  private String m_logFileName = null;
  private String m_loggedInUserName = null;

  protected static Category s_log = Category.getInstance("em.db.adm.inst.sqlset"); 
  protected static String DATA_PUMP_HANDLE_NAME = "h1";
}
