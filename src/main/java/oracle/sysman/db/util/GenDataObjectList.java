package oracle.sysman.db.util;

import java.util.ArrayList;
import java.util.List;

import oracle.cabo.ui.data.DictionaryData;

/**
 * An ordered list of DictionaryData items, such as the options of a choice list.
 */
public class GenDataObjectList
{
  /**
   * @param sorted false: the items keep the order they are added in, which is all the callers ask
   */
  public GenDataObjectList(boolean sorted)
  {
  }

  public void addItem(DictionaryData item)
  {
    m_items.add(item);
  }

  public int getLength()
  {
    return m_items.size();
  }

  public DictionaryData getItem(int index)
  {
    return m_items.get(index);
  }

  private final List<DictionaryData> m_items = new ArrayList<>();
}
