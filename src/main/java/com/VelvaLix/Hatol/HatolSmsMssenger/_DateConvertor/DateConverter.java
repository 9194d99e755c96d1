package com.VelvaLix.Hatol.HatolSmsMssenger._DateConvertor;

/**
 * Converts a Gregorian date to the Persian (Solar Hijri) calendar. Days are counted from a fixed
 * epoch, and the Persian year is found in the 33-year cycle of 8 leap years (12053 days), then in
 * its 4-year groups (1461 days). The first six Persian months have 31 days, the next five 30, and
 * Esfand 29, or 30 in a leap year.
 */
public class DateConverter {
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    private int year;
    private int month;
    private int day;

    public void gregorianToPersian(int year, int month, int day) {
        // February 29 counts in the year after a Gregorian leap year's February.
        int leapYear = month > 2 ? year + 1 : year;
        long days = 355666 + 365L * year + (leapYear + 3) / 4 - (leapYear + 99) / 100
                + (leapYear + 399) / 400 + day + DAYS_BEFORE_MONTH[month - 1];
        int persianYear = (int) (-1595 + 33 * (days / 12053));
        days %= 12053;
        persianYear += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            persianYear += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        this.year = persianYear;
        if (days < 186) {
            this.month = (int) (1 + days / 31);
            this.day = (int) (1 + days % 31);
        } else {
            this.month = (int) (7 + (days - 186) / 30);
            this.day = (int) (1 + (days - 186) % 30);
        }
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
