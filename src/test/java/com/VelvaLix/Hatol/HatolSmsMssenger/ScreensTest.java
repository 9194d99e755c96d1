/*
 * Tests the readings, chart and alerts screens, each reached from the start screen with a device
 * chosen by its code. Before each test, one device gets two temperature-and-humidity readings and
 * the other gets one reading of four temperatures. readings() opens the readings screen and
 * chart() goes on to the chart, whose values are checked by selecting points and reading the toast
 * the screen raises.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.view.LineChartView;

/** Jobs 7 to 9: the readings, chart and alerts screens of the chosen device. */
public class ScreensTest extends AppTest {

    @Before
    public void devices() {
        db.insertDeviceList("AAA111", "Greenhouse", "09121111111");
        db.insertDeviceList("BBB222", "Cold store", "09122222222");
        // The second field is the reading type: 1 fills temperature and humidity, 2 fills the four
        // temperatures, and the unused columns hold ---.
        db.insertTempAction("AAA111", "1", "2026/12/16", "09:00:00", "24", "38", "---", "---", "---", "---");
        db.insertTempAction("AAA111", "1", "2026/12/17", "10:20:30", "25.5", "40", "---", "---", "---", "---");
        db.insertTempAction("BBB222", "2", "2026/12/17", "11:00:00", "---", "---", "-18", "-17.5", "-19", "-20");
    }

    private tempviewActivity readings(String code) {
        button(login(code), "نمایش دما").performClick();
        return next(tempviewActivity.class);
    }

    @Test
    public void readingsShowNewestAndRequestData() {
        tempviewActivity screen = readings("AAA111");
        View block = screen.findViewById(R.id.TempShow_IncludeTempHum);
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.TempShow_Include4Temps).getVisibility());
        // The later of the two readings is shown, and its type picks which of the two blocks is
        // visible.
        assertEquals("25.5", text(block, R.id.TempShow_lblTemp));
        assertEquals("40", text(block, R.id.TempShow_lblHum));
        // The date is the Persian form of the stored Gregorian date, and the time is shown
        // unchanged.
        assertEquals("1405/9/26", text(screen.getWindow().getDecorView(), R.id.TempShow_lblDate));
        assertEquals("10:20:30", text(screen.getWindow().getDecorView(), R.id.TempShow_lblTime));

        button(screen, "درخواست اطلاعات").performClick();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The request goes to the chosen device's stored number.
        assertEquals("09121111111 *DATAR#", sent.getDestinationAddress() + " " + sent.getText());
        View progress = screen.findViewById(R.id.LayoutProgressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The progress block is still visible at 9.9 seconds and gone by 10.1, so it hides about
        // ten seconds after the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, progress.getVisibility());

        button(screen, "گزارش").performClick();
        // The chart screen receives the device code as an extra.
        assertEquals("AAA111", next(drawChartActivity.class).getIntent().getStringExtra("DeviceCode"));
    }

    @Test
    public void choosingAnotherDeviceShowsItsFourTemperatures() {
        tempviewActivity screen = readings("AAA111");
        // Alias position 1 is the second device; the code spinner follows, and the screen shows
        // that device's reading.
        screen._DrpDeviceAlies.setSelection(1);
        idle();
        View block = screen.findViewById(R.id.TempShow_Include4Temps);
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.TempShow_IncludeTempHum).getVisibility());
        assertEquals("-18 -17.5 -19 -20", text(block, R.id.TempShow_lblT1) + " " + text(block, R.id.TempShow_lblT2)
                + " " + text(block, R.id.TempShow_lblT3) + " " + text(block, R.id.TempShow_lblT4));
        assertEquals("BBB222", screen._DrpDeviceCode.getSelectedItem());
    }

    private LineChartView chart(String code) {
        button(readings(code), "گزارش").performClick();
        return next(drawChartActivity.class).findViewById(R.id.chart);
    }

    @Test
    public void chartDrawsEveryReadingAndToastsTouchedValue() {
        LineChartView chart = chart("AAA111");
        // For a type-1 device only the temperature and humidity lines are drawn, in that order,
        // with one point per reading in stored order.
        List<Line> lines = chart.getLineChartData().getLines();
        assertEquals(2, lines.size());
        // Point 0 of the temperature line is the earlier reading; point 1 of the humidity line is
        // the later one.
        assertEquals(24f, lines.get(0).getValues().get(0).getY(), 0f);
        assertEquals(40f, lines.get(1).getValues().get(1).getY(), 0f);
        List<AxisValue> labels = chart.getLineChartData().getAxisXBottom().getValues();
        // Each x label is a reading's Persian date followed by its time.
        assertEquals("1405/9/26 10:20:30", new String(labels.get(1).getLabelAsChars()));

        // SelectedValue takes a line index and a point index; the toast names the series, and
        // values print as floats, so 40 shows as 40.0.
        chart.selectValue(new SelectedValue(0, 1, SelectedValue.SelectedValueType.NONE));
        assertEquals("Temp=25.5", ShadowToast.getTextOfLatestToast());
        chart.selectValue(new SelectedValue(1, 1, SelectedValue.SelectedValueType.NONE));
        assertEquals("Humid=40.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chartLeavesOutSeriesWithoutValues() {
        LineChartView chart = chart("BBB222");
        assertEquals(4, chart.getLineChartData().getLines().size());
        chart.selectValue(new SelectedValue(2, 0, SelectedValue.SelectedValueType.NONE));
        assertEquals("T3=-19.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chartNamesEachLineByItsSeries() {
        db.insertDeviceList("CCC333", "Store", "09123333333");
        // Temperature and T1 are --- in every row, so only humidity, T2, T3 and T4 get lines, and
        // the toasts must name lines by series rather than by position.
        db.insertTempAction("CCC333", "1", "2026/12/15", null, "---", "37", "---", "---", "---", "---");
        db.insertTempAction("CCC333", "1", "2026/12/16", "09:00:00", "---", "38", "---", "---", "---", "---");
        db.insertTempAction("CCC333", "2", "2026/12/17", "09:00:00", "---", "---", "---", "21", "22", "23");
        LineChartView chart = chart("CCC333");
        assertEquals(4, chart.getLineChartData().getLines().size());
        assertEquals(2, chart.getLineChartData().getAxisXBottom().getValues().size());
        chart.selectValue(new SelectedValue(0, 1, SelectedValue.SelectedValueType.NONE));
        assertEquals("Humid=38.0", ShadowToast.getTextOfLatestToast());
        chart.selectValue(new SelectedValue(1, 0, SelectedValue.SelectedValueType.NONE));
        assertEquals("T2=21.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertsOfChosenDeviceAreListedAndDeleted() {
        // Alerts are stored for both devices, but the screen lists only the chosen device's
        // alerts.
        db.insertAlertList("AAA111", "2026/12/17", "08:00:00", "هشدار حداکثر دما:35");
        db.insertAlertList("BBB222", "2026/12/17", "09:00:00", "هشدار حداقل دما سنسور دو:-25");
        button(login("BBB222"), "هشدارها").performClick();
        alertViewerActivity screen = next(alertViewerActivity.class);
        assertEquals("BBB222", screen._DrpDeviceCode.getSelectedItem());
        assertEquals(1, screen.recyclerView.getAdapter().getItemCount());
        View row = row(screen.recyclerView, 0);
        assertEquals("BBB222", text(row, R.id.AlertRecycler_lblDeviceCode));
        // The row shows the Persian date followed by the stored time.
        assertEquals("1405/9/26 09:00:00", text(row, R.id.AlertRecycler_lblDatetime));
        assertEquals("هشدار حداقل دما سنسور دو:-25", text(row, R.id.AlertRecycler_lblAlertMessage));

        row.findViewById(R.id.AlertRecycler_btnRemoveItem).performClick();
        // No keeps the alert; yes removes only this device's alert and empties the list.
        answer(false);
        assertEquals(1, db.ShowCustomAlertList("BBB222").getCount());
        row(screen.recyclerView, 0).findViewById(R.id.AlertRecycler_btnRemoveItem).performClick();
        answer(true);
        assertEquals(0, db.ShowCustomAlertList("BBB222").getCount());
        assertEquals(1, db.ShowCustomAlertList("AAA111").getCount());
        assertEquals(0, screen.recyclerView.getAdapter().getItemCount());
    }
}
