// Stand-in for the UI framework's DictionaryData, which is not available here:
// a map of named values that the beans fill (put) and the pages read (get).
package oracle.cabo.ui.data;

import java.util.HashMap;
import java.util.Map;

public class DictionaryData
{
  public void put(Object key, Object value)
  {
    m_values.put(key, value);
  }

  public Object get(Object key)
  {
    return m_values.get(key);
  }

  private final Map<Object, Object> m_values = new HashMap<>();
}
