package oracle.sysman.emo.perf.bean.spia;

/**
 * The rows of the analysis steps table: the steps of an analysis.
 */
public class StepTwoDDataSource
{
  public StepTwoDDataSource(Analysis analysis)
  {
    m_analysis = analysis;
  }

  final Analysis m_analysis;
}
