/*
 * Shows a list of file names as RecyclerView rows and shares the matching file when a row is
 * tapped. Each row's text is also the file name under a "POLAR" folder in external storage, so the
 * click handler rebuilds the path from that text and sends it through a chooser as an ACTION_SEND
 * stream. Swiping a row away takes its entry out of the list. Moving rows is not supported.
 */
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

public class recyclerAdapter extends RecyclerView.Adapter<recyclerAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    List<String> listdataitem;
    Context mcontext;
    private LayoutInflater inflator = null;
    private View view;

    /**
     * The list is stored by reference, not copied, so a dismissal here also removes the entry from
     * the caller's list. The inflater is looked up once and reused for every row.
     */
    public recyclerAdapter(Context mContext, List<String> listdataitem) {
        this.inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listdataitem = listdataitem;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Context lcontext;
        LinearLayout itemLayout;
        TextView tv_csv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.lcontext = itemView.getContext();
            this.tv_csv = itemView.findViewById(R.id.csv_text);
            this.itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Rows are inflated from custom_csv with no parent, so the parent's layout parameters are
        // not applied to the row's root view.
        View v = this.inflator.inflate(R.layout.custom_csv, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // The list entry becomes the row text, and the click handler reads the file name back from
        // that text instead of from the list.
        viewHolder.tv_csv.setText(this.listdataitem.get(position));
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an entry "run1.csv", the path is the external storage root, then the
                // separator, then "POLAR/run1.csv".
                String file_path = Environment.getExternalStorageDirectory() + File.separator + "POLAR/" + viewHolder.tv_csv.getText();
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("application/csv");
                i.putExtra(Intent.EXTRA_SUBJECT, "CSV File: " + viewHolder.tv_csv.getText());
                i.putExtra(Intent.EXTRA_TEXT, "PFA....");
                // A new task is needed when the context is not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile(new File(file_path));
                i.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser is started from the row view's own context, which is why the
                // new-task flag above is added.
                viewHolder.lcontext.startActivity(Intent.createChooser(i, "Sharing File..."));
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.listdataitem.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false tells the touch helper that no move happened, so the order never
        // changes.
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        // The entry is removed before the refresh, so getItemCount already reports the smaller
        // size when the whole list is redrawn.
        this.listdataitem.remove(position);
        notifyDataSetChanged();
    }
}
