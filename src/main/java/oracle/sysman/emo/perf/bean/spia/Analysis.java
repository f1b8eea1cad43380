/*
 * Tracks a five-step checklist for an SPIA advisor task: attaching an STS, running a trial before
 * a change, running one after it, comparing the two, and viewing the report. Each step is an
 * Object[] row in m_steps, addressed by the step constants, with slots addressed by the field
 * constants such as STATUS and DETAIL. init reads an existing task back from the advisor and
 * scheduler dictionary views in a fixed order: STS info first, then scheduler job states, then
 * advisor executions and reports. Trials and comparisons are submitted as DBMS_SCHEDULER jobs
 * whose names end in _E1, _E2 or _EA, and later reads use those suffixes to map each job back to
 * its step.
 */
package oracle.sysman.emo.perf.bean.spia;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.inst.SPIAMsg;
import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
	Analysis bean
 */
public class Analysis extends SpiaTask
{
	/**
		Step indexes
	 */
	public static final int SELECT_STS_STEP = 0;
	/**
	 * Each step index is also the position of that step's row in m_steps, because the constructor
	 * adds the rows in this order.
	 */
	public static final int COLLECT_PERF_BEFORE_CHANGE_STEP = 1;
	public static final int COLLECT_PERF_AFTER_CHANGE_STEP = 2;
	public static final int COMPARE_STEP = 3;
	public static final int VIEW_REPORT_STEP = 4;

	/**
		Step metadata field indexes
	 */
	public static final int ORDER = 0;
	/**
	 * ORDER through DETAIL apply to every step row. ID, STS_NAME and STS_OWNER are written only by
	 * setStsInfo, and only on the SELECT_STS row, which is the one row allocated with
	 * STS_INFO_SIZE slots.
	 */
	public static final int NAME = 1;
	public static final int LAST_MODIFIED = 2;
	public static final int STATUS = 3;
	public static final int DETAIL = 4;
	public static final int EXECUTE = 5;
	public static final int ID = 6;
	public static final int STS_NAME = 7;
	public static final int STS_OWNER = 8;
	/**
	 * This is a length rather than a slot index: the SELECT_STS row gets nine slots (0 to 8), and
	 * every other row gets five.
	 */
	public static final int STS_INFO_SIZE = 9;

	/**
		Task type
	 */
	public static final String SPIA_TASK_TYPE = "SQLPIA";

	/**
		Step status
	 */
	public static final String NOT_STARTED_STATUS = "INITIAL";
	/**
	 * Advisor execution status text is compared against these strings, and scheduler job states
	 * are translated onto them, so a step row can hold a status from either source. UNKNOWN_STATUS
	 * is produced only by getStatusForOneSchedulerJob.
	 */
	public static final String IN_PROGRESS_STATUS = "EXECUTING";
	public static final String COMPLETED_STATUS = "COMPLETED";
	public static final String FAILED_STATUS = "FAILED";
	public static final String FATAL_ERROR_STATUS = "FATAL ERROR";
	public static final String UNKNOWN_STATUS = "Unknown";
	public static final String SCHEDULED_STATUS = "SCHEDULED";
	public static final String STOPPED_STATUS = "STOPPED";
	public static final String INTERRUPTED_STATUS = "INTERRUPTED";
	public static final String CANCELLED_STATUS = "CANCELLED";

	/**
	    indicator of data displayed
	 */
	public static final int BEFORE = 1;
	/**
	 * createSqlReplay recognises only BEFORE and AFTER. Any other replayType, NEW included, keeps
	 * the given replay name as the job name and leaves every step row unchanged.
	 */
	public static final int AFTER = 2;
	public static final int NEW = 3;
	

	public static final String VIEW_DETAIL = "View Detail";
	public static final String EXECUTE_ENABLED = "Execute Enabled";
	public static final String EXECUTE_DISABLED = "Execute Disabled";
	
	/**
		execution types
	 */
	public static final String TEST_EXECUTION_TYPE = "TEST EXECUTE";
	/**
	 * Compared with the execution_type column. initTrial keeps only TEST EXECUTE and EXPLAIN PLAN
	 * rows, and getAnalysisTrialExecutionCmd picks one of the first three types according to the
	 * selected creation method.
	 */
	public static final String PLAN_EXECUTION_TYPE = "EXPLAIN PLAN";
	public static final String CONVERT_STS_TYPE = "CONVERT SQLSET";  
	public static final String ANALYZE_EXECUTION_TYPE = "COMPARE PERFORMANCE"; 
	
	//execution parameter name for analyze execution: COMPARE PERFORMANCE
	public static final String EXECUTE_NAME1 = "EXECUTION_NAME1"; 
	/**
	 * initReports joins on these parameter names to read the two compared execution names and the
	 * metric of each COMPARE PERFORMANCE execution.
	 */
	public static final String EXECUTE_NAME2 = "EXECUTION_NAME2"; 
	public static final String COMPARE_METRIC = "COMPARISON_METRIC";

	/**
		Constructor
	 */
	public Analysis()
	{
		// Rows must be added in step-index order so that m_steps.get(step) returns the matching
		// row; only the first row has room for the STS-specific slots.
		m_steps = new ArrayList(5);

		Object[] stepMetaData = new Object[STS_INFO_SIZE];
		stepMetaData[ORDER] = "1";
		stepMetaData[NAME] = "SELECT_STS";
		m_steps.add(stepMetaData);

		stepMetaData = new Object[5];
		stepMetaData[ORDER] = "2";
		stepMetaData[NAME] = "COLLECT_PERF_BEFORE_CHANGE";
		m_steps.add(stepMetaData);

		stepMetaData = new Object[5];
		stepMetaData[ORDER] = "3";
		stepMetaData[NAME] = "COLLECT_PERF_AFTER_CHANGE";
		m_steps.add(stepMetaData);

		stepMetaData = new Object[5];
		stepMetaData[ORDER] = "4";
		stepMetaData[NAME] = "COMPARE_PERF_BEFORE_AND_AFTER";
		m_steps.add(stepMetaData);

		stepMetaData = new Object[5];
		stepMetaData[ORDER] = "5";
		stepMetaData[NAME] = "VIEW_COMPARISON_REPORT";
		m_steps.add(stepMetaData);

		// Marks every step INITIAL with no time or detail, so a new bean shows an untouched
		// checklist until init reads an existing task.
		initAsEmptyOne();
	}

	/**
	    Get the header of the page
	    @return the header text
	 */
	public String getHeader()
	{
		// A null or empty task name falls back to CHECKLIST_HDR1, which is returned as-is without
		// MessageFormat; otherwise the name is fetched again and passed as argument 0.
		ResourceBundle rb = ResourceBundle.getBundle(SPIAMsg.class.getName(), getLocale());

		String name = getFullTaskNameForDisplay();

		if (name != null && name.length() != 0)
		{

			Object[] args = new Object[] {getFullTaskNameForDisplay()};
			return MessageFormat.format(rb.getString("CHECKLIST_HDR"), args);
		}
		else
			return rb.getString("CHECKLIST_HDR1");
	}

	/**
	 * @param conn
	 * @throws Exception
	 *
	 */
	public void init(EMConnection conn) throws Exception
	{
		// A non-empty task name means an existing task whose state is read back from the database.
		// Without one, the bean is treated as new and the connection's user becomes the task
		// owner.
		if (getTaskNameForSql() != null && getTaskNameForSql().length() > 0)
		{
			initForExistingOne(conn);

		}
		else
		{
			setTaskOwner(conn.getUsername());
		}
	}

	public String getCompareTwoJobName()
	{
		// Prefixes the current comparison name; for example, comparison name COMPARE_123 gives job
		// name COMPARE_COMPARE_123.
		return "COMPARE_" + getComparisonName();
	}

	/**
	 * @return m_latestReportUrl
	 **/
	public String getLatestReportUrl()
	{
		return m_latestReportUrl;
	}

	/**
	 * @param latestReportUrl
	 **/
	public void setLatestReportUrl(String latestReportUrl)
	{
		m_latestReportUrl = latestReportUrl;
	}

	public boolean getIsLatestReportAvailable()
	{
		// Depends only on the URL, which initReports sets once at least one comparison execution
		// exists.
		return m_latestReportUrl != null && m_latestReportUrl.length() > 0;
	}

	/**
	@throws SQLException
	*/
	public void interruptTask() throws SQLException
	{
		interruptTask(getTaskNameForSql());
	}

	public void interruptTask(String taskName) throws SQLException
	{
		PreparedStatement stmt = null;

		try
		{
			// Runs dbms_sqlpa.interrupt_analysis_task with the task name bound as a parameter. The
			// finally block closes the statement whether or not the call throws.
			stmt = getConnection().prepareCall("begin dbms_sqlpa.interrupt_analysis_task(task_name => ?); end;");
			stmt.setString(1, taskName);
			stmt.execute();
		}
		finally
		{
			JDBCUtil.close(stmt);
		}
	}

	private void initForExistingOne(EMConnection conn) throws Exception
	{
		//init STS info
		boolean foundSts = false;

		// The STS lookup is skipped only when a name is already known and the STS step already
		// shows COMPLETED; in every other case the advisor objects are queried.
		if ((getStsName() == null || getStsName().length() == 0) || !COMPLETED_STATUS.equals(getAnalysisStatus(SELECT_STS_STEP)))
		{
			//find the sts name and owner
			foundSts = initSts(conn);

			//check the status of the sts creation job
			Object[] stsJobStatus = null;

			if (!foundSts)
			{
				// When the task has no STS attached yet, the job that was meant to create it
				// decides the step state. A missing job name or owner leaves the step FAILED.
				String jobName = getStsCreationJobName();
				String jobOwner = getStsCreationJobOwner();

				if (jobName == null || jobOwner == null)
				{
					setAnalysisStatus(SELECT_STS_STEP, FAILED_STATUS);
				}
				else
				{
					stsJobStatus = getStatusForOneSchedulerJob(jobName, jobOwner);

					if ((stsJobStatus != null) && stsJobStatus[0] != null)
					{
						// A finished creation job means the STS now exists, so the advisor task is
						// created from the stored STS name and owner, and the step ends COMPLETED.
						if (COMPLETED_STATUS.equals(stsJobStatus[0]))
						{
							//re-found the sts and create a task
							setStsInfo(-1, getStsOwnerForSql(), getStsNameForSql(), new Date(), IN_PROGRESS_STATUS);
							createSpiaTask();

							setAnalysisStatus(SELECT_STS_STEP, COMPLETED_STATUS);
						}
						else
						{
							// For an unfinished job, its translated state (SCHEDULED, EXECUTING,
							// FAILED, STOPPED or Unknown) becomes the step status, with the
							// current time as last modified. If neither scheduler view has the
							// job, the step is left as it was.
							setStsInfo(-1, getStsOwner(), getStsName(), new Date(), (String) stsJobStatus[0]);
						}
					}
				}
			}
		}

		// The order matters here. Scheduler states are applied first so that setStepInfo, called
		// from initExecutions, can keep a SCHEDULED status while it fills in execution details.
		initExecutionsFromSchedulerJob(conn);
		initExecutions(conn);
	}

	@Override
	public String getCreationType()
	{
		return "CHECKLIST";
	}

	private boolean initSts(EMConnection conn) throws Exception
	{
		ResultSet rset = null;
		PreparedStatement stmt = null;
		boolean foundSts = false;

		try
		{
			// Reads the task's SQLSET advisor object, taking attr3 as the STS owner and attr1 as
			// its name, plus the task's last_modified as the step time. Only the first row is
			// used.
			String query = "SELECT o.attr3 owner, o.attr1 stsname, t.last_modified " + "FROM dba_advisor_objects o, dba_advisor_tasks t " + "WHERE o.task_name = ? and o.owner = ? and " + "t.task_name = o.task_name and t.owner = o.owner and " + "o.type = ?";
			stmt = conn.prepareStatement(query);
			stmt.setString(1, getTaskNameForSql());
			stmt.setString(2, getTaskOwnerForSql());
			stmt.setString(3, "SQLSET");
			rset = stmt.executeQuery();

			if (rset.next())
			{
				String stsOwner = rset.getString(1);
				setStsOwner(stsOwner);

				String stsName = rset.getString(2);
				setStsName(stsName);

				Date lastModified = rset.getTimestamp(3);

				setStsInfo(-1, stsOwner, stsName, lastModified, COMPLETED_STATUS);

				foundSts = true;
			}
		}
		finally
		{
			JDBCUtil.close(stmt, rset);
		}

		// Returns false when the task has no SQLSET object; the caller then falls back to checking
		// the STS creation job.
		return foundSts;
	}

	/**
	 * Sequence 1 maps to the before-change trial job, 2 to the after-change trial job, and any
	 * other value to the comparison job. For example, task T with sequence 3 gives T_EA. These
	 * suffixes must match the ones used by createSqlReplay and compare.
	 */
	protected String getSchedulerJobName(String taskName, int sequence)
	{
		String jobName = taskName;

		if (sequence == 1)
		{
			jobName = jobName + "_E1";
		}
		else if (sequence == 2)
		{
			jobName = jobName + "_E2";
		}
		else
		{
			jobName = jobName + "_EA";
		}

		return jobName;
	}

	private void initExecutionsFromSchedulerJob(EMConnection conn) throws Exception
	{
		ResultSet rset = null;
		PreparedStatement stmt = null;

		try
		{
			// Live jobs come from dba_scheduler_jobs with their start date; past runs come from
			// the job log with a null date. Under the database default of placing nulls first in a
			// descending sort, log rows are applied before the live row, so a job that still
			// exists has its current state applied last, and that state wins.
			String query = "(SELECT job_name, state, start_date as sd from dba_scheduler_jobs WHERE job_name in (?, ?, ?) and owner = ? " + "UNION ALL " + "SELECT job_name, status, null as sd from dba_scheduler_job_log WHERE job_name in (?, ?, ?) and owner = ?) " + "ORDER BY sd desc";
			stmt = conn.prepareStatement(query);

			String taskName = getTaskNameForSql();
			// Jobs are matched under the logged-in user rather than the task owner. If
			// setLoggedInUserName was never called, the owner bind is null and no rows match.
			String jobOwner = getLoggedInUserName();
			stmt.setString(1, getSchedulerJobName(taskName, 1));
			stmt.setString(2, getSchedulerJobName(taskName, 2));
			stmt.setString(3, getSchedulerJobName(taskName, 3));
			stmt.setString(4, jobOwner);
			stmt.setString(5, getSchedulerJobName(taskName, 1));
			stmt.setString(6, getSchedulerJobName(taskName, 2));
			stmt.setString(7, getSchedulerJobName(taskName, 3));
			stmt.setString(8, jobOwner);

			rset = stmt.executeQuery();

			while (rset.next())
			{
				String jobName = rset.getString(1);
				String status = rset.getString(2);
				Date startTime = rset.getTimestamp(3);

				// Scheduler states are translated to step status strings. A row with any unlisted
				// state is skipped, so it cannot change a step.
				if ("RUNNING".equals(status))
				{
					status = IN_PROGRESS_STATUS;
				}
				else if ("SCHEDULED".equals(status))
				{
					status = SCHEDULED_STATUS;
				}
				else if ("FAILED".equals(status))
				{
					status = FAILED_STATUS;
				}
				else if ("SUCCEEDED".equals(status))
				{
					status = COMPLETED_STATUS;
				}
				else if ("STOPPED".equals(status))
				{
					status = STOPPED_STATUS;
				}
				else if ("CANCELLED".equals(status))
				{
					status = CANCELLED_STATUS;
				}
				else if ("INTERRUPTED".equals(status))
				{
					status = INTERRUPTED_STATUS;
				}
				else
				continue;

				// The job name selects the step: _E1 is before change, _E2 is after change and _EA
				// is compare. A non-null start time becomes that step's last-modified time.
				if ((getSchedulerJobName(getTaskNameForSql(), 1)).equals(jobName))
					setStepStatus(COLLECT_PERF_BEFORE_CHANGE_STEP, status, startTime);
				else if ((getSchedulerJobName(getTaskNameForSql(), 2)).equals(jobName))
					setStepStatus(COLLECT_PERF_AFTER_CHANGE_STEP, status, startTime);
				else if ((getSchedulerJobName(getTaskNameForSql(), 3)).equals(jobName))
					setStepStatus(COMPARE_STEP, status, startTime);
			}
		}
		finally
		{
			JDBCUtil.close(stmt, rset);
		}
	}

	/**
	 * @param conn
	 * @throws Exception
	 *
	 */
	public void initExecutions(EMConnection conn) throws Exception
	{
		// Refreshes step details from the task's executions, discarding old selections, then
		// rebuilds the report list and the latest report URL.
		initExecutions(conn, false);
		initReports(conn);
	}

	/**
	 * @param conn
	 * @param keepSelectionIfPossible
	 * @throws Exception
	 *
	 */
	public void initExecutions(EMConnection conn, boolean keepSelectionIfPossible) throws Exception
	{
		ResultSet rset = null;
		PreparedStatement stmt = null;
		// At most three executions fill the steps: the newest execution of any type, followed by
		// the most recent trials.
		SpiaExecution[] execs = new SpiaExecution[3];

		for (int i = 0; i < execs.length; i++)
		{
			execs[i] = null;
		}

		// This copy of the previous list lets selection flags survive a refresh when the number of
		// executions is unchanged.
		ArrayList oldExecutions = new ArrayList();

		if (m_executions != null)
		{
			for (int i = 0; i < m_executions.size(); i++)
			{
				oldExecutions.add(m_executions.get(i));
			}
		}

		m_executions = new ArrayList();
		int idx = 0;

		try
		{
			// Each execution is joined to its LOCAL_TIME_LIMIT parameter, so an execution without
			// that parameter is not returned. Rows arrive newest first.
			String query = "SELECT e.execution_name, e.description, e.execution_type, " + " e.execution_start, e.execution_last_modified, e.execution_end, " + "e.status, p.parameter_value " + "FROM dba_advisor_executions e, dba_advisor_exec_parameters p " + "Where e.task_name = ? and e.owner = ? and p.task_id = e.task_id and e.execution_name=p.execution_name " + "and p.parameter_name='LOCAL_TIME_LIMIT' " + "ORDER BY execution_start desc";
			stmt = conn.prepareStatement(query);
			stmt.setString(1, getTaskNameForSql());
			stmt.setString(2, getTaskOwnerForSql());
			rset = stmt.executeQuery();

			boolean latestExecution = true; //only one execution is allowed to be of ERROR status

			while (rset.next())
			{
				SpiaExecution e = new SpiaExecution(BeanUtils.prepForDisplay(rset.getString(1)), rset.getString(2), rset.getString(3), rset.getTimestamp(4), rset.getTimestamp(5), rset.getTimestamp(6), rset.getString(7), rset.getString(8));

				// Only the newest execution may be kept with FATAL ERROR, INTERRUPTED or CANCELLED
				// status. Older executions with those statuses are dropped before they can fill a
				// step or the list.
				if ((FATAL_ERROR_STATUS.equals(e.m_status) || INTERRUPTED_STATUS.equals(e.m_status) || CANCELLED_STATUS.equals(e.m_status)) && !latestExecution)
					continue; //skip the error execution

				latestExecution = false;

				if (!e.isAnalyzeExecution())
				{
					// Trials are inserted at the front, so m_executions ends up oldest first even
					// though rows arrive newest first. Comparisons are never listed.
					m_executions.add(0, e);
				}

				// execs[0] takes the newest kept execution of any type, and later slots take only
				// trials. For example, rows COMPARE, T2, COMPARE, T1 give execs = {COMPARE, T2,
				// T1}, so the older comparison is ignored.
				if ((idx == 0 || !e.isAnalyzeExecution()) && idx < execs.length)
					execs[idx++] = e;
			}
		}
		finally
		{
			JDBCUtil.close(stmt, rset);
		}

		int j = 0;

		// If the newest execution is a comparison, it fills the compare step. The next two trials
		// then fill the after and before steps; if only one trial is left, it goes to the before
		// step. For example, {T2, T1} sets after=T2 and before=T1, while {COMPARE, T1} sets
		// compare and before=T1.
		if (j < idx && execs[j].isAnalyzeExecution())
		{
			setStepInfo(COMPARE_STEP, execs[j]);
			j++;
		}

		if ((idx - j) >= 2)
		{
			setStepInfo(COLLECT_PERF_AFTER_CHANGE_STEP, execs[j]);
			j++;
		}

		if ((idx - j) >= 1)
		{
			setStepInfo(COLLECT_PERF_BEFORE_CHANGE_STEP, execs[j]);
		}

		// Selections are copied by list position, so they carry over only when the length is
		// unchanged.
		if (keepSelectionIfPossible && (oldExecutions != null) && (oldExecutions.size() == m_executions.size()))
		{
			for (int i = 0; i < m_executions.size(); i++)
			{
				((SpiaExecution) m_executions.get(i)).m_selected =
					((SpiaExecution) oldExecutions.get(i)).m_selected;
			}
		}
	}

	/**
	 * @param conn
	 * @throws Exception
	 *
	 */
	public void initReports(EMConnection conn) throws Exception
	{
		ResultSet rset = null;
		PreparedStatement stmt = null;
		m_reports = new ArrayList();
		int idx = 0;

		try
		{
			// Each row is one COMPARE PERFORMANCE execution joined to four of its parameters:
			// LOCAL_TIME_LIMIT, the two compared execution names and the metric. The tuning
			// subquery reads the task's ORA_EM_PARAM2 parameter as XML maps of exec to task,
			// treats an UNUSED value as an empty map, and is outer-joined so that executions with
			// no mapped task are still returned. Rows are ordered oldest first.
			String query =
				"SELECT e.execution_name, e.description, e.execution_type, "
				+ "e.execution_start, e.execution_last_modified, e.execution_end, "
				+ " e.status, p0.parameter_value, p1.parameter_value, p2.parameter_value, p3.parameter_value, tuning.task_name "
				+ "FROM dba_advisor_executions e, dba_advisor_exec_parameters p0, "
				+ "dba_advisor_exec_parameters p1, dba_advisor_exec_parameters p2, dba_advisor_exec_parameters p3, "
				+ "(select extractvalue(value(t), '/map/exec') exec_name, "
				+ " extractvalue(value(t), '/map/task') task_name "
				+ " from dba_advisor_parameters p, "
				+ " table(xmlsequence(extract(xmltype(decode(p.parameter_value, 'UNUSED', '<map></map>', p.parameter_value)), '/maps/map'))) t "
				+ " where task_name = ? and owner = ? and parameter_name = 'ORA_EM_PARAM2') tuning "
				+ "Where e.task_name = ? and e.owner = ? and e.task_id=p0.task_id and e.task_id = p1.task_id and e.task_id = p2.task_id and e.task_id = p3.task_id "
				+ "and e.execution_type = ? and p0.parameter_name='LOCAL_TIME_LIMIT' and p1.parameter_name = ? and p2.parameter_name = ? and p3.parameter_name = ? "
				+ "and e.execution_name = p0.execution_name and e.execution_name = p1.execution_name and e.execution_name = p2.execution_name and e.execution_name = p3.execution_name "
				+ "and e.execution_name = tuning.exec_name(+) " + "ORDER BY e.execution_start";

			stmt = conn.prepareStatement(query);
			stmt.setString(1, getTaskNameForSql());
			stmt.setString(2, getTaskOwnerForSql());
			stmt.setString(3, getTaskNameForSql());
			stmt.setString(4, getTaskOwnerForSql());
			stmt.setString(5, ANALYZE_EXECUTION_TYPE);
			stmt.setString(6, EXECUTE_NAME1);
			stmt.setString(7, EXECUTE_NAME2);
			stmt.setString(8, COMPARE_METRIC);

			rset = stmt.executeQuery();
			String latestComparisonName = null;

			while (rset.next())
			{
				// Because rows are oldest first, this ends up holding the newest comparison's
				// name, which the latest report URL is built from.
				latestComparisonName = rset.getString(1);

				SpiaReportInfo report = new SpiaReportInfo(latestComparisonName, rset.getString(2), rset.getString(3), rset.getTimestamp(4), rset.getTimestamp(5), rset.getTimestamp(6), rset.getString(7), rset.getString(8),
				// trialBeforeVersion
				rset.getString(9),
				// trialAfterVersion
				rset.getString(10),
				// comparisonMetric
				SPIAReport.getMetricNLSName(rset.getString(11), getLocale()),
				// tuningTaskName
				rset.getString(12));

				m_reports.add(report);
			}

			// When no comparison exists, the URL is left as it was.
			if (latestComparisonName != null && latestComparisonName.length() > 0)
			{
				setLatestReportUrl(ReportTableUIDataSource.getReportUrl(this, latestComparisonName));
			}
		}
		finally
		{
			JDBCUtil.close(stmt, rset);
		}

		// A second pass resolves each mapped tuning task name to its advisor task id, running one
		// query per report. Reports with no mapped task are skipped, and a name that is not found
		// leaves the id unset.
		for (int i = 0; i < m_reports.size(); i++)
		{
			SpiaReportInfo curr = (SpiaReportInfo) m_reports.get(i);

			if (curr.getTuningTaskName() != null)
			{
				try
				{
					String query = "SELECT task_id FROM dba_advisor_tasks WHERE task_name = ? and owner = ?";
					stmt = conn.prepareStatement(query);
					stmt.setString(1, curr.getTuningTaskName());
					stmt.setString(2, curr.getTuningTaskOwner());
					rset = stmt.executeQuery();

					if (rset.next())
					{
						curr.setTuningTaskId(rset.getInt(1));
					}
				}
				finally
				{
					JDBCUtil.close(stmt, rset);
				}
			}
		}
	}

	/**
	    The Analysis of a regular task. It contains no trial right now. All
	    steps are marked as not started.
	 */
	private void initAsEmptyOne()
	{
		// DETAIL is cleared as well, so getters such as getBeforeTrialName return null until a
		// trial is set.
		Object[] stepMetaData = (Object[]) m_steps.get(SELECT_STS_STEP);
		//last_modified is null when this is a new anlysis.
		stepMetaData[LAST_MODIFIED] = null;
		stepMetaData[STATUS] = NOT_STARTED_STATUS;
		stepMetaData[DETAIL] = null;

		stepMetaData = (Object[]) m_steps.get(COLLECT_PERF_BEFORE_CHANGE_STEP);
		//last_modified is null when this is a new anlysis.
		stepMetaData[LAST_MODIFIED] = null;
		stepMetaData[STATUS] = NOT_STARTED_STATUS;
		stepMetaData[DETAIL] = null;

		stepMetaData = (Object[]) m_steps.get(COLLECT_PERF_AFTER_CHANGE_STEP);
		//last_modified is null when this is a new anlysis.
		stepMetaData[LAST_MODIFIED] = null;
		stepMetaData[STATUS] = NOT_STARTED_STATUS;
		stepMetaData[DETAIL] = null;

		stepMetaData = (Object[]) m_steps.get(COMPARE_STEP);
		//last_modified is null when this is a new anlysis.
		stepMetaData[LAST_MODIFIED] = null;
		stepMetaData[STATUS] = NOT_STARTED_STATUS;
		stepMetaData[DETAIL] = null;

		stepMetaData = (Object[]) m_steps.get(VIEW_REPORT_STEP);
		//last_modified is null when this is a new anlysis.
		stepMetaData[LAST_MODIFIED] = null;
		stepMetaData[STATUS] = NOT_STARTED_STATUS;
		stepMetaData[DETAIL] = null;
	}

	/**
		return the value of the creation flag
		@return true if this is a brand new Analysis
	 */
	public boolean getCreation()
	{
		return m_creation;
	}

	/**
		Set the creation flag
		@param boolean
	 */
	public void setCreation(boolean val)
	{
		m_creation = val;
	}

	/**
		return the value of the before change flag
		@return true if tasks are before making the change
	 */
	public boolean getBeforeChange()
	{
		return m_beforeChange;
	}

	/**
		Set the before change flag
		@param boolean
	 */
	public void setBeforeChange(boolean val)
	{
		m_beforeChange = val;
	}

	public void setExecutionName(String name)
	{
		// Stores the converted form, so getExecutionName returns the result of
		// stringToUpperStringKeepQuote rather than the raw input.
		m_executionName = SPIAUtil.stringToUpperStringKeepQuote(name);
	}

	public String getExecutionName()
	{
		return m_executionName;
	}

	public String getExecutionNameForSql()
	{
		// Applies prepForSQL first and escapeQuote second, ready for embedding in SQL text.
		String name = BeanUtils.prepForSQL(getExecutionName());
		return BeanUtils.escapeQuote(name);
	}

	public void resetReplayVersion()
	{
		// Restores the defaults for a new trial. The name is made unique by the current
		// millisecond time (for example SQL_TRIAL_1234), the per-SQL limit is 5 MINUTE, the method
		// is local test execution and the metric is ELAPSED_TIME. Clearing m_creationMethodList
		// makes getCreationMethodList rebuild it, so the FROM_STS option follows the current
		// before-change flag.
		m_executionName = "SQL_TRIAL_" + String.valueOf(System.currentTimeMillis());
		m_executionDesc = "";
		m_trialEnvironmentDone = false;
		m_timeLimitPerSQL = "5";
		m_timeLimitPerSQLUnit = "MINUTE";
		m_perSqlTimeLimitSelected = null;
		m_creationMethodList = null;
		m_creationMethodSelected = "EXECUTE_LOCAL";
		m_dbLink = "";
		m_selectedComparisonMetric = "ELAPSED_TIME";
	}

	public void setComparisonName(String name)
	{
		m_compareName = name;
	}

	public String getComparisonName()
	{
		return m_compareName;
	}

	public String getNewComparisonName()
	{
		// Every call replaces the stored name; two calls within the same millisecond produce equal
		// names.
		initCompareName();

		return m_compareName;
	}

	public void initCompareName()
	{
		m_compareName = "COMPARE_" + String.valueOf(System.currentTimeMillis());
	}

	public void setExecutionDesc(String desc)
	{
		m_executionDesc = desc;
	}

	public String getExecutionDescForSql()
	{
		return BeanUtils.escapeQuote(m_executionDesc);
	}

	public String getExecutionDesc()
	{
		return m_executionDesc;
	}
	
	public boolean getTaskCreatedSuccessfully()
	{
		boolean done = false;
		
		// The task counts as created only once the COMPARE step is COMPLETED. The size check
		// guards against an m_steps with fewer rows.
		if(m_steps != null && m_steps.size() > COMPARE_STEP)
		{
			Object[] stepMetaData = (Object[]) m_steps.get(COMPARE_STEP);					
			done = COMPLETED_STATUS.equals(stepMetaData[STATUS]);
		}
			
		return done;
	}

	/**
	 * @throws SQLException
	 *
	 */
	public void createSpiaTask() throws SQLException
	{
		// After the parent creates the advisor task, the bean is flagged as newly created and the
		// STS step is marked completed.
		super.createSpiaTask();

		setCreation(true);
		setAnalysisStatus(SELECT_STS_STEP, COMPLETED_STATUS);
	}

	/**
		get the analysis steps
		@return ArrayList of steps
	 */
	public ArrayList getSteps()
	{
		return m_steps;
	}

	/**
		return the value of the collectExecStats flag
		@return the value of the collect execution statistics flag
	 */
	public boolean getCollectExecStats()
	{
		return m_collectExecStats;
	}

	/**
		Collect/do not collect execution statistics
		@param value of the collectExecStats flag
	 */
	public void setCollectExecStats(boolean value)
	{
		m_collectExecStats = value;
	}

	/**
		indicate whether trial environment step has finished
		@return true if the trial environment step has finished, false otherwise
	 */
	public boolean getTrialEnvironmentDone()
	{
		return m_trialEnvironmentDone;
	}

	/**
		Set the trial environment done flag
		@param value of the trialEnvironmentDone flag
	 */
	public void setTrialEnvironmentDone(boolean value)
	{
		m_trialEnvironmentDone = value;
	}

	/**
	    Get the TableUIDataSource
	    @return the table ui data source
	 */
	public StepTableUIDataSource getStepTableUIDataSource()
	{
		// Created on the first call and reused on every later call.
		if (m_stepTableUIDataSource == null)
		{
			m_stepTableUIDataSource = new StepTableUIDataSource(new StepTwoDDataSource(this));
		}

		return m_stepTableUIDataSource;
	}

	/**
	    Get the IconTableUIDataSource
	    @return the icon ui data source
	 */
	public IconTableUIDataSource getIconTableUIDataSource()
	{
		if (m_iconTableUIDataSource == null)
		{
			m_iconTableUIDataSource = new IconTableUIDataSource(new IconTwoDDataSource(this));
		}

		return m_iconTableUIDataSource;
	}

	public String getLoggedInUserName()
	{
		return m_loggedInUserName;
	}

	public void setLoggedInUserName(String user)
	{
		m_loggedInUserName = user;
	}

	/**
		Init the trials info
		@throws SQLException
	 */
	public void initTrial() throws SQLException
	{
		// The list is cleared rather than replaced, so a caller still holding the list from
		// getTrials sees the refreshed contents.
		if (m_trials == null)
		{
			m_trials = new ArrayList();
		}
		else
		{
			m_trials.clear();
		}

		ResourceBundle rb = ResourceBundle.getBundle(DBMsg.class.getName(), getLocale());
		ResultSet rset = null;
		PreparedStatement stmt = null;

		try
		{
			String query = "SELECT e.execution_name, e.description, e.execution_type, " + " e.execution_start, e.execution_last_modified, e.execution_end, " + "e.status, p.parameter_value " + "FROM dba_advisor_executions e, dba_advisor_exec_parameters p " + "Where e.task_name = ? and e.owner = ? and p.task_id = e.task_id and e.execution_name=p.execution_name " + "and p.parameter_name='LOCAL_TIME_LIMIT' " + "ORDER BY execution_start desc";

			stmt = getConnection().prepareStatement(query);
			stmt.setString(1, getTaskNameForSql());
			stmt.setString(2, getTaskOwnerForSql());
			rset = stmt.executeQuery();
			
			while (rset.next())
			{
				String executionType = rset.getString(3);
				boolean testExecution = TEST_EXECUTION_TYPE.equals(executionType);
				boolean explainPlan = PLAN_EXECUTION_TYPE.equals(executionType);

				//only trial execution can be used for a regular task
				if (!testExecution && !explainPlan)
					continue;

				// A trial row holds name, description, start time, last-modified time, and a
				// localized yes or no for whether it is a TEST EXECUTE run. setTrial copies such a
				// row into a step's DETAIL, and the trial-name getters read slot 0.
				Object[] trialMetaData = new Object[5];
				trialMetaData[0] = rset.getString(1);
				trialMetaData[1] = rset.getString(2);
				trialMetaData[2] = rset.getTimestamp(4);
				trialMetaData[3] = rset.getTimestamp(5);
				trialMetaData[4] = testExecution ? rb.getString("SP_YES") : rb.getString("SP_NO");

				m_trials.add(trialMetaData);
			}
		}
		finally
		{
			JDBCUtil.close(stmt, rset);
		}
	}
	
	/**
	    @return the number of trials
	*/
	public int getTrialCount()
	{
		return ((m_trials == null) ? 0 : m_trials.size());
	}
    
	/**
	 * @return m_trialTableUIDataSource
	 **/
	public TrialTableUIDataSource getTrialTableUIDataSource()
	{
		if (m_trialTableUIDataSource == null)
		{
			m_trialTableUIDataSource = new TrialTableUIDataSource(new TrialTwoDDataSource(this));
		}
		return m_trialTableUIDataSource;
	}

	/**
	 * @return m_trials
	 **/
	public ArrayList getTrials()
	{
		return m_trials;
	}
	
	/**
	 * @return m_executions
	 **/
	public ArrayList getExecutions()
	{
		// Each call re-queries the database and keeps selections when the count is unchanged. Any
		// failure is swallowed, and whatever list initExecutions had built by then is returned.
		try
		{
			initExecutions(getConnection(), true);
		}
		catch (Exception e)
		{
		}
		
		return m_executions;
	}
	
	/**
	 * @return the number of executions
	 **/
	public int getNumberOfTrials()
	{
		// Counts the refreshed list, which holds trials only, so every call reads the database.
		ArrayList trials = getExecutions();
		return (trials == null) ? 0 : trials.size();
	}

	/**
	 * @return m_reports
	 **/
	public ArrayList getReports()
	{
		return m_reports;
	}

	/**
	     Set the sts info of the sts step
	     @param name the sts name
	 */
	public void setStsInfo(int id, String owner, String name, Date lastModified, String status)
	{
		// Writes the STS slots that only the SELECT_STS row has room for, and mirrors the name and
		// owner into the parent's STS fields. DETAIL becomes the display form owner.name; for
		// example, owner A and name S give A.S.
		Object[] stepMetaData = (Object[]) m_steps.get(SELECT_STS_STEP);
		stepMetaData[LAST_MODIFIED] = lastModified;
		stepMetaData[STATUS] = status;
		stepMetaData[ID] = new Integer(id);
        stepMetaData[DETAIL] =
									   BeanUtils.prepForDisplay(owner) + "."
									   + BeanUtils.prepForDisplay(name);
		
		stepMetaData[STS_NAME] = name;
		stepMetaData[STS_OWNER] = owner;
		setStsName(name);
		setStsOwner(owner);
	}

	/**
	     Get the sts full name for display under the order of the sts step
	     @return the sts qualified name
	 */
	public String getStsQualifiedName()
	{
		// Returns the DETAIL text set by setStsInfo, or an empty string before any STS is known.
		Object[] stepMetaData = (Object[]) m_steps.get(SELECT_STS_STEP);
		Object v = stepMetaData[DETAIL];

		if (v != null)
			return (String) v;
		else
			return "";
	}

	/**
		Is checklist used
		@return true if yes
	 */
	public boolean getIsChecklist()
	{
		return m_bChecklist;
	}

	/**
		set the indicator to use checklist or not
	 */
	public void setIsChecklist(boolean value)
	{
		m_bChecklist = value;
	}

	/**
		Normally we use the checklist manager to set values to the components of the bean.
		Here, we are using another bean to manage the components inside the bean. If the
		first bean want to change the components inside the other bean, it needs to initialize
		the other bean first.
		@return TrialsComparisonBean
	 */
	public TrialsComparisonBean getTrialsComparisonBean()
	{
		// The bean is created and initialized on first use. An initialization failure is ignored:
		// the bean still gets the locale and is cached.
		if (m_trialsComparisonBean == null)
		{
			m_trialsComparisonBean = new TrialsComparisonBean(this);

			try
			{
				m_trialsComparisonBean.initialize(getConnection());
			}
			catch (Exception e)
			{
			}

			m_trialsComparisonBean.setLocale(getLocale());
		}

		return m_trialsComparisonBean;
	}

	/**
	    Set the names of the first trial used for generating a comparison report
	    @param name, the first trial's name
	 */
	public void setTrial1Name(String name)
	{
		// Goes through getTrialsComparisonBean, so the first call may trigger initialization
		// against the database.
		getTrialsComparisonBean().setTrial1Name(name);
	}

	/**
	    Set the names of the second trial used for generating a comparison report
	    @param name, the second trial's name
	 */
	public void setTrial2Name(String name)
	{
		getTrialsComparisonBean().setTrial2Name(name);
	}

	/**
	 * @param jobName
	 * @param jobOwner
	 * @return job status and start time
	 * @throws Exception
	 *
	 */
	private Object[] getStatusForOneSchedulerJob(String jobName, String jobOwner) throws Exception
	{
		ResultSet rset = null;
		PreparedStatement stmt = null;
		Object[] jobStatus = null;

		try
		{
			// Sorts ascending by start date and reads only the first row. Under the database
			// default of nulls last in an ascending sort, the live job row is used when the job
			// still exists; otherwise a log row is used.
			String query = "(SELECT state, start_date as sd from dba_scheduler_jobs WHERE job_name = ? and owner = ? " + "UNION ALL " + "SELECT status, null as sd from dba_scheduler_job_log WHERE job_name = ? and owner = ?) " + "ORDER BY sd";
			stmt = getConnection().prepareStatement(query);

			stmt.setString(1, jobName);
			stmt.setString(2, jobOwner);
			stmt.setString(3, jobName);
			stmt.setString(4, jobOwner);

			rset = stmt.executeQuery();

			if (rset.next())
			{
				String status = rset.getString(1);
				Date startTime = rset.getTimestamp(2);

				// Unlike the loop in initExecutionsFromSchedulerJob, any state not listed here
				// maps to Unknown instead of being skipped.
				if ("RUNNING".equals(status))
				{
					status = IN_PROGRESS_STATUS;
				}
				else if ("SCHEDULED".equals(status))
				{
					status = SCHEDULED_STATUS;
				}
				else if ("FAILED".equals(status))
				{
					status = FAILED_STATUS;
				}
				else if ("SUCCEEDED".equals(status))
				{
					status = COMPLETED_STATUS;
				}
				else if ("STOPPED".equals(status))
				{
					status = STOPPED_STATUS;
				}
				else
				{
					status = UNKNOWN_STATUS;
				}

				jobStatus = new Object[2];
				jobStatus[0] = status;
				jobStatus[1] = startTime;
			}
		}
		finally
		{
			JDBCUtil.close(stmt, rset);
		}

		// Returns null when neither view has the job; otherwise returns {status, start time},
		// where the start time is null if a log row was used.
		return jobStatus;
	}

	/**
	 * @return textView
	 **/
	public String getSelectSTSDetailsText()
	{
		ResourceBundle rb = ResourceBundle.getBundle(SPIAMsg.class.getName(), getLocale());
		// The STS qualified name is passed twice, as arguments 0 and 2, with the task name as
		// argument 1.
		Object[] args = new Object[] {getStsQualifiedName(), getFullTaskNameForDisplay(), getStsQualifiedName()};
		return MessageFormat.format(rb.getString("SELECT_STS_DETAILS_TXT"), args);
	}

	/**
	 * @throws SQLException
	 *
	 */
	public void initEstimatedTime() throws SQLException
	{
		// Only the first call sets the estimates, 1 without execution statistics and 5 with them.
		// Once both are no longer -1, later calls return early.
		if (m_estimatedTimeWithoutExecStats != -1 && m_estimatedTimeWithExecStats != -1)
			return;

		m_estimatedTimeWithoutExecStats = 1;
		m_estimatedTimeWithExecStats = 5;
	}

	/**
	 * @return m_estimatedTimeWithoutExecStats
	 **/
	public int getEstimatedTimeWithoutExecStats()
	{
		return m_estimatedTimeWithoutExecStats;
	}

	/**
	 * @return m_estimatedTimeWithExecStats
	 **/
	public int getEstimatedTimeWithExecStats()
	{
		return m_estimatedTimeWithExecStats;
	}

	/**
	 * @return textView
	 **/
	public String getCollectPerfBeforeChangeSTSText()
	{
		ResourceBundle rb = ResourceBundle.getBundle(SPIAMsg.class.getName(), getLocale());
		Object[] args = new Object[] {getStsQualifiedName()};
		return MessageFormat.format(rb.getString("COLLECT_PERF_BEFORE_CHANGE_STS_TXT"), args);
	}

	/**
	 * @param val
	 **/
	public void setRefreshChoice(String val)
	{
		m_refreshChoice = val;
	}

	/**
	 * @return m_refreshChoice
	 **/
	public String getRefreshChoice()
	{
		return m_refreshChoice;
	}

	/**
	     @return the data GenDataObjectList for real time metrics display.
	 */
	public GenDataObjectList getViewDataList()
	{
		ResourceBundle rb = ResourceBundle.getBundle(DBMsg.class.getName(), getLocale());

		// A new list is built on every call. Each row pairs a localized label under stext with its
		// code under sval.
		m_viewDataList = new GenDataObjectList(false);
		DictionaryData row = new DictionaryData();
		row.put("stext", rb.getString("REAL_TIME_AUTO_15_SEC"));
		row.put("sval", RT_15);
		m_viewDataList.addItem(row);

		row = new DictionaryData();
		row.put("stext", rb.getString("REAL_TIME_MANUAL"));
		row.put("sval", RT_MAN);
		m_viewDataList.addItem(row);

		return m_viewDataList;
	}

	/**
	 * @return m_stsCreationJobName
	 **/
	public String getStsCreationJobName()
	{
		return m_stsCreationJobName;
	}

	/**
	 * @param name
	 **/
	public void setStsCreationJobName(String name)
	{
		m_stsCreationJobName = name;
	}

	/**
	 * @return m_stsCreationJobOwner
	 **/
	public String getStsCreationJobOwner()
	{
		return m_stsCreationJobOwner;
	}

	/**
	 * @param owner
	 **/
	public void setStsCreationJobOwner(String owner)
	{
		m_stsCreationJobOwner = owner;
	}
    
	/**
	 * @return GenDataObjectList
	 **/
	public GenDataObjectList getCreationMethodList()
	{
		ResourceBundle rb = ResourceBundle.getBundle(SPIAMsg.class.getName(), getLocale());

		// The list is built only while the cached list is null. FROM_STS is included only if the
		// before-change flag was set at build time; resetReplayVersion clears the list so it is
		// rebuilt.
		if (m_creationMethodList == null)
		{
			m_creationMethodList = new GenDataObjectList(false);
			DictionaryData row = new DictionaryData();
			row.put("stext", rb.getString("EXECUTE_LOCAL"));
			row.put("sval", "EXECUTE_LOCAL");
			m_creationMethodList.addItem(row);

			row = new DictionaryData();
			row.put("stext", rb.getString("EXECUTE_REMOTE"));
			row.put("sval", "EXECUTE_REMOTE");
			m_creationMethodList.addItem(row);

			row = new DictionaryData();
			row.put("stext", rb.getString("PLAN_LOCAL"));
			row.put("sval", "PLAN_LOCAL");
			m_creationMethodList.addItem(row);
			
			row = new DictionaryData();
			row.put("stext", rb.getString("PLAN_REMOTE"));
			row.put("sval", "PLAN_REMOTE");
			m_creationMethodList.addItem(row);

			if (getBeforeChange())
			{
				row = new DictionaryData();
				row.put("stext", rb.getString("FROM_STS"));
				row.put("sval", "FROM_STS");
				m_creationMethodList.addItem(row);
			}
		}

		return m_creationMethodList;
	}
    
	protected String getAnalysisExecutionCmd(String name, String executionType, String executionName, String executionDesc)
	{
		// Only comparison_metric is passed, with the selected metric escaped. No execution names
		// are given, unlike getCompareTwoSqlReplaysCmd.
		return getAnalyzePerformanceExecutionCmd(name, executionType, executionName, executionDesc, "comparison_metric", BeanUtils.escapeQuote(getSelectedComparisonMetric()));
	}
    
	protected String getAnalysisExecutionCmd(String name, String perSqlTimeLimitSelected,
	        String timeLimitPerSQLUnit, String timeLimitPerSQL, String executionName, String executionDesc)
	{
		return getAnalysisTrialExecutionCmd(name, perSqlTimeLimitSelected, timeLimitPerSQLUnit, timeLimitPerSQL, executionName, executionDesc);
	}
	
	protected String getAnalysisTrialExecutionCmd(String name, String perSqlTimeLimitSelected,
	        String timeLimitPerSQLUnit, String timeLimitPerSQL, String executionName, String executionDesc)
	{
		String args[] = null;

		// The creation method chooses the execution type. FROM_STS converts the STS with an empty
		// database link, PLAN_LOCAL or PLAN_REMOTE runs explain plan, and anything else runs test
		// execution. The last two pass the escaped link from getDbLink.
		if ("FROM_STS".equals(getCreationMethodSelected()))
		{
			args = new String[10];
			args[0] = name;
			args[1] = CONVERT_STS_TYPE;
			args[2] = executionName;
			args[3] = executionDesc;
			args[4] = "LOCAL_TIME_LIMIT";
			args[5] = "UNLIMITED";
			args[6] = "TIME_LIMIT";
			args[7] = "UNLIMITED";
			args[8] = "DATABASE_LINK";
			args[9] = "";
		}
		else if("PLAN_LOCAL".equals(getCreationMethodSelected()) || "PLAN_REMOTE".equals(getCreationMethodSelected()))
		{
			args = new String[10];
			args[0] = name;
			args[1] = PLAN_EXECUTION_TYPE;
			args[2] = executionName;
			args[3] = executionDesc;
			args[4] = "LOCAL_TIME_LIMIT";
			args[5] = "UNLIMITED";
			args[6] = "TIME_LIMIT";
			args[7] = "UNLIMITED";
			args[8] = "DATABASE_LINK";
			args[9] = BeanUtils.escapeQuote(getDbLink());
		}
		else
		{
			args = new String[10];
			args[0] = name;
			args[1] = TEST_EXECUTION_TYPE;
			args[2] = executionName;
			args[3] = executionDesc;

			// A limit other than UNLIMITED is converted to seconds: 5 MINUTE gives 300 and 2 HOUR
			// gives 7200, while any other unit passes the number through unchanged. A non-numeric
			// value with MINUTE or HOUR throws NumberFormatException.
			if ("UNLIMITED".equals(perSqlTimeLimitSelected))
			{
				args[4] = "LOCAL_TIME_LIMIT";
				args[5] = "UNLIMITED";
			}
			else
			{
				String unit = timeLimitPerSQLUnit;
				String timeLimit = timeLimitPerSQL;

				if ("MINUTE".equals(unit))
				{
					timeLimit = Long.toString(Long.parseLong(timeLimit) * 60);
				}
				else if ("HOUR".equals(unit))
				{
					timeLimit = Long.toString(Long.parseLong(timeLimit) * 3600);
				}

				args[4] = "LOCAL_TIME_LIMIT";
				args[5] = timeLimit;
			}

			args[6] = "TIME_LIMIT";
			args[7] = "UNLIMITED";
			args[8] = "DATABASE_LINK";
			args[9] = BeanUtils.escapeQuote(getDbLink());
		}

		// Every argument is quoted, and replaceBindingVariables fills the ten ? marks in order, so
		// the result is literal PL/SQL text with no binds left.
		boolean[] stringTypes = new boolean[] {true, true, true, true, true, true, true, true, true, true};
		String baseCmd = "begin dbms_sqlpa.execute_analysis_task(task_name => ?, execution_type => ?, execution_name => ?, execution_desc => ?, execution_params => dbms_advisor.arglist(?, ?, ?, ?, ?, ?)); end;";
		StringBuffer cmd = replaceBindingVariables(baseCmd, args, stringTypes);
		return cmd.toString();
	}
	/**
		Generate the advisor task execution command
		
	 */
	protected String getAnalyzePerformanceExecutionCmd(String name, String executionType, String executionName, String executionDesc, String parameterName, String parameterValue)
	{
		// The execution_params arglist alternates names and values: the given parameter with its
		// value, then TIME_LIMIT with UNLIMITED.
		String[] args = new String[8];
		args[0] = name;
		args[1] = executionType;
		args[2] = executionName;
		args[3] = executionDesc;
		args[4] = parameterName;
		args[5] = parameterValue;
		args[6] = "TIME_LIMIT";
		args[7] = "UNLIMITED";

		boolean[] stringTypes = new boolean[] {true, true, true, true, true, true, true, true};
		String baseCmd = "begin dbms_sqlpa.execute_analysis_task(task_name => ?, execution_type => ?, execution_name => ?, execution_desc => ?, execution_params => dbms_advisor.arglist(?, ?, ?, ?)); end;";
		StringBuffer cmd = replaceBindingVariables(baseCmd, args, stringTypes);
		return cmd.toString();
	}

	/**
	 * @param name
	 * @param executionType
	 * @param executionName
	 * @param comparisonMetricName
	 * @param executionName1
	 * @param executionName2
	 * @return String
	 *
	 */
	protected static String getCompareTwoSqlReplaysCmd(String name, String executionType, String executionName, String comparisonMetricName, String executionName1, String executionName2)
	{
		// The arglist alternates names and values: comparison_metric, execution_name1,
		// execution_name2 and TIME_LIMIT, each followed by its value, which fills the eight inner
		// ? marks.
		String[] args = new String[11];
		args[0] = name;
		args[1] = executionType;
		args[2] = executionName;
		args[3] = "comparison_metric";
		args[4] = comparisonMetricName;
		args[5] = "execution_name1";
		args[6] = executionName1;
		args[7] = "execution_name2";
		args[8] = executionName2;
		args[9] = "TIME_LIMIT";
		args[10] = "UNLIMITED";

		boolean[] stringTypes = new boolean[] {true, true, true, true, true, true, true, true, true, true, true};
		String baseCmd = "begin dbms_sqlpa.execute_analysis_task(task_name => ?, execution_type => ?, execution_name => ?, execution_params => dbms_advisor.arglist(?, ?, ?, ?, ?, ?, ?, ?)); end;";
		StringBuffer cmd = replaceBindingVariables(baseCmd, args, stringTypes);
		return cmd.toString();
	}
	
	public void setTrial(int selectedIndex, boolean beforeChange)
	{
		// Copies the chosen trial row into the before or after step's DETAIL and marks that step
		// COMPLETED as of now. selectedIndex must be within m_trials as filled by initTrial.
		Object[] trialMetaData = (Object[]) m_trials.get(selectedIndex);
		Object[] stepMetaData = (Object[]) m_steps.get(beforeChange ? COLLECT_PERF_BEFORE_CHANGE_STEP : COLLECT_PERF_AFTER_CHANGE_STEP);
		stepMetaData[LAST_MODIFIED] = new Date();
		stepMetaData[STATUS] = COMPLETED_STATUS;

		stepMetaData[DETAIL] = trialMetaData;
	}

	public String getBeforeTrialName()
	{
		Object[] stepMetaData = (Object[]) m_steps.get(COLLECT_PERF_BEFORE_CHANGE_STEP);

		// DETAIL holds either a SpiaExecution set by setStepInfo or a trial row set by setTrial or
		// createSqlReplay, so both shapes are handled. Slot 0 of a row is the name.
		if (stepMetaData[DETAIL] instanceof SpiaExecution)
			return ((SpiaExecution) stepMetaData[DETAIL]).m_name;

		Object[] trialMetaData = (Object[]) stepMetaData[DETAIL];

		return (trialMetaData == null) ? null : (String) trialMetaData[0];
	}

	public String getAfterTrialName()
	{
		Object[] stepMetaData = (Object[]) m_steps.get(COLLECT_PERF_AFTER_CHANGE_STEP);

		if (stepMetaData[DETAIL] instanceof SpiaExecution)
			return ((SpiaExecution) stepMetaData[DETAIL]).m_name;

		Object[] trialMetaData = (Object[]) stepMetaData[DETAIL];

		return (trialMetaData == null) ? null : (String) trialMetaData[0];
	}

	public String getBeforeTrialDescription()
	{
		Object[] stepMetaData = (Object[]) m_steps.get(COLLECT_PERF_BEFORE_CHANGE_STEP);

		// Handles the same two DETAIL shapes as getBeforeTrialName, except that slot 1 of a row is
		// the description.
		if (stepMetaData[DETAIL] instanceof SpiaExecution)
			return ((SpiaExecution) stepMetaData[DETAIL]).m_desc;

		Object[] trialMetaData = (Object[]) stepMetaData[DETAIL];

		return (trialMetaData == null) ? null : (String) trialMetaData[1];
	}

	public String getAfterTrialDescription()
	{
		Object[] stepMetaData = (Object[]) m_steps.get(COLLECT_PERF_AFTER_CHANGE_STEP);

		if (stepMetaData[DETAIL] instanceof SpiaExecution)
			return ((SpiaExecution) stepMetaData[DETAIL]).m_desc;

		Object[] trialMetaData = (Object[]) stepMetaData[DETAIL];

		return (trialMetaData == null) ? null : (String) trialMetaData[1];
	}

	public void setStepStatus(int step, String status, Date startTime)
	{
		Object[] stepMetaData = (Object[]) m_steps.get(step);

		// A null start time keeps the previous last-modified value; the status is always replaced.
		if (startTime != null)
			stepMetaData[LAST_MODIFIED] = startTime;

		stepMetaData[STATUS] = status;
	}

	public void setStepInfo(int step, SpiaExecution e)
	{
		Object[] stepMetaData = (Object[]) m_steps.get(step);
		stepMetaData[LAST_MODIFIED] = e.m_modifiedTime;
		stepMetaData[DETAIL] = e;
		
		// A SCHEDULED status, whether set by a submit or read from the scheduler, is kept, so the
		// step still shows SCHEDULED while a job is pending. The execution's details and time are
		// still stored.
		if (stepMetaData[STATUS] != null)
		{
			String currStatus = (String) stepMetaData[STATUS];

			if (!SCHEDULED_STATUS.equals(currStatus))
			{
				stepMetaData[STATUS] = e.m_status;
			}
		}
		else
		{
			stepMetaData[STATUS] = e.m_status;
		}

		//keep the collect exection stats information for backend job processing.
		if (COLLECT_PERF_BEFORE_CHANGE_STEP == step)
			setCollectExecStats(e.getCollectExecStats());
	}

	/**
	    Get the TableUIDataSource
	    @return the table ui data source
	 */
	public TrialTableUIDataSource getTrialToBeAnalyzedTableUIDataSource()
	{
		if (m_trialToBeAnalyzedTableUIDataSource == null)
		{
			m_trialToBeAnalyzedTableUIDataSource = new TrialTableUIDataSource(new ToBeAnalyzedTrialTwoDDataSource(this));
		}

		return m_trialToBeAnalyzedTableUIDataSource;
	}

	/**
	    Get the SqlReplayUIDataSource
	    @return the sqlreplay ui data source
	 */
	public SqlReplayUIDataSource getSqlReplayUIDataSource()
	{
		// Created once, starting at the first row; later calls do not reset the visible row.
		if (m_sqlReplayUIDataSource == null)
		{
			m_sqlReplayUIDataSource = new SqlReplayUIDataSource(new SqlReplayDataSource(this));
			m_sqlReplayUIDataSource.setIndexOfFirstVisibleRow(0);
		}

		return m_sqlReplayUIDataSource;
	}

	/**
	    Get the ReportTableUIDataSource
	    @return the ReportTableUIDataSource
	 */
	public ReportTableUIDataSource getReportTableUIDataSource()
	{
		if (m_reportTableUIDataSource == null)
		{
			m_reportTableUIDataSource = new ReportTableUIDataSource(new ReportTwoDDataSource(this));
			m_reportTableUIDataSource.setIndexOfFirstVisibleRow(0);
		}

		return m_reportTableUIDataSource;
	}
    
	/**
	    @return ArrayList of objects containing infor for trials to be analyzed
	 */
	protected ArrayList getTrialsToBeAnalyzed()
	{
		// Checklist mode takes the trials from the before and after steps; otherwise the trials
		// the user selected in the execution list are used.
		return (getIsChecklist() ? getTwoReplayVersionsFromChecklist() : getTwoSelectedReplayVersions());
	}
    
	protected ArrayList getTwoSelectedReplayVersions()
	{
		// getExecutions re-queries on every call, so this loop reads the database once for the
		// size and once per element. It stops after the first two selected executions, taken
		// oldest first.
		int size = getExecutions().size();
		ArrayList selectedReplayVersions = new ArrayList(2);
		int count = 0;

		for (int i = 0; i < size; i++)
		{
			SpiaExecution exec = (SpiaExecution) getExecutions().get(i);

			if (exec.getSelected())
			{
				selectedReplayVersions.add(getOneReplayVersionRow(exec));
				count++;
			}

			if (count == 2)
				break;
		}

		return selectedReplayVersions;
	}
    
	/**
	 * @param execution
	 * @return Object[]
	 *
	 */
	protected Object[] getOneReplayVersionRow(SpiaExecution execution)
	{
		Object[] oneReplayVersionRow = {
			execution.m_name, execution.m_desc, execution.m_startTime,
			execution.m_modifiedTime, getBooleanValueForDisplay(execution.getCollectExecStats())
		};

		return oneReplayVersionRow;
	}
    
	protected ArrayList getTwoReplayVersionsFromChecklist()
	{
		ArrayList trialsToBeAnalyzed = new ArrayList(2);
		// Builds up to two rows, the before trial then the after trial, from whichever shape each
		// step's DETAIL holds. A row that came from setTrial or createSqlReplay uses the bean's
		// collect-statistics flag instead of a per-execution flag, and an empty DETAIL adds
		// nothing.
		Object[] stepMetaData = (Object[]) m_steps.get(COLLECT_PERF_BEFORE_CHANGE_STEP);
		Object[] trialToBeAnalyzedMetaData;
		SpiaExecution execution;

		if (stepMetaData[DETAIL] instanceof SpiaExecution)
		{
			execution = (SpiaExecution) stepMetaData[DETAIL];

			if (execution != null)
			{
				trialToBeAnalyzedMetaData = new Object[] {
						execution.m_name, execution.m_desc, execution.m_startTime,
						execution.m_modifiedTime, getBooleanValueForDisplay(execution.getCollectExecStats())
					};
				trialsToBeAnalyzed.add(trialToBeAnalyzedMetaData);
			}
		}
		else if (stepMetaData[DETAIL] instanceof Object[])
		{
			Object[] trialMetaData = (Object[]) stepMetaData[DETAIL];
			trialToBeAnalyzedMetaData = new Object[] {
					trialMetaData[0], trialMetaData[1], trialMetaData[2],
					trialMetaData[3], getBooleanValueForDisplay(m_collectExecStats)
				};

			trialsToBeAnalyzed.add(trialToBeAnalyzedMetaData);
		}

		stepMetaData = (Object[]) m_steps.get(COLLECT_PERF_AFTER_CHANGE_STEP);

		if (stepMetaData[DETAIL] instanceof SpiaExecution)
		{
			execution = (SpiaExecution) stepMetaData[DETAIL];

			if (execution != null)
			{
				trialToBeAnalyzedMetaData = new Object[] {
						execution.m_name, execution.m_desc, execution.m_startTime,
						execution.m_modifiedTime, getBooleanValueForDisplay(execution.getCollectExecStats())
					};

				trialsToBeAnalyzed.add(trialToBeAnalyzedMetaData);
			}
		}
		else if (stepMetaData[DETAIL] instanceof Object[])
		{
			Object[] trialMetaData = (Object[]) stepMetaData[DETAIL];
			trialToBeAnalyzedMetaData = new Object[] {
					trialMetaData[0], trialMetaData[1], trialMetaData[2],
					trialMetaData[3], getBooleanValueForDisplay(m_collectExecStats)
				};
			trialsToBeAnalyzed.add(trialToBeAnalyzedMetaData);
		}

		return trialsToBeAnalyzed;
	}
    
	public void compare(ScheduleBean schedule) throws SQLException
	{
		// Scheduling for now omits start_date, so the enabled job starts immediately; otherwise
		// the start timestamp text is spliced into the call.
		String startDate = schedule.getScheduleTypeSB().equals("now") ? "sysdate" : schedule.getStartTIMESTAMPTZStr();
		String action = getAnalysisExecutionCmd(getTaskNameForSql(), "compare performance", "SPA_COMPARE_" + getTaskNameForSql(), "");

		StringBuffer sql = new StringBuffer();
		sql.append("begin ");
		sql.append("DBMS_SCHEDULER.CREATE_JOB(");

		// The _EA suffix ties this job to the compare step when initExecutionsFromSchedulerJob
		// reads it back. The name is written as a quoted identifier so its case is kept.
		String jobName = getTaskNameForSql() + "_EA";
		sql.append("job_name => '\"");
		sql.append(jobName);
		sql.append("\"', ");
		sql.append("job_type => 'PLSQL_BLOCK', ");
		sql.append("job_action => '");
		// the action is embedded in a quoted literal, so its own quotes are doubled
		sql.append(action.replace("'", "''"));
		sql.append("', ");

		if (!startDate.equals("sysdate"))
		{
			sql.append("start_date => " + startDate + ", ");
		}

		sql.append("enabled => TRUE); ");

		sql.append("end;");

		Statement stmt = null;
		// The step is updated in finally, so a failed submit records FAILED before the exception
		// propagates, and a successful one records SCHEDULED.
		String status = FAILED_STATUS;

		try
		{
			stmt = getConnection().createStatement();
			stmt.execute(sql.toString());
			status = SCHEDULED_STATUS;
		}
		finally
		{
			JDBCUtil.close(stmt);
			Object[] stepMetaData = (Object[]) m_steps.get(COMPARE_STEP);
			stepMetaData[LAST_MODIFIED] = new Date();
			stepMetaData[STATUS] = status;
		}
	}

	public static String getCompareTwoSqlReplaysAction(String taskName, String newComparisonName, String comparisonMetric, String[] execNames)
	{
		// execNames must have at least two entries; only the first two are used.
		return getCompareTwoSqlReplaysCmd(taskName, "compare performance", newComparisonName, comparisonMetric, execNames[0], execNames[1]);
	}

	public String comparingTwoSelectedReplayVersions(ScheduleBean schedule) throws SQLException
	{
		String[] selections = getSqlReplayUIDataSource().getTwoSelections();
		String[] execNames = new String[] {BeanUtils.escapeQuote(selections[0]), BeanUtils.escapeQuote(selections[1])};
		// A fresh comparison name is generated and then read back as the job name, so the
		// execution and the job share the same COMPARE_ name.
		String newComparisonName = getNewComparisonName();
		String jobName = getComparisonName();
		return compareTwoTrials(getTaskNameForSql(), newComparisonName, BeanUtils.escapeQuote(getSelectedComparisonMetric()), execNames, jobName, schedule, getConnection());
	}

	public static String compareTwoTrials(String taskName, String newComparisonName, String comparisonMetric, String[] execNames, String jobName, ScheduleBean schedule, EMConnection conn) throws SQLException
	{
		String action = getCompareTwoSqlReplaysAction(taskName, newComparisonName, comparisonMetric, execNames);

		StringBuffer sql = new StringBuffer();
		sql.append("begin ");
		sql.append("DBMS_SCHEDULER.CREATE_JOB(");

		// Unlike compare, the job name, action and comments are bound parameters, so the action
		// text needs no quote doubling. auto_drop FALSE keeps the job after it runs.
		sql.append("job_name => ?, ");
		sql.append("job_type => 'PLSQL_BLOCK', ");
		sql.append("job_action => ?, ");

		String startDate = schedule.getScheduleTypeSB().equals("now") ? "sysdate" : schedule.getStartTIMESTAMPTZStr();

		if (!startDate.equals("sysdate"))
		{
			sql.append("start_date => " + startDate + ", ");
		}

		sql.append("auto_drop => FALSE, ");
		sql.append("comments => ?, ");

		sql.append("enabled => TRUE); ");
		sql.append("end;");

		PreparedStatement stmt = null;

		try
		{
			stmt = conn.prepareStatement(sql.toString());
			stmt.clearParameters();
			stmt.setString(1, jobName);
			stmt.setString(2, action);
			stmt.setString(3, taskName);

			stmt.execute();
		}
		finally
		{
			JDBCUtil.close(stmt);
		}

		return jobName;
	}

	public String createSqlReplay(String sqlReplayName, String sqlReplayDesc, String perSqlTimeLimitSelected, String timeLimitPerSQLUnit, String timeLimitPerSQL, ScheduleBean schedule, int replayType) throws SQLException
	{
		String startDate = schedule.getScheduleTypeSB().equals("now") ? "sysdate" : schedule.getStartTIMESTAMPTZStr();
		String action = getAnalysisExecutionCmd(getTaskNameForSql(), perSqlTimeLimitSelected, timeLimitPerSQLUnit, timeLimitPerSQL, sqlReplayName, sqlReplayDesc);

		StringBuffer sql = new StringBuffer();
		sql.append("begin ");
		sql.append("DBMS_SCHEDULER.CREATE_JOB(");

		String jobName = sqlReplayName;

		// BEFORE and AFTER give the job the _E1 or _E2 suffix so scheduler reads can map it to a
		// step; other types use the replay name as the job name.
		if (replayType == BEFORE)
		{
			jobName = getTaskNameForSql() + "_E1";
		}
		else if (replayType == AFTER)
		{
			jobName = getTaskNameForSql() + "_E2";
		}

		sql.append("job_name => ?, ");
		sql.append("job_type => 'PLSQL_BLOCK', ");
		sql.append("job_action => ?, ");

		if (!startDate.equals("sysdate"))
		{
			sql.append("start_date => " + startDate + ", ");
		}

		sql.append("auto_drop => FALSE, ");
		sql.append("comments => ?, ");
		sql.append("enabled => TRUE); ");

		sql.append("end;");

		PreparedStatement stmt = null;
		String status = FAILED_STATUS;
		setCreation(false);

		try
		{
			stmt = getConnection().prepareStatement(sql.toString());
			stmt.clearParameters();
			stmt.setString(1, jobName);
			stmt.setString(2, action);
			stmt.setString(3, getTaskNameForSql());

			stmt.execute();

			if (replayType == BEFORE || replayType == AFTER)
				status = SCHEDULED_STATUS;
		}
		finally
		{
			JDBCUtil.close(stmt);

			// Only BEFORE or AFTER update a step. It gets FAILED or SCHEDULED plus a trial row of
			// name, description and two current dates, with slot 4 left null.
			if (replayType == BEFORE || replayType == AFTER)
			{
				Object[] stepMetaData = (Object[]) m_steps.get(replayType == BEFORE ? COLLECT_PERF_BEFORE_CHANGE_STEP : COLLECT_PERF_AFTER_CHANGE_STEP);
				stepMetaData[LAST_MODIFIED] = new Date();
				stepMetaData[STATUS] = status;

				Object[] trialMetaData = new Object[5];
				trialMetaData[0] = sqlReplayName;
				trialMetaData[1] = sqlReplayDesc;
				trialMetaData[2] = new Date();
				trialMetaData[3] = new Date();

				stepMetaData[DETAIL] = trialMetaData;
			}
		}

		return jobName;
	}

	private void setAnalysisStatus(int step, String status)
	{
		Object[] stepMetaData = (Object[]) m_steps.get(step);
		stepMetaData[STATUS] = status;
	}

	public String getAnalysisStatus(int step)
	{
		Object[] stepMetaData = (Object[]) m_steps.get(step);
		return (String) stepMetaData[STATUS];
	}
	
		/**
		@param value
		@param required
		@return String
	 */
	protected static String addTwoSingleQuote(String value, boolean required)
	{
		// Wraps the value in doubled quotes for nesting inside an already quoted literal; for
		// example, x becomes ''x''.
		return required ? ("''" + value + "''") : value;
	}
		
	/**
					replace binding variables
		@param sql
		@param args
		@param stringTypes
		@return StringBuffer
	 */
	protected static StringBuffer replaceBindingVariables(String sql, String[] args, boolean[] stringTypes)
	{
		// Each argument replaces the next ? in order, and scanning resumes after the filled
		// placeholder, so a ? inside an argument is never re-scanned. For example, f(?, ?) with
		// {a, b} and {true, false} gives f('a', b). Arguments are not escaped here, so callers
		// escape quotes first; having more arguments than ? marks makes substring throw.
		StringBuffer query = new StringBuffer();
		String str = sql;
	
		for (int i = 0; i < args.length; i++)
		{
			int index = str.indexOf('?');
			query.append(str.substring(0, index)).append(addSingleQuote(args[i], stringTypes[i]));
			str = str.substring(index + 1);
		}
	
		query.append(str);
		return query;
	}

	/**
	    a helper function to quote a string value.
	    @param value, a string value
	    @param required, if true, quote will be added otherwise, the value will be used as it is.
	    @return a quoted string
	 */
	private static String addSingleQuote(String value, boolean required)
	{
		return required ? "'" + value + "'" : value;
	}

	private String getBooleanValueForDisplay(boolean value)
	{
		// Looked up per call in the current locale's SQLMsg bundle.
		ResourceBundle sqlRb = ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale());
		return value ? sqlRb.getString("YES") : sqlRb.getString("NO");
	}
	
	/**
		Members
	 */
	private boolean m_creation = true;
	private boolean m_beforeChange = false;
	/**
	 * Holds one Object[] per step, in step-index order. The field index constants give each slot's
	 * meaning.
	 */
	private ArrayList m_steps;
	private StepTableUIDataSource m_stepTableUIDataSource;
	private IconTableUIDataSource m_iconTableUIDataSource;
	/**
	 * Rows built by initTrial, holding only trial executions of type test execute or explain plan.
	 */
	private ArrayList m_trials;
	/**
	 * Trial executions only, oldest first, rebuilt by initExecutions.
	 */
	private ArrayList m_executions;
	private ArrayList m_reports;
	private String m_latestReportUrl = null;
	private boolean m_isLatestReportAvailable = false;
	private TrialTableUIDataSource m_trialTableUIDataSource;
	/**
	 * -1 means initEstimatedTime has not yet set the estimate.
	 */
	private int m_estimatedTimeWithoutExecStats = -1;
	private int m_estimatedTimeWithExecStats = -1;
	private TrialTableUIDataSource m_trialToBeAnalyzedTableUIDataSource;
	private SqlReplayUIDataSource m_sqlReplayUIDataSource;
	private ReportTableUIDataSource m_reportTableUIDataSource;
	private boolean m_trialEnvironmentDone = false;
	private boolean m_collectExecStats = true;
	private String m_compareName = "";
	private String m_executionName = "";
	private String m_executionDesc = "";

	/**
	    refresh choice for refreshing data display
	 */
	private String m_refreshChoice = RT_15;

	//keep the data list for viewing real time data.
	private GenDataObjectList m_viewDataList = null;
	private String m_stsCreationJobName = null;
	private String m_stsCreationJobOwner = null;
	/**
	 * Chooses where getTrialsToBeAnalyzed takes its trials from: the checklist steps when true,
	 * the user's selections when false.
	 */
	private boolean m_bChecklist = true;
	private TrialsComparisonBean m_trialsComparisonBean = null;
	private String m_loggedInUserName = null;

	/**
	    refresh choice
	 */
	private static final String RT_15 = "RT_15";
	private static final String RT_MAN = "RT_MAN";
}
