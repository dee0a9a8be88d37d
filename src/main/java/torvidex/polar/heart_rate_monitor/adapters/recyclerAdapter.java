package torvidex.polar.heart_rate_monitor.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import helper.ItemTouchHelperAdapter;

import java.io.File;
import java.util.List;

import torvidex.polar.heart_rate_monitor.R;

/**
 * Lists CSV file names from the caller's list. Tapping a row shares that file, and a swipe dismiss
 * drops it from the list.
 */
public class recyclerAdapter extends RecyclerView.Adapter<recyclerAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    List<String> listdataitem;
    Context mcontext;
    private LayoutInflater inflator = null;
    private View view;

    public recyclerAdapter(Context mContext, List<String> listdataitem) {
        this.inflator = (LayoutInflater) mContext.getSystemService("layout_inflater");
        this.listdataitem = listdataitem;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Context lcontext;
        LinearLayout l1;
        TextView tv_csv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.lcontext = itemView.getContext();
            this.tv_csv = (TextView) itemView.findViewById(R.id.csv_text);
            this.l1 = (LinearLayout) itemView.findViewById(R.id.item_layout);
        }
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = this.inflator.inflate(R.layout.custom_csv, null);
        ViewHolder view2 = new ViewHolder(v);
        return view2;
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        viewHolder.tv_csv.setText(this.listdataitem.get(i));
        viewHolder.l1.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Reads the row's current text at click time rather than capturing the position,
                // so a recycled holder shares the name it now shows.
                String file_path = Environment.getExternalStorageDirectory() + File.separator + "POLAR/" + viewHolder.tv_csv.getText();
                Intent i2 = new Intent("android.intent.action.SEND");
                i2.setType("application/csv");
                i2.putExtra("android.intent.extra.SUBJECT", "CSV File: " + viewHolder.tv_csv.getText());
                i2.putExtra("android.intent.extra.TEXT", "PFA....");
                // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when the context is not an Activity.
                i2.addFlags(268435456);
                Uri uri = Uri.fromFile(new File(file_path));
                i2.putExtra("android.intent.extra.STREAM", uri);
                viewHolder.lcontext.startActivity(Intent.createChooser(i2, "Sharing File..."));
            }
        });
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.listdataitem.size();
    }

    @Override // helper.ItemTouchHelperAdapter
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false rejects every drag, so rows keep their order.
        return false;
    }

    @Override // helper.ItemTouchHelperAdapter
    public void onItemDismiss(int position) {
        // The list was stored without copying, so this removes the entry from the caller's list
        // too. Position must be in range.
        this.listdataitem.remove(position);
        notifyDataSetChanged();
    }
}
