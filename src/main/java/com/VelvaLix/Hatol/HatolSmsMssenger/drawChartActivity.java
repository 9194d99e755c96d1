/*
 * Plots the stored readings of one device as a line chart. onCreate takes the device code from the
 * intent. FetchReadings walks that device's readings once, filling one point list per series plus
 * the X-axis labels, then calls FillChart. FillChart turns the non-empty lists into coloured lines
 * and attaches them to the view. Every series uses the row's position in the cursor as X, so
 * values read from the same row line up vertically whichever series are missing. Any exception in
 * either step is shown as a long toast with its message.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.VelvaLix.Hatol.HatolSmsMssenger._Database.ApplicationDatabase;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class drawChartActivity extends AppCompatActivity {
    ApplicationDatabase _db;
    LineChartView lineChartView;
    String DeviceCode ="";
    /**
     * Raw lists that FetchReadings writes and FillChart reads. They are never cleared, which holds
     * only because FetchReadings is called just from onCreate.
     */
    List DateTimeAxisValues_X  = new ArrayList<>();
    List TempAxisValues_Y  = new ArrayList<>();
    List HumAxisValues_Y  = new ArrayList<>();
    List Sen1AxisValues_Y  = new ArrayList<>();
    List Sen2AxisValues_Y  = new ArrayList<>();
    List Sen3AxisValues_Y  = new ArrayList<>();
    List Sen4AxisValues_Y  = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_chart);
        _db = new ApplicationDatabase(this);
        // Assumes the launching intent carried extras with a "DeviceCode" entry.
        DeviceCode =getIntent().getExtras().getString("DeviceCode");
        lineChartView = findViewById(R.id.chart);

        FetchReadings();


    }

    public void FillChart() {


        try {
            List<Line> lines = new ArrayList<>();
            // The name of each line in lines, at the same index.
            final List<String> names = new ArrayList<>();
            Line line;


            // Empty series are left out, so a line's index in lines depends on which series have
            // data; names keeps the series that each index holds.
            if(TempAxisValues_Y.size()>0) {
                line = new Line(TempAxisValues_Y).setColor(Color.RED);
                lines.add(line);
                names.add("Temp");

            }

            if(HumAxisValues_Y.size()>0) {

                line = new Line(HumAxisValues_Y).setColor(Color.BLUE);
                lines.add(line);
                names.add("Humid");

            }
            if(Sen1AxisValues_Y.size()>0) {

                // The four sensor series are drawn as thin cubic curves with points and no fill;
                // Temp and Humid keep the library's default style apart from colour.
                line = new Line(Sen1AxisValues_Y).setColor(Color.parseColor("#1fde98")).setCubic(true).setStrokeWidth(1).setHasPoints(true).setFilled(false);
                lines.add(line);
                names.add("T1");

            }

            if(Sen2AxisValues_Y.size()>0) {

                line = new Line(Sen2AxisValues_Y).setColor(Color.parseColor("#26baff")).setCubic(true).setStrokeWidth(1).setHasPoints(true).setFilled(false);
                lines.add(line);
                names.add("T2");

            }
            if(Sen3AxisValues_Y.size()>0) {

                line = new Line(Sen3AxisValues_Y).setColor(Color.parseColor("#af26ff")).setCubic(true).setStrokeWidth(1).setHasPoints(true).setFilled(false);
                lines.add(line);
                names.add("T3");

            }
            if(Sen4AxisValues_Y.size()>0) {

                line = new Line(Sen4AxisValues_Y).setColor(Color.parseColor("#ff2676")).setCubic(true).setStrokeWidth(1).setHasPoints(true).setFilled(false);
                lines.add(line);
                names.add("T4");

            }

            ////The X Axis
            LineChartData data = new LineChartData();
               data.setLines(lines);
            // Each X label is fixed to the row index it was read at, so it sits above that row's
            // points. Labels are tilted and limited to 10 characters.
            Axis axisX = new Axis();
            axisX.setValues(DateTimeAxisValues_X);
            axisX.setTextSize(8);
            axisX.setMaxLabelChars(10);
            axisX.setHasLines(true);
            axisX.setHasTiltedLabels(true);
            axisX.setTextColor(Color.parseColor("#03A9F4"));
            data.setAxisXBottom(axisX);
/////Y Axis
            Axis axisY = new Axis();
            axisY.setName("Temp And Humid");
            axisY.setTextColor(Color.parseColor("#03A9F4"));
            axisY.setTextSize(16);
            data.setAxisYLeft(axisY);
            lineChartView.setLineChartData(data);
            Viewport port = new Viewport(lineChartView.getMaximumViewport());
            lineChartView.setMaximumViewport(port);

            // A touch shows the series name and Y value of the touched point, for example
            // "Humid=40.0".
            lineChartView.setOnValueTouchListener(new LineChartOnValueSelectListener() {
                @Override
                public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                    // The touched line is named by the series it was drawn from.
                    Toast.makeText(getApplicationContext(),
                            names.get(lineIndex) + "=" + value.getY(),
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onValueDeselected() {

                }
            });

        }
        catch (Exception e) {
            // An exception while building the chart leaves it undrawn and shows only the
            // exception's message.
            Toast.makeText(getApplicationContext(),
                    e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * In each row, columns 7 to 12 hold Temp, Humid and T1 to T4 as text, and "---" marks a
     * missing value that adds no point. Example: row 0 has Temp "21.5" and Humid "---", and row 1
     * has Temp "22" and Humid "40". Temp then gets (0, 21.5) and (1, 22), while Humid gets only
     * (1, 40).
     */
    public void FetchReadings() {

        try {
            int counter = 0;

            Cursor c = _db.ShowCustomTempActionNoOrder(DeviceCode);

            while (c.moveToNext()) {
                String Date = c.getString(6);
                if(!c.getString(7).equals("---"))
                         TempAxisValues_Y.add(new PointValue(counter, Float.valueOf(c.getString(7))));
                if(!c.getString(8).equals("---"))

                       HumAxisValues_Y.add(new PointValue(counter, Float.valueOf(c.getString(8))));
                if(!c.getString(9).equals("---"))
                       Sen1AxisValues_Y.add(new PointValue(counter, Float.valueOf(c.getString(9))));
                if(!c.getString(10).equals("---"))
                      Sen2AxisValues_Y.add(new PointValue(counter, Float.valueOf(c.getString(10))));
                if(!c.getString(11).equals("---"))
                     Sen3AxisValues_Y.add(new PointValue(counter, Float.valueOf(c.getString(11))));
                if(!c.getString(12).equals("---"))
                    Sen4AxisValues_Y.add(new PointValue(counter, Float.valueOf(c.getString(12))));
                // The label text is column 6, but whether a label is added depends on column 4
                // being non-null.
                if (c.getString(4) != null) {
                    // Appended: the label carries its own X, so a row without one shifts no other.
                    DateTimeAxisValues_X.add(new AxisValue(counter).setLabel(Date));
                }
                // counter advances for every row, including rows with no values, so later rows
                // keep their X position.
                counter++;
            }
            c.close();
            FillChart();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),
                    e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

}
