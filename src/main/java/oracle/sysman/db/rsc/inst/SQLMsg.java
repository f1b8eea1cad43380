package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Messages of the SQL pages and their schedules.
 */
public class SQLMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  private static final Object[][] CONTENTS = {
    {"RUN_IMMEDIATELY", "Immediately"},
    {"YES", "Yes"},
    {"NO", "No"},
  };
}
