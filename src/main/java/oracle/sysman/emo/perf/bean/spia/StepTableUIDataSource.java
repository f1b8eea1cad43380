package oracle.sysman.emo.perf.bean.spia;

/**
 * The analysis steps table as a page shows it.
 */
public class StepTableUIDataSource
{
  public StepTableUIDataSource(StepTwoDDataSource dataSource)
  {
    m_dataSource = dataSource;
  }

  final StepTwoDDataSource m_dataSource;
}
