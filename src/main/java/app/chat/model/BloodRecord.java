package app.chat.model;

/**
 * One day of a patient's blood-sugar readings (mmol/L) and meals. A missing reading is -1; a level
 * is 1 low, 2 high, anything else normal. The after-meal readings are taken two hours after it.
 */
public class BloodRecord {
    public long date;
    public float fasting;
    public int fastingLevel;
    /**
     * Each Id field follows its reading and level; emptyId belongs to fasting.
     */
    public int emptyId;
    public float afterBreakfast;
    public int afterBreakfastLevel;
    public int breakfastId;
    public float beforeLunch;
    public int beforeLunchLevel;
    public int beforeLunchId;
    public float afterLunch;
    public int afterLunchLevel;
    public int lunchId;
    public float beforeDinner;
    public int beforeDinnerLevel;
    public int beforeDinnerId;
    public float afterDinner;
    public int afterDinnerLevel;
    public int dinnerId;
    public float beforeSleep;
    public int beforeSleepLevel;
    public int beforeSleepId;
    public float beforeDawn;
    public int beforeDawnLevel;
    public int beforeDawnId;
    public String breakfast;
    public String lunch;
    public String dinner;
}
