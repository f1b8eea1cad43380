package oracle.sysman.emSDK.sch;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * The schedule a job is submitted with: at once ("now"), or at a start time in the start's
 * time-zone region.
 */
public class ScheduleBean
{
  /**
   * Set the schedule.
   * @param scheduleType "now", or "later" to start at the start time
   * @param frequencyType how often the job runs, such as "oneTimeOnly"
   * @param durationType how long it repeats, such as "indefinite"
   * @param interval the repeat interval, -1 for none
   * @param start the start time, in its time zone
   * @param end the end time
   * @param repeatCount the number of repeats, -1 for none
   * @param gracePeriod the grace period, -1 for none
   * @param useStartTimeZone whether the start keeps its own time zone
   */
  public void init(String scheduleType, String frequencyType, String durationType, int interval,
                   GregorianCalendar start, GregorianCalendar end, int repeatCount, int gracePeriod,
                   boolean useStartTimeZone)
  {
    m_scheduleType = scheduleType;
    m_start = start;
  }

  public String getScheduleTypeSB()
  {
    return m_scheduleType;
  }

  /**
   * @return the start's own date and time of day, in the server's time zone
   */
  public Calendar getStartDate()
  {
    return GregorianCalendar.from(m_start.toZonedDateTime().toLocalDateTime().atZone(ZoneId.systemDefault()));
  }

  /**
   * @return the time-zone region of the start time, such as Europe/Paris
   */
  public String getStartTimeZoneRegionSB()
  {
    return m_start.getTimeZone().getID();
  }

  /**
   * @return a SQL expression for the start time with its time-zone region
   */
  public String getStartTIMESTAMPTZStr()
  {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    format.setTimeZone(m_start.getTimeZone());
    return "TO_TIMESTAMP_TZ('" + format.format(m_start.getTime()) + " " + getStartTimeZoneRegionSB() +
           "', 'YYYY-MM-DD HH24:MI:SS TZR')";
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public void setUseLocaleDateFormat(boolean useLocaleDateFormat)
  {
    m_useLocaleDateFormat = useLocaleDateFormat;
  }

  public void setConnection(EMConnection connection)
  {
    m_connection = connection;
  }

  private String m_scheduleType = "now";
  private GregorianCalendar m_start = new GregorianCalendar();
  private Locale m_locale = Locale.getDefault();
  private boolean m_useLocaleDateFormat = false;
  private EMConnection m_connection = null;
}
