/*
 * Shows the shop's payment QR code and lets the user switch between a commission-type card and a
 * normal card. A card list is loaded in the background, split into one card of each kind, and one
 * is chosen as currentCard. updateView then shows that card's shop name, its QR image and which
 * switch is highlighted. The switch tasks and updateView all read the card fields that the list
 * task fills in, so a switch only shows a card once a list load has set that kind. The save and
 * send buttons both work from the ScreenShotPayCodeView, which loadQrCode keeps filled with the
 * current card's data.
 */
package com.evrinor.web.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.ReceiptCardApi;
import com.evrinor.web.util.MessageUtil;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UserCheckCard;
import com.evrinor.web.widget.BitmapShareView;
import com.evrinor.web.widget.ScreenShotPayCodeView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PayCodeFragment extends BaseFragment {
    private TextView shopNameView;
    private ImageView qrCodeImage;
    private TextView saveButton;
    private RoundTextView sendButton;

    private View paySwitch;
    private View payeeSwitch;

    private RoundLinearLayout paySwitchLayout;
    private RoundLinearLayout payeeSwitchLayout;

    /**
     * Holds the data of the last response with status "1". It is replaced on each such load.
     */
    private ArrayList<UserCheckCard> cards;

    /**
     * Holds the last card in the list with commission type 1. normalCard holds the last card of
     * any other type. Neither is cleared before a new list is scanned.
     */
    private UserCheckCard commissionCard;
    private UserCheckCard normalCard;
    /**
     * The card shown on screen. It is null until a load picks one, and updateView does nothing
     * while it is null.
     */
    private UserCheckCard currentCard;


    private String placeholder = "";

    public static PayCodeFragment newInstance() {
        return new PayCodeFragment();
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {
        System.out.println("F-lazyLoad!!");
        // Each call runs the task on a newly created cached thread pool. On success, onSuccess
        // passes the response to applyCards.
        CardListLoadTask cardListLoadTask = new CardListLoadTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg);
        cardListLoadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected void onResumeVisible() {
        System.out.println("F-refreshLoad!!");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("F-onDestroyView!!");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View container_fragment = inflater.inflate(R.layout.fragment_paycode, container, false);
        shopNameView = (TextView) container_fragment.findViewById(R.id.shopNameView);
        qrCodeImage = (ImageView) container_fragment.findViewById(R.id.qrCodeView);
        saveButton = (TextView) container_fragment.findViewById(R.id.saveBtn);
        sendButton = (RoundTextView) container_fragment.findViewById(R.id.sendView);
        screenShotView = (ScreenShotPayCodeView) container_fragment.findViewById(R.id.screenshotPayCodeView);

        paySwitchLayout = (RoundLinearLayout) container_fragment.findViewById(R.id.paySwitchLayout);
        payeeSwitchLayout = (RoundLinearLayout) container_fragment.findViewById(R.id.payeeSwitchLayout);
        paySwitch = container_fragment.findViewById(R.id.pay_switch);
        payeeSwitch = container_fragment.findViewById(R.id.payee_switch);

        // The pay switch requests type 2. applySwitch treats any value other than 1 as a choice of
        // the normal card.
        paySwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySwitchTask cardListLoadTask = new PaySwitchTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg);
                cardListLoadTask.executeOnExecutor(Executors.newCachedThreadPool(), 2);
            }
        });

        // The payee switch requests type 1, which applySwitch maps to the commission card. This
        // matches updateView, which highlights the payee layout for commission type 1.
        payeeSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaySwitchTask cardListLoadTask = new PaySwitchTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg);
                cardListLoadTask.executeOnExecutor(Executors.newCachedThreadPool(), 1);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button for 2000 ms blocks repeated saves from quick taps. The
                // Handler posts the re-enable back on the thread that handled the click.
                saveButton.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        saveButton.setEnabled(true);
                    }

                }, 2000);

                // Saves the screenshot view, whose content loadQrCode set from the current card.
                screenShotView.saveScreenshot();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the bitmap straight from the screenshot view, so the shared image is built
                // from the same data as a saved one.
                Bitmap bmp = screenShotView.getScreenShotBitmap();
                final BitmapShareView privilegeView = new BitmapShareView(getActivity(), bmp, true);
                privilegeView.show();
            }
        });
        return container_fragment;
    }

    private ScreenShotPayCodeView screenShotView;

    /**
     * Applies currentCard to the screen. Commission type 1 gives the payee layout the main-colour
     * stroke and selects payeeSwitch. Any other type does the same for the pay side, and the other
     * layout gets the gray stroke.
     */
    private void updateView() {
        if (currentCard != null) {
            shopNameView.setText(currentCard.getShopName());
            loadQrCode();

            if (currentCard.getCommissionType() == 1) {
                payeeSwitchLayout.getDelegate().setStrokeColor(getResources().getColor(R.color.maincolor));
                paySwitchLayout.getDelegate().setStrokeColor(getResources().getColor(R.color.txt_gray));
                payeeSwitch.setSelected(true);
                paySwitch.setSelected(false);
            } else {
                payeeSwitchLayout.getDelegate().setStrokeColor(getResources().getColor(R.color.txt_gray));
                paySwitchLayout.getDelegate().setStrokeColor(getResources().getColor(R.color.maincolor));
                payeeSwitch.setSelected(false);
                paySwitch.setSelected(true);
            }
        }
    }

    private void loadQrCode() {

        if (currentCard != null) {
            // Fills the screenshot view first, with the QR URL, shop name, title and an empty
            // fourth value. This keeps save and send in step with the card even before the bitmap
            // below arrives.
            screenShotView.setQrCodeString(currentCard.getQrCodeUrl(), currentCard.getShopName(), currentCard.getTitle(), "");

            // Builds the on-screen QR bitmap off the main thread from the same URL. Each call
            // starts a new task.
            QrCodeLoadTask qrCodeLoadTask = new QrCodeLoadTask(getActivity(), R.string.load_default_msg, R.string.load_default_failed_msg);
            qrCodeLoadTask.executeOnExecutor(Executors.newCachedThreadPool(), currentCard.getQrCodeUrl());
        }
    }

    public class CardListLoadTask extends LoadingTask<Void, BaseEntry<ArrayList<UserCheckCard>>> {

        public CardListLoadTask(Context context, int showMessage, int errorMessage) {
            super(context, showMessage, errorMessage);
            this.layoutRes = R.layout.loading_layout;
        }

        /**
         * Returns the API response, or null if the call throws ExError or any other exception,
         * after printing the stack trace.
         */
        public BaseEntry<ArrayList<UserCheckCard>> fetchCards(Void... params) {
            ReceiptCardApi api = new com.evrinor.web.api.impl.ReceiptCardApi();
            try {
                return api.fetchUserCheckCards();
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public BaseEntry<ArrayList<UserCheckCard>> doInBackground(Void[] objects) {
            return fetchCards(objects);
        }

        public void applyCards(BaseEntry<ArrayList<UserCheckCard>> result) {

            // Status "1" means success. Any other status shows the response message in a dialog
            // and leaves the cards as they were.
            if (result.getStatus().equals("1")) {
                cards = result.getData();

                if (cards != null && !cards.isEmpty()) {
                    // The shop name is taken from the first card. An empty list is skipped by
                    // the check above.
                    shopNameView.setText(cards.get(0).getShopName());

                    // Later cards overwrite earlier ones of the same kind. For example, [normal A,
                    // commission B, normal C] gives commissionCard B and normalCard C.
                    for (UserCheckCard card :
                            cards) {
                        if (card.getCommissionType() == 1) {
                            commissionCard = card;
                        } else {
                            normalCard = card;
                        }
                    }

                    // The commission card is used only when it is marked as default (isDefault ==
                    // 1). Otherwise the normal card is used. A list with no commission-type card
                    // leaves commissionCard null, and the normal card is used.
                    if (commissionCard != null && commissionCard.getCommissionType() == 1 && commissionCard.getIsDefault() == 1) {
                        currentCard = commissionCard;
                    } else {
                        currentCard = normalCard;
                    }

                    updateView();
                }

            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());
            }
        }

        @Override
        public void onSuccess(BaseEntry<ArrayList<UserCheckCard>> result) {
            applyCards(result);
        }
    }

    private class PaySwitchTask extends LoadingTask<Integer, BaseEntry> {

        public PaySwitchTask(Context context, int showMessage, int errorMessage) {
            super(context, showMessage, errorMessage, false);
        }

        /**
         * Stores the requested type before the call so applySwitch knows which card to show.
         * Returns null if the call throws.
         */
        public BaseEntry requestSwitch(Integer... params) {
            ReceiptCardApi api = new com.evrinor.web.api.impl.ReceiptCardApi();
            try {
                selectedType = params[0];
                return api.deleteReceiptCard(selectedType);
            } catch (ExError exError) {
                exError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public BaseEntry doInBackground(Integer[] objects) {
            return requestSwitch(objects);
        }


        /**
         * Defaults to 1 and is replaced by the first task parameter in requestSwitch.
         */
        private int selectedType = 1;

        /**
         * On status "1", type 1 selects commissionCard and any other type selects normalCard, then
         * updateView redraws. Otherwise the response message is shown and the current card stays.
         */
        public void applySwitch(BaseEntry result) {
            if (result.getStatus().equals("1")) {
                if (selectedType == 1) {
                    currentCard = commissionCard;
                    updateView();
                } else {
                    currentCard = normalCard;
                    updateView();
                }
            } else {
                MessageUtil.showMessageDialog(context, result.getMsg());

            }
        }

        @Override
        public void onSuccess(BaseEntry result) {
            applySwitch(result);
        }
    }

    private class QrCodeLoadTask extends LoadingTask<String, Bitmap> {
        public QrCodeLoadTask(Context context, int showMessage, int errorMessage) {
            super(context, showMessage, errorMessage);
        }

        public Bitmap loadQrBitmap(String... params) {
            try {
                // Waits 500 ms on the background thread before generating. If interrupted, it
                // prints the trace and still generates the bitmap.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            WebApplication app = WebApplication.getInstance();

            // Generates the bitmap from the first parameter, which loadQrCode sets to the card's
            // QR URL.
            return app.createQrCodeBitmap(params[0]);
        }

        @Override
        public Bitmap doInBackground(String[] objects) {
            return loadQrBitmap(objects);
        }

        /**
         * Any exception from setting the image is printed and swallowed, so the task finishes
         * without changing the image.
         */
        public void showQrBitmap(Bitmap result) {
            try {
                qrCodeImage.setImageBitmap(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onSuccess(Bitmap result) {
            showQrBitmap(result);
        }
    }
}
