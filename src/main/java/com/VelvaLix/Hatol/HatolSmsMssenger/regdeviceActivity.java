/*
 * Registers devices: the user enters a 6-character code, a description of up to 30 characters and
 * a phone number of up to 14 characters, and every stored device is listed below. The label on
 * btnInsertUpdate decides whether UpdateInsert inserts (status 1) or updates (status 3) through
 * DoWorkOnDatabase. CancelUpdate switches the screen back to insert mode. After each click the
 * list is rebuilt from ApplicationDatabase by setDataOnRecycleView, so it matches the table again.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VelvaLix.Hatol.HatolSmsMssenger.DeviceRecycler.DeviceItem;
import com.VelvaLix.Hatol.HatolSmsMssenger.DeviceRecycler.DeviceItemAdapter;
import com.VelvaLix.Hatol.HatolSmsMssenger._Database.ApplicationDatabase;

import java.util.ArrayList;
import java.util.List;

public class regdeviceActivity extends AppCompatActivity {

    /**
     * Created in onCreate before the first list load. Each method here reads or writes devices
     * through it.
     */
    ApplicationDatabase _db;

    Button btnInsertUpdate;
    Button btnCancelUpdate;
    DeviceItemAdapter DeviceAdapter;

    RecyclerView recyclerView;
    EditText DeviceAlies;
    EditText DeviceCode;
    EditText DevicePhone;

    /**
     * Backing list handed to the adapter. It is cleared and refilled on every reload, so rows
     * never accumulate across reloads.
     */
    List<DeviceItem> _item = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regdevice);

        recyclerView = findViewById(R.id.regDevice_RecycleView);
        DeviceAlies = findViewById(R.id.regDevice_txtDeviceAlies);
        DeviceCode = findViewById(R.id.regDevice_txtDeviceCode);
        DevicePhone = findViewById(R.id.regDevice_txtDevicePhone);

        btnInsertUpdate = findViewById(R.id.regDevice_btnDoWorkDevice);
        btnCancelUpdate = findViewById(R.id.regDevice_btnCancelUpdate);

        _db = new ApplicationDatabase(this);

        // Must run after _db is created, because it queries the device table.
        setDataOnRecycleView();

    }

    /**
     * The button label selects the mode. If the label matches neither string, nothing is written,
     * but the list is still reloaded. Checks run as phone, then code, then description, and the
     * first failure shows its toast. For example, a 5-character code with a valid phone fails the
     * "== 6" test. An empty phone passes, because only the upper bound is checked.
     */
    public void UpdateInsert(View view){
        if (btnInsertUpdate.getText().toString().equals("ذخیره سازی")){
            if (DevicePhone.getText().toString().length() <= 14){
                if (DeviceCode.getText().toString().length() == 6){
                    if (DeviceAlies.getText().toString().length() <= 30){
                        DoWorkOnDatabase(1,DeviceCode.getText().toString(),DeviceAlies.getText().toString(),DevicePhone.getText().toString());
                    }else
                        Toast.makeText(this,"توضیحات دستگاه بیش از حد مجاز میباشد",Toast.LENGTH_LONG).show();
                }else
                    Toast.makeText(this,"کد دستگاه باید 6 کارکتر باشد",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this,"شماره تلفن باید 14 رقمی باشد",Toast.LENGTH_LONG).show();
            }
        }
        else if (btnInsertUpdate.getText().toString().equals("ویرایش")){
            if (DevicePhone.getText().toString().length() <= 14){
                if (DeviceCode.getText().toString().length() == 6){
                    if (DeviceAlies.getText().toString().length() <= 30){
                        DoWorkOnDatabase(3,DeviceCode.getText().toString(),DeviceAlies.getText().toString(),DevicePhone.getText().toString());
                    }else
                        Toast.makeText(this,"توضیحات دستگاه بیش از حد مجاز میباشد",Toast.LENGTH_LONG).show();
                }else
                    Toast.makeText(this,"کد دستگاه باید 6 کارکتر باشد",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this,"شماره تلفن باید 14 رقمی باشد",Toast.LENGTH_LONG).show();
            }
        }
        // Runs after every click, whether validation failed or the database call succeeded.
        setDataOnRecycleView();
    }

    /**
     * Returns to insert mode by restoring the label that UpdateInsert tests first, clearing all
     * three fields and hiding this cancel button.
     */
    public void CancelUpdate(View view){
        btnInsertUpdate.setText("ذخیره سازی");
        DeviceAlies.setText("");
        DeviceCode.setText("");
        DevicePhone.setText("");
        btnCancelUpdate.setVisibility(View.GONE);
    }

    /**
     * Returns 1 on success and -1 when the database call reports failure. It returns 0 for a
     * duplicate code on insert, or for a status other than 1, 2 or 3. On success the input fields
     * are cleared.
     */
    public int DoWorkOnDatabase(int Status,String Code,String Alies,String Phone){
        int result = 0;
        if (Status == 1)// for insert to database
        {
            // The duplicate check looks up rows by the code in the DeviceCode field. A count of
            // zero means the code is not yet registered.
            Cursor _Check = _db.ShowCustomDeviceList(DeviceCode.getText().toString());
            if (_Check.getCount() == 0){
                if (_db.insertDeviceList(Code,Alies,Phone)){
                    result = 1;
                    DeviceAlies.setText("");
                    DeviceCode.setText("");
                    DevicePhone.setText("");
                    Toast.makeText(this,"دستگاه با موفقیت اظافه شد",Toast.LENGTH_LONG).show();

                }else{
                    result = -1;
                    Toast.makeText(this,"خطا لطفا مجداد تلاش نمایید",Toast.LENGTH_LONG).show();

                }
            }else{
                result = 0;
                Toast.makeText(this,"نام انتخاب شده برای دستگاه تکراری میباشد.",Toast.LENGTH_LONG).show();

            }
            _Check.close();
        }
        else if (Status == 2)// for Delete in database
        {
            // Deletes by device code alone. The other parameters are ignored in this branch.
            if (_db.deleteDeviceList(Code)){
                result = 1;
                DeviceAlies.setText("");
                DeviceCode.setText("");
                DevicePhone.setText("");
                Toast.makeText(this,"دستگاه با موفقیت حذف شد",Toast.LENGTH_LONG).show();

            }else{
                result = -1;
                Toast.makeText(this,"خطا لطفا مجداد تلاش نمایید",Toast.LENGTH_LONG).show();

            }
        }
        else if (Status == 3)// for update in database
        {
            // Column 0 of the matching row is parsed as the row id. If several rows match, the
            // last one wins. If none match, ID stays 0 and that value is passed on.
            int ID = 0;
            Cursor _Check = _db.ShowCustomDeviceList(DeviceCode.getText().toString());
            while (_Check.moveToNext()){
                ID = Integer.parseInt(_Check.getString(0));
            }
            _Check.close();
           // Writes the current field contents, not the method parameters, to the row found above.
           if (_db.updateDeviceList(ID,DeviceCode.getText().toString(),DeviceAlies.getText().toString(),DevicePhone.getText().toString())){
                result = 1;
               DeviceAlies.setText("");
               DeviceCode.setText("");
               DevicePhone.setText("");
               Toast.makeText(this,"دستگاه با موفقیت بروز شد",Toast.LENGTH_LONG).show();
            }else{
                result = -1;
               Toast.makeText(this,"خطا لطفا مجداد تلاش نمایید",Toast.LENGTH_LONG).show();

            }
        }
        return result;
    }

    /**
     * Maps each row's columns 0–3 to a DeviceItem and puts a display counter in front. A new
     * adapter and layout manager are attached on every call. Any exception while reading or
     * binding becomes a generic error toast, and the list may then be partly filled.
     */
    public void setDataOnRecycleView(){

        try {
            _item.clear();
            Cursor _dev = _db.ShowallDeviceList();
            // The counter numbers rows in display order, so the third row shows "3" whatever its
            // stored id is.
            int i = 1;
            while (_dev.moveToNext()){
                _item.add(new DeviceItem(
                        String.valueOf(i),
                        _dev.getString(0),
                        _dev.getString(1),
                        _dev.getString(2),
                        _dev.getString(3)
                ));
                i++;
            }
            _dev.close();

            // The activity is passed both as context and as a second argument to the adapter.
            DeviceAdapter = new DeviceItemAdapter(_item,this,this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(DeviceAdapter);
            DeviceAdapter.notifyDataSetChanged();
        }catch (Exception x){
            Toast.makeText(this,"خطا لطفا مجداد تلاش نمایید",Toast.LENGTH_LONG).show();
        }

    }

}
