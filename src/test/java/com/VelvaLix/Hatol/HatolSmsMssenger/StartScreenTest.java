/*
 * Tests the start screen under native graphics on a 360 by 640 dp screen, so its window has a real
 * size to draw into a picture. The first test launches the app through the package manager's
 * launch intent and follows a device choice through to the settings screen. The second starts with
 * no devices and registers one while the screen stays open.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Job 1: the launcher opens the start screen, whose spinners pair code and alias and whose buttons open the screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartScreenTest extends AppTest {

    /** Starts the app as Android does and saves a picture of its first screen: target/start-screen.png. */
    @Test
    public void launcherOpensStartScreen() throws Exception {
        db.insertDeviceList("AAA111", "Greenhouse", "09121111111");
        db.insertDeviceList("BBB222", "Cold store", "09122222222");
        // Taking the activity from the launch intent makes the test follow the manifest's launcher
        // entry instead of naming a class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(start instanceof loginActivity);
        loginActivity login = (loginActivity) start;
        // Starting the screen asks for SEND_SMS first.
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);

        // Codes and aliases are listed in insertion order at matching positions, which is how the
        // two spinners stay paired.
        assertEquals(Arrays.asList("AAA111", "BBB222"), login._Code);
        assertEquals(Arrays.asList("Greenhouse", "Cold store"), login._Alies);
        assertEquals(2, login._DrpDeviceCode.getAdapter().getCount());
        assertEquals(2, login._DrpDeviceAlies.getAdapter().getCount());
        login._DrpDeviceAlies.setSelection(1);
        idle();
        assertEquals("BBB222", login._DrpDeviceCode.getSelectedItem());

        View root = login.getWindow().getDecorView();
        // The decor view has already been laid out at the configured size, so its width and height
        // set the picture's size; the target directory must exist for the file to open.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        button(login, "تنظیمات دستگاه").performClick();
        DeviceSettingActivity setting = next(DeviceSettingActivity.class);
        // The settings screen receives the chosen device's phone and code as extras.
        assertEquals("09122222222", setting.getIntent().getStringExtra("PhoneNumber"));
        assertEquals("BBB222", setting.getIntent().getStringExtra("DeviceCode"));
    }

    @Test
    public void withoutDeviceScreensStayClosedUntilOneIsRegistered() {
        ActivityController<loginActivity> controller = Robolectric.buildActivity(loginActivity.class).setup();
        loginActivity login = controller.get();
        for (String label : new String[]{"تنظیمات دستگاه", "نمایش دما", "هشدارها"}) {
            button(login, label).performClick();
            // Each device screen is refused with a snackbar, and nothing is started.
            assertEquals("دستگاهی انتخاب نشده", snackbar(login));
            assertNull(startedScreen());
        }

        button(login, "ثبت دستگاه").performClick();
        next(regdeviceActivity.class);
        db.insertDeviceList("AAA111", "Greenhouse", "09121111111");
        // Pausing and resuming makes the screen reload its lists from the database, which picks up
        // the device added in the meantime.
        controller.pause().resume();
        assertEquals(1, login._DrpDeviceCode.getAdapter().getCount());
        assertEquals("Greenhouse", login._DrpDeviceAlies.getSelectedItem());
    }
}
