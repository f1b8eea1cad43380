package oracle.sysman.emo.perf.bean.spia;

/**
 * The rows of the step icons: the steps of an analysis and their statuses.
 */
public class IconTwoDDataSource
{
  public IconTwoDDataSource(Analysis analysis)
  {
    m_analysis = analysis;
  }

  final Analysis m_analysis;
}
