/* Stand-in for MPAndroidChart's DefaultValueFormatter (not served): a value with a fixed number of decimals. */
package com.github.mikephil.charting.formatter;

public class DefaultValueFormatter {
    private final int digits;

    public DefaultValueFormatter(int digits) { this.digits = digits; }

    public String getFormattedValue(float value) { return String.format("%." + digits + "f", value); }
}
