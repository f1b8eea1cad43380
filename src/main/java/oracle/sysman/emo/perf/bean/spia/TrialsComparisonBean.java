package oracle.sysman.emo.perf.bean.spia;

import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The two trials of an analysis that a comparison report compares.
 */
public class TrialsComparisonBean extends DBMonitoringObject
{
  public TrialsComparisonBean(Analysis analysis)
  {
  }

  protected void init(EMConnection conn)
  {
    // the trial names are handed in by the analysis
  }

  public void setTrial1Name(String name)
  {
    m_trial1Name = name;
  }

  public void setTrial2Name(String name)
  {
    m_trial2Name = name;
  }

  private String m_trial1Name = null;
  private String m_trial2Name = null;
}
