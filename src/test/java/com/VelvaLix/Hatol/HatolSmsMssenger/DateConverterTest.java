/*
 * Checks Persian dates two ways: through the database, which stores a Persian copy of each
 * reading's Gregorian date, and through DateConverter directly on pairs of neighbouring days.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.VelvaLix.Hatol.HatolSmsMssenger._DateConvertor.DateConverter;

import org.junit.Test;

/** The Persian dates that readings and alerts are stored with. */
public class DateConverterTest extends AppTest {

    @Test
    public void storedReadingCarriesPersianDate() {
        db.insertTempAction("AAA111", "1", "2026/12/17", "10:20:30", "25", "40", "---", "---", "---", "---");
        Cursor c = db.ShowCustomTempAction("AAA111");
        c.moveToNext();
        // Column 5 keeps the Gregorian date and time as given, joined by a space; column 6 holds
        // the converted date with the same time, with month and day carrying no leading zeros.
        assertEquals("2026/12/17 10:20:30", c.getString(5));
        assertEquals("1405/9/26 10:20:30", c.getString(6));
    }

    @Test
    public void convertsAcrossLeapYearsMonthEndsAndYearTurns() {
        // Each pair is two adjacent days on either side of a month, year or leap boundary, so a
        // day count that is off by one fails on one side of the pair.
        String[][] cases = {
                {"2020/3/19", "1398/12/29"}, {"2020/3/20", "1399/1/1"},     // year's turn after a common year
                {"2021/3/20", "1399/12/30"}, {"2021/3/21", "1400/1/1"},     // a Persian leap year's last day
                {"2025/3/20", "1403/12/30"}, {"2025/3/21", "1404/1/1"},
                {"2024/2/29", "1402/12/10"}, {"2024/3/1", "1402/12/11"},    // Gregorian leap day
                {"2026/9/22", "1405/6/31"}, {"2026/9/23", "1405/7/1"},      // 31-day to 30-day months
                {"2023/12/31", "1402/10/10"}, {"2024/1/1", "1402/10/11"},   // Gregorian year's turn
                {"1979/2/11", "1357/11/22"}, {"2000/1/1", "1378/10/11"},
        };
        for (String[] c : cases) {
            String[] g = c[0].split("/");
            DateConverter date = new DateConverter();
            date.gregorianToPersian(Integer.parseInt(g[0]), Integer.parseInt(g[1]), Integer.parseInt(g[2]));
            // The Gregorian text is the failure message, so a failing assertion names its case.
            assertEquals(c[0], c[1], date.getYear() + "/" + date.getMonth() + "/" + date.getDay());
        }
    }
}
