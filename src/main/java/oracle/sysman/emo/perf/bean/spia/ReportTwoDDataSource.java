package oracle.sysman.emo.perf.bean.spia;

/**
 * The rows of the reports table: the comparisons of an analysis task.
 */
public class ReportTwoDDataSource
{
  public ReportTwoDDataSource(Analysis analysis)
  {
    m_analysis = analysis;
  }

  final Analysis m_analysis;
}
