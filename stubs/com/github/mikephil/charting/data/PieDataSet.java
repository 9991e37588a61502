/* Stand-in for MPAndroidChart's PieDataSet (not served): the slices, their label and colours (reused in order). */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<PieEntry> getEntries() { return entries; }
    public String getLabel() { return label; }
    public void setColors(List<Integer> colors) { this.colors = colors; }
    public int getColor(int index) { return colors.isEmpty() ? 0xFF33B5E5 : colors.get(index % colors.size()); }
}
