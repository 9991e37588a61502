/* Stand-in for MPAndroidChart's PieData (not served): one data set and how its values are written. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;

public class PieData {
    private final PieDataSet dataSet;
    private DefaultValueFormatter valueFormatter = new DefaultValueFormatter(1);

    public PieData(PieDataSet dataSet) { this.dataSet = dataSet; }

    public PieDataSet getDataSet() { return dataSet; }
    public void setValueFormatter(DefaultValueFormatter formatter) { this.valueFormatter = formatter; }
    public DefaultValueFormatter getValueFormatter() { return valueFormatter; }
}
