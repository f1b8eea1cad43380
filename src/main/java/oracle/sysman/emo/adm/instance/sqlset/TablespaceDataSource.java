package oracle.sysman.emo.adm.instance.sqlset;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The tablespaces a staging table can go into: each row is the tablespace's name and its free
 * space in megabytes, in the order the bean read them.
 */
public class TablespaceDataSource
{
  public static final int NAME = 0;
  public static final int FREE_MB = 1;

  /**
   * @param rows String[] {name, free megabytes} for each tablespace
   */
  public TablespaceDataSource(ArrayList rows)
  {
    m_rows = (rows != null) ? rows : new ArrayList();
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  /**
   * @return the tablespace's name, or its free megabytes in the locale's number form
   */
  public String getValue(int row, int column)
  {
    String value = ((String[]) m_rows.get(row))[column];
    if (column == FREE_MB && value != null)
    {
      NumberFormat format = NumberFormat.getNumberInstance(m_locale);
      format.setMaximumFractionDigits(2);
      value = format.format(Double.parseDouble(value));
    }
    return value;
  }

  private final ArrayList m_rows;
  private Locale m_locale = Locale.getDefault();
}
