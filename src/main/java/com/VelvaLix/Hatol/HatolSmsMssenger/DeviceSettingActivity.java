/*
 * Lets the user pick a device stored in the local database and configure it by text message. Each
 * setting row on the screen sends a fixed command string of the form *NAME(value)# or *NAME# to
 * the selected device's phone number through SendSms. Two spinners, filled from the same device
 * query, show aliases and codes and are kept on the same index. Picking either one looks up the
 * device's phone number into the shared PhoneNumber field, which every click handler reads when it
 * sends. A broadcast receiver registered in onCreate and removed in onDestroy appends incoming
 * messages from that number to the status text view.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.VelvaLix.Hatol.HatolSmsMssenger._Database.ApplicationDatabase;
import com.VelvaLix.Hatol.HatolSmsMssenger._SendSmsClass.SendSms;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own permission callback target for EasyPermissions and as the selection listener for
 * both spinners, so onItemSelected must tell them apart by view id.
 */
public class DeviceSettingActivity extends AppCompatActivity implements
        EasyPermissions.PermissionCallbacks, AdapterView.OnItemSelectedListener {
    Spinner _DrpDeviceAlies,_DrpDeviceCode;
    /**
     * Parallel to _Code: index j in both lists comes from the same row of the device query, which
     * is what lets onItemSelected move one spinner to match the other.
     */
    ArrayList<String> _Alies=new ArrayList<>();
    ArrayList<String> _Code=new ArrayList<>();
    LinearLayout _SettingLayout;
    ApplicationDatabase _db;
    /**
     * Number that every command is sent to and that incoming broadcasts are matched against. It
     * starts as "0", is replaced from the intent extras in onCreate, and is replaced again by
     * FindPhoneNumber whenever a spinner selection changes.
     */
    String PhoneNumber="0";
    /**
     * The value "0" means the caller asked for no particular device, so onCreate leaves the code
     * spinner at its default position.
     */
    String DeviceCode="0";
    TextView _StatusText;
    /**
     * Request codes handed to EasyPermissions.requestPermissions; the granted and denied callbacks
     * below ignore them, so they only distinguish the requests.
     */
    private static final int RECEIVE_SMS_REQUEST_CODE = 300;
    private static final int READ_SMS_REQUEST_CODE = 301;
    private static final int SEND_SMS_REQUEST_CODE = 302;
    /**
     * Receives in-app broadcasts carrying "message" and "PhoneNumber" extras and shows only those
     * from the currently selected device.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String msg = extras.getString("message");
            String FromNumber=extras.getString("PhoneNumber");
            // Matches either the raw sender or its local form, so a reply from "+98123" is shown
            // when PhoneNumber holds "0123".
            if (FromNumber.equals(PhoneNumber)||PhoneNumber.equals(FixPhoneNumber(FromNumber))) {
                _StatusText.append(msg+"\n");
                // Setting a scrolling movement method lets the text view scroll once the appended
                // replies outgrow its height.
                _StatusText.setMovementMethod(new ScrollingMovementMethod());
            }
        }
    };
    //*****************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be inflated before any findViewById, and _db must
        // exist before the spinners are filled from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        _db=new ApplicationDatabase(this);
        //****************************
        Bundle extras = getIntent().getExtras();
        // getExtras() is dereferenced directly, so the starting intent is expected to carry both
        // the PhoneNumber and DeviceCode extras.
        PhoneNumber=extras.getString("PhoneNumber");
        DeviceCode=extras.getString("DeviceCode");
        //****************************
        _StatusText = findViewById(R.id.Settin_deviceStatus);
        // Registered as not exported and paired with the unregisterReceiver call in onDestroy; it
        // listens only for the "broadCastName" action.
        ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter("broadCastName"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        //****************************
        _SettingLayout=findViewById(R.id.Setting_layoutMain);
        //****************************
        _DrpDeviceCode = findViewById(R.id.Setting_drpDeviceCode);
        _DrpDeviceAlies = findViewById(R.id.Setting_drpDeviceAlies);
        // Both spinners get an adapter and this activity as their listener here, so the
        // setSelection calls below, and the adapter attachment itself, can lead to onItemSelected.
        FillDrpDeviceAlies();
        FillDrpDeviceCode();
        if (!DeviceCode.equals("0")){
            // Scans every code without stopping at the first hit, so if a code appears twice the
            // last matching index is the one selected.
            for (int i=0;i<_Code.size();i++){
                if (_Code.get(i).equals(DeviceCode))
                    _DrpDeviceCode.setSelection(i);
            }
        }//end if
        //**************************
        FillIncludeSample1(R.id.Settin_seting1,"ADMIN1","تعریف شماره مدیر اول");
        FillIncludeSample1(R.id.Settin_seting2,"ADMIN2","تعریف شماره مدیر دوم");
        FillIncludeSample1(R.id.Settin_seting3,"ADMIN3","تعریف شماره مدیر سوم");
        FillIncludeSample1(R.id.Settin_seting4,"ADMIN4","تعریف شماره مدیر چهارم");
        FillIncludeSample1(R.id.Settin_seting5,"ADMIN5","تعریف شماره مدیر پنجم");
        FillIncludeSample1(R.id.Settin_seting6,"ADMINS","شماره های تعریف شده");
        // Two-choice rows use FillIncludeSample2; the last two strings become the texts of the
        // first and second radio buttons.
        FillIncludeSample2(R.id.Settin_seting7,"TEMPS","نوع هشدار","لحظه ای","متوسط");
        FillIncludeSample1(R.id.Settin_seting8,"MAXTE","هشدار حداکثر دما");
        FillIncludeSample1(R.id.Settin_seting9,"MINTE","هشدار حداقل دما");
        FillIncludeSample1(R.id.Settin_seting10,"MAXHU","هشدار حداکثر رطوبت");
        FillIncludeSample1(R.id.Settin_seting11,"MINHU","هشدار حداقل رطوبت");
        FillIncludeSample1(R.id.Settin_seting12,"MAXT1","هشدار حداکثر سنسور یک");
        FillIncludeSample1(R.id.Settin_seting13,"MINT1","هشدار حداقل سنسور یک");
        FillIncludeSample1(R.id.Settin_seting14,"MAXT2","هشدار حداکثر سنسور دو");
        FillIncludeSample1(R.id.Settin_seting15,"MINT2","هشدار حداقل سنسور دو");
        FillIncludeSample1(R.id.Settin_seting16,"MAXT3","هشدار حداکثر سنسور سه");
        FillIncludeSample1(R.id.Settin_seting17,"MINT3","هشدار حداقل سنسور سه");
        FillIncludeSample1(R.id.Settin_seting18,"MAXT4","هشدار حداکثر سنسور چهار");
        FillIncludeSample1(R.id.Settin_seting19,"MINT4","هشدار حداقل سنسور چهار");
        FillIncludeSample1(R.id.Settin_seting20,"READT","خواندن محدوده دما");
        FillIncludeSample1(R.id.Settin_seting21,"READH","خواندن محدوده رطوبت");
        FillIncludeSample1(R.id.Settin_seting22,"SETHS","محدوده هیسترزیس");
        FillIncludeSample2(R.id.Settin_seting23,"SOUND","صدای بوق دستگاه","فعال","غیرفعال");
        FillIncludeSample2(R.id.Settin_seting24,"ALARM","هشدار های دستگاه","فعال","غیرفعال");
        FillIncludeSample2(R.id.Settin_seting25,"GPRSS","ارسال اطلاعات از طریق GPRS","فعال","غیرفعال");
        FillIncludeSample1(R.id.Settin_seting26,"DATAR","خواندن دمای آنلاین");
        FillIncludeSample1(R.id.Settin_seting27,"READMY","خواندن حافظه از طریق پورت");
        FillIncludeSample1(R.id.Settin_seting28,"READMG","خواندن حافظه از طریق GPRS");
        FillIncludeSample1(R.id.Settin_seting29,"SETTM","تایمر ارسال داده روی پورت");
        FillIncludeSample1(R.id.Settin_seting30,"SETRT","تایمر ثبت داده در حافظه");
        FillIncludeSample2(R.id.Settin_seting31,"DIALL","هشدار تماس تلفنی","فعال","غیرفعال");
        FillIncludeSample1(R.id.Settin_seting32,"FRIMW","خواندن ورژن نرم افزار");
        FillIncludeSample1(R.id.Settin_seting33,"ANTEN","خواندن میزان آنتن دستگاه");

        FillIncludeSample1(R.id.Settin_seting34,"CHARG","استعلام شارژ سیمکارت");
        FillIncludeSample1(R.id.Settin_seting35,"SETDT","تنظیم تاریخ ساعت");
        // The auto-send timer row uses the checkbox layout handled by FillIncludeSample3.
        FillIncludeSample3(R.id.Settin_seting36,"SETST","تایمر ارسال خودکار پیامک");
        //*****************************

    }//end oncreate
  //--------------------------------------------------------------------------------
    public void FillDrpDeviceAlies(){
        // Clears the list first so a refill does not append duplicates to the aliases already
        // shown.
        _Alies.clear();
        Cursor res= _db.ShowallDeviceList();
        while(res.moveToNext()) {
            // Column 2 of the device list row is used as the alias; FillDrpDeviceCode reads column
            // 1 of the same query in the same row order, which keeps the two lists index-aligned.
            _Alies.add(res.getString(2));
        }
        res.close();
        ArrayAdapter myAdap = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_item, _Alies);
        myAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _DrpDeviceAlies.setAdapter(myAdap);
        _DrpDeviceAlies.setOnItemSelectedListener(this);
    }//end
    //*******************************************
    public void FillDrpDeviceCode(){
        // Clears the list first for the same reason as in FillDrpDeviceAlies; the two methods must
        // read the same rows in the same order for the index sync to hold.
        _Code.clear();
        Cursor res= _db.ShowallDeviceList();
        while(res.moveToNext()) {
            _Code.add(res.getString(1));
        }
        res.close();
        ArrayAdapter myAdap = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_spinner_item, _Code);
        myAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _DrpDeviceCode.setAdapter(myAdap);
        _DrpDeviceCode.setOnItemSelectedListener(this);
    }//end
    //----------------------------------------
    public void  FindPhoneNumber(){
        // Looks up the rows for the selected device code and keeps column 3 of the last row as the
        // phone number. If no row matches, PhoneNumber keeps its previous value.
        Cursor res= _db.ShowCustomDeviceList(_DrpDeviceCode.getSelectedItem().toString());
        while(res.moveToNext()) {
            PhoneNumber=res.getString(3);
        }
        res.close();
    }//end
    //*****************************************************
    public void FillIncludeSample1(int Id, final String Function, String Lable){
        // Each include shares the same inner ids, so the button, text field and label are looked
        // up inside the included view rather than the whole activity.
        View Inc= findViewById(Id);
        final ImageView btn=Inc.findViewById(R.id.btnSettingSample1);
        final EditText txt=Inc.findViewById(R.id.txtSettingSample1);
        TextView lbl=Inc.findViewById(R.id.lblSettingSample1);

        // Commands that take no argument hide the text field. INVISIBLE rather than GONE keeps the
        // row layout at the same size.
        if (Id== R.id.Settin_seting6){
            txt.setVisibility(View.INVISIBLE);
        }
        if (Id== R.id.Settin_seting20){
            txt.setVisibility(View.INVISIBLE);
        }
        if (Id== R.id.Settin_seting21){
            txt.setVisibility(View.INVISIBLE);
        }
        if (Id== R.id.Settin_seting26){
            txt.setVisibility(View.INVISIBLE);
        }
        if (Id== R.id.Settin_seting27){
            txt.setVisibility(View.INVISIBLE);
        }
        if (Id== R.id.Settin_seting28){
            txt.setVisibility(View.INVISIBLE);
        }
        // The two timer rows keep their text field but show a string resource as a hint for the
        // expected value.
        if (Id== R.id.Settin_seting29){
            txt.setHint(R.string.Layout29);
        }
        if (Id== R.id.Settin_seting30){
            txt.setHint(R.string.Layout30);
        }
        if (Id== R.id.Settin_seting36){
            txt.setHint(R.string.Layout29);
        }
        if (Id== R.id.Settin_seting32){
            txt.setVisibility(View.INVISIBLE);
        }
        if (Id== R.id.Settin_seting33){
            txt.setVisibility(View.INVISIBLE);
        }
        if (Id== R.id.Settin_seting34){
            txt.setVisibility(View.INVISIBLE);
        }
        if (Id== R.id.Settin_seting35){
            txt.setVisibility(View.INVISIBLE);
        }

        lbl.setText(Lable);
        btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Checks the three SMS permissions in order: send, then read, then receive. Only
                // the first missing one is requested, and nothing is sent on that tap. Because
                // onPermissionsGranted is empty, the user has to tap again after granting,
                // possibly several times, before the command goes out.
                if (EasyPermissions.hasPermissions(DeviceSettingActivity.this, Manifest.permission.SEND_SMS)) {
                    if (EasyPermissions.hasPermissions(DeviceSettingActivity.this, Manifest.permission.READ_SMS)) {
                        if (EasyPermissions.hasPermissions(DeviceSettingActivity.this, Manifest.permission.RECEIVE_SMS)) {
                            // A new SendSms is built on each tap; the layout is passed to it along
                            // with the number and the command text.
                            SendSms sender=new SendSms(getApplicationContext());
                            if (Function.equals("ADMIN1")){
                                // The text field is inserted as typed, with no checking, so typing
                                // 35 for MAXTE sends "*MAXTE(35)#", and an empty field sends
                                // "*MAXTE()#".
                                sender.onSend(PhoneNumber,"*ADMIN1("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("ADMIN2")){
                                sender.onSend(PhoneNumber,"*ADMIN2("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("ADMIN3")){
                                sender.onSend(PhoneNumber,"*ADMIN3("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("ADMIN4")){
                                sender.onSend(PhoneNumber,"*ADMIN4("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("ADMIN5")){
                                sender.onSend(PhoneNumber,"*ADMIN5("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("ADMINS")){
                                // Query commands use the bare form *NAME# and ignore the hidden
                                // text field.
                                sender.onSend(PhoneNumber,"*ADMINS#",_SettingLayout);
                            }
                            else if (Function.equals("MAXTE")){
                                sender.onSend(PhoneNumber,"*MAXTE("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("MINTE")){
                                sender.onSend(PhoneNumber,"*MINTE("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("MAXHU")){
                                sender.onSend(PhoneNumber,"*MAXHU("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("MINHU")){
                                sender.onSend(PhoneNumber,"*MINHU("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("MAXT1")){
                                sender.onSend(PhoneNumber,"*MAXT1("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("MINT1")){
                                sender.onSend(PhoneNumber,"*MINT1("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("MAXT2")){
                                sender.onSend(PhoneNumber,"*MAXT2("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("MINT2")){
                                sender.onSend(PhoneNumber,"*MINT2("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("MAXT3")){
                                sender.onSend(PhoneNumber,"*MAXT3("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("MINT3")){
                                sender.onSend(PhoneNumber,"*MINT3("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("MAXT4")){
                                sender.onSend(PhoneNumber,"*MAXT4("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("MINT4")){
                                sender.onSend(PhoneNumber,"*MINT4("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("READT")){
                                sender.onSend(PhoneNumber,"*READT#",_SettingLayout);
                            }else if (Function.equals("READH")){
                                sender.onSend(PhoneNumber,"*READH#",_SettingLayout);
                            }else if (Function.equals("SETHS")){
                                sender.onSend(PhoneNumber,"*SETHS("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("DATAR")){
                                sender.onSend(PhoneNumber,"*DATAR#",_SettingLayout);
                            }else if (Function.equals("READMY")){
                                // READMY and READMG are both READM on the device side and differ
                                // only in the argument letter, Y or G.
                                sender.onSend(PhoneNumber,"*READM(Y)#",_SettingLayout);
                            }else if (Function.equals("READMG")){
                                sender.onSend(PhoneNumber,"*READM(G)#",_SettingLayout);
                            }else if (Function.equals("SETTM")){
                                sender.onSend(PhoneNumber,"*SETTM("+txt.getText()+")#",_SettingLayout);
                            }else if (Function.equals("SETRT")){
                                sender.onSend(PhoneNumber,"*SETRT("+txt.getText()+")#",_SettingLayout);
                            }
                            else if (Function.equals("FRIMW")){
                                sender.onSend(PhoneNumber,"*FRIMW#",_SettingLayout);
                            }else if (Function.equals("ANTEN")){
                                sender.onSend(PhoneNumber,"*ANTEN#",_SettingLayout);
                            }else if (Function.equals("CHARG")){
                                sender.onSend(PhoneNumber,"*CHARG#",_SettingLayout);
                            }else if (Function.equals("SETDT")){
                                // Sends the phone's current local time as two-digit fields in
                                // Latin digits, whatever the phone's language, separated by the
                                // letters A to E: "*SETDT(yyAMMBddCHHDmmEss)#".
                                // Splitting on commas works because the pattern places a comma
                                // between every pair of numeric fields.
                                Calendar c = Calendar.getInstance();
                                Date d = c.getTime();
                                SimpleDateFormat df = new SimpleDateFormat("yy,MM,dd,HH,mm,ss", Locale.US);
                                String formattedDate = df.format(d);
                                String[] get_data = formattedDate.split(",");
                                sender.onSend(PhoneNumber,"*SETDT("+get_data[0]+"A"+get_data[1]+"B"+get_data[2]+"C"+get_data[3]+"D"+get_data[4]+"E"+get_data[5]+")#",_SettingLayout);

                            }else if (Function.equals("SETST")){
                                sender.onSend(PhoneNumber,"*SETST("+txt.getText()+")#",_SettingLayout);
                            }
                        }
                        else {
                            EasyPermissions.requestPermissions(DeviceSettingActivity.this,
                                    "برنامه برای ارسال پیام نیاز به دسترسی خواندن پیام دارد", RECEIVE_SMS_REQUEST_CODE, Manifest.permission.RECEIVE_SMS);
                        }
                    }
                    else {
                        EasyPermissions.requestPermissions(DeviceSettingActivity.this,
                                "برنامه برای ارسال پیام نیاز به دسترسی ارسال پیام دارد", READ_SMS_REQUEST_CODE, Manifest.permission.READ_SMS);
                    }
                }
                else {
                    EasyPermissions.requestPermissions(DeviceSettingActivity.this,
                            "برنامه برای ارسال پیام نیاز به دسترسی دریافت پیام دارد", SEND_SMS_REQUEST_CODE, Manifest.permission.SEND_SMS);
                }
            }
        });

    }//end

    //*****************************************************
        public void FillIncludeSample2(int Id, final String Function, String Lable, String chk1, String chk2){
        // Mirrors FillIncludeSample1 but for rows with two radio buttons, whose texts are set from
        // chk1 and chk2.
        View Inc= findViewById(Id);
        ImageView btn= Inc.findViewById(R.id.btnSettingSample2);
        final RadioButton check1 = Inc.findViewById(R.id.Check1SettingSample2);
        final RadioButton check2 = Inc.findViewById(R.id.Check2SettingSample2);

        TextView lbl=Inc.findViewById(R.id.lblSettingSample2);
        lbl.setText(Lable);

        check1.setText(chk1);
        check2.setText(chk2);

        btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Same permission chain as in FillIncludeSample1: the first missing permission is
                // requested and the command is not sent.
                if (EasyPermissions.hasPermissions(DeviceSettingActivity.this, Manifest.permission.SEND_SMS)) {
                    if (EasyPermissions.hasPermissions(DeviceSettingActivity.this, Manifest.permission.READ_SMS)) {
                        if (EasyPermissions.hasPermissions(DeviceSettingActivity.this, Manifest.permission.RECEIVE_SMS)) {
                            SendSms sender=new SendSms(getApplicationContext());
                            if (Function.equals("TEMPS")){
                                // The first radio button picks the first letter (L, or Y for the
                                // on/off commands). Any other state, including neither button
                                // checked, sends the second letter (A or N).
                                if (check1.isChecked()){
                                    sender.onSend(PhoneNumber,"*TEMPS(L)#",_SettingLayout);
                                }else {
                                    sender.onSend(PhoneNumber,"*TEMPS(A)#",_SettingLayout);
                                }
                            }else if (Function.equals("SOUND")){
                                if (check1.isChecked()){
                                    sender.onSend(PhoneNumber,"*SOUND(Y)#",_SettingLayout);
                                }else {
                                    sender.onSend(PhoneNumber,"*SOUND(N)#",_SettingLayout);
                                }
                            }else if (Function.equals("ALARM")){
                                if (check1.isChecked()){
                                    sender.onSend(PhoneNumber,"*ALARM(Y)#",_SettingLayout);
                                }else {
                                    sender.onSend(PhoneNumber,"*ALARM(N)#",_SettingLayout);
                                }
                            }else if (Function.equals("GPRSS")){
                                if (check1.isChecked()){
                                    sender.onSend(PhoneNumber,"*GPRSS(Y)#",_SettingLayout);
                                }else {
                                    sender.onSend(PhoneNumber,"*GPRSS(N)#",_SettingLayout);
                                }
                            } else if (Function.equals("DIALL")){
                                if (check1.isChecked()){
                                    sender.onSend(PhoneNumber,"*DIALL(Y)#",_SettingLayout);
                                }else {
                                    sender.onSend(PhoneNumber,"*DIALL(N)#",_SettingLayout);
                                }
                            }

                           // The label is shown as a toast after sending; it appears only in the
                           // branch that ran the send, not after a permission request.
                           Toast.makeText(getApplicationContext(),Lable,Toast.LENGTH_LONG).show();
                        } else {
                            EasyPermissions.requestPermissions(DeviceSettingActivity.this,
                                    "برنامه برای ارسال پیام نیاز به دسترسی خواندن پیام دارد", RECEIVE_SMS_REQUEST_CODE, Manifest.permission.RECEIVE_SMS);
                        }
                    }
                    else {
                        EasyPermissions.requestPermissions(DeviceSettingActivity.this,
                                "برنامه برای ارسال پیام نیاز به دسترسی ارسال پیام دارد", READ_SMS_REQUEST_CODE, Manifest.permission.READ_SMS);
                    }
                }
                else {
                    EasyPermissions.requestPermissions(DeviceSettingActivity.this,
                            "برنامه برای ارسال پیام نیاز به دسترسی دریافت پیام دارد", SEND_SMS_REQUEST_CODE, Manifest.permission.SEND_SMS);
                }

            }
        });
    }//end

//*****************************************************
    public void FillIncludeSample3(int Id, final String Function, String Lable){
        // Builds the single row with a checkbox and a text field. Unlike the other two builders,
        // its click handler does not check SMS permissions before sending.
        View Inc= findViewById(Id);
        ImageView btn= Inc.findViewById(R.id.btnSettingSample3);
        // The checkbox is found under the Check2SettingSample3 id, the only checkbox this method
        // reads.
        final CheckBox check1 = Inc.findViewById(R.id.Check2SettingSample3);
        TextView lbl=Inc.findViewById(R.id.lblSettingSample3);
        final TextView txt=Inc.findViewById(R.id.txtSettingSample3);

        lbl.setText(Lable);

        btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                SendSms sender=new SendSms(getApplicationContext());
                if (Function.equals("SETST")){
                    if (check1.isChecked()){
                        // A checked box overrides the text field and always sends the fixed value
                        // 65500.
                        sender.onSend(PhoneNumber,"*SETST(65500)#",_SettingLayout);
                    }else {
                        // An unchecked box sends whatever is typed, unvalidated, in the same
                        // *SETST(value)# form that the other rows use.
                        sender.onSend(PhoneNumber,"*SETST("+txt.getText()+")#",_SettingLayout);
                    }
                }
                Toast.makeText(getApplicationContext(),Lable,Toast.LENGTH_LONG).show();
            }
        });
    }//end
    //*************************************************************************
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty, so granting a permission does not retry the command that triggered the request.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Left empty, so a denial produces no message; the next tap simply asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
    //*************************************************************************
    // turns an international +98 / 98 prefix into the local leading 0
    String  FixPhoneNumber(String input){
        // Only the leading prefix is rewritten: "+98123" becomes "0123" and "98123" becomes
        // "0123". A number without either prefix, such as "0123", is returned unchanged.
        String out;
        if (input.startsWith("+98"))
            out="0"+input.substring(3);
        else if (input.startsWith("98"))
            out="0"+input.substring(2);
        else
            out=input;
        return  out;
    }
    //*************************************************************************
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the view id decides which one changed.
        switch (parent.getId()){
            case R.id.Setting_drpDeviceAlies:
                // Moves the code spinner to the same index as the chosen alias; the loop only ever
                // matches j equal to position.
                for (int j=0;j<_Alies.size();j++){
                    if (j == position){
                        _DrpDeviceCode.setSelection(j);
                    }
                }
                // Clearing the status text drops replies from the previously selected device.
                FindPhoneNumber();
                _StatusText.setText("");
            // The alias case has no break, so it continues into this branch. That branch re-syncs
            // the alias spinner from the code spinner and looks up the phone number a second time.
            case R.id.Setting_drpDeviceCode:
                for (int j=0;j<_Code.size();j++){
                    // Matches by code text rather than by position, then selects the alias at the
                    // matching index. This relies on _Alies and _Code being index-aligned.
                    if (_Code.get(j).equals(_DrpDeviceCode.getSelectedItem().toString())){
                        _DrpDeviceAlies.setSelection(j);
                    }
                }_StatusText.setText("");

                // Refreshes PhoneNumber so the next command and the broadcast filter use the newly
                // selected device.
                FindPhoneNumber();
        }
    }
    //*************************************************************************
    @Override
    protected void onDestroy() {
        // Undoes the registerReceiver call from onCreate before the activity is torn down, so the
        // receiver no longer writes to this activity's views.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
    //*************************************************************************
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
