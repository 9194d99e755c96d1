/*
 * Start screen where the user picks a registered device and opens its settings, readings or
 * alerts, or registers a new one. The alias and code spinners are filled from the same device
 * query, so index i in each names one device, and onItemSelected keeps them on the same index.
 * Before opening a device screen, FindPhoneNumberFromCode looks up the selected code's phone
 * number; an empty result stands for "no device" and shows a snackbar instead. onCreate also asks
 * for SMS permissions one at a time through EasyPermissions, and onResume refills both spinners.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.VelvaLix.Hatol.HatolSmsMssenger._Database.ApplicationDatabase;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class loginActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, EasyPermissions.PermissionCallbacks {
    ApplicationDatabase _db;
    ////Permission request codes
    private static final int RECEIVE_SMS_REQUEST_CODE = 200;
    private static final int READ_SMS_REQUEST_CODE = 201;
    private static final int SEND_SMS_REQUEST_CODE = 202;

    Spinner _DrpDeviceCode,_DrpDeviceAlies;
    ArrayList<String> _Alies = new ArrayList<>();
    ArrayList<String> _Code = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The database helper must exist before FillDrpDeviceAlies and FillDrpDeviceCode query it.
        _db = new ApplicationDatabase(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        _DrpDeviceCode = findViewById(R.id.Login_drpDeviceCode);
        _DrpDeviceAlies = findViewById(R.id.Login_drpDeviceAlies);


        FillDrpDeviceAlies();
        FillDrpDeviceCode();

        //////Request For permission
        if (EasyPermissions.hasPermissions(this, Manifest.permission.SEND_SMS)) {


            if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_SMS)) {
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECEIVE_SMS)) {
                    EasyPermissions.requestPermissions(this, "برنامه برای ارسال پیام نیاز به دسترسی خواندن پیام دارد", RECEIVE_SMS_REQUEST_CODE, Manifest.permission.RECEIVE_SMS);
                }
            } else {
                EasyPermissions.requestPermissions(this, "برنامه برای ارسال پیام نیاز به دسترسی ارسال پیام دارد", READ_SMS_REQUEST_CODE, Manifest.permission.READ_SMS);
            }
        } else {
            EasyPermissions.requestPermissions(this, "برنامه برای ارسال پیام نیاز به دسترسی دریافت پیام دارد", SEND_SMS_REQUEST_CODE, Manifest.permission.SEND_SMS);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Aliases come from column 2 and codes from column 1 of the same query. The index-based
     * syncing in onItemSelected relies on both lists keeping that row order.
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

    public void GotoSetting(View view) {

        // FindPhoneNumberFromCode runs twice here, once to test for a device and once for the
        // extra, and each run queries the database.
        if(!FindPhoneNumberFromCode().equals("")){
            Intent DeviceSetting = new Intent(this, DeviceSettingActivity.class);

            DeviceSetting.putExtra("PhoneNumber", FindPhoneNumberFromCode());
            DeviceSetting.putExtra("DeviceCode", _DrpDeviceCode.getSelectedItem().toString());


            startActivity(DeviceSetting);
        }
        else {
            // The snackbar's action only dismisses it; GotoTempShow and GotoAlert repeat the same
            // pattern.
            final Snackbar snkbr=Snackbar.make(view,"دستگاهی انتخاب نشده", Snackbar.LENGTH_LONG);
            snkbr.setAction("باشه", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snkbr.dismiss();
                }
            }).show();
        }
    }

    /**
     * Registration needs no selected device, so no phone lookup is done.
     */
    public void GotoDeviceRegister(View view) {

        Intent RegisterDevice = new Intent(this, regdeviceActivity.class);
        startActivity(RegisterDevice);

    }

    public void GotoTempShow(View view) {

        if(!FindPhoneNumberFromCode().equals("")){
            Intent DeviceTemp = new Intent(this, tempviewActivity.class);
            DeviceTemp.putExtra("PhoneNumber", FindPhoneNumberFromCode());
            DeviceTemp.putExtra("DeviceCode", _DrpDeviceCode.getSelectedItem().toString());
            startActivity(DeviceTemp);
        }
        else {
            final Snackbar snkbr=Snackbar.make(view,"دستگاهی انتخاب نشده", Snackbar.LENGTH_LONG);
            snkbr.setAction("باشه", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snkbr.dismiss();
                }
            }).show();
        }
    }

    public void GotoAlert(View view) {

        // The phone number is looked up only to confirm a device is selected. alertViewerActivity
        // receives just the code and preselects it in its own spinners.
        if(!FindPhoneNumberFromCode().equals("")){
            Intent DeviceAlert = new Intent(this, alertViewerActivity.class);
            DeviceAlert.putExtra("DeviceCode", _DrpDeviceCode.getSelectedItem().toString());
            startActivity(DeviceAlert);
        }
        else {
            final Snackbar snkbr=Snackbar.make(view,"دستگاهی انتخاب نشده", Snackbar.LENGTH_LONG);
            snkbr.setAction("باشه", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snkbr.dismiss();
                }
            }).show();
        }
    }

    /**
     * Returns column 3 of the last row matching the selected code. It returns "" when no row
     * matches or when the lookup throws, for example when there are no devices and
     * getSelectedItem() returns null.
     */
    public String FindPhoneNumberFromCode() {
        Cursor c;
        String _Phone ="";
        try{

         c = _db.ShowCustomDeviceList(_DrpDeviceCode.getSelectedItem().toString());

        while (c.moveToNext()) {
            _Phone=c.getString(3);

        }
        c.close();
        }
        catch (Exception e){

        }
        return _Phone;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The alias case moves the code spinner to the same position. The code case finds the
        // selected code in _Code and moves the alias spinner there; if a code appears twice, the
        // last match wins.
        switch (parent.getId()) {
            case (R.id.Login_drpDeviceAlies):
            int idx=0;

                for(idx=0; idx< _Alies.size();idx++){
                    if(idx == position)
                        _DrpDeviceCode.setSelection(idx);

                }
                case (R.id.Login_drpDeviceCode):
                     idx=0;

                    for(idx=0; idx< _Code.size();idx++){
                        if(_Code.get(idx).equals(_DrpDeviceCode.getSelectedItem().toString()))
                            _DrpDeviceAlies.setSelection(idx);

                    }
                break;

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onResume() {
        // Refilling on every resume picks up devices added in the registration screen once the
        // user returns. On first launch this refill runs right after the one in onCreate.
        super.onResume();
        FillDrpDeviceAlies();
        FillDrpDeviceCode();
    }
}
