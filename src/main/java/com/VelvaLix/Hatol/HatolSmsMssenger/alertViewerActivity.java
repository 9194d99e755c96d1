/*
 * Lists the stored alerts of one device and lets the user switch device through two linked
 * spinners, one showing device aliases and one showing device codes. Both spinners are filled from
 * the same device query, so index i in each names the same device, and onItemSelected keeps them
 * on the same index before reloading the list. setDataOnRecycleView reads the alerts for the code
 * spinner's current item and replaces the RecyclerView adapter each time. DoWorkOnDatabase inserts
 * or deletes an alert row and reports the outcome with a toast and a status code.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VelvaLix.Hatol.HatolSmsMssenger.AlertRecycler.AlertItem;
import com.VelvaLix.Hatol.HatolSmsMssenger.AlertRecycler.AlertItemAdapter;
import com.VelvaLix.Hatol.HatolSmsMssenger._Database.ApplicationDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class alertViewerActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    RecyclerView recyclerView;
    Spinner _DrpDeviceCode,_DrpDeviceAlies;
    ArrayList<String> _Alies = new ArrayList<>();
    ArrayList<String> _Code = new ArrayList<>();
    List<AlertItem> _item  = new ArrayList<>();
    ApplicationDatabase _db;
    /**
     * "0" means no device was requested; onCreate preselects a device only when the intent carries
     * some other code.
     */
    String DeviceCode ="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_viewer);
        _db = new ApplicationDatabase(this);
        _DrpDeviceCode = findViewById(R.id.Alert_drpDeviceCode);
        _DrpDeviceAlies = findViewById(R.id.Alert_drpDeviceAlies);


        // The spinners must be filled before setDataOnRecycleView, which reads the code spinner's
        // selected item.
        FillDrpDeviceAlies();
        FillDrpDeviceCode();
        recyclerView = findViewById(R.id.Alert_RecycleView);
        setDataOnRecycleView();

        if (getIntent().hasExtra("DeviceCode")){
            DeviceCode = getIntent().getExtras().getString("DeviceCode");

            // Selects the matching index in both spinners. The loop has no break, so a code listed
            // twice ends on its last position. The selection change reaches onItemSelected, which
            // reloads the list for that device.
            if(!DeviceCode.equals("0")){
                int idx=0;
           for(idx=0; idx< _Code.size();idx++) {
                if (_Code.get(idx).equals(DeviceCode)){
                    _DrpDeviceAlies.setSelection(idx);
                    _DrpDeviceCode.setSelection(idx);
                }
           }

            }
        }



    }

    /**
     * The comma-separated pattern lets DoWorkOnDatabase split the current time into six fields by
     * position.
     */
    public   String NowDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss", Locale.getDefault());
        return sdf.format(new Date());
    }


    /**
     * Task 1 stores a new alert for ActionDeviceCode, stamped with the current date and time, and
     * ignores ActionId. Task 2 deletes the alert whose id is ActionId. Either task returns 1 on
     * success or -1 when the database call reports failure, each with a toast. Any other task
     * number returns 0 without touching the database.
     */
    public int DoWorkOnDatabase(int TaskNumber, String ActionId, String ActionDeviceCode, String Description) {

        //1:Insert_ActionTemp, 2:Delete_ActionTemp
        if (TaskNumber == 1) //1:Insert_ActionTemp
        {
            String[] Now = NowDate().split(",");
            // Fields 0 to 2 are year, month and day, and fields 3 to 5 are hour, minute and
            // second, giving strings shaped "yyyy/MM/dd" and "HH:mm:ss".
            String Date = Now[0] + "/" + Now[1] + "/" + Now[2];
            String Time = Now[3] + ":" + Now[4] + ":" + Now[5];


            if (_db.insertAlertList(ActionDeviceCode, Date, Time, Description)) {


                Toast.makeText(this, "اعلان جدید با موفقیت ثبت شد", Toast.LENGTH_LONG).show();
                return 1;
            } else {
                Toast.makeText(this, "خطا لطفا مجداد تلاش نمایید", Toast.LENGTH_LONG).show();
                return -1;
            }
        } else if (TaskNumber == 2)//2:Delete_ActionTemp
        {

            // ActionId must be a decimal integer; otherwise Integer.valueOf throws
            // NumberFormatException to the caller.
            if (_db.deleteAlertList(Integer.valueOf(ActionId))) {
                Toast.makeText(this, "اعلان با موفقیت حذف شد", Toast.LENGTH_LONG).show();
                return 1;
            } else {
                Toast.makeText(this, "خطا لطفا مجداد تلاش نمایید", Toast.LENGTH_LONG).show();
                return -1;
            }

        }

        return 0;
    }
    AlertItemAdapter AlertAdapter;

    /**
     * Rebuilds _item from the alerts of the selected device code and hands it to a new adapter. If
     * the code spinner is empty, getSelectedItem() returns null and the toString call throws. The
     * catch then leaves the view as it was, with _item already cleared.
     */
    public void setDataOnRecycleView() {

        try {

            _item.clear();
            Cursor c;


            c = _db.ShowCustomAlertList(_DrpDeviceCode.getSelectedItem().toString());

            while (c.moveToNext()) {
                // Only columns 0, 1, 6 and 5 of each alert row are used, passed in that order.
                _item.add(new AlertItem(c.getString(0),
                        c.getString(1),
                        c.getString(6),
                        c.getString(5)));

            }
            c.close();
            AlertAdapter = new AlertItemAdapter(_item,this,this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);

            recyclerView.setAdapter(AlertAdapter);
            AlertAdapter.notifyDataSetChanged();

        } catch (Exception e) {

        }


    }

    public void FillRecycler()
    {

    }
    /**
     * Aliases come from column 2 of the device list and FillDrpDeviceCode reads column 1 of the
     * same query, which keeps both lists aligned row by row.
     */
    public void FillDrpDeviceAlies() {
        _Alies.clear();
        Cursor c;


        c = _db.ShowallDeviceList();

        while (c.moveToNext()) {
            _Alies.add(c.getString(2));

        }
        c.close();
        ArrayAdapter aa = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, _Alies);
        // Set layout to use when the list of choices appear
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set Adapter to Spinner
        _DrpDeviceAlies.setAdapter(aa);
        _DrpDeviceAlies.setOnItemSelectedListener(this);
    }


    public void FillDrpDeviceCode() {
        _Code.clear();
        Cursor c;


        c = _db.ShowallDeviceList();

        while (c.moveToNext()) {
            _Code.add(c.getString(1));

        }
        c.close();
        ArrayAdapter aa = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, _Code);
        // Set layout to use when the list of choices appear
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Set Adapter to Spinner
        _DrpDeviceCode.setAdapter(aa);

        _DrpDeviceCode.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selecting an alias moves the code spinner to the same position. The loop sets it only
        // when idx equals position, so a position outside _Alies changes nothing.
        switch (parent.getId()) {
            case (R.id.Alert_drpDeviceAlies):
                int idx=0;

                for(idx=0; idx< _Alies.size();idx++){
                    if(idx == position)
                        _DrpDeviceCode.setSelection(idx);

                }


                setDataOnRecycleView();

            // Finds the selected code in _Code, moves the alias spinner to that index, then
            // reloads the alerts.
            case (R.id.Alert_drpDeviceCode):
                 idx=0;

                for(idx=0; idx< _Code.size();idx++){
                    if(_Code.get(idx).equals(_DrpDeviceCode.getSelectedItem().toString()))
                        _DrpDeviceAlies.setSelection(idx);

                }

                setDataOnRecycleView();
                break;

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
