package de.braretro;

/**
 * Statistics of the monitored series (MMS2 "Run Analysis Tools"): data holds one row per day and
 * one column per series (named in Names); Calculate gives each series' average and standard
 * deviation and the covariance and correlation matrices of the series (sample forms, n-1).
 */
public class MMCorrelation extends MMTool
{
	protected double[][] data;
	protected double[] average;
	protected double[] estdesv;
	protected double[][] covariance;
	protected double[][] correlation;

	/** The String argument is not read; this tool draws nothing. */
	public MMCorrelation( Schematic sch, DeepEdit applet, String different )
	{
		super( sch, applet );
	}

	public void Calculate()
	{
		// Every row must be at least as long as data[0]. A null data throws here, and an empty one
		// leaves all results as empty arrays.
		int n = data.length;
		int m = n == 0 ? 0 : data[0].length;
		average = new double[m];
		estdesv = new double[m];
		covariance = new double[m][m];
		correlation = new double[m][m];
		for (int j = 0; j < m; j++) {
			for (int i = 0; i < n; i++) average[j] += data[i][j];
			average[j] /= n;
		}
		for (int j = 0; j < m; j++)
			for (int k = j; k < m; k++) {
				double s = 0;
				for (int i = 0; i < n; i++) s += (data[i][j] - average[j]) * (data[i][k] - average[k]);
				// A single row gives 0 instead of dividing by zero.
				covariance[j][k] = covariance[k][j] = n > 1 ? s / (n - 1) : 0.0;
			}
		for (int j = 0; j < m; j++) estdesv[j] = Math.sqrt(covariance[j][j]);
		// a constant series has no correlation with another (0), but 1 with itself
		for (int j = 0; j < m; j++)
			for (int k = 0; k < m; k++)
				correlation[j][k] = j == k ? 1.0
						: (estdesv[j] == 0 || estdesv[k] == 0) ? 0.0 : covariance[j][k] / (estdesv[j] * estdesv[k]);
	}
}
