/*
 * Drives three console page beans in turn over one repository connection: the SQL performance
 * analysis page on an existing task, the parameter change page and the SQL tuning set export page.
 * Each bean receives the shared EMConnection through initialize and is set up with setters. It is
 * then asked to submit work, and three of those calls reuse the same immediate ScheduleBean. At
 * the end it prints each statement the driver class recorded, so the SQL the beans sent can be
 * checked against what they returned.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.GregorianCalendar;

import oracle.jdbc.OracleDriver;
import oracle.sysman.emo.adm.instance.sqlset.StsExportBean;
import oracle.sysman.emo.adm.instance.sqlset.TablespaceDataSource;
import oracle.sysman.emo.perf.bean.ScheduleBean;
import oracle.sysman.emo.perf.bean.spia.Analysis;
import oracle.sysman.emo.perf.bean.spia.SpiaExecution;
import oracle.sysman.emo.perf.bean.spia.SpiaParameterChange;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Does the console pages' part for the beans: creates them, hands them a connection to the
 * database stand-in, calls them and prints what they return and what the database received.
 */
public class ConsolePagesExample
{
  public static void main(String[] args) throws Exception
  {
    // Loading the driver class registers it with DriverManager, so the next line finds a driver
    // for the thin URL.
    Class.forName("oracle.jdbc.OracleDriver");
    Connection connection = DriverManager.getConnection("jdbc:oracle:thin:@//localhost:1521/orcl", "SYSTEM", "manager");
    // The beans work on this wrapper, while the plain connection is kept so it can be closed at
    // the end.
    EMConnection conn = new EMConnection(connection, "SYSTEM");
    ScheduleBean now = new ScheduleBean();
    // This one schedule object is passed to the trial, the comparison and the parameter change job
    // below.
    now.init("now", "oneTimeOnly", "indefinite", -1, new GregorianCalendar(), new GregorianCalendar(), -1, -1, true);

    // The analysis page, on the existing task SPA_TASK1
    Analysis analysis = new Analysis();
    // Here the task is named before initialize, whereas the parameter change page below is
    // initialized first and set up afterwards.
    analysis.setTaskName("SPA_TASK1");
    analysis.setTaskOwner("SYSTEM");
    analysis.setLoggedInUserName("SYSTEM");
    analysis.initialize(conn);
    System.out.println(analysis.getHeader());
    // Each step is an Object array whose slots are read by the index constants of Analysis.
    for (Object step : analysis.getSteps())
      System.out.println("  step " + ((Object[]) step)[Analysis.ORDER] + " " + ((Object[]) step)[Analysis.NAME] +
                         ": " + ((Object[]) step)[Analysis.STATUS]);
    System.out.println("  latest report: " + analysis.getLatestReportUrl());
    analysis.resetReplayVersion();
    System.out.println("Trial job: " + analysis.createSqlReplay(analysis.getExecutionNameForSql(), "before the change",
                       "CUSTOMIZE", "MINUTE", "5", now, Analysis.BEFORE));
    // Every listed execution is marked selected before the comparison of the selected executions
    // is requested.
    for (Object execution : analysis.getExecutions())
      ((SpiaExecution) execution).setSelected(true);
    System.out.println("Comparison job: " + analysis.comparingTwoSelectedReplayVersions(now));

    // The parameter change page
    SpiaParameterChange change = new SpiaParameterChange();
    change.initialize(conn);
    // The tuning set is named as owner.name, here SYSTEM.PEAK_LOAD_STS.
    change.setFullStsName("SYSTEM.PEAK_LOAD_STS");
    change.setTaskName("SPA_PARAM_CHANGE");
    change.setTaskDescription("optimizer features 19.1.0 against 23.1.0");
    change.setParameterName("optimizer_features_enable");
    change.setBaseValue("19.1.0");
    change.setChangedValue("23.1.0");
    System.out.println("Parameter change job: " + change.createWorkflowJob(now));

    // The SQL tuning set export page
    StsExportBean export = new StsExportBean();
    export.initialize(conn);
    export.setLoggedInUserName("SYSTEM");
    for (String directory : export.getDirectoryObjectList())
    {
      // After selecting a directory object, getDirectoryName reports on that selection.
      export.setDirectoryObject(directory);
      System.out.println("Directory " + directory + ": " + export.getDirectoryName());
    }
    TablespaceDataSource tablespaces = export.getTablespaceDataSource();
    // Rows run from 0 to getRowCount() - 1, and columns are picked by the constants of
    // TablespaceDataSource.
    for (int i = 0; i < tablespaces.getRowCount(); i++)
      System.out.println("Tablespace " + tablespaces.getValue(i, TablespaceDataSource.NAME) + ": " +
                         tablespaces.getValue(i, TablespaceDataSource.FREE_MB) + " MB free");
    export.setStsName("SYSTEM.PEAK_LOAD_STS");
    export.setDumpFileName("peak_load_sts.dmp");
    export.setLogFileName("peak_load_sts.log");
    // Java evaluates the concatenation left to right, so scheduleJob runs before
    // getSelectedTablespace is read.
    System.out.println("Export job: " + export.scheduleJob() + " into tablespace " + export.getSelectedTablespace());

    System.out.println();
    System.out.println("Statements the database received:");
    // Prints what the driver recorded during the run, in the order getStatements returns it.
    for (OracleDriver.Executed statement : OracleDriver.getStatements())
      System.out.println("  " + statement);
    // Only the underlying connection is closed here.
    connection.close();
  }
}
