/*
 * Supplies the shared Yes and No labels and the real-time refresh choices as a resource bundle
 * looked up by key.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Messages shared by the database pages.
 */
public class DBMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  private static final Object[][] CONTENTS = {
    {"SP_YES", "Yes"},
    {"SP_NO", "No"},
    {"REAL_TIME_AUTO_15_SEC", "Real Time: 15 Second Refresh"},
    {"REAL_TIME_MANUAL", "Real Time: Manual Refresh"},
  };
}
