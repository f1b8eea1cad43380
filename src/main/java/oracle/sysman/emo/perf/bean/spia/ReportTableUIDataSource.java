package oracle.sysman.emo.perf.bean.spia;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The reports table as a page shows it, one page of rows at a time.
 */
public class ReportTableUIDataSource
{
  public ReportTableUIDataSource(ReportTwoDDataSource dataSource)
  {
    m_dataSource = dataSource;
  }

  public void setIndexOfFirstVisibleRow(int index)
  {
    m_indexOfFirstVisibleRow = index;
  }

  /**
   * @return the link, relative to the console, to the report of a comparison of the analysis
   */
  public static String getReportUrl(Analysis analysis, String comparisonName)
  {
    return "database/sqlpa/report?task=" + encode(analysis.getTaskName()) +
           "&owner=" + encode(analysis.getTaskOwner()) + "&comparison=" + encode(comparisonName);
  }

  private static String encode(String value)
  {
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }

  final ReportTwoDDataSource m_dataSource;
  private int m_indexOfFirstVisibleRow = 0;
}
