package oracle.sysman.emo.adm.instance.sqlset;

import java.util.Locale;

/**
 * The tablespaces table as a page shows it, one page of rows at a time, with the row chosen.
 */
public class TablespaceUIDataSource
{
  public TablespaceUIDataSource(TablespaceDataSource dataSource, Locale locale)
  {
    m_dataSource = dataSource;
  }

  public void setIndexOfFirstVisibleRow(int index)
  {
    m_indexOfFirstVisibleRow = index;
  }

  public void setSelectedIndex(int index)
  {
    m_selectedIndex = index;
  }

  /**
   * @return the chosen tablespace, the first one until another is chosen; null when there is none
   */
  public String getSelectedTablespaceName()
  {
    if (m_selectedIndex < 0 || m_selectedIndex >= m_dataSource.getRowCount())
      return null;
    return m_dataSource.getValue(m_selectedIndex, TablespaceDataSource.NAME);
  }

  private final TablespaceDataSource m_dataSource;
  private int m_indexOfFirstVisibleRow = 0;
  private int m_selectedIndex = 0;
}
