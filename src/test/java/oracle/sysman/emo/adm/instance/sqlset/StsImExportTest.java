/*
 * Checks the schedule bean's job SQL and the tuning set export and import beans against the test
 * database content. Each test connects anew as SYSTEM; scheduleJob submits a statement whose first
 * bind is the quoted job name and whose second is the PL/SQL action, which assertActionHas checks
 * piece by piece in order.
 */
package oracle.sysman.emo.adm.instance.sqlset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import oracle.jdbc.OracleDriver;
import oracle.sysman.StandIn;
import oracle.sysman.emo.perf.bean.ScheduleBean;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Before;
import org.junit.Test;

/** The tuning set export and import beans and their schedule, on the stand-in's test content. */
public class StsImExportTest
{
  private EMConnection m_conn;

  @Before
  public void connect() throws Exception
  {
    // Reloads the database content for each test, so StandIn.last() sees this test's statements.
    m_conn = StandIn.connect();
  }

  @Test
  public void scheduleDefinesTheJobNowOrLater()
  {
    ScheduleBean schedule = new ScheduleBean();
    schedule.setLocale(Locale.US);
    schedule.init("now", "oneTimeOnly", "indefinite", -1, new GregorianCalendar(), new GregorianCalendar(), -1, -1, true);
    schedule.setJobNamePrefix(" EXP_ ");
    // The spaces around the prefix are dropped; the name is the prefix followed by digits.
    assertTrue(schedule.getJobName().matches("EXP_[0-9]+"));
    schedule.setJobName("it's");
    // The SQL form binds name and action; getJobDefinition inlines them as literals, doubling each
    // quote, so it's becomes 'it''s'.
    assertEquals("begin DBMS_SCHEDULER.CREATE_JOB(job_name => ?, job_type => 'PLSQL_BLOCK', job_action => ?, enabled => TRUE); end;",
                 schedule.getJobDefSql());
    assertEquals("begin DBMS_SCHEDULER.CREATE_JOB(job_name => 'it''s', job_type => 'PLSQL_BLOCK', job_action => 'x := ''a'';', " +
                 "enabled => TRUE); end;", schedule.getJobDefinition("x := 'a';"));
    assertEquals("Immediately", schedule.getStartTimeOnDisplay());

    // a region whose offset is not the server's
    String zone = TimeZone.getDefault().getRawOffset() == 9 * 3600 * 1000 ? "America/New_York" : "Asia/Tokyo";
    // Clearing zeroes every field, milliseconds included, before the start is set in the chosen
    // region.
    GregorianCalendar start = new GregorianCalendar(TimeZone.getTimeZone(zone));
    start.clear();
    start.set(2027, Calendar.MARCH, 4, 5, 6, 7);
    schedule.init("later", "oneTimeOnly", "indefinite", -1, start, start, -1, -1, true);
    String startSql = "TO_TIMESTAMP_TZ('2027-03-04 05:06:07 " + zone + "', 'YYYY-MM-DD HH24:MI:SS TZR')";
    // A later start adds start_date, written with the region name, between job_action and enabled.
    assertTrue(schedule.getJobDefSql().contains("job_action => ?, start_date => " + startSql + ", enabled => TRUE"));
    assertTrue(schedule.getJobDefinition("x").contains("start_date => " + startSql));
    // The display uses the US locale's date and time form followed by the region.
    assertEquals("Mar 4, 2027, 5:06:07 AM " + zone, schedule.getStartTimeOnDisplay());
  }

  @Test
  public void exportListsDirectoriesAndTablespacesAndSchedulesTheExport() throws Exception
  {
    StsExportBean export = new StsExportBean();
    export.setLocale(Locale.US);
    export.initialize(m_conn);
    // Directory objects and their paths come from the database content; the first one is chosen
    // until another is set.
    assertEquals(Arrays.asList("A_DIR", "B_DIR"), Arrays.asList(export.getDirectoryObjectList()));
    assertEquals("/a/", export.getDirectoryName());
    export.setDirectoryObject("B_DIR");
    assertEquals("/b/", export.getDirectoryName());
    TablespaceDataSource tablespaces = export.getTablespaceDataSource();
    assertEquals(3, tablespaces.getRowCount());
    assertEquals("SYSAUX", tablespaces.getValue(0, TablespaceDataSource.NAME));
    // Free megabytes are formatted for the US locale with at most two decimals: 2048 shows as
    // 2,048 and 1.5 stays 1.5.
    assertEquals("2,048", tablespaces.getValue(0, TablespaceDataSource.FREE_MB));
    assertEquals("EXAMPLE", tablespaces.getValue(1, TablespaceDataSource.NAME));
    assertEquals("1.5", tablespaces.getValue(1, TablespaceDataSource.FREE_MB));
    // With no choice made, the first tablespace is selected.
    assertEquals("SYSAUX", export.getSelectedTablespace());
    // Index 2 is the third row.
    export.setSelectedIndexForTablespaceUIDataSource(2);
    assertEquals("USERS", export.getSelectedTablespace());

    // The lower-case user appears upper-cased as the staging schema and schema filter.
    export.setLoggedInUserName("system");
    // The owner part is upper-cased to APP while the quoted name keeps its case; in the action its
    // inner quote is doubled, as is the one in the dump file name.
    export.setStsName("app.\"Peak's Set\"");
    export.setDumpFileName("o'peak.dmp");
    export.setLogFileName("peak.log");
    String job = export.scheduleJob();
    assertTrue(job.matches("STS_EXPORT_[0-9]+"));
    OracleDriver.Executed submitted = StandIn.last();
    assertEquals("\"" + job + "\"", submitted.binds.get(0));
    // The staging table is created in the chosen tablespace and packed before the Data Pump job
    // writes it to B_DIR, and it is dropped last.
    assertActionHas(submitted.binds.get(1),
      "dbms_sqltune.create_stgtab_sqlset(table_name => 'EM_STS_STAGING_TABLE', schema_name => 'SYSTEM', tablespace_name => 'USERS'); ",
      "dbms_sqltune.pack_stgtab_sqlset(sqlset_name => 'Peak''s Set', sqlset_owner => 'APP', staging_table_name => 'EM_STS_STAGING_TABLE', staging_schema_owner => 'SYSTEM'); ",
      "h1 := dbms_datapump.open (operation => 'EXPORT', job_mode => 'TABLE', job_name => 'DP_" + job + "', version => 'COMPATIBLE'); ",
      "dbms_datapump.add_file(handle => h1, filename => 'o''peak.dmp', directory => 'B_DIR', filetype => dbms_datapump.ku$_file_type_dump_file); ",
      "dbms_datapump.add_file(handle => h1, filename => 'peak.log', directory => 'B_DIR', filetype => dbms_datapump.ku$_file_type_log_file); ",
      "dbms_datapump.metadata_filter(handle => h1, name => 'SCHEMA_EXPR', value => 'IN (''SYSTEM'')');  ",
      "dbms_datapump.start_job(handle => h1, skip_current => 0, abort_step => 0); ",
      "dbms_datapump.detach(handle => h1); ",
      "execute immediate 'drop table SYSTEM.EM_STS_STAGING_TABLE'; end;");
  }

  @Test
  public void importUnpacksTheStagingTableFromTheDumpFile() throws Exception
  {
    StsImportBean importBean = new StsImportBean();
    importBean.initialize(m_conn);
    // A quoted user keeps its case: the literal holds Dba without quotes, while the drop statement
    // keeps them.
    importBean.setLoggedInUserName("\"Dba\"");
    // No directory is set, so the first one, A_DIR, is used.
    importBean.setDumpFileName("peak.dmp");
    importBean.setLogFileName("peak_imp.log");
    assertTrue(importBean.scheduleJob().startsWith("STS_IMPORT_"));
    String action = StandIn.last().binds.get(1);
    // An import only unpacks the staging table; it never packs.
    assertFalse(action.contains("dbms_sqltune.pack_stgtab_sqlset"));
    assertActionHas(action,
      "h1 := dbms_datapump.open (operation => 'IMPORT', job_mode => 'TABLE'",
      "dbms_datapump.add_file(handle => h1, filename => 'peak.dmp', directory => 'A_DIR', filetype => dbms_datapump.ku$_file_type_dump_file); ",
      "dbms_datapump.detach(handle => h1); ",
      "dbms_sqltune.unpack_stgtab_sqlset(sqlset_name => '%', sqlset_owner => '%', replace => TRUE, staging_table_name => 'EM_STS_STAGING_TABLE', staging_schema_owner => 'Dba'); ",
      "execute immediate 'drop table \"Dba\".EM_STS_STAGING_TABLE'; end;");
  }

  /** The parts stand in the action in this order. */
  private static void assertActionHas(String action, String... parts)
  {
    // Each part is searched from where the previous one ended, so parts must appear in the given
    // order and cannot overlap.
    int from = 0;
    for (String part : parts)
    {
      int at = action.indexOf(part, from);
      assertTrue(part + " in " + action, at >= 0);
      from = at + part.length();
    }
  }
}
