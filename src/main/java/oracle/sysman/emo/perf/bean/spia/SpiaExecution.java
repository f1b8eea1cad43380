package oracle.sysman.emo.perf.bean.spia;

import java.util.Date;

/**
 * One execution of an analysis task: a trial or a comparison.
 */
public class SpiaExecution
{
  public SpiaExecution(String name, String desc, String type, Date startTime, Date modifiedTime,
                       Date endTime, String status, String localTimeLimit)
  {
    m_name = name;
    m_desc = desc;
    m_type = type;
    m_startTime = startTime;
    m_modifiedTime = modifiedTime;
    m_status = status;
  }

  /**
   * @return true for a comparison of two trials
   */
  public boolean isAnalyzeExecution()
  {
    return Analysis.ANALYZE_EXECUTION_TYPE.equals(m_type);
  }

  /**
   * @return true for a trial that executed the statements and so collected their statistics
   */
  public boolean getCollectExecStats()
  {
    return Analysis.TEST_EXECUTION_TYPE.equals(m_type);
  }

  public boolean getSelected()
  {
    return m_selected;
  }

  public void setSelected(boolean selected)
  {
    m_selected = selected;
  }

  String m_name;
  String m_desc;
  String m_type;
  Date m_startTime;
  Date m_modifiedTime;
  String m_status;
  boolean m_selected = false;
}
