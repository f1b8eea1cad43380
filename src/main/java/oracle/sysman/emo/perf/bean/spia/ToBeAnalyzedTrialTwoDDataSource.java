package oracle.sysman.emo.perf.bean.spia;

/**
 * The rows of the table of the two trials that a comparison will analyze.
 */
public class ToBeAnalyzedTrialTwoDDataSource extends TrialTwoDDataSource
{
  public ToBeAnalyzedTrialTwoDDataSource(Analysis analysis)
  {
    super(analysis);
  }
}
