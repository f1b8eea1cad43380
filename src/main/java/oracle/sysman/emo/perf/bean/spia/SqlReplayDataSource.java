package oracle.sysman.emo.perf.bean.spia;

/**
 * The rows of the SQL trials table: the executions of an analysis task, each selectable.
 */
public class SqlReplayDataSource
{
  public SqlReplayDataSource(Analysis analysis)
  {
    m_analysis = analysis;
  }

  final Analysis m_analysis;
}
