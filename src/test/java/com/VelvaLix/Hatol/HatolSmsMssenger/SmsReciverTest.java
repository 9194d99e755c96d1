/*
 * Feeds the app SMS in real format: each text is packed into a 3GPP PDU and broadcast with the
 * SMS_RECEIVED action, so the receiver decodes it as it would on a phone. deliver() idles the main
 * looper, so the receiver's database writes, notifications and started screens are done before the
 * asserts run. reading() returns the reading type and the six value columns of a device's first
 * stored reading. Each test sends one form of message and checks where it ends up.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Job 6: the devices' SMS, delivered as Android delivers them, become readings, alerts, devices and log lines. */
public class SmsReciverTest extends AppTest {
    /**
     * Every test SMS comes from this sender in international form; it is also the phone stored for
     * a device that the receiver registers.
     */
    private static final String PHONE = "+989121111111";

    /** An SMS-DELIVER PDU with no SMSC, an international sender and UCS-2 text. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The plus is dropped, and the length byte counts digits rather than bytes, so 12 digits
        // pack into 6 bytes.
        String digits = from.substring(1);
        pdu.write(0);
        pdu.write(0x04);
        pdu.write(digits.length());
        // 0x91 marks the number as international, so the decoded sender carries the plus again, as
        // the PhoneNumber extra shows.
        pdu.write(0x91);
        // Digits go two to a byte with the first digit in the low nibble, and an odd count is
        // padded with F.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
        }
        // Protocol identifier 0, then data coding 0x08 for UCS-2, then a fixed seven-byte
        // service-centre timestamp.
        pdu.write(0);
        pdu.write(0x08);
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x01, 0x02, 0x03, 0x00}, 0, 7);
        // UTF-16BE gives the UCS-2 bytes, and for this coding the length byte counts bytes, so a
        // 20-character text gives 40.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    /** Delivers one SMS; several texts are the parts of one long SMS, as Android hands them in together. */
    private void deliver(String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) pdus[i] = pdu(PHONE, parts[i]);
        // All parts travel in one pdus array, which the receiver joins into one message.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", pdus).putExtra("format", "3gpp"));
        idle();
    }

    private String reading(String code) {
        Cursor c = db.ShowCustomTempAction(code);
        if (!c.moveToNext()) return null;
        StringBuilder row = new StringBuilder(c.getString(2));
        // Columns 7 to 12 hold temperature, humidity and T1 to T4, with --- in the unused ones.
        for (int i = 7; i <= 12; i++) row.append(',').append(c.getString(i));
        return row.toString();
    }

    @Test
    public void readingIsStoredAndShown() {
        deliver("*AAA111 :TEMP=25.5C HUMID=40%");
        assertEquals("1,25.5,40,---,---,---,---", reading("AAA111"));

        // The reading also opens the readings screen, passing the values joined by a comma and the
        // sender's number.
        tempviewActivity screen = next(tempviewActivity.class);
        assertEquals("25.5,40", screen.getIntent().getStringExtra("TEMPHUM"));
        assertEquals(PHONE, screen.getIntent().getStringExtra("PhoneNumber"));
        View block = screen.findViewById(R.id.TempShow_IncludeTempHum);
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals("25.5", text(block, R.id.TempShow_lblTemp));
        assertEquals("40", text(block, R.id.TempShow_lblHum));
        // Only the shape is checked, since the date is the day the test runs.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.TempShow_lblDate).matches("14\\d\\d/\\d+/\\d+"));
    }

    @Test
    public void longSmsInPartsIsReadWhole() {
        deliver("*AAA111 :TEMP=25.5C", " HUMID=40%");
        assertEquals("1,25.5,40,---,---,---,---", reading("AAA111"));
        assertEquals("25.5,40", next(tempviewActivity.class).getIntent().getStringExtra("TEMPHUM"));
        assertNull(startedScreen());
    }

    @Test
    public void readingOfUnregisteredDeviceIsShown() {
        // With no space before the colon, the message lacks the code form that registers a device,
        // yet the reading is still shown.
        deliver("*AAA111: TEMP=25.5C HUMID=40%");
        assertEquals(0, db.ShowallDeviceList().getCount());
        View block = next(tempviewActivity.class).findViewById(R.id.TempShow_IncludeTempHum);
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals("40", text(block, R.id.TempShow_lblHum));
    }

    @Test
    public void fourTemperaturesAreStoredAndShown() {
        deliver("*AAA111 :T1=20.1 T2=21.2 T3=22.3 T4=23.4");
        assertEquals("2,---,---,20.1,21.2,22.3,23.4", reading("AAA111"));
        tempviewActivity screen = next(tempviewActivity.class);
        assertEquals("20.1,21.2,22.3,23.4", screen.getIntent().getStringExtra("4TEMP"));
        View block = screen.findViewById(R.id.TempShow_Include4Temps);
        assertEquals(View.VISIBLE, block.getVisibility());
        assertEquals("23.4", text(block, R.id.TempShow_lblT4));
    }

    @Test
    public void alertIsStoredNotifiedAndShown() {
        deliver("*AAA111 :Max TEMP is 35C");
        deliver("*AAA111 :Max HUMID is 80%");
        deliver("*AAA111 :Min TEMP T2 is -5C");
        Cursor c = db.ShowCustomAlertList("AAA111");
        c.moveToNext();
        assertEquals("هشدار حداکثر دما:35", c.getString(6));
        c.moveToNext();
        assertEquals("هشدار حداکثر رطوبت:80", c.getString(6));
        c.moveToNext();
        // Max or Min with TEMP, HUMID or a sensor name becomes a Persian alert text with the
        // value, stored in column 6 in arrival order.
        assertEquals("هشدار حداقل دما سنسور دو:-5", c.getString(6));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Each alert posts a notification, and the last one carries the device code in its title
        // and the last alert's text as its body.
        Notification last = posted.get(posted.size() - 1);
        assertEquals("TempAlert", last.getChannelId());
        assertEquals("هشدار دستگاه AAA111", last.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("هشدار حداقل دما سنسور دو:-5", last.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.applogo, last.getSmallIcon().getResId());

        // next() takes the first screen started, and its list puts the earliest alert first.
        alertViewerActivity screen = next(alertViewerActivity.class);
        assertEquals("AAA111", screen._DrpDeviceCode.getSelectedItem());
        assertEquals("هشدار حداکثر دما:35", text(row(screen.recyclerView, 0), R.id.AlertRecycler_lblAlertMessage));
    }

    @Test
    public void unknownDeviceIsRegisteredOnce() {
        deliver("*CCC333 :ADMINS 09351234567");
        // The repeated message does not add a second row; the code serves as both code and alias,
        // with the sender as the phone.
        deliver("*CCC333 :ADMINS 09351234567");
        deliver("*DDD444: no code form");
        Cursor c = db.ShowallDeviceList();
        assertEquals(1, c.getCount());
        c.moveToNext();
        assertEquals("CCC333|CCC333|" + PHONE, c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));
    }

    @Test
    public void otherAndRefusedMessagesGoToSettingsLog() {
        // The device is stored with the sender's number, so the settings screen accepts its
        // messages.
        db.insertDeviceList("AAA111", "Greenhouse", PHONE);
        button(login("AAA111"), "تنظیمات دستگاه").performClick();
        DeviceSettingActivity setting = next(DeviceSettingActivity.class);

        deliver("*AAA111 :SOUND ON");
        // Five temperatures do not match the four-temperature form, so this message is handled
        // like any other: logged, not stored, and no screen opens.
        deliver("*AAA111 :T1=1 T2=2 T3=3 T4=4 T5=5");
        assertEquals("*AAA111 :SOUND ON\n*AAA111 :T1=1 T2=2 T3=3 T4=4 T5=5\n", setting._StatusText.getText().toString());
        assertNull(reading("AAA111"));
        assertNull(startedScreen());
        // The relay broadcast to the settings screen is limited to the app's own package.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.getAction().equals("broadCastName")) assertEquals(app.getPackageName(), sent.getPackage());
        }
    }
}
