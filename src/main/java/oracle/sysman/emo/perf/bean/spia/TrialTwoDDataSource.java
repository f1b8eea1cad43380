package oracle.sysman.emo.perf.bean.spia;

/**
 * The rows of the trials table: the trials of an analysis task.
 */
public class TrialTwoDDataSource
{
  public TrialTwoDDataSource(Analysis analysis)
  {
    m_analysis = analysis;
  }

  final Analysis m_analysis;
}
