package oracle.sysman.emo.perf.bean;

import java.util.Date;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

/**
 * Perf ScheduleBean class to handle scheduling jobs
 */
public class ScheduleBean extends oracle.sysman.emSDK.sch.ScheduleBean
{
  /**
   * Get the job name.   Will generate a job name if not set yet.
   * @return the job name
   */
  public String getJobName()
  {
    if ((m_jobName == null) || (m_jobName.length() == 0))
    {
      Date current = new Date();
      m_jobName = getJobNamePrefix() + current.getTime();
    }
    return m_jobName;
  }

  /**
   * Set the job name prefix.
   * @param prefix job name prefix
   */
  public void setJobNamePrefix(String prefix)
  {
    if (prefix != null)
      prefix = prefix.trim();
    if ((prefix != null) && (prefix.length() > 0))
      m_jobNamePrefix = prefix;
  }

  /**
   * Get the job name prefix
   * @return the job name prefix
   */
  public String getJobNamePrefix()
  {
    return (m_jobNamePrefix);
  }

  /**
   * Set the job name
   * @param name the job name
   */
  public void setJobName(String name)
  {
    if (name != null)
      name = name.trim();
    if ((name != null) && (name.length() > 0))
      m_jobName = name;
  }

  /**
   * Get the job desc
   * @return the job desc
   */
  public String getJobDesc()
  {
    return (m_jobDesc);
  }

  /**
   * Set the job description
   * @param desc the job description
   */
  public void setJobDesc(String desc)
  {
    if (desc != null)
      m_jobDesc = desc.trim();
  }

  /**
   * Check whether the job description is set
   * @return true is job description is set; false otherwise
   */
  public boolean getIsJobDescSet()
  {
    return((m_jobDesc != null) && (m_jobDesc.length() > 0));
  }

  /**
   * Generate the date string based on the Schedule Bean info
   * @return the date string
   */
  private String calcStartDate()
  {
    String startDate = null;
    if (getScheduleTypeSB().equals("now"))
      startDate = "sysdate";
    else
      startDate = getStartTIMESTAMPTZStr();

    return startDate;
  }

  /**
   * Get the job definition sql
   * @return the job defition sql
   */
  public String getJobDefSql()
  {
    String startDate = calcStartDate();

    StringBuffer sql = new StringBuffer();
    sql.append("begin ");
    sql.append("DBMS_SCHEDULER.CREATE_JOB(");
    sql.append("job_name => ?, ");
    sql.append("job_type => 'PLSQL_BLOCK', ");
    sql.append("job_action => ?, ");
    if (!(startDate.equals("sysdate")))
    {
      sql.append("start_date => " + startDate + ", ");
    }
    sql.append("enabled => TRUE); ");
    sql.append("end;");

    return (sql.toString());
  }

  /**
   * Get job definition sql
   * @param jobCommand command string for the job
   * @return job definition sql
   */
  public String getJobDefinition(String jobCommand)
  {
    String startDate = calcStartDate();

    StringBuffer sql = new StringBuffer();
    sql.append("begin ");
    sql.append("DBMS_SCHEDULER.CREATE_JOB(");
    sql.append("job_name => '"); sql.append(escapeSingleQuote(getJobName())); sql.append("', ");
    sql.append("job_type => 'PLSQL_BLOCK', ");
    sql.append("job_action => '").append(escapeSingleQuote(jobCommand)).append("', ");
    if (!(startDate.equals("sysdate")))
    {
      sql.append("start_date => " + startDate + ", ");
    }
    sql.append("enabled => TRUE); ");
    sql.append("end;");

    return (sql.toString());
  }

  /**
   * Get the start time on the job
   * @return the start time string to be shown for the job
   */
  public String getStartTimeOnDisplay()
  {
    String startDate;
    if (getScheduleTypeSB().equals("now"))
    {
      ResourceBundle rb = ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale());
      startDate = rb.getString("RUN_IMMEDIATELY");
    }
    else
    {
      startDate = NLSUtil.getFormattedDate(getLocale(), 
                                           getStartDate().getTime(), java.text.DateFormat.MEDIUM) + " " + 
                                           getStartTimeZoneRegionSB();
    }
    return startDate;
  }

  /**
   * Escape the signle quote in the string
   * @param str the input string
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

  private String m_jobName = null;
  private String m_jobNamePrefix = "JOB_";
  private String m_jobDesc = null;
}
