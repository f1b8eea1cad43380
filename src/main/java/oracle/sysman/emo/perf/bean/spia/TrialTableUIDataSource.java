package oracle.sysman.emo.perf.bean.spia;

/**
 * A trials table as a page shows it.
 */
public class TrialTableUIDataSource
{
  public TrialTableUIDataSource(TrialTwoDDataSource dataSource)
  {
    m_dataSource = dataSource;
  }

  final TrialTwoDDataSource m_dataSource;
}
