/*
 * Drives the Analysis bean through the calls a console page makes, then checks its statuses, names
 * and report data together with the SQL and bound values recorded by the OracleDriver. Before
 * every test, JUnit runs connect, which gives the test a fresh EMConnection from StandIn.connect.
 * The helpers existing and withSetJob build beans whose task, owner and set-job setters all run
 * before initialize; the re-initialize in setCreationJobDecidesTheFirstStep shows a setter
 * changing what initialize produces. Assertions read OracleDriver.Executed records through
 * StandIn.last and StandIn.statements, and each step's detail through the Object[] rows of
 * getSteps.
 */
package oracle.sysman.emo.perf.bean.spia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Locale;

import oracle.jdbc.OracleDriver;
import oracle.sysman.StandIn;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Before;
import org.junit.Test;

/** The analysis bean, created as the console's pages do, on the stand-in's test content. */
public class AnalysisTest
{
  /**
   * Replaced by connect before each test; every bean the tests build is initialized on it.
   */
  private EMConnection m_conn;

  @Before
  public void connect() throws Exception
  {
    m_conn = StandIn.connect();
  }

  @Test
  public void newAnalysisIsOwnedByTheUserAndCompletesItsFirstStepWithTheTask() throws Exception
  {
    Analysis analysis = new Analysis();
    // The locale is set before initialize, and the texts asserted in this class are the US English
    // ones.
    analysis.setLocale(Locale.US);
    analysis.initialize(m_conn);
    // No task or owner was set before initialize, so the owner comes back as SYSTEM and the header
    // has no task name after it.
    assertEquals("SYSTEM", analysis.getTaskOwner());
    assertEquals("Guided Workflow", analysis.getHeader());
    analysis.setFullStsName("APP.PEAK_SET");
    analysis.setTaskName("new_task");
    analysis.createSpiaTask();
    // The binds show APP.PEAK_SET split into set PEAK_SET and owner APP, new_task upper-cased to
    // NEW_TASK and bound twice, a null description, and CHECKLIST last, where SpiaTask binds
    // WIZARD.
    assertEquals(Arrays.asList("PEAK_SET", "APP", "NEW_TASK", null, "NEW_TASK", "CHECKLIST"), StandIn.last().binds);
    // Creating the task completes only the first step; the before-change step is still not started
    // and has no trial name.
    assertEquals(Analysis.COMPLETED_STATUS, analysis.getAnalysisStatus(Analysis.SELECT_STS_STEP));
    assertEquals(Analysis.NOT_STARTED_STATUS, analysis.getAnalysisStatus(Analysis.COLLECT_PERF_BEFORE_CHANGE_STEP));
    assertNull(analysis.getBeforeTrialName());
  }

  @Test
  public void existingAnalysisLoadsItsSetStepsAndReports() throws Exception
  {
    Analysis analysis = existing("T1");
    assertEquals("Guided Workflow: SYSTEM.T1", analysis.getHeader());
    assertEquals("APP.PEAK_SET", analysis.getStsQualifiedName());
    assertEquals("Run the statements of SQL tuning set APP.PEAK_SET before the change to collect their performance.",
                 analysis.getCollectPerfBeforeChangeSTSText());
    // The loop relies on the step constants being consecutive ints from SELECT_STS_STEP to
    // COMPARE_STEP.
    for (int step = Analysis.SELECT_STS_STEP; step <= Analysis.COMPARE_STEP; step++)
      assertEquals(Analysis.COMPLETED_STATUS, analysis.getAnalysisStatus(step));
    assertTrue(analysis.getTaskCreatedSuccessfully());
    // Each step's detail is the SpiaExecution at index DETAIL of its row: the trials BEFORE and
    // AFTER and the comparison CMP1.
    assertEquals("BEFORE", detail(analysis, Analysis.COLLECT_PERF_BEFORE_CHANGE_STEP).m_name);
    assertEquals("AFTER", detail(analysis, Analysis.COLLECT_PERF_AFTER_CHANGE_STEP).m_name);
    assertEquals("CMP1", detail(analysis, Analysis.COMPARE_STEP).m_name);
    assertEquals("BEFORE", analysis.getBeforeTrialName());
    assertEquals("after", analysis.getAfterTrialDescription());
    assertTrue(analysis.getCollectExecStats());
    // The URL carries the task, the owner and the comparison name CMP1 as query parameters.
    assertEquals("database/sqlpa/report?task=T1&owner=SYSTEM&comparison=CMP1", analysis.getLatestReportUrl());
    assertEquals(1, analysis.getReports().size());
    // Only the binds of the statement StandIn.last returns are compared, so the order of the
    // queries run by initialize and the getters above decides this check.
    assertEquals(Arrays.asList("TUNE1", "SYSTEM"), StandIn.last().binds);
  }

  @Test
  public void schedulerStatesAndExecutionsFillTheSteps() throws Exception
  {
    Analysis analysis = existing("T3");
    // a scheduled job keeps its status over the execution's; an unknown job state is passed over
    assertEquals(Analysis.SCHEDULED_STATUS, analysis.getAnalysisStatus(Analysis.COLLECT_PERF_BEFORE_CHANGE_STEP));
    // In T3 the before step shows OLDER and the after step LATEST, while the comparison has not
    // started.
    assertEquals("OLDER", detail(analysis, Analysis.COLLECT_PERF_BEFORE_CHANGE_STEP).m_name);
    assertEquals(Analysis.COMPLETED_STATUS, analysis.getAnalysisStatus(Analysis.COLLECT_PERF_AFTER_CHANGE_STEP));
    assertEquals("LATEST", detail(analysis, Analysis.COLLECT_PERF_AFTER_CHANGE_STEP).m_name);
    assertEquals(Analysis.NOT_STARTED_STATUS, analysis.getAnalysisStatus(Analysis.COMPARE_STEP));
    assertFalse(analysis.getTaskCreatedSuccessfully());
    assertFalse("the before trial only explained plans", analysis.getCollectExecStats());
    assertEquals(2, analysis.getNumberOfTrials());
  }

  @Test
  public void setCreationJobDecidesTheFirstStep() throws Exception
  {
    // withSetJob makes a fresh T2 bean on APP.NEW_SET for the given set-creation job; with
    // STS_JOB_OK the first step is completed and the task is created.
    Analysis analysis = withSetJob("STS_JOB_OK");
    assertEquals(Analysis.COMPLETED_STATUS, analysis.getAnalysisStatus(Analysis.SELECT_STS_STEP));
    // taskCreation keeps the latest create_analysis_task statement, so the binds are checked even
    // if other statements came after it.
    assertEquals(Arrays.asList("NEW_SET", "APP", "T2", null, "T2", "CHECKLIST"), taskCreation().binds);

    // the page, opened while the set's job runs, comes back once the job has completed
    analysis = withSetJob("STS_JOB_RUN");
    assertEquals(Analysis.IN_PROGRESS_STATUS, analysis.getAnalysisStatus(Analysis.SELECT_STS_STEP));
    assertEquals("APP.NEW_SET", analysis.getStsQualifiedName());
    // StandIn.load runs before the job name changes and initialize runs again on the same bean;
    // the task creation that follows binds the same values as a first-time one.
    StandIn.load();
    analysis.setStsCreationJobName("STS_JOB_OK");
    analysis.initialize(m_conn);
    assertEquals(Arrays.asList("NEW_SET", "APP", "T2", null, "T2", "CHECKLIST"), taskCreation().binds);
    // With no job name, the first step is expected to be FAILED.
    assertEquals(Analysis.FAILED_STATUS, withSetJob(null).getAnalysisStatus(Analysis.SELECT_STS_STEP));
  }

  @Test
  public void trialsAreScheduledByCreationMethod() throws Exception
  {
    Analysis analysis = existing("T1");
    analysis.setBeforeChange(true);
    assertEquals(5, analysis.getCreationMethodList().getLength());
    // CUSTOMIZE with 2 HOUR becomes LOCAL_TIME_LIMIT 7200, which is 2 × 3600 seconds; the job
    // returned for BEFORE is the task name with _E1.
    assertEquals("T1_E1", analysis.createSqlReplay("TR1", "d", "CUSTOMIZE", "HOUR", "2", SpiaParameterChangeTest.schedule("now"), Analysis.BEFORE));
    OracleDriver.Executed job = StandIn.last();
    // A now schedule leaves start_date out of the job, while a later one adds start_date =>
    // TO_TIMESTAMP_TZ(.
    assertFalse(job.sql.contains("start_date"));
    // The job's second bind is the PL/SQL block it runs, here a TEST EXECUTE with TIME_LIMIT
    // UNLIMITED.
    assertEquals("begin dbms_sqlpa.execute_analysis_task(task_name => 'T1', execution_type => 'TEST EXECUTE', " +
                 "execution_name => 'TR1', execution_desc => 'd', execution_params => dbms_advisor.arglist('LOCAL_TIME_LIMIT', " +
                 "'7200', 'TIME_LIMIT', 'UNLIMITED', 'DATABASE_LINK', '')); end;", job.binds.get(1));
    assertEquals(Analysis.SCHEDULED_STATUS, analysis.getAnalysisStatus(Analysis.COLLECT_PERF_BEFORE_CHANGE_STEP));

    // Each pair is a creation method and a fragment its block must hold: PLAN_REMOTE gives EXPLAIN
    // PLAN, FROM_STS gives CONVERT SQLSET, EXECUTE_LOCAL gives an unlimited local limit.
    String[][] methods = {{"PLAN_REMOTE", "'EXPLAIN PLAN'"}, {"FROM_STS", "'CONVERT SQLSET'"}, {"EXECUTE_LOCAL", "'LOCAL_TIME_LIMIT', 'UNLIMITED'"}};
    for (String[] method : methods)
    {
      analysis.setCreationMethodSelected(method[0]);
      analysis.createSqlReplay("TR2", "d", "UNLIMITED", "MINUTE", "5", SpiaParameterChangeTest.schedule("later"), Analysis.AFTER);
      assertTrue(method[0], StandIn.last().binds.get(1).contains(method[1]));
      assertTrue(StandIn.last().sql.contains("start_date => TO_TIMESTAMP_TZ("));
      // For AFTER the job is named T1_E2 whichever method is chosen.
      assertEquals("T1_E2", StandIn.last().binds.get(0));
    }
    // With NEW the trial name itself comes back instead of a job name derived from the task.
    assertEquals("NEW_TRIAL", analysis.createSqlReplay("NEW_TRIAL", "d", "UNLIMITED", "MINUTE", "5", SpiaParameterChangeTest.schedule("now"), Analysis.NEW));
  }

  @Test
  public void existingTrialIsTakenForAStep() throws Exception
  {
    Analysis analysis = existing("T1");
    // After initTrial the list has two rows: row 0 is AFTER, and its column 4 reads No.
    analysis.initTrial();
    assertEquals(2, analysis.getTrialCount());
    assertEquals("AFTER", ((Object[]) analysis.getTrials().get(0))[0]);
    assertEquals("No", ((Object[]) analysis.getTrials().get(0))[4]);
    // setTrial(index, flag) assigns a listed trial to a step: row 1, BEFORE, goes to the before
    // step and row 0, AFTER, to the after step, which is the order getTrialsToBeAnalyzed then
    // returns.
    analysis.setTrial(1, true);
    analysis.setTrial(0, false);
    assertEquals("BEFORE", analysis.getBeforeTrialName());
    assertEquals("AFTER", analysis.getAfterTrialName());
    assertEquals("BEFORE", ((Object[]) analysis.getTrialsToBeAnalyzed().get(0))[0]);
    assertEquals("AFTER", ((Object[]) analysis.getTrialsToBeAnalyzed().get(1))[0]);
  }

  @Test
  public void comparisonsAreScheduledAndTasksInterrupted() throws Exception
  {
    Analysis analysis = existing("T1");
    // The compare job is named T1_EA, and its action compares performance on ELAPSED_TIME; quotes
    // inside the action are doubled because the block sits inside a quoted SQL literal.
    analysis.compare(SpiaParameterChangeTest.schedule("now"));
    assertTrue(StandIn.last().sql.startsWith("begin DBMS_SCHEDULER.CREATE_JOB(job_name => '\"T1_EA\"', job_type => 'PLSQL_BLOCK', " +
               "job_action => 'begin dbms_sqlpa.execute_analysis_task(task_name => ''T1'', execution_type => ''compare performance''"));
    assertTrue(StandIn.last().sql.contains("''comparison_metric'', ''ELAPSED_TIME''"));
    assertEquals(Analysis.SCHEDULED_STATUS, analysis.getAnalysisStatus(Analysis.COMPARE_STEP));

    // Every execution is selected and checklist mode is off, so the two trials are compared
    // directly.
    for (Object execution : analysis.getExecutions())
      ((SpiaExecution) execution).setSelected(true);
    analysis.setIsChecklist(false);
    assertEquals(2, analysis.getTrialsToBeAnalyzed().size());
    // The returned job name equals the comparison name and is also the block's execution_name,
    // with execution_name1 BEFORE and execution_name2 AFTER.
    String job = analysis.comparingTwoSelectedReplayVersions(SpiaParameterChangeTest.schedule("now"));
    assertEquals("the job is named after the comparison it runs", analysis.getComparisonName(), job);
    assertEquals(job, StandIn.last().binds.get(0));
    String action = StandIn.last().binds.get(1);
    assertTrue(action.contains("execution_name => '" + job + "'"));
    assertTrue(action.contains("'execution_name1', 'BEFORE', 'execution_name2', 'AFTER'"));

    analysis.interruptTask();
    // The task name is the only bound value of the interrupt call.
    assertEquals("begin dbms_sqlpa.interrupt_analysis_task(task_name => ?); end;", StandIn.last().sql);
    assertEquals(Arrays.asList("T1"), StandIn.last().binds);
  }

  /**
   * Opens an existing task owned by SYSTEM as user SYSTEM, with every property set before
   * initialize.
   */
  private Analysis existing(String task) throws Exception
  {
    Analysis analysis = new Analysis();
    analysis.setLocale(Locale.US);
    analysis.setTaskName(task);
    analysis.setTaskOwner("SYSTEM");
    analysis.setLoggedInUserName("SYSTEM");
    analysis.initialize(m_conn);
    return analysis;
  }

  /**
   * No locale is set here, and the tests that use this helper check only statuses, names and
   * binds; a null job gives the FAILED first step.
   */
  private Analysis withSetJob(String job) throws Exception
  {
    Analysis analysis = new Analysis();
    analysis.setTaskName("T2");
    analysis.setTaskOwner("SYSTEM");
    analysis.setFullStsName("APP.NEW_SET");
    analysis.setStsCreationJobName(job);
    analysis.setStsCreationJobOwner("SYSTEM");
    analysis.initialize(m_conn);
    return analysis;
  }

  /**
   * Walks the whole statement list and keeps the last match, or returns null if no
   * create_analysis_task was sent.
   */
  private static OracleDriver.Executed taskCreation()
  {
    OracleDriver.Executed created = null;
    for (OracleDriver.Executed statement : StandIn.statements())
      if (statement.sql.contains("create_analysis_task"))
        created = statement;
    return created;
  }

  private static SpiaExecution detail(Analysis analysis, int step)
  {
    // The casts expect each getSteps entry to be an Object[] holding the SpiaExecution at index
    // DETAIL.
    return (SpiaExecution) ((Object[]) analysis.getSteps().get(step))[Analysis.DETAIL];
  }
}
