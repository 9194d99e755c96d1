/*
 * Handles incoming SMS broadcasts from sensor devices: it joins the message parts into one body,
 * registers the sending device if it is new, then picks a path from the text markers the body
 * contains. Threshold alerts (max/min temperature, humidity, or per-sensor T1 to T4) are stored in
 * the alert list, shown as a notification and opened in alertViewerActivity. Periodic readings
 * (TEMP=/HUMID= or T1= to T4=) are stored as temperature records and opened in tempviewActivity.
 * Any other body, including one that fails the character-count check, is rebroadcast inside the
 * app under the "broadCastName" action. The database helper, notification manager and alert
 * PendingIntent are fields set during each broadcast, so InsertToAlert must run before the
 * notification helpers read them.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger._SmsReciver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.VelvaLix.Hatol.HatolSmsMssenger.R;
import com.VelvaLix.Hatol.HatolSmsMssenger._Database.ApplicationDatabase;
import com.VelvaLix.Hatol.HatolSmsMssenger.alertViewerActivity;
import com.VelvaLix.Hatol.HatolSmsMssenger.tempviewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SmsReciver extends BroadcastReceiver {

    /**
     * Rebuilt at the start of each onReceive; every lookup and insert in this class uses it, so
     * the helper methods only work after onReceive has set it.
     */
    ApplicationDatabase _db;

    private static final String TAG = "SmsReceiver";

    /**
     * Bundle key under which the platform delivers the raw PDU array of a received SMS.
     */
    public static final String pdu_type = "pdus";

    /**
     * The channel created in createNotifChannel and the builder in simpleNotification must use
     * this same id for the alert to show on API 26+.
     */
    String alertChannelId="TempAlert";

    /**
     * Null until InsertToAlert assigns it, just before createNotifChannel and simpleNotification
     * use it.
     */
    NotificationManager notifManager;


    /**
     * Tap action of the alert notification, which opens alertViewerActivity; it is also assigned
     * in InsertToAlert.
     */
    PendingIntent alertPendingIntent;
    @Override
    public void onReceive(Context context, Intent intent) {
        _db = new ApplicationDatabase(context);
        Log.i(TAG, "SMS Revived");
                // Get the SMS message.
                Bundle bundle = intent.getExtras();
                // A broadcast with no extras carries no PDUs, so nothing is stored or shown.
                if (bundle == null) {
                    return;
                }

                 Object[] pdus = (Object[]) bundle.get(pdu_type);
                 if (pdus == null) {
                    return;
                   }

                    // Fill the msgs array.
                    SmsMessage[] msgs = new SmsMessage[pdus.length];
                    String MessageBody = "";
                    for (int i = 0; i < msgs.length; i++) {
                        // Check Android version.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // From API 23 the PDU format stored in the same bundle is needed to
                            // parse each PDU; older releases use the one-argument overload.
                            String format = bundle.getString("format");
                            // Get SMS message.
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                        } else {

                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        }
                        // A long SMS comes as several parts: they are joined and read once, after the last.
                        MessageBody += msgs[i].getMessageBody();
                        // With a single-PDU message, i is 0 and msgs.length - 1 is 0, so
                        // processing runs on the first pass.
                        if (i < msgs.length - 1) {
                            continue;
                        }
                        try {


                        // The sender is read from the last part, the one on which this block runs.
                        String senderNum = msgs[i].getDisplayOriginatingAddress();
                        // Device registration runs for every message before routing, whatever
                        // branch follows; InsertToDevice only acts on bodies that begin with '*'
                        // and have ':' at index 8.
                        InsertToDevice(MessageBody,senderNum);
                       // Each marker must begin after index 0, and the first one found in this
                       // order sets the alert code passed to RedirectToOtherPage; because alert
                       // markers are tested first, an alert body never reaches the reading parsers
                       // below.
                       if(MessageBody.indexOf("Max TEMP is")>0)
                        {
                            RedirectToOtherPage(context, intent,senderNum,"MaxTemp", MessageBody);

                        }
                       else  if(MessageBody.indexOf("Min TEMP is")>0)
                        {
                            RedirectToOtherPage(context, intent,senderNum,"MinTemp",MessageBody);
                        }
                       else  if(MessageBody.indexOf("Max HUMID is")>0)
                        {
                            // A humidity alert takes the alert path only when the body holds at
                            // most one '%'; a body with two '%' signs is rebroadcast instead.
                            if(ValidateMessage(MessageBody,'%',1)){
                            RedirectToOtherPage(context, intent,senderNum,"MaxHum",MessageBody);
                        }
                        else{

                                // setPackage limits this broadcast to this app, and it carries the
                                // raw body and sender for an in-app receiver of the
                                // "broadCastName" action.
                                Intent aintent = new Intent("broadCastName");
                                aintent.putExtra("message", MessageBody);
                                aintent.putExtra("PhoneNumber", senderNum);
                                aintent.setPackage(context.getPackageName());
                                context.sendBroadcast(aintent);
                            }}
                       else if(MessageBody.indexOf("Min HUMID is")>0)
                        {
                            if(ValidateMessage(MessageBody,'%',1)){
                            RedirectToOtherPage(context, intent,senderNum,"MinHum",MessageBody);
                            }
                        else{



                                Intent aintent = new Intent("broadCastName");
                                aintent.putExtra("message", MessageBody);
                                aintent.putExtra("PhoneNumber", senderNum);
                                aintent.setPackage(context.getPackageName());
                                context.sendBroadcast(aintent);
                            }}

                        else if(MessageBody.indexOf("Max TEMP T1 is")>0)
                        {
                            RedirectToOtherPage(context, intent,senderNum,"MaxT1",MessageBody);
                        }
                        else  if(MessageBody.indexOf("Min TEMP T1 is")>0)
                        {
                            RedirectToOtherPage(context, intent,senderNum,"MinT1",MessageBody);
                        }
                        else  if(MessageBody.indexOf("Max TEMP T2 is")>0)
                        {
                            RedirectToOtherPage(context, intent,senderNum,"MaxT2",MessageBody);
                        }
                        else  if(MessageBody.indexOf("Min TEMP T2 is")>0)
                        {
                            RedirectToOtherPage(context, intent,senderNum,"MinT2",MessageBody);
                        }
                        else  if(MessageBody.indexOf("Max TEMP T3 is")>0)
                        {
                            RedirectToOtherPage(context, intent,senderNum,"MaxT3",MessageBody);
                        }
                        else  if(MessageBody.indexOf("Min TEMP T3 is")>0)
                        {
                            RedirectToOtherPage(context, intent,senderNum,"MinT3",MessageBody);
                        }
                        else  if(MessageBody.indexOf("Max TEMP T4 is")>0)
                        {
                            RedirectToOtherPage(context, intent,senderNum,"MaxT4",MessageBody);
                        }
                        else  if(MessageBody.indexOf("Min TEMP T4 is")>0)
                        {
                            RedirectToOtherPage(context, intent,senderNum,"MinT4",MessageBody);
                        }



                        else if((MessageBody.indexOf("TEMP=")>0)&&(MessageBody.indexOf("HUMID=")>0))
                        {
                            FindTempHum(context, intent,senderNum,"TEMPHUM", MessageBody);
                        }
                        else  if((MessageBody.indexOf("T1=")>0)&&(MessageBody.indexOf("T2=")>0))

                        {
                            // A four-sensor reading passes only with at most four '=' signs, one
                            // for each T1 to T4 marker; a body with five '=' signs is rebroadcast
                            // instead.
                            if(ValidateMessage(MessageBody,'=',4)){
                            Find4Temp(context, intent,senderNum,"4TEMP", MessageBody);
                            }
                            else{


                                Intent aintent = new Intent("broadCastName");
                                aintent.putExtra("message", MessageBody);
                                aintent.putExtra("PhoneNumber", senderNum);
                                aintent.setPackage(context.getPackageName());
                                context.sendBroadcast(aintent);
                            }}

                        else{


                            Intent aintent = new Intent("broadCastName");
                            aintent.putExtra("message", MessageBody);
                            aintent.putExtra("PhoneNumber", senderNum);
                            aintent.setPackage(context.getPackageName());
                            context.sendBroadcast(aintent);

                        }}
                        catch (Exception ex)
                        {


                            // Any failure while parsing or storing, for example a substring on a
                            // body shorter than seven characters or too few comma-separated
                            // values, is shown as a long Toast and does not escape the receiver.
                            Toast.makeText(context,ex.toString(),Toast.LENGTH_LONG).show();

                        }
                    }





            }


        /**
         * Opens the alert viewer only when InsertToAlert reports that the alert row was stored.
         * The extra keyed by ReturnCode holds the digits and minus signs of the body once the
         * device code is removed, so "*AB1234: Max TEMP is 35 C" gives "35" under "MaxTemp".
         */
        public void RedirectToOtherPage(Context context,Intent intent,
                String sendernum,String ReturnCode,String fullMessage) {

            if(InsertToAlert(context,fullMessage,ReturnCode))
            {  Intent i = new Intent(context, alertViewerActivity.class);

                i.putExtra("PhoneNumber", sendernum);
                i.putExtra(ReturnCode, FindNumberInString(fullMessage));
                i.putExtra("DeviceCode",FetchDeviceName(fullMessage));
                // NEW_TASK is required because the activity is started from a receiver's Context,
                // not from an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(i);
            }
        }

    /**
     * Callers split the result on ',' and rebuild a date from fields 0 to 2 joined by '/' and a
     * time from fields 3 to 5 joined by ':'.
     */
    public String NowDate() {
        // Get Current Time Stamp
        return (new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss", Locale.getDefault()).format(new Date()));
    }
    /**
     * The code is the six characters at indices 1 to 6, skipping the first character, so
     * "*AB1234:..." gives "AB1234"; a body shorter than seven characters throws
     * StringIndexOutOfBoundsException.
     */
    public String FetchDeviceName(String inputStr)
    {
        String DeviceCode= inputStr.substring(1,7);
        return DeviceCode;
    }
    /**
     * Removes the device code first so its digits are not mixed into the value, then keeps only
     * digits and '-' in their original order; for example, "Min TEMP is -5 C" yields "-5".
     */
    public String FindNumberInString(String inputStr) {
        try {




            // The empty catch lets a string too short to contain a device code be scanned whole.
            inputStr=inputStr.replaceAll(FetchDeviceName(inputStr),"");

        }catch (Exception ex) {}
        String result = "";
        for (int i = 0; i < inputStr.length(); i++) {
            char element = inputStr.charAt(i);
            if ((element >= '0' && element <= '9')||element =='-') {
                result += element;
            }
        }
        return result;
    }
    /**
     * Strips the device code, newlines, ':', 'C', '%', spaces and "TEMP=", turns "HUMID=" into a
     * comma, then drops the first remaining character. For example,
     * "*AB1234:\nTEMP=25C\nHUMID=40%" becomes "*25,40" and then "25,40". These values are stored
     * as a type "1" record with the four sensor columns set to "---", and the same string opens
     * tempviewActivity under ReturnCode.
     */
    public String FindTempHum(Context context,Intent intent,String sendernum,String  ReturnCode,String originalmessage ){
        String DeviceName= FetchDeviceName(originalmessage);
        String FixmsgBody = originalmessage.replaceAll(FetchDeviceName(originalmessage),"").replaceAll("\n","").replaceAll(":","").replaceAll("C","").replaceAll("%","").replaceAll(" ","").replaceAll("TEMP=","").replaceAll("HUMID=",",");
        String Readings=FixmsgBody.substring(1,FixmsgBody.length());
        String[] Now = NowDate().split(",");
        String NowStringDate =Now[0] +"/" + Now[1] + "/" + Now[2];
        String NowTimeString = Now[3] + ":" + Now[4] + ":" + Now[5];

        _db.insertTempAction(DeviceName,"1",NowStringDate,NowTimeString,Readings.split(",")[0],Readings.split(",")[1],"---","---","---","---");


        Intent i = new Intent(context, tempviewActivity.class);

        i.putExtra("PhoneNumber", sendernum);
        i.putExtra("OnlineDateTime", NowDate());
        i.putExtra(ReturnCode, Readings);
        i.putExtra("DeviceCode",DeviceName);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);



        return  Readings;
    }
    /**
     * Works like FindTempHum for four sensors: "T1=" is removed and "T2=", "T3=" and "T4=" become
     * commas. So "*AB1234:\nT1=20C\nT2=21C\nT3=22C\nT4=23C" gives "20,21,22,23", which is stored
     * as a type "2" record with the temperature and humidity columns set to "---". Fewer than four
     * values throws ArrayIndexOutOfBoundsException, which onReceive catches.
     */
    public String Find4Temp(Context context,Intent intent,String sendernum,String  ReturnCode,String originalmessage ){
        String DeviceName= FetchDeviceName(originalmessage);
        String FixmsgBody = originalmessage.replaceAll(FetchDeviceName(originalmessage),"").replaceAll("\n","").replaceAll(":","").replaceAll("C","").replaceAll("%","").replaceAll(" ","").replaceAll("T1=","").replaceAll("T2=",",").replaceAll("T3=",",").replaceAll("T4=",",");
      String Readings=FixmsgBody.substring(1,FixmsgBody.length());
        String[] Now = NowDate().split(",");
        String NowStringDate =Now[0] +"/" + Now[1] + "/" + Now[2];
        String NowTimeString = Now[3] + ":" + Now[4] + ":" + Now[5];

        _db.insertTempAction(DeviceName,"2",NowStringDate,NowTimeString,"---","---",Readings.split(",")[0],Readings.split(",")[1],Readings.split(",")[2],Readings.split(",")[3]);


        Intent i = new Intent(context, tempviewActivity.class);

        i.putExtra("PhoneNumber", sendernum);
        i.putExtra("OnlineDateTime", NowDate());
        i.putExtra(ReturnCode, Readings);
        i.putExtra("DeviceCode",DeviceName);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);



        return  Readings;
    }
    /**
     * Called before each alert notification; notifManager must already be set. Creating a channel
     * again with the same id does not add a second channel.
     */
    private void createNotifChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel nChannel = new NotificationChannel(alertChannelId, "Temperture Alert", importance);
            nChannel.setDescription("Hatol SMS Meseenger");
            nChannel.enableVibration(true);
            nChannel.enableLights(true);
            nChannel.setLightColor(Color.GREEN);
            notifManager.createNotificationChannel(nChannel);
        }
    }

    /**
     * The vibration pattern waits 100 ms, then alternates 500 ms on and 500 ms off. Tapping fires
     * alertPendingIntent, and auto-cancel removes the notification.
     */
    public void simpleNotification(Context context, String title, String text) {

        NotificationCompat.Builder notificationB = new NotificationCompat.Builder(context, alertChannelId)
                .setSmallIcon(R.mipmap.applogo)
                .setContentTitle(title)
                .setContentText(text)

                .setVibrate(new long[]{100, 500, 500, 500, 500, 500})
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.applogo))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(alertPendingIntent)
                .setAutoCancel(true);


        // The fixed id 1 makes each new alert replace the previous one instead of stacking.
        notifManager.notify(1, notificationB.build());
    }
    /**
     * Builds the alert text, posts it as a notification and stores it, and returns the insert
     * result that RedirectToOtherPage checks.
     */
    public boolean InsertToAlert(Context context,String fullMessage,String ReturnCode){
        String[] Now = NowDate().split(",");
        String NowStringDate =Now[0] +"/" + Now[1] + "/" + Now[2];
        String NowTimeString = Now[3] + ":" + Now[4] + ":" + Now[5];

        String DeviceCode=FetchDeviceName(fullMessage);


        // Sensor names, markers, units and "is" are removed before digit extraction so that, for
        // example, the "2" of "T2" is not read into the value. "*AB1234: Max TEMP T2 is 31 C"
        // reduces to "*31", which yields "31".
        String AlertDescription=FindNumberInString(fullMessage.replace(DeviceCode,"").replaceAll("\n","").replaceAll("=","").replaceAll(":","").replaceAll("C","").replaceAll("%","").replaceAll(" ","").replaceAll("T1","").replaceAll("T2","").replaceAll("T3","").replaceAll("T4","").replaceAll("Max","").replaceAll("Min","").replaceAll("TEMP","").replaceAll("HUMID","").replaceAll("is",""));
        String[] TempAlerts = { "MaxTemp","MinTemp","MaxHum","MinHum" };
        String[] TempAlerts2 = { "MaxT1","MinT1","MaxT2","MinT2","MaxT3","MinT3","MaxT4","MinT4"};

        // Prefixes the Persian label for the matching code; a code found in neither array leaves
        // the description unlabelled.
        for (int i =0;i<TempAlerts.length;i++)
        {
            if(ReturnCode.equals(TempAlerts[i]))
            {
                if(TempAlerts[i]=="MaxTemp")
                AlertDescription=  "هشدار حداکثر دما:"+ AlertDescription;
                else if(TempAlerts[i]=="MinTemp")
                    AlertDescription=  "هشدار حداقل دما:"+ AlertDescription;

                if(TempAlerts[i]=="MaxHum")
                    AlertDescription=  "هشدار حداکثر رطوبت:"+ AlertDescription;
                else if(TempAlerts[i]=="MinHum")
                    AlertDescription=  "هشدار حداقل رطوبت:"+ AlertDescription;



            }
        }
        for (int i =0;i<TempAlerts2.length;i++)
        {
            if(ReturnCode.equals(TempAlerts2[i]))
            {
                if(TempAlerts2[i]=="MaxT1")
                    AlertDescription=  "هشدار حداکثر دما سنسور یک:"+ AlertDescription;
                else if(TempAlerts2[i]=="MinT1")
                    AlertDescription=  "هشدار حداقل دما سنسور یک:"+ AlertDescription;

                else if(TempAlerts2[i]=="MaxT2")
                    AlertDescription=  "هشدار حداکثر دما سنسور دو:"+ AlertDescription;
                else if(TempAlerts2[i]=="MinT2")
                    AlertDescription=  "هشدار حداقل دما سنسور دو:"+ AlertDescription;

                else if(TempAlerts2[i]=="MaxT3")
                    AlertDescription=  "هشدار حداکثر دما سنسور سه:"+ AlertDescription;
                else if(TempAlerts2[i]=="MinT3")
                    AlertDescription=  "هشدار حداقل دما سنسور سه:"+ AlertDescription;

                else if(TempAlerts2[i]=="MaxT4")
                    AlertDescription=  "هشدار حداکثر دما سنسور چهار:"+ AlertDescription;
                else if(TempAlerts2[i]=="MinT4")
                    AlertDescription=  "هشدار حداقل دما سنسور چهار:"+ AlertDescription;



            }
        }


        // These fields must be set here, before createNotifChannel and simpleNotification read
        // them.
        notifManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );

        Intent intent = new Intent(context, alertViewerActivity.class);

        // FLAG_UPDATE_CURRENT reuses the PendingIntent with request code 0 and refreshes its
        // extras instead of creating another one.
        alertPendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);


        createNotifChannel();
        simpleNotification(context,"هشدار دستگاه "+ DeviceCode,AlertDescription);

        return _db.insertAlertList(DeviceCode,NowStringDate,NowTimeString, AlertDescription);
    }

    /**
     * Replaces "+98" with "0", then any remaining "98" with "0"; "+989121234567" becomes
     * "09121234567".
     */
    String FixPhoneNumber(String ph)
    {
        String Fixed="";

        Fixed=ph.replace("+98","0");
        Fixed=Fixed.replace("98","0");

        return Fixed;
    }
    /**
     * The device code serves as both the name and the id in the insert, together with the sender
     * number. A failed lookup leaves intDev empty, which also leads to an insert.
     */
    public void InsertToDevice(String originalmessage,String number){
            if((originalmessage.indexOf("*")==0 ) &&(originalmessage.indexOf(":")==8 ))
        {
            String FoundedDeviceIdNumber="";
            //find devicenumber
            FoundedDeviceIdNumber=FetchDeviceName(originalmessage);
            String intDev="";

            try {
                Cursor res = _db.ShowCustomDeviceList(FoundedDeviceIdNumber);
                while (res.moveToNext()) {

                    // If several rows match, the last row's fourth column decides.
                    intDev = res.getString(3);
                }
                res.close();
            }
            catch (Exception ex)
            {}
            if(intDev.equals(""))
            {
                _db.insertDeviceList(FoundedDeviceIdNumber,FoundedDeviceIdNumber,number);
            }
        }

    }


    /**
     * Counts each occurrence of ch and passes when the count is at most MaxCount, so zero
     * occurrences also pass; "40%" with '%' and 1 gives true, and "40%%" gives false.
     */
    public boolean ValidateMessage(String inputStr,Character ch,int MaxCount) {
        int Count=0;
        for (int i = 0; i < inputStr.length(); i++) {
            char element = inputStr.charAt(i);
            if ((element == ch)) {
                Count +=1;
            }
        }
        if(Count<=MaxCount)
        {return true;}
        else {return  false;}

    }

}
