/*
 * Base class for background tasks that show a progress dialog and report their outcome by toast.
 * onPreExecute opens a cancelable dialog, and subclasses implement doInBackground and onSuccess.
 * onPostExecute closes the dialog, then passes a non-null result to onSuccess or shows the error
 * text for null. Errors raised during the work travel as ExError progress updates to showError.
 */
package cn.com.beltebex.lib.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;

public abstract class ProgressDialogTask<InputParam, Result> extends
		AsyncTask<InputParam, ExError, Result> {
	protected Context context;
	private int messageId;
	protected String message;
	protected String errorMessage;
	protected int errorMessageId;
	private String cancelMessage="操作被取消";
	protected int cancelMessageId;
	protected ProgressDialog dialog;
	protected boolean cancelable = true;
	private int toastDuration = 2500;
	private boolean showDialog = true;

	/**
	 * 进度回调仅用于传递异常，交由showError()处理
	 */
	@Override
	protected void onProgressUpdate(ExError... errors) {
		showError(errors);
	}

	public abstract void onSuccess(Result result) ;

	public ProgressDialogTask(Context context, int messageId,int errorMessageId) {
		this.context = context;
		this.messageId = messageId;
		this.errorMessageId=errorMessageId;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPreExecute(){
	    // A message string set by a subclass takes precedence over messageId.
	    String messageStr=message!=null?message:context.getString(messageId);
	    if(showDialog){
			dialog = ProgressDialog.show(context, "",messageStr, true, cancelable, 
					new DialogInterface.OnCancelListener(){
			            @Override
			            public void onCancel(DialogInterface dialog) {
		            		showCancelToast();
	    		            // Cancelling the dialog shows the cancel toast and also cancels the
	    		            // task with interruption.
	    		            ProgressDialogTask.this.cancel(true);
			            }
			    	}
			);
	    }
	    super.onPreExecute();
	}
	
	@Override
	public void onPostExecute(Result result) {
	    super.onPostExecute(result);
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
		if (result != null) {
			onSuccess(result);
		} else {
			// A null result is read as failure, so subclasses signal errors by returning null.
			showErrorToast();
		}
		this.cancel(true);
	}
	
	protected void showErrorToast() {
		// A non-null errorMessage string wins over errorMessageId.
		if (errorMessage != null) {
			Toast.makeText(context, errorMessage, toastDuration).show();
		} else {
			Toast.makeText(context, errorMessageId, toastDuration).show();
		}
	}

	protected void showCancelToast() {
		// A nonzero cancelMessageId wins over the default text in cancelMessage.
		if (cancelMessageId!=0) {
			Toast.makeText(context, cancelMessageId, toastDuration).show();
		} else {
			Toast.makeText(context, cancelMessage, toastDuration).show();
		}
	}
	
	protected void showError(ExError...errors) {
		// Callers must pass at least one error, and only the first one's message is shown. The
		// task is then cancelled and the dialog closed.
		Toast.makeText(context, errors[0].getMessage(), Toast.LENGTH_LONG).show();
		this.cancel(true);
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onProgressUpdate(errors);
	}


	@Override
	public abstract Result doInBackground(InputParam... args);
}
