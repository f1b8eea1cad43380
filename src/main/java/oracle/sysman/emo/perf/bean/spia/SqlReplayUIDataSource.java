package oracle.sysman.emo.perf.bean.spia;

import java.util.ArrayList;

/**
 * The SQL trials table as a page shows it, one page of rows at a time, with its selection.
 */
public class SqlReplayUIDataSource
{
  public SqlReplayUIDataSource(SqlReplayDataSource dataSource)
  {
    m_dataSource = dataSource;
  }

  public void setIndexOfFirstVisibleRow(int index)
  {
    m_indexOfFirstVisibleRow = index;
  }

  /**
   * @return the names of the first two selected executions; null where fewer are selected
   */
  public String[] getTwoSelections()
  {
    ArrayList rows = m_dataSource.m_analysis.getTwoSelectedReplayVersions();
    String[] names = new String[2];
    for (int i = 0; i < rows.size(); i++)
      names[i] = (String) ((Object[]) rows.get(i))[0];
    return names;
  }

  final SqlReplayDataSource m_dataSource;
  private int m_indexOfFirstVisibleRow = 0;
}
