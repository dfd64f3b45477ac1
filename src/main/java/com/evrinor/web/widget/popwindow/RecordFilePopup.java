/*
 * Drives one list popup through two stages: first it lists the online files, and tapping a
 * spreadsheet switches the same list to that file's sheets. The active stage is read from whether
 * sheets is empty, so the click handler needs no mode flag. A pick ends in select, which posts the
 * chosen file with a sheet, or with null for a non-spreadsheet, and closes the popup. The file
 * given to the constructor and any sheet set with setSheetItemInfo only decide which row starts
 * checked.
 */
package com.evrinor.web.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.R;
import com.evrinor.web.api.impl.OnlineFileApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.onlinefile.FileInfo;
import com.evrinor.web.model.ResponseModel.onlinefile.SheetItemInfo;
import com.evrinor.web.model.event.onlinefile.SelOnlineFileWithSheetNameEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Picks the online file searched in, and for a spreadsheet one of its sheets (or all of them); the
 * pick is posted as a SelOnlineFileWithSheetNameEvent.
 */
public class RecordFilePopup extends PopupWindow {

    private final Context context;
    private final ListView listView;
    private final TextView titleView;
    private final ArrayAdapter<String> adapter;
    /**
     * Rows kept by loadFiles, one per adapter row in the file stage, so a list position indexes it
     * directly.
     */
    private final ArrayList<FileInfo> files = new ArrayList<>();
    /**
     * Empty during the file stage; once loadSheets fills it, it mirrors the adapter rows of the
     * sheet stage.
     */
    private final ArrayList<SheetItemInfo> sheets = new ArrayList<>();
    /**
     * Starts as the file passed in, for the check mark, and is replaced by the tapped file before
     * its sheets load.
     */
    private FileInfo file;
    private SheetItemInfo sheetItemInfo;

    public RecordFilePopup(Context context, FileInfo fileInfo) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        this.file = fileInfo;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        titleView = (TextView) getContentView().findViewById(R.id.popupTitleView);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        listView = (ListView) getContentView().findViewById(R.id.popupListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sheets.isEmpty()) {
                    file = files.get(position);
                    // Type 1 is the one that opens the sheet stage; any other kept type is chosen
                    // at once with no sheet.
                    if (file.getFileType() == 1) {
                        loadSheets();
                    } else {
                        select(null);
                    }
                } else {
                    select(sheets.get(position));
                }
            }
        });
        getContentView().findViewById(R.id.cancelView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        loadFiles();
    }

    /**
     * Read only when the sheets arrive, so it must be set before a spreadsheet's sheet list
     * finishes loading for that sheet to be marked.
     */
    public void setSheetItemInfo(SheetItemInfo sheetItemInfo) {
        this.sheetItemInfo = sheetItemInfo;
    }

    private void select(SheetItemInfo sheet) {
        SelOnlineFileWithSheetNameEvent event = new SelOnlineFileWithSheetNameEvent();
        event.setFileInfo(file);
        event.setSheetInfo(sheet);
        EventBus.getDefault().post(event);
        dismiss();
    }

    private void loadFiles() {
        titleView.setText("选择文件");
        new LoadingTask<Void, BaseEntry<ArrayList<FileInfo>>>(context, R.string.load_default_msg, R.string.load_default_failed_msg, false) {
            @Override
            public BaseEntry<ArrayList<FileInfo>> doInBackground(Void... params) {
                try {
                    return new OnlineFileApiImpl().getFileList(null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(BaseEntry<ArrayList<FileInfo>> entry) {
                if (entry.getStatus().equals("1") && entry.getData() != null) {
                    for (FileInfo info : entry.getData()) {
                        // Files of type 0 are skipped, so positions stay dense: with types 0, 1
                        // and 3 returned, files holds two entries at positions 0 and 1.
                        if (info.getFileType() != 0) {
                            files.add(info);
                            adapter.add(info.getName());
                            if (file != null && info.getGuid() != null && info.getGuid().equals(file.getGuid())) {
                                // files.size() - 1 is the position of the row just added, so this
                                // checks the row whose guid matches the file passed in.
                                listView.setItemChecked(files.size() - 1, true);
                            }
                        }
                    }
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void loadSheets() {
        titleView.setText(file.getName());
        new LoadingTask<Void, BaseEntry<ArrayList<SheetItemInfo>>>(context, R.string.load_default_msg, R.string.load_default_failed_msg) {
            @Override
            public BaseEntry<ArrayList<SheetItemInfo>> doInBackground(Void... params) {
                try {
                    return new OnlineFileApiImpl().getSheetList(file.getGuid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(BaseEntry<ArrayList<SheetItemInfo>> entry) {
                // The file rows and their check mark are cleared before the sheet rows replace
                // them in the same adapter.
                adapter.clear();
                listView.clearChoices();
                // The default sheet entry always takes position 0, so the stage switches even when
                // the status is not "1" and no sheets come back.
                sheets.add(SheetItemInfo.getDefaultXlsSheetInfo());
                if (entry.getStatus().equals("1") && entry.getData() != null) {
                    sheets.addAll(entry.getData());
                }
                for (int i = 0; i < sheets.size(); i++) {
                    adapter.add(sheets.get(i).getSheetName());
                    if (sheetItemInfo != null && sheets.get(i).getSheetId() == sheetItemInfo.getSheetId()) {
                        listView.setItemChecked(i, true);
                    }
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }
}
