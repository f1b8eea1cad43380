package oracle.sysman.emo.adm.instance.sqlset;

import oracle.sysman.db.adm.util.BeanUtils;

/**
 * Imports SQL tuning sets: a scheduler job imports the staging table from a dump file in the
 * chosen directory with Data Pump, unpacks the sets it holds, and drops it.
 */
public class StsImportBean extends StsImExportBean
{
  /**
   * Set the name of the dump file to read
   * @param name the file name
   */
  public void setDumpFileName(String name)
  {
    m_dumpFileName = name;
  }

  protected String getJobNamePrefix()
  {
    return "STS_IMPORT_";
  }

  protected String getScheduleJobAction()
  {
    String owner = getLoggedInUserName();
    String handle = getDataPumpHandle();
    StringBuffer action = new StringBuffer(StsExportBean.DECLARE_DATA_PUMP);
    action.append(getOpenDataPumpCommand("IMPORT", "TABLE"));
    action.append(getSetParallelCommand());
    action.append(getAddFileCommand(handle, m_dumpFileName, getDirectoryObject(), "dbms_datapump.ku$_file_type_dump_file"));
    action.append(getAddFileCommand(handle, getLogFileName(), getDirectoryObject(), "dbms_datapump.ku$_file_type_log_file"));
    action.append(getStartDataPumpCommand(handle, "0", "0"));
    action.append(StsExportBean.WAIT_FOR_DATA_PUMP);
    action.append(getDetachDatapumpHandle(handle));
    action.append("dbms_sqltune.unpack_stgtab_sqlset(sqlset_name => '%', sqlset_owner => '%', replace => TRUE, " +
                  "staging_table_name => '" + StsExportBean.STAGING_TABLE + "', staging_schema_owner => " +
                  StsExportBean.literal(owner) + "); ");
    action.append(getDropStsStagingTable(BeanUtils.prepForDisplay(BeanUtils.prepForSQL(owner)), StsExportBean.STAGING_TABLE));
    action.append("end;");
    return action.toString();
  }

  private String m_dumpFileName = null;
}
