/*
 * Lays out files and folders one per grid cell, with two special cells told apart by file type: an
 * add cell and a go-back cell. These show a fixed icon and label and, when tapped, call the
 * registered listener. Any other cell shows the icon for its type and its name, and a tap or long
 * tap posts a SelFileInfoEvent on the default EventBus with the file and the kind of tap.
 */
package cn.com.talrolor.base.adapter.inputview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ui.adapter.ListBaseAdapter;

import com.evrinor.web.R;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.FileType;
import com.evrinor.web.model.event.inputview.SelFileInfoEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The keyboard's file grid: the back and add places call the listener, a file or folder is handed
 * to the input service (SelFileInfoEvent); a long tap marks the event as such.
 */
public class MaterialGridAdapter extends ListBaseAdapter<FileInfo> {

    public interface OnFileListListener {
        void onAddClick();

        void onBackClick();
    }

    /**
     * Null until set; taps on the add and back cells then do nothing.
     */
    private OnFileListListener onFileListListener;
    private int columnCount;

    public MaterialGridAdapter(Context context) {
        super(context);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setOnFileListListener(OnFileListListener onFileListListener) {
        this.onFileListListener = onFileListListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_inputview_material, parent, false);
        }
        final FileInfo file = items.get(position);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.iconView);
        TextView nameView = (TextView) convertView.findViewById(R.id.nameView);
        // The two special types are matched first; only other types reach the drawable lookup by
        // type.
        if (file.getFileType() == FileType.TYPE_UI_ADD) {
            iconView.setImageResource(R.drawable.file_add);
            nameView.setText("添加");
        } else if (file.getFileType() == FileType.TYPE_UI_RETURNBACK_FOLDER) {
            iconView.setImageResource(R.drawable.file_folder);
            nameView.setText("返回上级");
        } else {
            iconView.setImageResource(FileInfo.getDrawableResourceIdWithType(file.getFileType()));
            nameView.setText(file.getName());
        }
        // Listeners are set anew on each bind, so a recycled cell acts on the file it now shows,
        // not on the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(file, false);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                select(file, true);
                // Returning true consumes the long press, so the plain click does not fire after
                // it as well.
                return true;
            }
        });
        return convertView;
    }

    /**
     * Same branching as the icon choice in getView: the add and back types go to the listener,
     * every other type is posted, with longClick telling the receiver which kind of tap it was.
     */
    private void select(FileInfo file, boolean longClick) {
        if (file.getFileType() == FileType.TYPE_UI_ADD) {
            if (onFileListListener != null) {
                onFileListListener.onAddClick();
            }
        } else if (file.getFileType() == FileType.TYPE_UI_RETURNBACK_FOLDER) {
            if (onFileListListener != null) {
                onFileListListener.onBackClick();
            }
        } else {
            SelFileInfoEvent event = new SelFileInfoEvent();
            event.setFileInfo(file);
            event.setLongClick(longClick);
            EventBus.getDefault().post(event);
        }
    }
}
