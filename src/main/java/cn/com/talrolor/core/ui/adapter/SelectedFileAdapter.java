/*
 * Shows a list of picked local files and lets the user drop entries from it. setFiles hands over
 * the list that the adapter reads and edits in place. getView fills each row and wires its remove
 * button, which takes the entry out of that same list, redraws, and then tells the
 * OnFileRemovedListener. The size text depends on maxFileSize, so setMaxFileSize should be called
 * before rows are drawn.
 */
package cn.com.talrolor.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.material.LocalFileExtraInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Files shared into the app, one a row: icon, name and size; a file that can't be saved (unknown
 * type or over the size limit) says so; the remove button takes a row out of the list.
 */
public class SelectedFileAdapter extends BaseAdapter {

    public interface OnFileRemovedListener {
        void onFileRemoved(LocalFileExtraInfo fileExtroInfo);
    }

    private final Context context;
    /**
     * Starts empty so getCount works before setFiles. setFiles replaces it with the caller's list
     * itself, so removals made here also show up in the caller's list.
     */
    private ArrayList<LocalFileExtraInfo> files = new ArrayList<>();
    /**
     * Size limit in megabytes, compared with getFileSizeWithMB. It is 0 until set, so until then
     * any file of a supported type with a size of 0 MB or more gets the too-large text.
     */
    private int maxFileSize;
    private OnFileRemovedListener onFileRemovedListener;

    public SelectedFileAdapter(Context context) {
        this.context = context;
    }

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setFiles(ArrayList<LocalFileExtraInfo> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    public void setOnFileRemovedListener(OnFileRemovedListener onFileRemovedListener) {
        this.onFileRemovedListener = onFileRemovedListener;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public LocalFileExtraInfo getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one; every child view is looked up again on
        // each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_selectedfile, parent, false);
        }
        final LocalFileExtraInfo info = files.get(position);
        ((ImageView) convertView.findViewById(R.id.iconView)).setImageResource(info.getDrawableResourceIdWithType());
        ((TextView) convertView.findViewById(R.id.nameView)).setText(info.getFile().getName());
        TextView sizeView = (TextView) convertView.findViewById(R.id.sizeView);
        // The type check comes first, so a type-10 file shows the unsupported text and never a
        // size, even when it is also too large.
        if (info.getFileType() == 10) {
            sizeView.setText(R.string.file_type_unsupported);
        } else if (info.getFileSizeWithMB() >= maxFileSize) {
            sizeView.setText(context.getString(R.string.file_too_large, maxFileSize));
        } else {
            // Locale.US keeps the decimal point a dot whatever the device language; e.g. 1.234 MB
            // prints as 1.23M.
            sizeView.setText(String.format(Locale.US, "%.2fM", info.getFileSizeWithMB()));
        }
        convertView.findViewById(R.id.removeView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the captured entry rather than by position, since positions shift
                // once an earlier row has been removed. The listener is told only after the list
                // has been redrawn.
                files.remove(info);
                notifyDataSetChanged();
                if (onFileRemovedListener != null) {
                    onFileRemovedListener.onFileRemoved(info);
                }
            }
        });
        return convertView;
    }
}
