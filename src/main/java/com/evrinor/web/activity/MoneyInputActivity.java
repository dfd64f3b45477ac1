/*
 * A keypad screen for entering an amount to collect, then starting payment for it. The amount is
 * collected either against an existing order's unpaid balance (the receipt passed in the intent)
 * or freely against a receipt card the user picks. Digit, dot, plus and delete keys edit the
 * shared expression string, and refreshDisplay evaluates it into amountEdit while echoing it in
 * expressionEdit. The equal key validates the input and runs ChannelCheckTask. That task either
 * opens the capture screen for the order or hands the amount to a ReceiptSubmitter. A scan result
 * returned through onActivityResult drives PaymentTask, which opens the status screen and clears
 * the keypad.
 */
package com.evrinor.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.beltebex.lib.interfaces.ExError;

import com.evrinor.web.R;

import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.prefs.AppPreferences;
import com.evrinor.web.api.WebApi;
import com.evrinor.web.api.ReceiptCardApi;
import com.evrinor.web.api.impl.HttpApiClient;
import com.evrinor.web.manager.ReceiptSubmitter;
import com.evrinor.web.model.ResponseModel.AppPayInfo;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.OrderInfo;
import com.evrinor.web.model.ResponseModel.Receipt;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
import com.evrinor.web.model.receiptcard.ReceiptCardInfo;
import com.evrinor.web.util.ExpressionEvaluator;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.widget.receiptcard.ReceiptCardSelectView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoneyInputActivity extends BaseActivity {

    protected EditText amountEdit;
    protected EditText expressionEdit;

    /**
     * Set only by createPayRequest; while non-null, PaymentTask pays and updates this submitter's
     * receipt instead of the intent receipt.
     */
    ReceiptSubmitter payRequest;
    private View boardView;
    /**
     * Content-area size recorded in onWindowFocusChanged, read by applyKeySizes to size the
     * keypad.
     */
    private int areaWidth;
    private int areaHeight;

    /**
     * Raw keypad input such as "12.5+3", built up by the key listeners and evaluated by
     * ExpressionEvaluator in refreshDisplay.
     */
    private String expression="";
    /**
     * When set, the next digit key discards the current expression before appending; every other
     * key clears this flag.
     */
    private boolean pendingReset=false;

    private View receiptShopLayout;
    private View unpaidAmountLayout;
    private TextView receiptCardNameView;
    private TextView unpaidAmountView;
    private TextView allAmountView;

    /**
     * Set through onSelReceiptCardInfo; when no receipt is present, the equal key requires it, and
     * its guid goes into the ReceiptSubmitter.
     */
    private ReceiptCardInfo selectedReceiptCard;

    /**
     * Read from the "tag_data" extra; when non-null the screen works against that order's unpaid
     * amount and hides the card picker.
     */
    private Receipt receipt;
    private ArrayList<ReceiptCardInfo> receiptCards;
    /**
     * Slots 0-9 hold the digit keys, 10 the clear key, 16 the equal key and 17 the dot key; slots
     * 11-15 are never assigned, because delete and plus are plain Views kept in their own fields.
     */
    private Button[] keyButtons;

    private View plusView;
    private View deleteView;
    /**
     * Created once and reused, so repeated over-limit input re-shows the same Toast.
     */
    private Toast toast;

    /**
     * Static, so its value is shared by every instance; it is written to and restored from the
     * saved instance state.
     */
    protected static boolean simpleMode=true;

    /**
     * Fetches the current shop's receipt cards on a new cached thread pool; on a successful,
     * non-empty result, ReceiptCardLoadTask reopens this screen in card mode through launch.
     */
    public static void loadReceiptCards(Context context) {
        ReceiptCardLoadTask loadingTask = new ReceiptCardLoadTask(context, R.string.load_default_msg, R.string.load_default_failed_msg, true);
        loadingTask.executeTask(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Builds a minimal Receipt whose order carries only the id, the unpaid amount and the
     * commission scheme, so the keypad is capped at that unpaid amount; a null detail starts
     * nothing.
     */
    public static void startFromOrderDetail(Context context, SellerOrderDetailInfo orderDetailInfo) {
        if(orderDetailInfo == null) {
            return;
        }
        Receipt rp = new Receipt();
        OrderInfo order = new OrderInfo();
        order.setOrderId(orderDetailInfo.getOrderId());
        order.setAmount(orderDetailInfo.getUnpaidAmount());
        order.setCommissionScheme(Integer.valueOf(orderDetailInfo.getCommissionScheme()));
        rp.setOrderinfo(order);

        startFromReceipt(context, rp);
    }

    public static void startFromReceipt(Context context, Receipt receipt) {
        launch(context, receipt, null);
    }

    /**
     * Both extras are always written, one of them usually null: startFromReceipt passes no cards,
     * and the card loader passes no receipt. CLEAR_TOP closes any activities above an existing
     * instance of this screen in the task.
     */
    public static void launch(Context context, Receipt receipt, ArrayList<ReceiptCardInfo> receiptcards) {
        Intent intent = new Intent(context, MoneyInputActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag_data", receipt);
        intent.putExtra("tag_receiptshop", receiptcards);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputmoney);
        receiptShopLayout = findViewById(R.id.selReceiptShopLayout);
        amountEdit = (EditText) findViewById(R.id.text1);
        expressionEdit = (EditText) findViewById(R.id.text2);
        unpaidAmountLayout = findViewById(R.id.unpaidAmountLayout);
        unpaidAmountView = (TextView) findViewById(R.id.unpaidAmountView);
        allAmountView = (TextView) findViewById(R.id.allAmountView);
        receiptCardNameView = (TextView) findViewById(R.id.receiptCardNameView);
        // A non-null receipt selects order mode; otherwise the card list extra drives card mode.
        receipt = (Receipt) getIntent().getSerializableExtra("tag_data");
        if (receipt != null) {
            unpaidAmountLayout.setVisibility(View.VISIBLE);
            receiptShopLayout.setVisibility(View.GONE);
            // Amounts are shown with two decimals, e.g. an unpaid 12.5 appears as "12.50" in both
            // the label and the amount field.
            unpaidAmountView.setText(String.format("剩余应收: %.2f", receipt.getOrderinfo().getAmount()));
            amountEdit.setText(String.format("%.2f", receipt.getOrderinfo().getAmount()));
            // Resets the input to the full unpaid amount; expression takes the float's plain
            // string, e.g. "12.5", so refreshDisplay reformats it to "12.50" and later digits
            // append after it.
            allAmountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amountEdit.setText(String.format("%.2f", receipt.getOrderinfo().getAmount()));
                    expressionEdit.setText("");
                    expression = "" + receipt.getOrderinfo().getAmount();
                    refreshDisplay();
                }
            });
        } else {
            unpaidAmountLayout.setVisibility(View.GONE);
            receiptShopLayout.setVisibility(View.VISIBLE);
            receiptCards = (ArrayList<ReceiptCardInfo>) getIntent().getSerializableExtra("tag_receiptshop");
            if (receiptCards != null && receiptCards.size() > 0) {
                // A single card is selected automatically; with several, the saved preference is
                // applied only if its guid appears in the list, and the stored preference object,
                // not the list element, becomes the selection.
                if (receiptCards.size() == 1) {
                    this.onSelReceiptCardInfo(receiptCards.get(0));
                } else {
                    //use default
                    ReceiptCardInfo defaultReceiptCardInfo = AppPreferences.getSelectedReceiptCard(this);
                    if (defaultReceiptCardInfo != null) {
                        System.out.println("defaultReceiptCardInfo:" + defaultReceiptCardInfo.getCardGuid() + "|" + defaultReceiptCardInfo.getTitle());
                        for (ReceiptCardInfo receiptCardInfo : receiptCards) {
                            if (receiptCardInfo.getCardGuid().equals(defaultReceiptCardInfo.getCardGuid())) {
                                this.onSelReceiptCardInfo(defaultReceiptCardInfo);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Eighteen slots, matching the index layout described on keyButtons.
        keyButtons = new Button[18];
        findKeyButtons(keyButtons);
        boardView = findViewById(R.id.board);
        
        // Only the two text fields and simpleMode come back from the saved state, under the keys
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            amountEdit.setText(savedInstanceState.getString("text1"));
            expressionEdit.setText(savedInstanceState.getString("text2"));
            simpleMode = savedInstanceState.getBoolean("isSimple");
            Log.v("TAG==>", "OKKOKOKO");
        }

        this.receiptShopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReceiptCardSelectView.show(MoneyInputActivity.this);
            }
        });
        // Lets onSelReceiptCardInfo receive ReceiptCardInfo events on the main thread until
        // onDestroy unregisters this instance.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called directly from onCreate and as an EventBus subscriber; a null card is stored but
     * leaves the displayed name unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelReceiptCardInfo(ReceiptCardInfo receiptCardInfo) {
        this.selectedReceiptCard = receiptCardInfo;
        if(this.selectedReceiptCard != null) {
            this.receiptCardNameView.setText(this.selectedReceiptCard.getTitle());
        }
    }
    
    /**
     * The keys "text1", "text2" and "isSimple" must stay in step with the restore code in
     * onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text1", amountEdit.getText().toString());
        outState.putString("text2", expressionEdit.getText().toString());
        outState.putBoolean("isSimple", simpleMode);
    }

    /**
     * Runs each time the window gains focus, when the views have their laid-out sizes; only the
     * content-area size drives the keypad, and the other two sizes are only logged.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            AreaSize area1 = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                area1 = getDisplaySize(this);
            }
            AreaSize area2 = getVisibleFrameSize(this);
            AreaSize area3 = getContentSize(this);
            Log.v("one=>", "Area one : \n\tWidth: " + area1.width + ";\tHeight: "
                    + area1.height);
            Log.v("two=>", "\nArea two: \n\tWidth: " + area2.width + ";\tHeight: "
                    + area2.height);
            Log.v("three", "\nArea three: \n\tWidth: " + area3.width + ";\tHeight: "
                    + area3.height);
            Log.v("TAG", "---isSimple=>>" + simpleMode);
            areaWidth = area3.width;
            areaHeight = area3.height;
            applyKeySizes();
        }
    }

    /**
     * Each key is a quarter of the content width, and the bottom two-thirds of the height is split
     * into five rows. For example, a 1080x1500 area gives keys 270 wide and (1500-500)/5 = 200
     * tall, with integer division.
     */
    private void applyKeySizes() {
        int keyWidth = areaWidth/4;
        int keyHeight = (areaHeight-areaHeight/3)/5;
        for (int i = 0; i < 18; i++) {
            if (keyButtons[i] != null) {
                keyButtons[i].setWidth(keyWidth);
                keyButtons[i].setHeight(keyHeight);
            }
        }
        ViewGroup.LayoutParams layoutParams = plusView.getLayoutParams();
        layoutParams.width = keyWidth;
        layoutParams.height = keyHeight;
        plusView.setLayoutParams(layoutParams);
        layoutParams = deleteView.getLayoutParams();
        layoutParams.width = keyWidth;
        layoutParams.height = keyHeight;
        deleteView.setLayoutParams(layoutParams);

        // The equal key spans two rows, so for the 1500-high example it is 400 tall.
        keyButtons[16].setHeight(keyHeight*2);
    }

    /**
     * deleteView and plusView are looked up before bindKeyListeners runs, because it attaches
     * listeners to both of them.
     */
    private void findKeyButtons(Button alphabetButtons[]) {
        alphabetButtons[0]=(Button)findViewById(R.id.zero);
        alphabetButtons[1]=(Button)findViewById(R.id.one);
        alphabetButtons[2]=(Button)findViewById(R.id.two);
        alphabetButtons[3]=(Button)findViewById(R.id.three);
        alphabetButtons[4]=(Button)findViewById(R.id.four);
        alphabetButtons[5]=(Button)findViewById(R.id.five);
        alphabetButtons[6]=(Button)findViewById(R.id.six);
        alphabetButtons[7]=(Button)findViewById(R.id.seven);
        alphabetButtons[8]=(Button)findViewById(R.id.eight);
        alphabetButtons[9]=(Button)findViewById(R.id.nine);
        alphabetButtons[10]=(Button)findViewById(R.id.empty);
        deleteView=findViewById(R.id.delete);
        plusView=findViewById(R.id.plus);
        alphabetButtons[16]=(Button)findViewById(R.id.equal);
        alphabetButtons[17]=(Button)findViewById(R.id.dot);
        bindKeyListeners(alphabetButtons);
    }
    
    /**
     * Evaluates expression and formats it with "###.00", e.g. "12+3.5" gives 15.5 and shows
     * "15.50". Any exception, such as the evaluator failing to parse the input, is printed, and
     * both fields are left as they were.
     */
    private void refreshDisplay() {
        try {
            DecimalFormat df=new DecimalFormat("###.00");
            double d=Double.valueOf(ExpressionEvaluator.evaluate(expression));
            String show=df.format(d);
            // With "###.00", zero would format as ".00", so it is shown as "0" instead.
            if (d==0) {
                show="0";
            }
            if (expression.equals("0.0")) {
                show=expression;
            }
            System.out.println("expression begin:"+expression+"|"+(expression.length()==2?expression.substring(0,1):""));
            // A two-character expression with a leading zero drops the zero, e.g. "05" becomes
            // "5"; the amount shown is already computed by this point.
            if (expression.length()==2&&expression.substring(0,1).equals("0")) {
                expression=expression.substring(1,2);
                System.out.println("expression last:"+expression);
            }
            // The limit rejects seven or more characters with no point, or nine or more in total.
            // "12345.00" (8 characters) passes, while "123456.00" (9) is refused and expression
            // reverts to the last text shown in expressionEdit.
            if(show.length()>=7&&(!show.contains(".")||show.length()>=9)){
                expression=expressionEdit.getText().toString() ;
                showOverLimitToast();
            }else{
                // "###.00" formats values below one without a leading digit, e.g. 0.5 as ".50", so
                // "0" is prefixed to give "0.50".
                if(show.substring(0,1).equals(".")){
                    show="0"+show; 
                }
                expressionEdit.setText(expression);
                expressionEdit.setSelection(expression.length());
                amountEdit.setText(show);
            }
        } catch (Exception e) {
            System.out.println("del:"+e.getMessage());
        }
        
    }
    private void showOverLimitToast(){
       if(toast == null){
           toast = Toast.makeText(this, "超过最大收款金额", Toast.LENGTH_SHORT);
       }
       toast.show();
    }
    private void bindKeyListeners(final Button alphabetButtons[]) {
        // Digit keys append their own button text. Within the current term, meaning the text after
        // the last '+', at most two digits may follow a decimal point: with "3+1.25", pressing 7
        // is ignored, though the display still refreshes.
        for (int i=0; i< 10; i++) {
            final int j=i;
            alphabetButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pendingReset) {
                        expression = "";
                        pendingReset = false;
                    }
                    String currentExpress;
                    if (expression.lastIndexOf("+")!=-1) {
                        currentExpress=expression.substring(expression.lastIndexOf("+") + 1, expression.length());
                    } else {
                        currentExpress=expression;
                    }
                    if (currentExpress.lastIndexOf(".")!=-1) {
                        String afterPointExpress=currentExpress.substring(currentExpress.lastIndexOf(".") + 1, currentExpress.length());
                        if (afterPointExpress.length()<2) {
                            expression = expression + alphabetButtons[j].getText();
                        }
                    } else {
                        expression = expression + alphabetButtons[j].getText();
                    }
                    refreshDisplay();
                }
            });
        }
        
        // Clears the expression and both fields, showing "0.00" as the amount.
        alphabetButtons[10].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expression = "";
                expressionEdit.setText("");
                amountEdit.setText("0.00");
                pendingReset = false;
            }
        });


        // Removes the last character. If that leaves a trailing '+' or '.' and more than one
        // character remains, that character goes too, so "12+3" becomes "12" and "1.5" becomes
        // "1".
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expression.length()>=1) {
                    expression=expression.substring(0, expression.length()-1);
                    System.out.println("del:"+expression);
                    if (expression.length()>1&&expression.substring(expression.length()-1, expression.length()).equals("+")
                    ||expression.length()>1&&expression.substring(expression.length()-1, expression.length()).equals(".")) {
                        expression=expression.substring(0, expression.length()-1);
                    }
                    // Once the expression is empty, both fields are blanked before the refresh
                    // runs.
                    if(expression.equals("")){
                        amountEdit.setText("");
                        expressionEdit.setText("");
                    }
                    refreshDisplay();
                    pendingReset = false;
                }
            }
        });

        if(alphabetButtons[12]!= null) {
            alphabetButtons[12].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    expression = expression + alphabetButtons[12].getText();
                    expressionEdit.setText(expression);
                    expressionEdit.setSelection(expression.length());
                    pendingReset=false;
                }
            });
        }

        if(alphabetButtons[13]!= null) {
            alphabetButtons[13].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    expression = expression + alphabetButtons[13].getText();
                    expressionEdit.setText(expression);
                    expressionEdit.setSelection(expression.length());
                    pendingReset=false;
                }
            });
        }

        if(alphabetButtons[14]!= null) {
            alphabetButtons[14].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    expression = expression + alphabetButtons[14].getText();
                    expressionEdit.setText(expression);
                    expressionEdit.setSelection(expression.length());
                    pendingReset=false;
                }
            });
        }

        // A '+' is added only after a non-empty expression that does not already end in '+', so
        // neither a leading '+' nor "++" can occur. The amount field is not re-evaluated until the
        // next digit.
        if (plusView!=null) {
            plusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!expression.equals("")&&!expression.substring(expression.length()-1, expression.length()).equals("+")) { 
                        expression = expression + "+";
                        expressionEdit.setText(expression);
                        expressionEdit.setSelection(expression.length());
                        pendingReset=false;
                    }
                }
            });
        }

        // The checks run in order. With no receipt and no selected card, a dialog asks for a shop.
        // With a receipt, an empty or zero amount is refused, as is an amount above the unpaid
        // balance. Otherwise the channel check runs; in card mode, only the card is required.
        alphabetButtons[16].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (receipt == null && selectedReceiptCard == null) {
                    MessageUtil.showMessageDialog(MoneyInputActivity.this, "请选择门店");
                }
                else if(receipt != null && (amountEdit.getText().length() == 0 || Float.valueOf(amountEdit.getText().toString()) == 0)) {
                    MessageUtil.showShortToast(MoneyInputActivity.this, "订单金额不能为空");
                } else if(receipt != null && Float.valueOf(amountEdit.getText().toString()) > receipt.getOrderinfo().getAmount()) {
                    MessageUtil.showShortToast(MoneyInputActivity.this, "收款金额不能大于剩余应收金额");
                } else {
                    ChannelCheckTask checkTask = new ChannelCheckTask(MoneyInputActivity.this, R.string.load_default_msg, R.string.load_default_failed_msg);
                    checkTask.executeTask(Executors.newCachedThreadPool(), new Void[0]);
                }
            }
        });

        // The dot key is refused if the current term already holds a point. After a '+' it inserts
        // "0.", e.g. "12+" becomes "12+0.", and on an empty expression it starts "0.".
        if(alphabetButtons[17]!= null) {
            alphabetButtons[17].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String lastStr="0";
                    if (expression.length()>0) {
                        // When a '+' is present, only the text from that '+' onward is checked for
                        // a point, e.g. "1.5+2" checks "+2" and allows "1.5+2."; without one, the
                        // whole expression is checked.
                        int index=expression.lastIndexOf("+");
                        if ((index>0)&&index!=expression.length()) {
                            if (expression.substring(index, expression.length()).contains(".")) {
                                return;
                            }
                        } else {
                            if (expression.contains(".")) {
                                return;
                            }
                        }
                        lastStr=expression.substring(expression.length()-1, expression.length());
                    }
                    if (lastStr.equals("+")) {
                        expression = expression + "0" + alphabetButtons[17].getText();
                    }else if(expression.equals("")){
                        expression="0.";
                        amountEdit.setText(expression);
                    }else {
                        expression = expression + alphabetButtons[17].getText();
                    }
                    expressionEdit.setText(expression);
                    expressionEdit.setSelection(expression.length());
                    pendingReset=false;
                }
            });
        }
    }

    /**
     * Passes the amount text and the selected card's guid, or an empty string with no card, to a
     * new ReceiptSubmitter in mode 1, and submits it from this activity.
     */
    private void createPayRequest() {
        payRequest = new ReceiptSubmitter("", amountEdit.getText().toString(), false, "", "", "", false, null, null, "9", (selectedReceiptCard != null) ? selectedReceiptCard.getCardGuid() : "");
        payRequest.setReceiptCardInfo(selectedReceiptCard);
        payRequest.setMode(1);
        payRequest.submit(this);
    }



    /**
     * A result with request code 1 and RESULT_OK is read as a scan: its "capture" string is the
     * last argument PaymentTask passes to appPay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1&&resultCode== Activity.RESULT_OK) {
            String qrContent=data.getStringExtra("capture");
            System.out.println("qrContent:"+qrContent);
            PaymentTask paymentTask = new PaymentTask(this, R.string.load_default_msg, R.string.load_default_failed_msg);
            paymentTask.executeTask(Executors.newCachedThreadPool(), new String[]{qrContent});
        }
    }

    /**
     * Size of the default display from Display.getSize; used only for logging.
     */
    private AreaSize getDisplaySize(Activity activity) {
        AreaSize area = new AreaSize();

        Display display = activity.getWindowManager().getDefaultDisplay();

        Point outPoint = new Point();
        display.getSize(outPoint);
        area.width = outPoint.x;
        area.height = outPoint.y;
        return area;
    }

    /**
     * Size of the window's visible display frame from the decor view; used only for logging.
     */
    private AreaSize getVisibleFrameSize(Activity activity) {
        AreaSize area = new AreaSize();

        Rect outRect = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(outRect);
        System.out.println("top:" + outRect.top + " ; left: " + outRect.left);
        area.width = outRect.width();
        area.height = outRect.height();
        return area;
    }

    /**
     * Drawing rectangle of the content view; this is the size the keypad is laid out against.
     */
    private AreaSize getContentSize(Activity activity) {
        AreaSize area = new AreaSize();
        Rect outRect = new Rect();
        // 统计屏幕的绘图区域的大小
        activity.getWindow().findViewById(android.R.id.content)
                .getDrawingRect(outRect);

        area.width = outRect.width();
        area.height = outRect.height();
        return area;
    }

    /**
     * Plain width and height holder for the three size probes.
     */
    private class AreaSize {
        public int width;
        public int height;
    }

    /**
     * Static nested, so it holds no reference to an activity instance and works through the
     * context kept by LoadingTask.
     */
    private static class ReceiptCardLoadTask extends LoadingTask {
        public ReceiptCardLoadTask(Context context, int loadingResId, int errorResId, boolean isThrowException) {
            super(context, loadingResId, errorResId, isThrowException);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return queryReceiptCards((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            showReceiptCards((BaseEntry) result);
        }

        public BaseEntry<ArrayList<ReceiptCardInfo>> queryReceiptCards(Void... strings) {
            ReceiptCardApi api = new com.evrinor.web.api.impl.ReceiptCardApi();
            try {
                // The shop id is turned into a string by concatenation before the request.
                String shopID = "" + WebApplication.getInstance().getUserInfo().getShopId(); 
                return api.fetchReceiptCards(shopID);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A status of "1" means success: a non-empty list opens card mode, and an empty one shows
         * a dialog asking the user to create a shop first. Any other status shows the server
         * message as a toast.
         */
        public void showReceiptCards(BaseEntry<ArrayList<ReceiptCardInfo>> result) {
            if(result.getStatus().equals("1")) {
                if(result.getData() != null && result.getData().size() != 0) {
                    launch(context, null, result.getData());
                } else {
                    MessageUtil.showMessageDialog(context, "暂无门店，请先创建门店");
                } 
            } else {
                MessageUtil.showShortToast(context, result.getMsg());
            }
        }
    }

    /**
     * Inner class, so it reads and resets this activity's payRequest, receipt, expression and edit
     * fields after the background call.
     */
    private class PaymentTask extends LoadingTask {
        public PaymentTask(Context context, int loadingResId, int errorResId) {
            super(context, loadingResId, errorResId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return requestPayment((String[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handlePaymentResult((BaseEntry) result);
        }

        /**
         * Sends the chosen receipt's order id, the shop id from the stored token and the scanned
         * content as the final argument.
         */
        public BaseEntry<AppPayInfo> requestPayment(String... strings) {
            WebApi webApi = new HttpApiClient();
            try {
                // A bill's own receipt is paid; without a bill, the one createPayRequest made.
                return webApi.appPay((payRequest != null ? payRequest.getReceipt() : receipt).getOrderinfo().getOrderId(), AppPreferences.getToken(context).getShopId(), "0", "", "", "", "", strings[0]);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * On status "1", the returned pay info is attached to the same receipt chosen in
         * requestPayment before the status screen opens; otherwise the server message is shown in
         * a dialog.
         */
        public void handlePaymentResult(BaseEntry<AppPayInfo> result) {
            if(result.getStatus().equals("1")) {
                (payRequest != null ? payRequest.getReceipt() : receipt).setAppPayInfo(result.getData());
                RemoteReceiptStatusActivity.start(context, payRequest != null ? payRequest.getReceipt() : receipt);
                // The keypad is reset after the hand-off so the next collection starts from an
                // empty expression.
                amountEdit.setText("0");
                expressionEdit.setText("");
                expression = "";
            } else {
                MessageUtil.showMessageDialog(MoneyInputActivity.this, result.getMsg());
            }
        }
    }

    /**
     * Asks the server whether barcode payment is available before any payment starts.
     */
    private class ChannelCheckTask extends LoadingTask {
        public ChannelCheckTask(Context context, int loadingResId, int errorResId) {
            super(context, loadingResId, errorResId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            return queryAvailableChannel((Void[]) params);
        }

        @Override
        public void onSuccess(Object result) {
            handleChannelResult((BaseEntry) result);
        }

        public BaseEntry<Integer> queryAvailableChannel(Void... voids) {
            WebApi webApi = new HttpApiClient();
            try {
                return webApi.getBarcodePayStatus();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void handleChannelResult(BaseEntry<Integer> result) {
            if(result.getStatus().equals("1")) {
                // Only a data value of 1 counts as an available channel; any other value shows a
                // dialog.
                if(result.getData() != 1) {
                    MessageUtil.showMessageDialog(context, "暂无可用通道");
                } else { 
                    // In order mode, the receipt goes to the capture screen carrying the entered
                    // amount, and the unpaid amount is put back right after the call. For example,
                    // with 100 unpaid and 40 entered, the capture starts with 40 and the order
                    // amount returns to 100.
                    if (receipt != null) {
                        float reaReceivablesAmount = receipt.getOrderinfo().getAmount();
                        receipt.getOrderinfo().setAmount(Float.valueOf(amountEdit.getText().toString()));
                        CaptureActivity.startCaptureForReceipt(MoneyInputActivity.this, MoneyInputActivity.this.receipt);
                        receipt.getOrderinfo().setAmount(reaReceivablesAmount);
                    } else {
                        // Card mode has no order yet, so the submitter creates the receipt that
                        // PaymentTask later pays.
                        createPayRequest();
                    }
                }
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }
    }
}
