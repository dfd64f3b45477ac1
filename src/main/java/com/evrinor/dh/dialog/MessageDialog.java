/*
 * Shows a message dialog that cannot be cancelled, with a title, scrollable content and up to two
 * buttons. setData works both before and after the dialog is created. Before onCreate it only
 * stores the texts and listeners in fields, and onCreate later applies them through updateViews.
 * After onCreate it writes straight to the views.
 */
package com.evrinor.dh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinor.web.R;

import com.flyco.roundview.RoundTextView;

public class MessageDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private RoundTextView okButton;
    private RoundTextView cancelButton;
    private Context context = null;
    /**
     * The content text is aligned with this gravity in updateViews; nothing here changes it from
     * CENTER.
     */
    private int gravity = Gravity.CENTER;

    /**
     * These fields hold values given to setData before the views exist; updateViews reads them
     * once, from onCreate.
     */
    private String titleText;
    private String contentText;
    private String okText;
    private String cancelText;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private LinearLayout buttonLayout;


    public MessageDialog(Context context) {
        // 注意括号中的内容，就是这个对话框的style
        super(context, R.style.CoreDialogStyle );
        this.context = context;
    }

    /**
     * Passes empty button texts, so the layout's button labels stay; if the views already exist,
     * setData then hides the cancel button and its row.
     */
    public void setButtons(String titletext,String contenttext,View.OnClickListener okListener,View.OnClickListener cancelListener)
    {
        setData(titletext,contenttext,"","",okListener, cancelListener);
    }

    /**
     * Each value goes to its view if onCreate has already run, otherwise into a field. Once the
     * views exist, titletext and cancelText must be non-null, because equals is called on them.
     */
    public void setData( String titletext,String contenttext,String oKText,String cancelText,View.OnClickListener okListener,View.OnClickListener cancelListener){
        this.okText=oKText;
        this.cancelText=cancelText;

        if(this.titleView!=null){

            // An empty title leaves the title from the layout in place.
            if(!titletext.equals("")){
                this.titleView.setText( titletext);
            }

        }else{

            this.titleText=titletext;

        }
        if(this.contentView!=null){

            this.contentView.setText( contenttext);

        }else{

            this.contentText=contenttext;

        }

        if(this.okButton!=null){

            this.okButton.setOnClickListener( okListener);

        }else{

            this.okListener=okListener;

        }

        if(this.cancelButton!=null){
            // The cancel button shows only when both a label and a listener are given; otherwise
            // the whole button row is hidden as well.
            if( cancelText.equals("")||cancelListener==null ){

                if(buttonLayout!=null){
                    buttonLayout.setVisibility(View.GONE);
                }
                this.cancelButton.setVisibility(View.GONE);
            }else{
                this.buttonLayout.setVisibility(View.VISIBLE);
                this.cancelButton.setVisibility(View.VISIBLE);
                this.cancelButton .setOnClickListener(cancelListener);
            }




        }else{

            this.cancelListener=cancelListener;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView( R.layout.i77dialog);
        // Back presses and outside taps do not close the dialog, so only the button listeners
        // decide how it ends.
        setCancelable(false);

        this.titleView = (TextView)this.findViewById( R.id.dialog_title);
        this.contentView = (TextView)this.findViewById( R.id.dialog_content);
        this.okButton = (RoundTextView)this.findViewById( R.id.dialog_button_ok);
        this.cancelButton = (RoundTextView)this.findViewById( R.id.dialog_button_cancel);
        this.buttonLayout=(LinearLayout)this.findViewById( R.id.buttonline);

        // Long content scrolls inside the text view instead of growing the dialog.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());


        this.updateViews();
        Log.i("CoreI77", "onCreate!!");
    }

    /**
     * Applies the stored fields once the views exist. Any exception is swallowed, and the steps
     * after it are skipped.
     */
    private void updateViews()
    {
        try {

            if( !this.okText.equals(""))
                this.okButton.setText(this.okText);
            if(!this.cancelText.equals(""))
                this.cancelButton.setText(this.cancelText);
            else{

                buttonLayout.setVisibility(View.GONE);
                this.cancelButton.setVisibility(View.GONE);

            }

            //更改提示部分
            if(!this.titleText.trim().equals(""))
            titleView.setText(this.titleText);

            contentView.setText(this.contentText);
            contentView.setGravity(this.gravity);

            if(this.okListener != null)
                this.okButton.setOnClickListener(this.okListener);
            else
                this.okButton.setVisibility(View.GONE);

            // This check runs after the cancel-text check, so a stored cancel listener makes the
            // cancel button visible again even without cancel text. The ok button's background
            // depends on whether a cancel listener exists.
            if(this.cancelListener != null)
            {
                this.cancelButton.setVisibility(View.VISIBLE);
                this.cancelButton.setOnClickListener(this.cancelListener);
                 okButton.getDelegate().setBackgroundColor(getContext().getResources().getColor(R.color.colorfee611));

            }
            else
            {

                this.buttonLayout.setVisibility(View.GONE);
                this.cancelButton.setVisibility(View.GONE);
                okButton.getDelegate().setBackgroundColor(getContext().getResources().getColor(R.color.touming));

            }

        }catch (Exception e){

        }

    }

    @Override
    public void show() {

        super.show();
        Log.i("CoreI77", "show!!");
    }
}
