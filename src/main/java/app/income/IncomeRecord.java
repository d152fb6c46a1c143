package app.income;

/**
 * One income row. IncomeAdapter shows a negative amount as a refund and a false settled value as
 * incoming.
 */
public class IncomeRecord {
    public String title;
    public long time;
    public float amount;
    public boolean settled;
}
