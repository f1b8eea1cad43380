package oracle.sysman.emo.perf.bean.spia;

/**
 * The step icons as a page shows them.
 */
public class IconTableUIDataSource
{
  public IconTableUIDataSource(IconTwoDDataSource dataSource)
  {
    m_dataSource = dataSource;
  }

  final IconTwoDDataSource m_dataSource;
}
