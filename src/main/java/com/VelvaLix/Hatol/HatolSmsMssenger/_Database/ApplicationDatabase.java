/*
 * Manages the app's SQLite file with three tables: registered devices, per-device readings and
 * per-device alerts. Insert methods turn their arguments into ContentValues and report success as
 * a boolean. Delete and update methods report whether any row was affected, and query methods
 * return open cursors that the caller must read and close. Readings and alerts are linked to a
 * device only by the DeviceCode text, so deleting a device clears both other tables by that code.
 * Every method gets the writable database through the helper, which caches the connection.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger._Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.VelvaLix.Hatol.HatolSmsMssenger._DateConvertor.DateConverter;

public class ApplicationDatabase extends SQLiteOpenHelper{
    public static final String DB_NAME="AppCash.db";
    public static final String TBL_NAMEDeviceList="DeviceList";
    public static final String TBL_NAMETempAction="TempAction";
    public static final String TBL_NAMEAlertList="DeviceAlert";

    /**
     * Schema version 1. Calling getWritableDatabase here opens the file right away, so onCreate
     * runs when the helper is first constructed rather than on the first query.
     */
    public ApplicationDatabase(Context c){
        super(c,DB_NAME,null,1);
        this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Apart from the autoincrement Id, every column is TEXT, so codes, phones and readings are
        // stored as given and any comparison or sorting on them in SQL is textual.
        String DEVICELIST="CREATE TABLE "+TBL_NAMEDeviceList+"(Id INTEGER PRIMARY KEY AutoIncrement , DeviceCode TEXT , DeviceAlies TEXT, DevicePhone TEXT)";
        sqLiteDatabase.execSQL(DEVICELIST);

        String TEMPACTION="CREATE TABLE "+TBL_NAMETempAction+"(Id INTEGER PRIMARY KEY AutoIncrement , DeviceCode TEXT, " +
                "DeviceType TEXT , ReciveDate TEXT, ReciveTime TEXT,DateTime_M TEXT,DateTime_S TEXT," +
                "Temperture TEXT,HUMID TEXT,TEMP1 TEXT,TEMP2 TEXT,TEMP3 TEXT,TEMP4 TEXT)";
        sqLiteDatabase.execSQL(TEMPACTION);

        String ALERTLIST="CREATE TABLE "+TBL_NAMEAlertList+"(Id INTEGER PRIMARY KEY AutoIncrement , DeviceCode TEXT, " +
                "ReciveDate TEXT, ReciveTime TEXT,DateTime_M TEXT,DateTime_S TEXT,AlertMessage TEXT)";
        sqLiteDatabase.execSQL(ALERTLIST);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version bump drops all three tables and recreates them, discarding every stored
        // device, reading and alert.
        String dropTableDeviceList = "DROP TABLE IF EXISTS "+TBL_NAMEDeviceList;
        sqLiteDatabase.execSQL(dropTableDeviceList);
        String dropTableAlertList = "DROP TABLE IF EXISTS "+TBL_NAMEAlertList;
        sqLiteDatabase.execSQL(dropTableAlertList);
        String dropTableTMPACTION = "DROP TABLE IF EXISTS "+TBL_NAMETempAction;
        sqLiteDatabase.execSQL(dropTableTMPACTION);
        onCreate(sqLiteDatabase);
    }

    public boolean insertDeviceList(String DeviceCode,String DeviceAlies , String DevicePhone){
        SQLiteDatabase sb = this.getWritableDatabase();
        ContentValues val = new ContentValues();

        val.put("DeviceCode",DeviceCode);
        val.put("DeviceAlies",DeviceAlies);
        val.put("DevicePhone",DevicePhone);

        long id = sb.insert(TBL_NAMEDeviceList,null,val);
        // SQLiteDatabase.insert returns -1 when the row could not be inserted; any other value is
        // the new row id.
        if(id == -1){
            return false;
        }else{
            return true;
        }
    }

    public boolean insertTempAction(String DeviceCode,String DeviceType , String Receivedate, String Receivetime, String Temperture, String Humid, String TEMP1,
                                    String TEMP2, String TEMP3, String TEMP4){
        SQLiteDatabase sb = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        DateConverter date=new DateConverter();

        val.put("DeviceCode",DeviceCode);
        val.put("DeviceType",DeviceType);
        val.put("ReciveDate",Receivedate);
        val.put("ReciveTime",Receivetime);
        // DateTime_M joins the received date and time with one space, so date part d and time t
        // become "d t".
        val.put("DateTime_M",Receivedate + " " + Receivetime);
        // Receivedate must hold three slash-separated integers, read as Gregorian year, month and
        // day. Fewer parts throw ArrayIndexOutOfBoundsException and non-numeric parts throw
        // NumberFormatException, both before anything is inserted.
        date.gregorianToPersian(Integer.valueOf(Receivedate.split("/")[0]),Integer.valueOf(Receivedate.split("/")[1]),Integer.valueOf(Receivedate.split("/")[2]));
        // DateTime_S joins the converter's year, month and day with slashes and no zero padding,
        // then appends the same time after a space.
        val.put("DateTime_S",date.getYear() + "/" + date.getMonth() +"/" + date.getDay() + " " + Receivetime);
        val.put("Temperture",Temperture);
        val.put("HUMID",Humid);
        val.put("TEMP1",TEMP1);
        val.put("TEMP2",TEMP2);
        val.put("TEMP3",TEMP3);
        val.put("TEMP4",TEMP4);

        long id = sb.insert(TBL_NAMETempAction,null,val);
        if(id == -1){
            return false;
        }else{
            return true;
        }
    }

    public boolean insertAlertList(String DeviceCode, String Receivedate, String Receivetime,String AlertMessage){
        SQLiteDatabase sb = this.getWritableDatabase();
        ContentValues val = new ContentValues();
        DateConverter date=new DateConverter();

        val.put("DeviceCode",DeviceCode);
        val.put("ReciveDate",Receivedate);
        val.put("ReciveTime",Receivetime);
        val.put("DateTime_M",Receivedate + " " + Receivetime);
        // Same conversion as insertTempAction, with the same three-part Gregorian date
        // requirement.
        date.gregorianToPersian(Integer.valueOf(Receivedate.split("/")[0]),Integer.valueOf(Receivedate.split("/")[1]),Integer.valueOf(Receivedate.split("/")[2]));
        val.put("DateTime_S",date.getYear() + "/" + date.getMonth() +"/" + date.getDay() + " " + Receivetime);
        val.put("AlertMessage",AlertMessage);

        long id = sb.insert(TBL_NAMEAlertList,null,val);
        if(id == -1){
            return false;
        }else{
            return true;
        }
    }



    public boolean deleteDeviceList(String DeviceCode){
        SQLiteDatabase sb = this.getWritableDatabase();
        long id = sb.delete(TBL_NAMEDeviceList,"DeviceCode=?",new String[]{String.valueOf(DeviceCode)});
        // A zero count means no device had this code, and the related alerts and readings are then
        // left untouched.
        if(id == 0){
            return false;
        }else{
        // Related rows are removed only after the device row is gone. Their results are ignored,
        // so a device with no alerts or readings still returns true.
        deleteAlertListByCode(DeviceCode);
        deleteTempAction(DeviceCode);
            return true;
        }
    }

    public boolean deleteTempAction(String DeviceCode){
        SQLiteDatabase sb = this.getWritableDatabase();
        long id = sb.delete(TBL_NAMETempAction,"DeviceCode=?",new String[]{String.valueOf(DeviceCode)});
        if(id == 0){
            return false;
        }else{
            return true;
        }
    }

    public boolean deleteAlertList(int AlertId){
        SQLiteDatabase sb = this.getWritableDatabase();
        // The int id is compared as a quoted literal; SQLite's integer affinity on Id still
        // matches, so Id='5' finds the row whose Id is 5.
        long id = sb.delete(TBL_NAMEAlertList,"Id='"+AlertId+"'",null);
        if(id == 0){
            return false;
        }else{
            return true;
        }
    }

    public boolean deleteAlertListByCode(String DeviceCode){
        SQLiteDatabase sb = this.getWritableDatabase();
        long id = sb.delete(TBL_NAMEAlertList,"DeviceCode=?",new String[]{String.valueOf(DeviceCode)});
        if(id == 0){
            return false;
        }else{
            return true;
        }
    }

    public boolean updateDeviceList(int id,String DeviceCode,  String DeviceAlies, String DevicePhone){
        SQLiteDatabase sb = this.getWritableDatabase();
        ContentValues val = new ContentValues();

        val.put("DeviceCode",DeviceCode);
        val.put("DeviceAlies",DeviceAlies);
        val.put("DevicePhone",DevicePhone);
        // The where clause names id in lower case; SQLite column names are case-insensitive, so
        // this matches the Id column. Fewer than one changed row yields false.
        long result = sb.update(TBL_NAMEDeviceList,val,"id= "+id,null);
        if(result < 1){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Returned cursors stay open and are tied to the helper's cached database; each caller closes
     * its own cursor.
     */
    public Cursor ShowallDeviceList(){
        SQLiteDatabase sb =this.getWritableDatabase();
        Cursor rs = sb.rawQuery("select * from "+TBL_NAMEDeviceList , null);
        return  rs;
    }

    public Cursor ShowCustomDeviceList(String DeviceCode){
        SQLiteDatabase sb =this.getWritableDatabase();
        Cursor rs = sb.rawQuery("select * from "+TBL_NAMEDeviceList + " WHERE DeviceCode = ?" , new String[]{String.valueOf(DeviceCode)});
        return  rs;
    }

    public Cursor ShowAllTempAction(){
        SQLiteDatabase sb =this.getWritableDatabase();
        Cursor rs = sb.rawQuery("select * from "+TBL_NAMETempAction , null);
        return  rs;
    }

    public Cursor ShowCustomTempAction(String DeviceCode){
        SQLiteDatabase sb =this.getWritableDatabase();
        // Newest readings come first, since the autoincrement Id grows with each insert.
        Cursor rs = sb.rawQuery("select * from "+TBL_NAMETempAction + " WHERE DeviceCode = ? "+"order by Id desc" , new String[]{String.valueOf(DeviceCode)});
        return  rs;
    }


    /**
     * Same filter without ORDER BY, so SQLite chooses the row order.
     */
    public Cursor ShowCustomTempActionNoOrder(String DeviceCode){
        SQLiteDatabase sb =this.getWritableDatabase();
        Cursor rs = sb.rawQuery("select * from "+TBL_NAMETempAction + " WHERE DeviceCode = ?" , new String[]{String.valueOf(DeviceCode)});
        return  rs;
    }

    public Cursor ShowAllAlertList(){
        SQLiteDatabase sb =this.getWritableDatabase();
        Cursor rs = sb.rawQuery("select * from "+TBL_NAMEAlertList , null);
        return  rs;
    }

    /**
     * Alerts for one device code, in no specified order.
     */
    public Cursor ShowCustomAlertList(String DeviceCode){
        SQLiteDatabase sb =this.getWritableDatabase();
        Cursor rs = sb.rawQuery("select * from "+TBL_NAMEAlertList + " WHERE DeviceCode = ? " , new String[]{String.valueOf(DeviceCode)});
        return  rs;
    }
}
