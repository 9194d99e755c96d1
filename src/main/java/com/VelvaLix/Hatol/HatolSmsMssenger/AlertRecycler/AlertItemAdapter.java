/*
 * Feeds a list of AlertItem objects into a RecyclerView, with one inflated row per item showing
 * device code, date-time and message. Each row's delete icon opens a yes/no dialog. Confirming
 * hands the alert id to the owning alertViewerActivity, which does the database work and then
 * rebuilds the list through setDataOnRecycleView. The adapter never changes its own list, so a
 * removed row disappears only when the activity supplies fresh data.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger.AlertRecycler;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.VelvaLix.Hatol.HatolSmsMssenger.R;
import com.VelvaLix.Hatol.HatolSmsMssenger.alertViewerActivity;

import java.util.List;

public class AlertItemAdapter extends RecyclerView.Adapter<AlertItemAdapter.MyViewHolder> {

    /**
     * Backing list, read by position during binding and click handling; its size is the row count.
     */
    List<AlertItem> item;
    /**
     * Context on which the confirmation dialog is built.
     */
    Context _contex;
    alertViewerActivity AlertActivity;
    public AlertItemAdapter(List<AlertItem> item, Context contex, alertViewerActivity AlertViewerActivity) {
        this.item = item;
        this._contex = contex;
        this.AlertActivity = AlertViewerActivity;
    }

    @NonNull
    @Override
    public AlertItemAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_alert_view, parent, false);
        return new AlertItemAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AlertItemAdapter.MyViewHolder holder, int position) {
        AlertItem objItem = item.get(position);

        holder.lblDeviceCode.setText(objItem.getDeviceCode());
        holder.lblAlertDateTime.setText(objItem.getAlertDateTime());
        holder.lblAlertMessage.setText(objItem.getAlertMessage());
        holder.BtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The id is looked up again when the click happens, using the position captured
                 // at bind time, not the objItem used above.
                 String AlertId = item.get(position).getID();
                 ConfirmDelete(AlertId);
            }
        });
    }


    @Override
    public int getItemCount() {
        return item.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView lblDeviceCode,lblAlertMessage,lblAlertDateTime;
        public ImageView BtnDelete;


        public MyViewHolder(View view) {
            super(view);
            lblDeviceCode = view.findViewById(R.id.AlertRecycler_lblDeviceCode);
            lblAlertMessage = view.findViewById(R.id.AlertRecycler_lblAlertMessage);
            lblAlertDateTime = view.findViewById(R.id.AlertRecycler_lblDatetime);
            BtnDelete = view.findViewById(R.id.AlertRecycler_btnRemoveItem);

        }
    }

    /**
     * Builds and shows a cancelable yes/no dialog. The positive button passes 2, the alert id and
     * two empty strings to the activity, then asks it to reload the rows. The negative button, a
     * back press or a tap outside only closes the dialog, with no database change.
     */
    public  void ConfirmDelete(final String AlertId){
        AlertDialog.Builder builder = new AlertDialog.Builder(_contex);
        builder.setMessage("آیا مطمئن هستید؟");
        builder.setCancelable(true);
        builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertActivity.DoWorkOnDatabase(2,AlertId,"","");
                AlertActivity.setDataOnRecycleView();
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
