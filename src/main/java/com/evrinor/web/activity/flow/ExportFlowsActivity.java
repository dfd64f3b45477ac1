/*
 * Collects an e-mail address and a begin and end date, then sends the export request for that
 * range. Both date rows share one picker, which writes the chosen date back as year-month-day with
 * two-digit month and day. Submit checks that the address and both dates are non-empty before
 * starting ExportTask with email, begin and end, in that order. On status "1", the export status
 * page opens and this form closes; otherwise the server's message is shown and the form stays.
 */
package com.evrinor.web.activity.flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.BaseActivity;
import com.evrinor.web.api.TradeFlowApi;
import com.evrinor.web.api.impl.TradeFlowApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.tradeflow.v2.LastestExportLog;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.CustomButtonTop;
import com.evrinor.web.widget.DateTimePopup;

import java.util.concurrent.Executors;

/**
 * Exports the flows of a date range to an e-mail address; the address of the last export is
 * filled in. After a successful request the export status page is shown.
 */
public class ExportFlowsActivity extends BaseActivity {

    private CustomButtonTop actionBar;
    private EditText emailView;
    private TextView beginDateView, endDateView;
    /**
     * One popup serves both date rows. pickDate sets its listener anew each time, so the date goes
     * to the row tapped last.
     */
    private DateTimePopup datePicker;

    public static void start(Context context, LastestExportLog exportLog) {
        Intent intent = new Intent(context, ExportFlowsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", exportLog);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exportflows);

        actionBar = (CustomButtonTop) findViewById(R.id.actionbar);
        emailView = (EditText) findViewById(R.id.emailView);
        beginDateView = (TextView) findViewById(R.id.beginDateView);
        endDateView = (TextView) findViewById(R.id.endDateView);
        datePicker = new DateTimePopup(this);

        LastestExportLog exportLog = (LastestExportLog) getIntent().getSerializableExtra("tag_data");
        // With no earlier export, or no address in it, the field stays empty for the user to fill.
        if (exportLog != null && exportLog.getEmail() != null) {
            emailView.setText(exportLog.getEmail());
        }

        beginDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(beginDateView);
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(endDateView);
            }
        });

        findViewById(R.id.submitView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailView.getText().toString().trim();
                // The address is trimmed first, so input of spaces only counts as empty. Its
                // format is not checked here.
                if (email.equals("")) {
                    MessageUtil.showShortToast(ExportFlowsActivity.this, "请输入邮箱");
                } else if (beginDateView.getText().toString().equals("") || endDateView.getText().toString().equals("")) {
                    MessageUtil.showShortToast(ExportFlowsActivity.this, "请选择导出的日期");
                } else {
                    new ExportTask(ExportFlowsActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg)
                            .executeOnExecutor(Executors.newCachedThreadPool(), email,
                                    beginDateView.getText().toString(), endDateView.getText().toString());
                }
            }
        });
    }

    private void pickDate(final TextView dateView) {
        datePicker.setDatesByYearMonth("2019", true, true);
        datePicker.showPicker();
        datePicker.setOnDateSelectListener(new DateTimePopup.DateSelectListener() {
            @Override
            public void onDateSelected(int day, int month, int year, int hour, int minute) {
                // Month and day below 10 get a leading zero. For example, month 3 and day 5 give
                // "-03-05" after the year.
                dateView.setText(year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day));
            }
        });
    }

    private class ExportTask extends LoadingTask<String, BaseEntry> {

        public ExportTask(Context context, int loadMsg, int cancelMsg) {
            super(context, loadMsg, cancelMsg);
        }

        @Override
        public BaseEntry doInBackground(String... params) {
            TradeFlowApi api = new TradeFlowApiImpl();
            try {
                // The parameters arrive in the order the submit handler passed them: address,
                // begin date, end date.
                return api.exportFlows(params[0], params[1], params[2]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onSuccess(BaseEntry response) {
            if (response.getStatus().equals("1")) {
                ExportFlowStatusActivity.start(ExportFlowsActivity.this, null);
                // Closing after starting the status page means Back from there does not return to
                // the filled-in form.
                finish();
            } else {
                MessageUtil.showShortToast(context, response.getMsg());
            }
        }
    }
}
