/*
 * Supplies the analysis pages' labels by key: time units, performance metrics, execution and plan
 * modes, and the guided workflow texts.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Messages of the SQL performance analysis pages.
 */
public class SPIAMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  /**
   * The {0}, {1} and {2} placeholders in the workflow texts are filled by argument position, so
   * callers must pass the values in that order.
   */
  private static final Object[][] CONTENTS = {
    {"SECOND", "Seconds"},
    {"MINUTE", "Minutes"},
    {"HOUR", "Hours"},
    {"UNLIMITED", "Unlimited"},
    {"CUSTOMIZE", "Customize"},
    {"ELAP_TIME", "Elapsed Time"},
    {"BUFFER_GETS", "Buffer Gets"},
    {"DISK_READS", "Disk Reads"},
    {"DIRECT_WRITES", "Direct Writes"},
    {"OPTIMIZER_COST", "Optimizer Cost"},
    {"EXECUTE_ANY", "Execute SQL statements"},
    {"PLAN_ANY", "Generate plans only"},
    {"EXECUTE_LOCAL", "Execute SQL statements locally"},
    {"EXECUTE_REMOTE", "Execute SQL statements remotely"},
    {"PLAN_LOCAL", "Generate plans locally"},
    {"PLAN_REMOTE", "Generate plans remotely"},
    {"FROM_STS", "Build from the SQL tuning set"},
    {"CHECKLIST_HDR", "Guided Workflow: {0}"},
    {"CHECKLIST_HDR1", "Guided Workflow"},
    {"SELECT_STS_DETAILS_TXT", "SQL tuning set {0} is the workload of analysis task {1}. Every trial runs the statements of {2}."},
    {"COLLECT_PERF_BEFORE_CHANGE_STS_TXT", "Run the statements of SQL tuning set {0} before the change to collect their performance."},
  };
}
