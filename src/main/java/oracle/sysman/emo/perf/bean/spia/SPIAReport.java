package oracle.sysman.emo.perf.bean.spia;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.SPIAMsg;
import oracle.sysman.db.rsc.sqla.SqlAccessMsg;

/**
 * The comparison report of an analysis.
 */
public class SPIAReport
{
  /**
   * @param metric a comparison metric's value, such as ELAPSED_TIME
   * @return its label, as the comparison metric options show it; an unknown metric as it is
   */
  public static String getMetricNLSName(String metric, Locale locale)
  {
    String[] values = SpiaTask.ALL_COMPARISON_METRIC_ATTR_VALUES;
    for (int i = 0; i < values.length; i++)
    {
      if (values[i].equals(metric))
      {
        String bundle = "CPU_TIME".equals(metric) ? SqlAccessMsg.class.getName() : SPIAMsg.class.getName();
        return ResourceBundle.getBundle(bundle, locale).getString(SpiaTask.ALL_COMPARISON_METRIC_ATTR_IDS[i]);
      }
    }
    return metric;
  }
}
