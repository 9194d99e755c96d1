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

/**
 * Plots up to six series recorded for one device. A row's position in the query result is its X
 * coordinate in every series.
 */
public class drawChartActivity extends AppCompatActivity {
    ApplicationDatabase _db;
    LineChartView lineChartView;
    String DeviceCode ="";
    List DateTimeAxisValues_XX  = new ArrayList<>();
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
        // Requires a "DeviceCode" extra, because getExtras() returns null when the intent carries
        // none.
        DeviceCode =getIntent().getExtras().getString("DeviceCode");
        lineChartView = findViewById(R.id.chart);

        FetchAllActiveCites();


    }

    public void FillChart() {


        try {
            List<Line> lines = new ArrayList<>();
            Line line;


            // Empty series are left out, so a line's index in lines depends on which series have
            // data.
            if(TempAxisValues_Y.size()>0) {
                line = new Line(TempAxisValues_Y).setColor(Color.RED);
                lines.add(line);

            }

            if(HumAxisValues_Y.size()>0) {

                line = new Line(HumAxisValues_Y).setColor(Color.BLUE);
                lines.add(line);

            }
            if(Sen1AxisValues_Y.size()>0) {

                line = new Line(Sen1AxisValues_Y).setColor(Color.parseColor("#1fde98")).setCubic(true).setStrokeWidth(1).setHasPoints(true).setFilled(false);
                lines.add(line);

            }

            if(Sen2AxisValues_Y.size()>0) {

                line = new Line(Sen2AxisValues_Y).setColor(Color.parseColor("#26baff")).setCubic(true).setStrokeWidth(1).setHasPoints(true).setFilled(false);
                lines.add(line);

            }
            if(Sen3AxisValues_Y.size()>0) {

                line = new Line(Sen3AxisValues_Y).setColor(Color.parseColor("#af26ff")).setCubic(true).setStrokeWidth(1).setHasPoints(true).setFilled(false);
                lines.add(line);

            }
            if(Sen4AxisValues_Y.size()>0) {

                line = new Line(Sen4AxisValues_Y).setColor(Color.parseColor("#ff2676")).setCubic(true).setStrokeWidth(1).setHasPoints(true).setFilled(false);
                lines.add(line);

            }

            ////The X Axis
            LineChartData data = new LineChartData();
               data.setLines(lines);
            Axis axisX = new Axis();
            axisX.setValues(DateTimeAxisValues_XX);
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
            // Copies the maximum viewport computed from the data and sets it back as the limit.
            Viewport port = new Viewport(lineChartView.getMaximumViewport());
            lineChartView.setMaximumViewport(port);

            lineChartView.setOnValueTouchListener(new LineChartOnValueSelectListener() {
                @Override
                public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                    // When temperature or humidity data exists, line index 0 is reported as Temp
                    // and any other index as Humid. Sensor labels are used only when both of those
                    // series are empty.
                    if(TempAxisValues_Y.size()>0 || HumAxisValues_Y.size()>0) {

                        if (lineIndex == 0) {
                            Toast.makeText(getApplicationContext(),
                                    String.valueOf("Temp=" + value.getY()),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    (String.valueOf("Humid=" + value.getY())),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }else{
                                if (Sen1AxisValues_Y.size() > 0 || Sen2AxisValues_Y.size() > 0 || Sen3AxisValues_Y.size() > 0 || Sen4AxisValues_Y.size() > 0) {

                                    // The label is built from the line index plus one, so
                                    // lineIndex 2 gives "T3=" followed by the value.
                                    Toast.makeText(getApplicationContext(),
                                            String.valueOf("T" + String.valueOf(lineIndex + 1) + "=" + value.getY()),
                                            Toast.LENGTH_SHORT).show();
                                }

                    }
                }

                @Override
                public void onValueDeselected() {

                }
            });

        }
        catch (Exception e) {

        }

    }

    public void FetchAllActiveCites() {

        try {
            int counter = 0;

            Cursor c = _db.ShowCustomTempActionNoOrder(DeviceCode);

            while (c.moveToNext()) {
                // Column 6 supplies the X-axis label text. Column 4 only decides whether a label
                // is added for the row.
                String Date = c.getString(6);
                // "---" marks a missing reading, so no point is added but counter still advances,
                // keeping X aligned with the row. Any other non-numeric text throws, and the whole
                // chart is skipped.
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
                if (c.getString(4) != null) {
                    String CurrentDate = Date;
                    // Inserts at index counter, which requires every earlier row to have added its
                    // label.
                    DateTimeAxisValues_XX.add(counter, new AxisValue(counter).setLabel(CurrentDate));
                }
                counter++;
            }
            // Drawing happens only after all rows are read. An exception inside the loop skips
            // drawing and shows its message as a toast.
            FillChart();

        } catch (Exception e) {
            String g = e.getMessage();
            Toast.makeText(getApplicationContext(),
                    g,
                    Toast.LENGTH_LONG).show();
        }
    }

}
