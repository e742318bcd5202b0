package de.beldelix;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.AreaRenderer;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.StackedAreaRenderer;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Chart creation methods built on the JFreeChart ChartFactory, with the DeepEdit chart style applied.
 * */
public class DE_ChartFactory {

    /**
     * The two XY constants are separate from the category constants and are used only by
     * createXYChart; type2RenderType maps them.
     */
    public static final int SERIES_XY_LINE = 0;
    public static final int SERIES_XY_AREA = 1;    
    public static final int SERIES_TYPE_PIE = 2;
    public static final int SERIES_TYPE_LINE = 3;
    public static final int SERIES_TYPE_COLUMN = 4;
    public static final int SERIES_TYPE_AREA = 5;
    public static final int SERIES_TYPE_COLUMNSTACK = 6;
    public static final int SERIES_TYPE_AREASTACK = 7;

    /**
     * Create a chart with space axis X and two vertical Y axis of type x,y values.
     * @param sTitle         Chart title
     * @param leftAxisType   Left series type
     * @param dYLeftValues   Left series values
     * @param dXLeftValues   Left serie x axis values
     * @param leftLabels     Left seres labels
     * @param leftSeriesColors Left series color set in charts
     * @param yLeftAxisLabel Left axis label
     * @param rightAxisType  Right series type
     * @param dYRightValues  Right series values
     * @param dXRightValues  Right series x axis values
     * @param rightLabels    Right series labels
     * @param rightSeriesColors Right series color set in charts
     * @param yRightAxisLabel Right axis label
     * @param xAxisLabel     X axis label
     * @return           Chart that can be shown in a Panel
     */
    public static JFreeChart createXYChart(
            String sTitle,
            int leftAxisType, double[][] dYLeftValues, double[][] dXLeftValues, String[] leftLabels,Color[] leftSeriesColors, String yLeftAxisLabel,
            int rightAxisType, double[][] dYRightValues, double[][] dXRightValues, String[] rightLabels,Color[] rightSeriesColors, String yRightAxisLabel,
            String xAxisLabel)
    {
        int nLeftSeries = 0;
        int nRightSeries = 0;
        // Both bounds start at 0, so the range always includes 0: all-negative x values still get
        // an upper bound of 0, and all-positive ones a lower bound of 0.
        double dMaxX = 0.0;
        double dMinX = 0.0;

        // A null right value array means a single-axis chart; the right labels, x values and
        // colours are then never read.
        boolean is2axis = dYRightValues != null;        
        nLeftSeries = dYLeftValues.length;
        if(is2axis) nRightSeries = dYRightValues.length;

        assert( leftLabels.length>=nLeftSeries) : "You are missing labels for some of your series!! All labels must have a name";
        if(rightLabels!=null) assert( rightLabels.length>=nRightSeries) : "You are missing labels for some of your series!! All labels must have a name";
        if(leftSeriesColors!=null) assert( leftSeriesColors.length>=nLeftSeries) : "You are missing Color definition for some of your series!! All series must have a Color!";
        if(rightSeriesColors!=null) assert( rightSeriesColors.length>=nRightSeries) : "You are missing Color definition for some of your series!! All series must have a Color!";

        // create plot ...
        XYPlot plot = new XYPlot();

        // Left Axis Series
        XYSeries[] leftSeries = new XYSeries[nLeftSeries];
        XYSeriesCollection datasetLeft = new XYSeriesCollection();
        for(int s=0; s<nLeftSeries; s++)
        {
            int nYdata = dYLeftValues[s].length;

            // A missing x array is filled in place on the caller's array, so the caller sees the
            // generated values afterwards.
            if(dXLeftValues[s]==null)
            {
                //Generate composite x axis if user didnt provide
                dXLeftValues[s]= new double[nYdata];
                for (int i = 0; i < nYdata; i++)
                {
                    // Spreads points over 0 to 100: with 4 points x is 0, 25, 50, 75. The last
                    // point never reaches 100.
                    dXLeftValues[s][i] = Utils.safeDivision(i * 100.0, nYdata);
                }
            }

            assert(dYLeftValues[s].length == dXLeftValues[s].length) :
            "Left axis series '"+s+"' has different number of x and y values. Series must have identical lengths!";

            // Labels are read by series index, so a labels array shorter than the series count
            // fails here when assertions are disabled.
            leftSeries[s] = new XYSeries(leftLabels[s]);
            for(int y=0;y<dYLeftValues[s].length;y++)
                leftSeries[s].add(dXLeftValues[s][y],dYLeftValues[s][y]);
            datasetLeft.addSeries(leftSeries[s]);

            dMaxX = Math.max(dMaxX,Utils.getMaximum(dXLeftValues[s]));
            dMinX = Math.min(dMinX,Utils.getMinimum(dXLeftValues[s]));
        }
        // create left series renderer
        XYItemRenderer rendererYLeft = new XYAreaRenderer(type2RenderType(leftAxisType));
        if(leftSeriesColors!=null){
            for(int i=0; i<nLeftSeries; i++) rendererYLeft.setSeriesPaint(i,leftSeriesColors[i]);
        }

        //right serie optional
        XYSeries[] rightSeries = new XYSeries[nRightSeries];
        XYSeriesCollection datasetRight = new XYSeriesCollection();
        XYItemRenderer rendererYRight = null;
        if(is2axis)
        {
            for(int s=0; s<nRightSeries; s++)
            {
                int nYdata = dYRightValues[s].length;

                if(dXRightValues[s]==null)
                {
                    //Generate composite x axis if user didnt provide
                    dXRightValues[s]= new double[nYdata];
                    for (int i = 0; i < nYdata; i++)
                    {
                        dXRightValues[s][i] = Utils.safeDivision(i * 100.0, nYdata);
                    }
                }

                assert(dYRightValues[s].length == dXRightValues[s].length) :
                "Series '"+s+"' has different number of x and y values. Series must have identical lengths!";

                rightSeries[s] = new XYSeries(rightLabels[s]);
                for(int y=0;y<dYRightValues[s].length;y++)
                    rightSeries[s].add(dXRightValues[s][y],dYRightValues[s][y]);
                datasetRight.addSeries(rightSeries[s]);

                dMaxX = Math.max(dMaxX,Utils.getMaximum(dXRightValues[s]));
                dMinX = Math.min(dMinX,Utils.getMinimum(dXRightValues[s]));
            }
                // create right series renderer
            rendererYRight = new XYAreaRenderer(type2RenderType(rightAxisType));
            if(rightSeriesColors!=null){
                for(int i=0; i<nRightSeries; i++) rendererYRight.setSeriesPaint(i,rightSeriesColors[i]);
            }
        }

        // set domain axes
        ValueAxis domainX = new NumberAxis(xAxisLabel);
        // Both bounds come from the x range of all series.
        domainX.setUpperBound(dMaxX);
        domainX.setLowerBound(dMinX);
        plot.setDomainAxis(0,domainX);

        // add left X Y
        ValueAxis rangeYLeft = new NumberAxis(yLeftAxisLabel);
        plot.setRangeAxis(0,rangeYLeft);
        plot.setDataset(0,datasetLeft);
        plot.setRenderer(0,rendererYLeft);
        

        //right optional
        if(is2axis)
        {
            ValueAxis domain2 = new NumberAxis();
            // A second domain axis is registered but hidden; mapDatasetToDomainAxis below puts
            // both datasets on axis 0 anyway.
            domain2.setVisible(false);//same o domain upper
            plot.setDomainAxis(1,domain2);

            //second axis
            ValueAxis rangeYRight = new NumberAxis(yRightAxisLabel);
            plot.setRangeAxis(1,rangeYRight);
            plot.setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);

            // add right X Y
            plot.setDataset(1,datasetRight);
            plot.setRenderer(1,rendererYRight);            

            // right dataset shares the domain axis and uses the right range axis
            plot.mapDatasetToDomainAxis(1,0);
            plot.mapDatasetToRangeAxis(1,1);
        }


        // create chart with the plot
        JFreeChart chart = new JFreeChart(
                sTitle,
                JFreeChart.DEFAULT_TITLE_FONT,
                plot,
                true);

        setDeepEditChartStyle(chart);
        
        return chart;
    }

    public static JFreeChart createLineChart(String sTitle, double[][] dYLeftValues, String[] leftLabels,Color[] leftColors, String yLeftAxisLabel,
                                                             double[][] dYRightValues, String[] rightLabels,Color[] rightColors, String yRightAxisLabel,
    //the x-axis values for each of the y values.
                                                             String[] sXValues,
                                                             String xAxisLabel)
    {
        int nLeftSeries = dYLeftValues.length;
        int nRightSeries = 0;
        boolean is2axis = dYRightValues != null;
        if(is2axis) nRightSeries = dYRightValues.length;

        // Category keys come from the first left series' length; longer series would fail on
        // sXValues[k], and shorter ones just leave categories blank.
        if(sXValues==null)
        {
            //user didn't provide x axis values for a category dataset. Genarate simple values
            int nXsize = dYLeftValues[0].length;//taking first existing series as title (no multiple categories in line)
            sXValues = new String[nXsize];
            for(int i=0;i<nXsize;i++)//todo SAFE? should check if all other series have same size..
            {
                // Category keys must be Comparable strings; 1-based labels give "1", "2", "3" for
                // three points.
                sXValues[i] = String.valueOf((i+1));//start counting from 1, 1-2-3-4..n
            }
        }

        if(leftLabels==null)
        {
            //user didn't provide left labels, generate simple series names
            leftLabels = new String[nLeftSeries];
            for(int i=0;i<nLeftSeries;i++)
            {
                leftLabels[i] = String.valueOf((i+1));//start counting from 1, 1-2-3-4..n
            }
        }
        
        // create the datasets and left series
        DefaultCategoryDataset datasetLeft  = new DefaultCategoryDataset();
        for(int i=0;i<dYLeftValues.length;i++)
        {
            for(int k=0;k<dYLeftValues[i].length;k++)
            {
                datasetLeft.setValue(dYLeftValues[i][k],leftLabels[i],sXValues[k]);
            }
        }

        // This overload creates the chart with no legend (the first false), unlike
        // createCategoryChart.
        JFreeChart chart = ChartFactory.createLineChart(
                sTitle, xAxisLabel,
                yLeftAxisLabel, datasetLeft,
                PlotOrientation.VERTICAL,
                false, true, false
        );

        CategoryPlot plot = (CategoryPlot)chart.getPlot();        

        if(is2axis)
        {
            if(rightLabels==null)
            {
                rightLabels = new String[nRightSeries];
                for(int i=0;i<nRightSeries;i++)
                {
                    rightLabels[i] = String.valueOf((i+1));//start counting from 1, 1-2-3-4..n
                }
            }

            DefaultCategoryDataset datasetRight  = new DefaultCategoryDataset();
            for(int i=0;i<dYRightValues.length;i++)
            {
                for(int k=0;k<dYRightValues[i].length;k++)
                {
                    datasetRight.setValue(dYRightValues[i][k],rightLabels[i],sXValues[k]);
                }
            }

            // add second dataset on a right axis
             NumberAxis axis2 = new NumberAxis(yRightAxisLabel);
            plot.setRangeAxis(1, axis2);        
            plot.setRangeAxisLocation(1,AxisLocation.BOTTOM_OR_RIGHT);

            // The right dataset gets its own line renderer at index 1.
            plot.setDataset(1, datasetRight);
            plot.setRenderer(1, getRendererType(SERIES_TYPE_LINE));
            plot.mapDatasetToRangeAxis(0, 0);//this line specifies that the first dataset is mapped to left axis
            plot.mapDatasetToRangeAxis(1, 1);//this line specifies that the second dataset is mapped to right axis
        }

        setDeepEditChartStyle(chart);


        return chart;
    }

    /**
     * Create line chart with labeled x axis with optional right axis
     */
    public static JFreeChart createLineChart(
            String sTitle,
            DefaultCategoryDataset datasetLeft, String yLeftAxisLabel,
            DefaultCategoryDataset datasetRight, String yRightAxisLabel,
            String xAxisLabel)
    {
        return createCategoryChart(sTitle,datasetLeft, yLeftAxisLabel, SERIES_TYPE_LINE,
                                          datasetRight,yRightAxisLabel, SERIES_TYPE_LINE, xAxisLabel);
    }

    public static JFreeChart createCategoryChart(
            String sTitle,
            CategoryDataset datasetLeft, String yLeftAxisLabel,int leftType,
            CategoryDataset datasetRight, String yRightAxisLabel,int rightType,
            String xAxisLabel)
    {
        JFreeChart chart;
        // Unknown types, including SERIES_TYPE_PIE and the XY constants, fall back to a line
        // chart.
        switch(leftType)
        {
            case SERIES_TYPE_LINE:
                chart = ChartFactory.createLineChart(
                        sTitle, xAxisLabel,
                        yLeftAxisLabel, datasetLeft,
                        PlotOrientation.VERTICAL,
                        true, true, false
                );
            break;
            case SERIES_TYPE_COLUMN:
                chart = ChartFactory.createBarChart(
                        sTitle, xAxisLabel,
                        yLeftAxisLabel, datasetLeft,
                        PlotOrientation.VERTICAL,
                        true, true, false
                );
            break;
            case SERIES_TYPE_AREA:
                chart = ChartFactory.createAreaChart(
                        sTitle, xAxisLabel,
                        yLeftAxisLabel, datasetLeft,
                        PlotOrientation.VERTICAL,
                        true, true, false
                );
            break;
            case SERIES_TYPE_COLUMNSTACK:
                chart = ChartFactory.createStackedBarChart(
                    sTitle, xAxisLabel,
                    yLeftAxisLabel, datasetLeft,
                    PlotOrientation.VERTICAL,
                    true, true, false
                );
            break;
            case SERIES_TYPE_AREASTACK:
                chart = ChartFactory.createStackedAreaChart(
                    sTitle, xAxisLabel,
                    yLeftAxisLabel, datasetLeft,
                    PlotOrientation.VERTICAL,
                    true, true, false
                );
            break;
            default:
                chart = ChartFactory.createLineChart(
                        sTitle, xAxisLabel,
                        yLeftAxisLabel, datasetLeft,
                        PlotOrientation.VERTICAL,
                        true, true, false
                );
            break;
        }

        if(datasetRight!=null)
        {
            CategoryPlot plot = (CategoryPlot)chart.getPlot();

            NumberAxis axis2 = new NumberAxis(yRightAxisLabel);
            plot.setRangeAxis(1, axis2);
            plot.setRangeAxisLocation(1,AxisLocation.BOTTOM_OR_RIGHT);

            plot.setDataset(1, datasetRight);

            // The right-axis chart type is used only when a right dataset is present.
            CategoryItemRenderer rendererYRight = getRendererType(rightType);
        
            plot.setRenderer(1,rendererYRight);//this line specifies the renderer of the second dataset

            plot.mapDatasetToRangeAxis(0, 0);//this line specifies that the first dataset is mapped to left axis
            plot.mapDatasetToRangeAxis(1, 1);//this line specifies that the second dataset is mapped to right axis
            // FORWARD draws dataset 0 first, so the right-axis series are painted on top of the
            // left ones.
            plot.setDatasetRenderingOrder (DatasetRenderingOrder.FORWARD);
        }


        setDeepEditChartStyle(chart);


        return chart;
    }

    public static JFreeChart createPieChart(String sTitle, double[] dValues, String[] sLabels)
    {
        if(sLabels==null)
        {
            //user didn't provide labels, generate simple names
            int nSeries = dValues.length;
            sLabels = new String[nSeries];
            // Labels follow the value count; a supplied sLabels array shorter than dValues fails
            // in the loop below.
            for(int i=0;i<nSeries;i++)
            {
                sLabels[i] = String.valueOf((i+1));//start counting from 1, 1-2-3-4..n
            }
        }

        DefaultPieDataset dataset = new DefaultPieDataset();
        int nValues = dValues.length;
        for(int i=0;i<nValues;i++)
        {
            // Pie keys must be unique; a repeated label overwrites the earlier slice instead of
            // adding one.
            dataset.setValue(sLabels[i],dValues[i]);
        }
        JFreeChart chart = ChartFactory.createPieChart3D(
                sTitle, dataset, true, true, false);

        setDeepEditChartStyle(chart);

        return chart;
    }

    public static JFreeChart createPieChart(String sTitle, PieDataset dataset)
    {
        JFreeChart chart = ChartFactory.createPieChart3D(
                sTitle, dataset, true, true, false);
        
        setDeepEditChartStyle(chart);

        return chart;

    }

    private static void setDeepEditChartStyle(JFreeChart chart) {

        chart.setBackgroundPaint(Color.WHITE);
        Plot plot = chart.getPlot();
        plot.setBackgroundPaint(Color.WHITE);

        // Counted after the plot is built, so every chart-building path must call this last.
        int nLegend = plot.getLegendItems().getItemCount();
        // More than 20 legend entries removes the legend for good; it is not restored when data
        // changes later.
        if(nLegend > 20)
        {//20 is DeepEdit Chart LegendFixedItemsCount
            //Hide the legend when there are too many items
            chart.removeLegend();
        }

        if(plot instanceof CategoryPlot)
        {
//todo set labels and font sizes
        }
        else if(plot instanceof XYPlot)
        {
        }
    }

    // plot types of XYAreaRenderer
    private static int type2RenderType(int seriesType)
    {
        // Maps the XY series constants to XYAreaRenderer plot types; any other value falls back to
        // the same type as SERIES_XY_LINE.
        int type;
        switch(seriesType)
        {
            case SERIES_XY_LINE: type = XYAreaRenderer.SHAPES_AND_LINES; break;
            case SERIES_XY_AREA: type = XYAreaRenderer.AREA; break;
            default:  type = XYAreaRenderer.SHAPES_AND_LINES; break;
        }
        return type;
    }

    private static CategoryItemRenderer getRendererType(int seriesType)
    {
        switch(seriesType)
        {
            case SERIES_TYPE_LINE:
                return new LineAndShapeRenderer();
            case SERIES_TYPE_COLUMN:
                return new BarRenderer();
            case SERIES_TYPE_AREA:
                return new AreaRenderer();
            case SERIES_TYPE_COLUMNSTACK:
                return new StackedBarRenderer();
            case SERIES_TYPE_AREASTACK:
                return new StackedAreaRenderer();
            default:
                return new LineAndShapeRenderer();
        }
    }


    /**
     * Changes the renderer of the first dataset of a category chart.
     */
    public static void changeCategoryChartType(JFreeChart chart,int newChartType) {

        if (chart.getPlot() instanceof CategoryPlot)
        {
            CategoryPlot plot = chart.getCategoryPlot();
            // Only dataset 0 changes type; other datasets keep their renderers.
            plot.setRenderer(0, getRendererType(newChartType));
            if(plot.getDatasetCount()>1)
            {
                //todo move datasets? this would require to redraw chart not easy, start by first dataset? etc
            }
        }
    }

    /**
     * Replaces the dataset at the given index of a category chart, if that index exists.
     */
    public static void replaceDataset(JFreeChart chart, DefaultCategoryDataset dataset, int index) {
        if (chart.getPlot() instanceof CategoryPlot)
        {
            CategoryPlot plot = chart.getCategoryPlot();
            // Out-of-range indexes are ignored silently; this method never adds a new dataset
            // slot.
            if(plot.getDatasetCount()>index)
            {
                plot.setDataset(index, dataset);
            }
        }
    }

    /**
     * Re-keys each series by rank, so the original column keys are lost. With usePercentage, 4
     * items get keys 0.0, 25.0, 50.0, 75.0; otherwise 0, 1, 2, 3.
     */
    public static void sortDataset(JFreeChart chart, int index, final boolean descending,boolean usePercentage) {

        if (chart.getPlot() instanceof CategoryPlot)
        {
            CategoryPlot plot = chart.getCategoryPlot();
            if(plot.getDatasetCount()>index)
            {
                final boolean desc = descending;
                try
                {
                    // Throws ClassCastException if the dataset at index is not a
                    // DefaultCategoryDataset.
                    DefaultCategoryDataset set = (DefaultCategoryDataset)plot.getDataset(index);
                    // The clone is the read source, because set is cleared and refilled in the
                    // same pass.
                    DefaultCategoryDataset clone_set = (DefaultCategoryDataset)set.clone();
                    set.clear();

                    //Sort for each series
                    for(Object oRow:clone_set.getRowKeys()){
                        List<DatasetItem> lSerie = new ArrayList<DatasetItem>();

                        for(Object oCol:clone_set.getColumnKeys()){
                            // A missing cell gives a null value and is left out of the sorted
                            // series.
                            Number dValue = clone_set.getValue((Comparable)oRow,(Comparable)oCol);
                            if(dValue != null)
                                lSerie.add(new DatasetItem((Comparable)oRow,(Comparable)oCol, dValue));
                        }

                        //Sort only this serie
                        Collections.sort(lSerie, new Comparator<DatasetItem>() {

                            @Override
                            public int compare(DatasetItem o1, DatasetItem o2) {
                                if(desc){
                                    return Double.compare(o2.val.doubleValue(), o1.val.doubleValue());
                                }
                                else{
                                    return Double.compare(o1.val.doubleValue(), o2.val.doubleValue());
                                }
                            }
                        });

                        //set dataset
                        int cont = 0;
                        for(DatasetItem d:lSerie){
                            if(usePercentage){
                                // Rounding can give two ranks the same key when a series has more
                                // than 100 items; the later value then overwrites the earlier one.
                                set.addValue(d.val, d.row, String.valueOf(Math.rint(100.0 * cont / lSerie.size())));
                            }
                            else{
                                set.addValue(d.val, d.row, String.valueOf(cont));
                            }
                            cont++;
                        }
                    }
                }
                catch (CloneNotSupportedException e)
                {
                    assert(false) : "What happened to clone?? Is this category dataset?"+e.getLocalizedMessage();
                }
            }
        }
    }

    public static int chartTypeString2Integer( String chartType) {
        // Null, empty and unknown names all give SERIES_TYPE_LINE. Matching ignores case.
        if (chartType == null) return SERIES_TYPE_LINE;
        if ("".equals(chartType)) return SERIES_TYPE_LINE;
        if ("Line".equalsIgnoreCase(chartType)) return SERIES_TYPE_LINE;
        if ("Area".equalsIgnoreCase(chartType)) return SERIES_TYPE_AREA;
        if ("AreaStack".equalsIgnoreCase(chartType)) return SERIES_TYPE_AREASTACK;
        if ("Column".equalsIgnoreCase(chartType)) return SERIES_TYPE_COLUMN;
        if ("ColumnStack".equalsIgnoreCase(chartType)) return SERIES_TYPE_COLUMNSTACK;
        if ("Pie".equalsIgnoreCase(chartType)) return SERIES_TYPE_PIE;
        return SERIES_TYPE_LINE;
    }
}
