package oracle.sysman.emo.perf.bean.spia;

/**
 * An initialization parameter as v$parameter describes it.
 */
public class ParamInfo
{
  public ParamInfo(String name)
  {
    this.name = name;
  }

  public String name;
  /** the parameter's type: 1 boolean, 2 string, 3 integer, ... */
  public int type;
  /** whether ALTER SESSION may change it: TRUE or FALSE */
  public String issesModifiable;
}
