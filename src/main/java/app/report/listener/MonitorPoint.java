/*
 * Holds one trace sample, and PlayReportCallback sets its marks to 1.
 */
package app.report.listener;

public class MonitorPoint {
    public int fhr1;
    public int fhr2;
    public int toco;
    public int fhrSign;
    public int manualMark = 0;
    public int fhrFlag;
    public int resetMark = 0;
}
