/*
 * Checks SpiaTask and SpiaParameterChange as a console page uses them: their option lists, the
 * binds of create_analysis_task, and the scheduler job whose PL/SQL block runs two trials and a
 * comparison for one parameter. newChange gives a bean initialized on the connection with set
 * APP.PEAK_SET and task pa_task, and schedule builds the one-time ScheduleBean that AnalysisTest
 * uses as well. Results are read from the OracleDriver.Executed records reached through StandIn.
 */
package oracle.sysman.emo.perf.bean.spia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Locale;

import oracle.jdbc.OracleDriver;
import oracle.sysman.StandIn;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Before;
import org.junit.Test;

/** SpiaTask and SpiaParameterChange, created as a console page does, on the stand-in's test content. */
public class SpiaParameterChangeTest
{
  private EMConnection m_conn;

  @Before
  public void connect() throws Exception
  {
    m_conn = StandIn.connect();
  }

  @Test
  public void createSpiaTaskBindsSetOwnerTaskAndDescription() throws Exception
  {
    SpiaTask task = new SpiaTask();
    task.setLocale(Locale.US);
    task.initialize(m_conn);
    // PEAK_SET binds with owner SYSTEM, the quoted task name binds without its quotes and keeps
    // its case, and the description's apostrophe passes through unchanged because it is bound, not
    // written into the SQL.
    task.setFullStsName("peak_set");
    task.setTaskName("\"My Task\"");
    task.setTaskDescription("it's new");
    task.createSpiaTask();
    OracleDriver.Executed created = StandIn.last();
    assertTrue(created.sql.contains("dbms_sqlpa.create_analysis_task("));
    assertEquals(Arrays.asList("PEAK_SET", "SYSTEM", "My Task", "it's new", "My Task", "WIZARD"), created.binds);
  }

  @Test
  public void optionListsCarryTheirLabelsAndValues() throws Exception
  {
    SpiaParameterChange change = newChange();
    assertList(change.getTimeLimitPerSQLUnitList(), "Seconds=SECOND", "Minutes=MINUTE", "Hours=HOUR");
    assertList(change.getPerSqlTimeLimitList(), "Unlimited=UNLIMITED", "Customize=CUSTOMIZE");
    assertList(change.getCreationMethodList(), "Execute SQL statements=EXECUTE_ANY", "Generate plans only=PLAN_ANY");
    // EXECUTE_ANY is selected at the start; the metric list follows the method, and PLAN_ANY
    // narrows it to Optimizer Cost.
    assertEquals("EXECUTE_ANY", change.getCreationMethodSelected());
    assertList(change.getComparisonMetricOptions(), "Elapsed Time=ELAPSED_TIME", "CPU Time=CPU_TIME",
               "Buffer Gets=BUFFER_GETS", "Disk Reads=DISK_READS", "Direct Writes=DIRECT_WRITES", "Optimizer Cost=OPTIMIZER_COST");
    change.setCreationMethodSelected("PLAN_ANY");
    assertList(change.getComparisonMetricOptions(), "Optimizer Cost=OPTIMIZER_COST");
  }

  @Test
  public void workflowJobRunsBothTrialsAndTheComparison() throws Exception
  {
    SpiaParameterChange change = newChange();
    change.setParameterName("optimizer_mode");
    change.setBaseValue("\"ALL_ROWS\"");
    change.setChangedValue("first_rows'1");
    // The job is the task name upper-cased and, in its first bind, wrapped in double quotes; a now
    // schedule leaves out start_date.
    assertEquals("PA_TASK", change.createWorkflowJob(schedule("now")));
    // The second statement binds the parameter name, a lookup made before the job is created.
    assertEquals(Arrays.asList("optimizer_mode"), StandIn.statements().get(1).binds);
    OracleDriver.Executed job = StandIn.last();
    assertFalse(job.sql.contains("start_date"));
    assertEquals("\"PA_TASK\"", job.binds.get(0));
    String block = job.binds.get(1);
    // The base value loses its double quotes and the changed value has its apostrophe doubled,
    // first_rows'1 to first_rows''1, as a PL/SQL literal needs.
    assertTrue(block.contains("param_value1     VARCHAR2(32767) := 'ALL_ROWS'; param_value2     VARCHAR2(32767) := 'first_rows''1';"));
    assertTrue("a string parameter's values are quoted", block.contains("pvalue1 := '''' || replace(pvalue1"));
    // With no limit chosen the block runs TEST EXECUTE with 300 seconds per statement.
    assertTrue(block.contains("execution_type   VARCHAR2(30) := 'TEST EXECUTE'; persql_timelimit VARCHAR2(30):= '300';"));
    assertTrue(block.contains("'INITIAL_SQL_TRIAL'") && block.contains("'SECOND_SQL_TRIAL'") && block.contains("'compare performance'"));
    assertTrue(block.contains("compare_metric   VARCHAR2(30) := 'ELAPSED_TIME'"));
  }

  @Test
  public void planAnyLaterStartAndTimeLimitUnits() throws Exception
  {
    SpiaParameterChange change = newChange();
    change.setParameterName("optimizer_index_cost_adj");
    change.setCreationMethodSelected("PLAN_ANY");
    ScheduleBean later = schedule("later");
    // PLAN_ANY with a later schedule sets start_date from the schedule's TIMESTAMP_TZ string, runs
    // EXPLAIN PLAN with no per-statement limit and compares on OPTIMIZER_COST.
    change.createWorkflowJob(later);
    OracleDriver.Executed job = StandIn.last();
    assertTrue(job.sql.contains("start_date => " + later.getStartTIMESTAMPTZStr() + ", "));
    String block = job.binds.get(1);
    assertFalse("a number parameter's values are not quoted", block.contains("replace(pvalue1"));
    assertTrue(block.contains("'EXPLAIN PLAN'; persql_timelimit VARCHAR2(30):= NULL;"));
    assertTrue(block.contains("compare_metric   VARCHAR2(30) := 'OPTIMIZER_COST'"));

    // Each row holds the selection, unit, amount and expected limit: 5 SECOND gives '5', 2 HOUR
    // with no selection gives '7200' as CUSTOMIZE would, and UNLIMITED ignores the amount and
    // gives NULL.
    String[][] limits = {{"CUSTOMIZE", "SECOND", "5", "'5'"}, {null, "HOUR", "2", "'7200'"}, {"UNLIMITED", "HOUR", "2", "NULL"}};
    for (String[] limit : limits)
    {
      change = newChange();
      change.setParameterName("optimizer_index_cost_adj");
      change.setPerSqlTimeLimitSelected(limit[0]);
      change.setTimeLimitPerSQLUnit(limit[1]);
      change.setTimeLimitPerSQL(limit[2]);
      // Each pass uses a fresh bean, so no limit setting carries over from the row before.
      change.submitWorkflowJob(schedule("now"));
      assertTrue(limit[1], StandIn.last().binds.get(1).contains("'TEST EXECUTE'; persql_timelimit VARCHAR2(30):= " + limit[3] + ";"));
    }
  }

  @Test
  public void unknownParameterIsRefusedWithoutAJob() throws Exception
  {
    SpiaParameterChange change = newChange();
    change.setParameterName("optimiser_mode");
    // The misspelled name fails the lookup, so submitWorkflowJob throws an SQLException that names
    // it and does not send CREATE_JOB.
    SQLException refused = assertThrows(SQLException.class, () -> change.submitWorkflowJob(schedule("now")));
    assertTrue(refused.getMessage().contains("optimiser_mode"));
    assertFalse(StandIn.last().sql.contains("CREATE_JOB"));
  }

  private SpiaParameterChange newChange() throws Exception
  {
    SpiaParameterChange change = new SpiaParameterChange();
    change.setLocale(Locale.US);
    change.initialize(m_conn);
    change.setFullStsName("APP.PEAK_SET");
    change.setTaskName("pa_task");
    return change;
  }

  /**
   * Builds a one-time schedule of type now or later; of the two, only later puts a start_date into
   * the jobs checked here.
   */
  static ScheduleBean schedule(String type)
  {
    ScheduleBean schedule = new ScheduleBean();
    GregorianCalendar start = new GregorianCalendar(2027, 0, 2, 3, 4, 5);
    schedule.init(type, "oneTimeOnly", "indefinite", -1, start, start, -1, -1, true);
    return schedule;
  }

  private static void assertList(GenDataObjectList list, String... expected)
  {
    // Renders each item as stext=sval so a whole list, order included, is compared in one
    // assertEquals.
    String[] items = new String[list.getLength()];
    for (int i = 0; i < items.length; i++)
      items[i] = list.getItem(i).get("stext") + "=" + list.getItem(i).get("sval");
    assertEquals(Arrays.asList(expected), Arrays.asList(items));
  }
}
