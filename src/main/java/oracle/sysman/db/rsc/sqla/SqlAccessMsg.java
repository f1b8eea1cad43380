package oracle.sysman.db.rsc.sqla;

import java.util.ListResourceBundle;

/**
 * Messages of the SQL access pages.
 */
public class SqlAccessMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  private static final Object[][] CONTENTS = {
    {"CPU_TIME", "CPU Time"},
  };
}
