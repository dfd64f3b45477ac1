/*
 * Static helpers that show a message as a MessageDialog when given an Activity and as a long toast
 * otherwise, plus plain toast wrappers. The showMessageDialog overloads all delegate to the
 * six-argument form, filling empty button texts and null listeners. That form and the three toast
 * methods catch every exception, so callers get null instead of a dialog on the toast path or on
 * any failure.
 */
package com.evrinor.web.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.toast.compat.ToastCompat;
import com.evrinor.dh.dialog.MessageDialog;

public class MessageUtil {

	public static MessageDialog showMessageDialog(Context context,String message) {
		return showMessageDialog(context,message, (android.view.View.OnClickListener)null);
	}
	
	public static MessageDialog showMessageDialog(Context context,String message,android.view.View.OnClickListener confirmListener) {
		// The static type of confirmListener selects the two-listener overload, so this passes
		// null as the cancel listener.
		return showMessageDialog(context,message, confirmListener, null);
	}
	
	public static MessageDialog showMessageDialog(Context context,String message,String okText,android.view.View.OnClickListener confirmListener) {
		return showMessageDialog(context, message, okText, "", confirmListener,null);
	}
	public static MessageDialog showMessageDialog(Context context,String message,String okText,String cancelText,android.view.View.OnClickListener confirmListener,android.view.View.OnClickListener cancelListener) {
		try {
			// A dialog needs an Activity; any other Context, such as an application context, falls
			// back to a toast and the method returns null.
			if(context instanceof Activity){
				return new DialogHelper((Activity)context,okText,cancelText,confirmListener,cancelListener).showDialog(message);
			}
			ToastCompat.makeText(context, message, Toast.LENGTH_LONG).show();
		}catch(Exception ex) {
		}
		return null;
	}
	
	public static MessageDialog showMessageDialog(Context context,String message,android.view.View.OnClickListener confirmListener,android.view.View.OnClickListener cancelListener) {
		return showMessageDialog(context, message, "", "", confirmListener, cancelListener);
	}
	
	public static void showShortToast(Context context,String message) {
		try {
			ToastCompat.makeText(context, message, Toast.LENGTH_SHORT).show();
			return;
		}catch(Exception ex) {
		}
	}
	
	public static void showLongToast(Context context,int messageId) {
		try {
			ToastCompat.makeText(context, context.getResources().getString(messageId), Toast.LENGTH_LONG).show();
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void showLongToast(Context context,String message) {
		try {
			ToastCompat.makeText(context, message, Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * 弹出消息框
	 * 
	 * */
	public static void showResMessage(Context context,int messageId){
		// Unlike the other helpers, nothing here is wrapped in try, so a failure such as an
		// unknown resource id reaches the caller.
		if(context instanceof Activity){
			new DialogHelper((Activity)context).showMessage(messageId);
			return;
		}
		ToastCompat.makeText(context, context.getResources().getString(messageId), Toast.LENGTH_LONG).show();
	}
	
}
