/*
 * Shows the latest reading of a registered device. Either a temperature/humidity pair or four
 * temperatures is displayed, together with the reading's date and time. Two spinners hold the
 * aliases and the codes of all devices, filled from the same query, so index x refers to the same
 * device in both; picking one moves the other. Reading values pass through the Online* string
 * fields, where "0" means absent: Intialize fills them from intent extras, FillLastReading fills
 * them from the database, and IntializeFillTemps renders them and resets them to "0". SendDataSMS
 * sends a fixed request text to the selected device's phone.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.VelvaLix.Hatol.HatolSmsMssenger._Database.ApplicationDatabase;
import com.VelvaLix.Hatol.HatolSmsMssenger._DateConvertor.DateConverter;
import com.VelvaLix.Hatol.HatolSmsMssenger._SendSmsClass.SendSms;

import java.util.ArrayList;

public class tempviewActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    ApplicationDatabase _db;
    ArrayList<String> _Alies = new ArrayList<>();
    ArrayList<String> _Code = new ArrayList<>();
    /**
     * PhoneNumber comes from the intent extra, or from FindPhoneNumber after a selection. It stays
     * "0" if neither supplies a value.
     */
    String PhoneNumber = "0";
    String DeviceCode = "0";
    /**
     * Holds six comma-separated parts: three date parts for DateConverter, then hour, minute and
     * second.
     */
    String OnlineDateTime = "0";
    String OnlineT1 = "0";
    String OnlineT2 = "0";
    String OnlineT3 = "0";
    String OnlineT4 = "0";
    String OnlineTemp = "0";
    String OnlineHum = "0";

    Spinner _DrpDeviceCode;
    Spinner _DrpDeviceAlies;
    LinearLayout _TempViewLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tempview);

        _db = new ApplicationDatabase(this);
        _DrpDeviceCode = findViewById(R.id.TempShow_drpDeviceCode);
        _DrpDeviceAlies = findViewById(R.id.TempShow_drpDeviceAlies);
        _TempViewLayout = findViewById(R.id.TempViewLayout);
        // Both spinners must be filled before Intialize, which searches _Code to select the
        // incoming device code.
        FillDrpDeviceAlies();
        FillDrpDeviceCode();
        Intialize();
        // Renders whatever Intialize took from the intent. FillLastReading then replaces it when a
        // device is selected.
        IntializeFillTemps();
        FillLastReading();

    }

    /**
     * Reads the optional extras. TEMPHUM must hold at least two comma-separated values and 4TEMP
     * at least four. The == checks compare references to the same literals stored in the arrays,
     * and Java interns identical literals, so they match.
     */
    public void Intialize(){
        Intent intent = getIntent();
        String[] DeviceExtras = new String[]{"PhoneNumber","DeviceCode","OnlineDateTime"};
        String[] ReadingExtras = new String[]{"TEMPHUM","4TEMP"};

        for (int x= 0; x < ReadingExtras.length; x++) {
            if (intent.hasExtra(ReadingExtras[x])) {
                Bundle extras = getIntent().getExtras();
                if (ReadingExtras[x] == "TEMPHUM") {
                    // For example, "24.5,60" gives OnlineTemp "24.5" and OnlineHum "60".
                    String[] spliter = extras.getString(ReadingExtras[x]).split(",");
                    OnlineTemp = spliter[0];
                    OnlineHum = spliter[1];
                }
                if (ReadingExtras[x] == "4TEMP") {
                    String[] spliter = extras.getString(ReadingExtras[x]).split(",");
                    OnlineT1 = spliter[0];
                    OnlineT2 = spliter[1];
                    OnlineT3 = spliter[2];
                    OnlineT4 = spliter[3];
                }
            }
        }

        for (int i=0;i<DeviceExtras.length;i++){
            if (intent.hasExtra(DeviceExtras[i])) {
                Bundle extras = getIntent().getExtras();
                if (DeviceExtras[i] == "PhoneNumber") {
                    PhoneNumber = extras.getString(DeviceExtras[i]);
                }
                if (DeviceExtras[i] == "DeviceCode") {
                    DeviceCode = extras.getString(DeviceExtras[i]);
                    // A code of "0" leaves the spinner where it is. Otherwise the spinner index
                    // holding that code is selected, which later fires onItemSelected.
                    if (DeviceCode.equals("0")) {

                    } else {
                        for (int x = 0; x < _Code.size(); x++) {
                            if (_Code.get(x).equals(DeviceCode)){
                                _DrpDeviceCode.setSelection(x);
                            }
                        }
                    }
                }
                if (DeviceExtras[i] == "OnlineDateTime") {
                    OnlineDateTime = extras.getString(DeviceExtras[i]);
                }
            }
        }
    }

    /**
     * The date parts go through DateConverter.gregorianToPersian before display. The time is
     * joined as given, so parts 14, 05, 09 show as "14:05:09". A measured value of exactly "0"
     * counts as absent, so the pair is hidden if either its temperature or humidity is "0".
     */
    public void IntializeFillTemps(){
        if (OnlineDateTime.equals("0")) {

        }else{
            String[] Spliter = OnlineDateTime.split(",");
            DateConverter dt = new DateConverter();
            dt.gregorianToPersian(Integer.valueOf(Spliter[0]),Integer.valueOf(Spliter[1]),Integer.valueOf(Spliter[2]));
            String Date = dt.getYear()+"/"+dt.getMonth()+"/"+dt.getDay();
            String Time = Spliter[3]+":"+Spliter[4]+":"+Spliter[5];
            TextView lblDate = findViewById(R.id.TempShow_lblDate);
            TextView lblTime = findViewById(R.id.TempShow_lblTime);
            lblDate.setText(Date);
            lblTime.setText(Time);
        }

        if (!OnlineTemp.equals("0") && !OnlineHum.equals("0")) {
            View _view = findViewById(R.id.TempShow_IncludeTempHum);
            _view.setVisibility(View.VISIBLE);
            TextView lblTemp = _view.findViewById(R.id.TempShow_lblTemp);
            TextView lblHum = _view.findViewById(R.id.TempShow_lblHum);
            lblTemp.setText(OnlineTemp);
            lblHum.setText(OnlineHum);
            // Resetting to "0" stops a later call from showing these values again after a
            // different device is read.
            OnlineTemp = "0";
            OnlineHum = "0";
        } else if (!OnlineT1.equals("0") && !OnlineT1.equals("0") && !OnlineT2.equals("0") && !OnlineT3.equals("0") && !OnlineT4.equals("0")) {
            View _view = findViewById(R.id.TempShow_Include4Temps);
            _view.setVisibility(View.VISIBLE);
            TextView lblT1 = _view.findViewById(R.id.TempShow_lblT1);
            TextView lblT2 = _view.findViewById(R.id.TempShow_lblT2);
            TextView lblT3 = _view.findViewById(R.id.TempShow_lblT3);
            TextView lblT4 = _view.findViewById(R.id.TempShow_lblT4);

            lblT1.setText(OnlineT1);
            lblT2.setText(OnlineT2);
            lblT3.setText(OnlineT3);
            lblT4.setText(OnlineT4);

            OnlineT1 = "0";
            OnlineT2 = "0";
            OnlineT3 = "0";
            OnlineT4 = "0";
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An alias pick moves the code spinner to the same index, then falls through. The code
        // case then moves the alias spinner to match, so FindPhoneNumber and FillLastReading run
        // twice for an alias pick.
        switch (parent.getId()){
            case R.id.TempShow_drpDeviceAlies:
                for (int x=0;x < _Alies.size();x++){
                    if (x == position){
                        _DrpDeviceCode.setSelection(x);
                    }
                }
                FindPhoneNumber();
                FillLastReading();
                // falls through to the code spinner handling
            case R.id.TempShow_drpDeviceCode:
                for (int x=0;x < _Code.size();x++){
                    if (_Code.get(x).equals(_DrpDeviceCode.getSelectedItem().toString())){
                        _DrpDeviceAlies.setSelection(x);
                    }
                }
                FindPhoneNumber();
                FillLastReading();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Aliases come from column 2. FillDrpDeviceCode uses column 1 of the same query, and that
     * shared row order keeps the two spinners aligned by index.
     */
    public void FillDrpDeviceAlies(){
        _Alies.clear();
        Cursor _dev = _db.ShowallDeviceList();
        while (_dev.moveToNext()){
            _Alies.add(_dev.getString(2));
        }
        _dev.close();
        ArrayAdapter _aliesAdapter =  new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_item,_Alies);
        _aliesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _DrpDeviceAlies.setAdapter(_aliesAdapter);
        _DrpDeviceAlies.setOnItemSelectedListener(this);
    }

    public void FillDrpDeviceCode(){
        _Code.clear();
        Cursor _dev = _db.ShowallDeviceList();
        while (_dev.moveToNext()){
            _Code.add(_dev.getString(1));
        }
        _dev.close();
        ArrayAdapter _codeAdapter =  new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_item,_Code);
        _codeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _DrpDeviceCode.setAdapter(_codeAdapter);
        _DrpDeviceCode.setOnItemSelectedListener(this);
    }

    /**
     * With no device to select, the reading handed in stays as it is. Otherwise hides both
     * reading blocks, then shows the first temp action row for the selected code. Type
     * "1" uses columns 7–8 and type "2" uses columns 9–12; any other type leaves both blocks
     * hidden.
     */
    public void FillLastReading(){
        if (_DrpDeviceCode.getSelectedItem() == null) {
            return;
        }
        findViewById(R.id.TempShow_IncludeTempHum).setVisibility(View.GONE);
        findViewById(R.id.TempShow_Include4Temps).setVisibility(View.GONE);
        Cursor ts = _db.ShowCustomTempAction(_DrpDeviceCode.getSelectedItem().toString());
        if (ts.moveToNext()) {
            String type = ts.getString(2);
            if (type.equals("1")) {
                // Turns the stored date (slash-separated) and time (colon-separated) into the six
                // comma-separated parts IntializeFillTemps splits. For example, parts a/b/c and
                // 10:20:30 become "a,b,c,10,20,30".
                OnlineDateTime = ts.getString(3).replace("/",",") + "," + ts.getString(4).replace(":",",");
                OnlineTemp = ts.getString(7);
                OnlineHum = ts.getString(8);
                IntializeFillTemps();
            } else
            if (type.equals("2")) {
                OnlineDateTime = ts.getString(3).replace("/",",") + "," + ts.getString(4).replace(":",",");
                OnlineT1 = ts.getString(9);
                OnlineT2 = ts.getString(10);
                OnlineT3 = ts.getString(11);
                OnlineT4 = ts.getString(12);
                IntializeFillTemps();
            }
        }
        ts.close();
    }

    /**
     * Opens the chart screen for the selected code, passed under the same "DeviceCode" key that
     * Intialize reads.
     */
    public void GotoReport(View view){
        if (_DrpDeviceCode.getSelectedItem() == null) {
            return;
        }
        Intent intent = new Intent(this,drawChartActivity.class);
        intent.putExtra("DeviceCode",_DrpDeviceCode.getSelectedItem().toString());
        startActivity(intent);
    }

    /**
     * Takes the phone from column 3 of the rows matching the selected code, and the last match
     * wins. With no match, PhoneNumber keeps its previous value.
     */
    public void FindPhoneNumber(){
        Cursor _dev = _db.ShowCustomDeviceList(_DrpDeviceCode.getSelectedItem().toString());
        while (_dev.moveToNext()){
            this.PhoneNumber = _dev.getString(3);
        }
        _dev.close();
    }

    /**
     * Sends the request text to PhoneNumber, which may still be "0" if no device was resolved. The
     * progress overlay is hidden after a fixed 10000 ms, whether or not any reply arrives.
     */
    public void SendDataSMS(View view){
        new SendSms(getApplicationContext()).onSend(PhoneNumber,"*DATAR#",_TempViewLayout);
        final LinearLayout ProgressLayout = findViewById(R.id.LayoutProgressBar);
        ProgressLayout.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressLayout.setVisibility(View.GONE);
            }
        }, 10000);
    }

}
