package oracle.sysman.emo.perf.bean.spia;

import java.util.Date;

/**
 * A comparison of two trials, whose report the pages list, and the tuning task created on it.
 */
public class SpiaReportInfo
{
  /**
   * @param tuningTaskName the tuning task on the comparison's regressed statements, as
   * OWNER.TASK; null for none
   */
  public SpiaReportInfo(String name, String desc, String type, Date startTime, Date modifiedTime,
                        Date endTime, String status, String localTimeLimit, String trialBeforeVersion,
                        String trialAfterVersion, String comparisonMetric, String tuningTaskName)
  {
    if (tuningTaskName != null && tuningTaskName.indexOf('.') > 0)
    {
      m_tuningTaskOwner = tuningTaskName.substring(0, tuningTaskName.indexOf('.'));
      tuningTaskName = tuningTaskName.substring(tuningTaskName.indexOf('.') + 1);
    }
    m_tuningTaskName = tuningTaskName;
  }

  public String getTuningTaskName()
  {
    return m_tuningTaskName;
  }

  public String getTuningTaskOwner()
  {
    return m_tuningTaskOwner;
  }

  public void setTuningTaskId(int id)
  {
    m_tuningTaskId = id;
  }

  private String m_tuningTaskName;
  private String m_tuningTaskOwner = null;
  private int m_tuningTaskId = -1;
}
