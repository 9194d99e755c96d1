/*
 * Tests the registration screen through its form fields and list rows. open() reaches it from the
 * start screen; fill() types code, alias and phone and presses the single insert-or-update button;
 * device() reads back alias and phone from columns 2 and 3, or null when the code has no row.
 * Deletion is confirmed or declined through answer() from the shared test base.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 4: registering, editing and deleting devices on the registration screen. */
public class RegisterDeviceTest extends AppTest {

    private regdeviceActivity open() {
        // No device needs to be registered for the start screen to open this one.
        button(start(loginActivity.class, new Intent(app, loginActivity.class)), "ثبت دستگاه").performClick();
        return next(regdeviceActivity.class);
    }

    private static void fill(regdeviceActivity form, String code, String alias, String phone) {
        form.DeviceCode.setText(code);
        form.DeviceAlies.setText(alias);
        form.DevicePhone.setText(phone);
        form.btnInsertUpdate.performClick();
    }

    private String device(String code) {
        Cursor c = db.ShowCustomDeviceList(code);
        return c.moveToNext() ? c.getString(2) + "|" + c.getString(3) : null;
    }

    @Test
    public void registersDeviceAndListsIt() {
        regdeviceActivity form = open();
        fill(form, "AAA111", "Greenhouse", "09121111111");
        assertEquals("Greenhouse|09121111111", device("AAA111"));
        assertEquals("دستگاه با موفقیت اظافه شد", ShadowToast.getTextOfLatestToast());
        // A successful save clears the form.
        assertEquals("", form.DeviceCode.getText().toString());
        assertEquals("AAA111", text(row(form.recyclerView, 0), R.id.DeviceRecycler_lblDeviceCode));
    }

    @Test
    public void refusesWrongLengthsAndRepeatedCode() {
        regdeviceActivity form = open();
        // Each bad field is tried alone with the others valid: a 5-character code, a 15-digit
        // phone and a 31-character alias are each refused with a toast and insert nothing.
        fill(form, "AAA11", "Greenhouse", "09121111111");
        assertEquals("کد دستگاه باید 6 کارکتر باشد", ShadowToast.getTextOfLatestToast());
        fill(form, "AAA111", "Greenhouse", "091211111112345");
        assertEquals("شماره تلفن باید 14 رقمی باشد", ShadowToast.getTextOfLatestToast());
        fill(form, "AAA111", "1234567890123456789012345678901", "09121111111");
        assertEquals("توضیحات دستگاه بیش از حد مجاز میباشد", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.ShowallDeviceList().getCount());

        fill(form, "AAA111", "Greenhouse", "09121111111");
        // The same code again, even with a new alias and phone, is refused and leaves one row.
        fill(form, "AAA111", "Other", "09129999999");
        assertEquals("نام انتخاب شده برای دستگاه تکراری میباشد.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.ShowallDeviceList().getCount());
    }

    @Test
    public void editsDeviceThroughItsRow() {
        db.insertDeviceList("AAA111", "Greenhouse", "09121111111");
        regdeviceActivity form = open();
        // Edit copies the row into the form, relabels the main button and shows the cancel button.
        row(form.recyclerView, 0).findViewById(R.id.DeviceRecycler_btnEditItem).performClick();
        assertEquals("AAA111", form.DeviceCode.getText().toString());
        assertEquals("ویرایش", form.btnInsertUpdate.getText().toString());
        assertEquals(View.VISIBLE, form.btnCancelUpdate.getVisibility());

        form.DeviceAlies.setText("Barn");
        // In edit mode the same button updates the row for that code instead of inserting, and the
        // phone stays as it was.
        form.btnInsertUpdate.performClick();
        assertEquals("Barn|09121111111", device("AAA111"));
        assertEquals("Barn", text(row(form.recyclerView, 0), R.id.DeviceRecycler_lblDeviceAlies));

        // Cancel puts the form back in insert mode.
        form.btnCancelUpdate.performClick();
        assertEquals("ذخیره سازی", form.btnInsertUpdate.getText().toString());
        assertEquals(View.GONE, form.btnCancelUpdate.getVisibility());
    }

    @Test
    public void deletesDeviceWithItsDataOnlyAfterYes() {
        db.insertDeviceList("AAA111", "Greenhouse", "09121111111");
        db.insertTempAction("AAA111", "1", "2026/12/17", "10:00:00", "25", "40", "---", "---", "---", "---");
        db.insertAlertList("AAA111", "2026/12/17", "10:00:00", "alert");
        regdeviceActivity form = open();

        row(form.recyclerView, 0).findViewById(R.id.DeviceRecycler_btnRemoveItem).performClick();
        // answer(false) checks the confirmation text and presses the negative button, so nothing
        // is removed.
        answer(false);
        assertEquals("Greenhouse|09121111111", device("AAA111"));

        row(form.recyclerView, 0).findViewById(R.id.DeviceRecycler_btnRemoveItem).performClick();
        // Yes removes the device together with its readings and alerts, and the list empties.
        answer(true);
        assertEquals(null, device("AAA111"));
        assertEquals(0, db.ShowAllTempAction().getCount());
        assertEquals(0, db.ShowAllAlertList().getCount());
        assertEquals(0, form.recyclerView.getAdapter().getItemCount());
    }
}
