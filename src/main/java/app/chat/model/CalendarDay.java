package app.chat.model;

/**
 * One cell of the month grid. pointType is the day's booking state from the schedule: 0 morning
 * only, 1 afternoon only, 2 both; -1 (the default) is a day that cannot be booked.
 */
public class CalendarDay {
    public int year;
    public int month;
    public int day;
    public boolean empty;
    public boolean outOfMonth;
    /**
     * Starts at -1, so a cell the schedule never marks stays unbookable.
     */
    public int pointType = -1;

    /**
     * A blank cell before the first day, or (empty false) a cell the caller fills in.
     */
    public CalendarDay(boolean empty) {
        // year, month and day stay 0 in a cell made this way.
        this.empty = empty;
    }

    /**
     * A day of the shown month; month runs 1 to 12.
     */
    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
