package oracle.sysman.emo.adm.instance.sqlset;

import oracle.sysman.db.adm.util.BeanUtils;

/**
 * Exports a SQL tuning set: a scheduler job packs the set into a staging table in the chosen
 * tablespace, exports the table with Data Pump to a dump file in the chosen directory, and drops it.
 */
public class StsExportBean extends StsImExportBean
{
  /** The staging table, in the logged in user's schema, that carries the sets in the dump file */
  public static final String STAGING_TABLE = "EM_STS_STAGING_TABLE";

  /** Declarations of the job's block, and the wait for the Data Pump job it starts */
  static final String DECLARE_DATA_PUMP = "declare " + DATA_PUMP_HANDLE_NAME + " number; " +
    "job_state varchar2(30) := 'UNDEFINED'; sts ku$_Status; begin ";
  static final String WAIT_FOR_DATA_PUMP = "while job_state not in ('COMPLETED', 'STOPPED') loop " +
    "dbms_datapump.get_status(" + DATA_PUMP_HANDLE_NAME + ", dbms_datapump.ku$_status_job_status, -1, job_state, sts); " +
    "end loop; ";

  /**
   * Set the SQL tuning set to export
   * @param name OWNER.NAME, or NAME for a set of the logged in user
   */
  public void setStsName(String name)
  {
    String fullName = stringToUpperStringKeepQuote(name);
    int dotPos = fullName.indexOf('.');
    m_stsOwner = (dotPos > 0) ? fullName.substring(0, dotPos) : null;
    m_stsName = fullName.substring(dotPos + 1);
  }

  /**
   * Set the name of the dump file to write
   * @param name the file name
   */
  public void setDumpFileName(String name)
  {
    m_dumpFileName = name;
  }

  protected String getJobNamePrefix()
  {
    return "STS_EXPORT_";
  }

  protected String getScheduleJobAction()
  {
    String owner = getLoggedInUserName();
    String stagingOwner = literal(owner);
    String stsOwner = literal(m_stsOwner != null ? m_stsOwner : owner);
    String handle = getDataPumpHandle();
    StringBuffer action = new StringBuffer(DECLARE_DATA_PUMP);
    action.append("dbms_sqltune.create_stgtab_sqlset(table_name => '" + STAGING_TABLE + "', schema_name => " +
                  stagingOwner + ", tablespace_name => " + literal(getTablespace()) + "); ");
    action.append("dbms_sqltune.pack_stgtab_sqlset(sqlset_name => " + literal(m_stsName) + ", sqlset_owner => " +
                  stsOwner + ", staging_table_name => '" + STAGING_TABLE + "', staging_schema_owner => " +
                  stagingOwner + "); ");
    action.append(getOpenDataPumpCommand("EXPORT", "TABLE"));
    action.append(getSetParallelCommand());
    action.append(getAddFileCommand(handle, m_dumpFileName, getDirectoryObject(), "dbms_datapump.ku$_file_type_dump_file"));
    action.append(getAddFileCommand(handle, getLogFileName(), getDirectoryObject(), "dbms_datapump.ku$_file_type_log_file"));
    action.append(getMatadataFilterCommand(handle, "SCHEMA_EXPR", "IN (" + literal(owner) + ")"));
    action.append(getMatadataFilterCommand(handle, "NAME_EXPR", "IN ('" + STAGING_TABLE + "')"));
    action.append(getStartDataPumpCommand(handle, "0", "0"));
    action.append(WAIT_FOR_DATA_PUMP);
    action.append(getDetachDatapumpHandle(handle));
    action.append(getDropStsStagingTable(BeanUtils.prepForDisplay(BeanUtils.prepForSQL(owner)), STAGING_TABLE));
    action.append("end;");
    return action.toString();
  }

  /**
   * @return a name in its stored form as a SQL string literal
   */
  static String literal(String name)
  {
    return "'" + BeanUtils.escapeQuote(BeanUtils.prepForSQL(name)) + "'";
  }

  private String m_stsOwner = null;
  private String m_stsName = null;
  private String m_dumpFileName = null;
}
