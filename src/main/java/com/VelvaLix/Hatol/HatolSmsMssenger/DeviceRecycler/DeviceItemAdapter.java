/*
 * Shows the registered devices in a RecyclerView, one row per DeviceItem with its code, alias and
 * phone. The delete icon asks for confirmation, then has regdeviceActivity remove the device by
 * its code and reload the list. The edit icon copies the row's values into the entry fields of the
 * hosting activity's own layout. It then switches that form into edit mode by relabeling the
 * action button and showing a cancel button.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger.DeviceRecycler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.VelvaLix.Hatol.HatolSmsMssenger.R;
import com.VelvaLix.Hatol.HatolSmsMssenger.regdeviceActivity;

import java.util.List;

public class DeviceItemAdapter extends RecyclerView.Adapter<DeviceItemAdapter.MyViewHolder> {

    List<DeviceItem> item;
    /**
     * Must be the activity that holds the regDevice form views: the edit handler casts it to
     * Activity and looks those views up in it, and the delete dialog is built on it.
     */
    Context _contex;
    regdeviceActivity DeviceActivity;
    public DeviceItemAdapter(List<DeviceItem> item, Context contex, regdeviceActivity RegDeviceActivity) {
        this.item = item;
        this._contex = contex;
        this.DeviceActivity = RegDeviceActivity;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_registration_device, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        DeviceItem objItem = item.get(position);

        holder.lblCode.setText(objItem.getDeviceCode());
        holder.lblDeviceAlies.setText(objItem.getDeviceAlies());
        holder.lblDevicePhone.setText(objItem.getDevicePhone());
        holder.BtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Deletion is keyed by device code, not by row id, read from the list at the
                 // position captured when the row was bound.
                 String DeviceCode = item.get(position).getDeviceCode();
                 ConfirmDelete(DeviceCode);
            }
        });
        holder.BtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These lookups search the whole activity layout, not the row. If the context is
                // not an Activity the cast throws, and if a view id is absent the setText calls
                // below fail on null.
                TextView txt_DeviceAlies = ((Activity) _contex).findViewById(R.id.regDevice_txtDeviceAlies);
                TextView txt_DeviceCode = ((Activity) _contex).findViewById(R.id.regDevice_txtDeviceCode);
                TextView txt_DevicePhone = ((Activity) _contex).findViewById(R.id.regDevice_txtDevicePhone);
                Button BtnAction = ((Activity) _contex).findViewById(R.id.regDevice_btnDoWorkDevice);
                Button BtnCancel = ((Activity) _contex).findViewById(R.id.regDevice_btnCancelUpdate);

                txt_DeviceAlies.setText(item.get(position).getDeviceAlies());
                txt_DeviceCode.setText(item.get(position).getDeviceCode());
                txt_DevicePhone.setText(item.get(position).getDevicePhone());
                // In this code the button text and the visible cancel button are the only changes
                // that mark the form as editing; nothing here records which row was chosen.
                BtnAction.setText("ویرایش");
                BtnCancel.setVisibility(View.VISIBLE);

            }
        });
    }


    @Override
    public int getItemCount() {
        return item.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView lblCode,lblDevicePhone,lblDeviceAlies;
        public ImageView BtnEdit,BtnDelete;

        public MyViewHolder(View view) {
            super(view);
            lblCode = view.findViewById(R.id.DeviceRecycler_lblDeviceCode);
            lblDevicePhone = view.findViewById(R.id.DeviceRecycler_lblDevicePhone);
            lblDeviceAlies = view.findViewById(R.id.DeviceRecycler_lblDeviceAlies);
            BtnDelete = view.findViewById(R.id.DeviceRecycler_btnRemoveItem);
            BtnEdit = view.findViewById(R.id.DeviceRecycler_btnEditItem);
        }
    }

    /**
     * Same confirmation flow as the alert list. Confirming passes 2, the device code and two empty
     * strings to the activity and then reloads its rows; declining or cancelling leaves the data
     * unchanged.
     */
    public  void ConfirmDelete(final String DeviceCode){
        AlertDialog.Builder builder = new AlertDialog.Builder(_contex);
        builder.setMessage("آیا مطمئن هستید؟");
        builder.setCancelable(true);
        builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeviceActivity.DoWorkOnDatabase(2,DeviceCode,"","");
                DeviceActivity.setDataOnRecycleView();
            }
        });
        builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();


    }
}
