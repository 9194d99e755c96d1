/*
 * Drives the settings screen as a user would and reads what it sends through Robolectric's shadow
 * SmsManager. Two devices are registered before each test, and open() reaches the screen from the
 * start screen with the second one chosen, so commands go to its number unless a spinner changes.
 * press() clears the last recorded SMS before each click, so a null result means that click sent
 * nothing. Replies reach the screen as the app's own broadcast, the same one the SMS receiver
 * sends in SmsReciverTest.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the settings screen sends each row's command by SMS and logs the device's replies. */
public class DeviceSettingTest extends AppTest {

    /**
     * Insertion order sets the spinner positions: index 0 is the first device.
     */
    @Before
    public void devices() {
        db.insertDeviceList("AAA111", "Greenhouse", "09121111111");
        db.insertDeviceList("BBB222", "Cold store", "09122222222");
    }

    private DeviceSettingActivity open() {
        button(login("BBB222"), "تنظیمات دستگاه").performClick();
        return next(DeviceSettingActivity.class);
    }

    private static View row(DeviceSettingActivity setting, int id) {
        return setting.findViewById(id);
    }

    /** Presses the row's send button and returns the SMS sent, as "number text", or null. */
    private static String press(View row, int button) {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Without this, a click that sends nothing would still return the message from an earlier
        // press.
        sms.clearLastSentTextMessageParams();
        row.findViewById(button).performClick();
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        return sent == null ? null : sent.getDestinationAddress() + " " + sent.getText();
    }

    @Test
    public void sendsRowCommandToSelectedDevice() {
        grantSms();
        DeviceSettingActivity setting = open();
        View maxTemp = row(setting, R.id.Settin_seting8);
        ((EditText) maxTemp.findViewById(R.id.txtSettingSample1)).setText("30");
        assertEquals("09122222222 *MAXTE(30)#", press(maxTemp, R.id.btnSettingSample1));
        // snackbar() idles the main looper first, so the message posted by the click is already on
        // screen.
        assertEquals("تا دریافت پاسخ از دستگاه منتظر بمانید", snackbar(setting));

        // Choosing by alias must move the code spinner too, and that choice decides which number
        // the next command goes to.
        setting._DrpDeviceAlies.setSelection(0);
        idle();
        assertEquals("AAA111", setting._DrpDeviceCode.getSelectedItem());
        assertEquals("09121111111 *ADMINS#", press(row(setting, R.id.Settin_seting6), R.id.btnSettingSample1));
    }

    @Test
    public void choiceRowsSendTheirFixedValues() {
        grantSms();
        DeviceSettingActivity setting = open();
        View sound = row(setting, R.id.Settin_seting23);
        ((CompoundButton) sound.findViewById(R.id.Check1SettingSample2)).setChecked(true);
        // The two check boxes choose between the fixed values Y and N, and each press also raises
        // a toast.
        assertEquals("09122222222 *SOUND(Y)#", press(sound, R.id.btnSettingSample2));
        assertEquals("صدای بوق دستگاه", ShadowToast.getTextOfLatestToast());
        ((CompoundButton) sound.findViewById(R.id.Check2SettingSample2)).setChecked(true);
        assertEquals("09122222222 *SOUND(N)#", press(sound, R.id.btnSettingSample2));

        View timer = row(setting, R.id.Settin_seting36);
        ((EditText) timer.findViewById(R.id.txtSettingSample3)).setText("120");
        assertEquals("09122222222 *SETST(120)#", press(timer, R.id.btnSettingSample3));
        ((CompoundButton) timer.findViewById(R.id.Check2SettingSample3)).setChecked(true);
        // Checking the second box wins over the typed 120 and sends the fixed value 65500 instead.
        assertEquals("09122222222 *SETST(65500)#", press(timer, R.id.btnSettingSample3));
    }

    @Test
    public void asksForEachMissingPermissionBeforeSending() {
        DeviceSettingActivity setting = open();
        View admin = row(setting, R.id.Settin_seting1);
        ((EditText) admin.findViewById(R.id.txtSettingSample1)).setText("09351234567");
        // Permissions are granted one at a time in this order; until all three are held, a press
        // sends nothing and asks for the next missing one.
        for (String permission : new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS}) {
            assertNull(press(admin, R.id.btnSettingSample1));
            assertEquals(permission, shadowOf(setting).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(app).grantPermissions(permission);
        }
        assertEquals("09122222222 *ADMIN1(09351234567)#", press(admin, R.id.btnSettingSample1));
    }

    @Test
    @Config(qualifiers = "fa")
    public void clockIsSentInLatinDigitsUnderPersianLocale() {
        grantSms();
        // The pattern accepts only ASCII digits in six two-digit fields split by the letters A to
        // E, so digits formatted in the fa locale's own numerals would fail it.
        String clock = press(row(open(), R.id.Settin_seting35), R.id.btnSettingSample1);
        assertTrue(clock, clock.matches("09122222222 \\*SETDT\\(\\d\\dA\\d\\dB\\d\\dC\\d\\dD\\d\\dE\\d\\d\\)#"));
    }

    @Test
    public void statusLogShowsRepliesFromSelectedDeviceOnly() {
        button(login("BBB222"), "تنظیمات دستگاه").performClick();
        // Built with a controller instead of next() so the test can destroy the screen and still
        // read its log afterwards.
        ActivityController<DeviceSettingActivity> screen =
                Robolectric.buildActivity(DeviceSettingActivity.class, startedScreen()).setup();
        DeviceSettingActivity setting = screen.get();
        // The selected device's number is recognised with a plus and country code, with the
        // country code only, and in local form; another device's number is ignored.
        reply("+989122222222", "ALARM OK");
        reply("989122222222", "SOUND OK");
        reply("09121111111", "other device");
        // Once destroyed, the screen no longer appends replies, so the next reply must not reach
        // the log.
        screen.destroy();
        reply("09122222222", "after close");
        assertEquals("ALARM OK\nSOUND OK\n", setting._StatusText.getText().toString());
    }

    private void reply(String from, String message) {
        app.sendBroadcast(new Intent("broadCastName").putExtra("message", message).putExtra("PhoneNumber", from));
        idle();
    }
}
