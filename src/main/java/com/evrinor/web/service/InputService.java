/*
 * An Android input method service whose keyboard UI is a single InputView, acting as the bridge
 * between events on the default EventBus, that view and the text field being edited. Subscribers
 * run on the main thread and mostly forward to inputView once it exists; text reaches the field
 * through the current input connection. The per-session setup in onStartInputView runs only while
 * needsRestart is true: at creation, and again after hideWindow closes for an editor with a
 * non-zero input type. A placeholder space and a pending text stored in WebApplication are carried
 * across sessions and applied at the next setup.
 */
package com.evrinor.web.service;

import android.inputmethodservice.AbstractInputMethodService;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;

import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.AsyncTask;
import cn.com.beltebex.lib.until.DensityUtil;

import com.evrinor.web.activity.WebApplication;
import com.evrinor.web.api.EntryApi;
import com.evrinor.web.api.impl.EntryApiImpl;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.priceproduct.CategoryInfo;
import com.evrinor.web.model.ResponseModel.pricetype.PriceTypeInfo;
import com.evrinor.web.model.ResponseModel.user.UserDetailInfo;
import com.evrinor.web.model.event.ApiErrorEvent;
import com.evrinor.web.model.event.inputview.AddSpaceTextToInputViewEvent;
import com.evrinor.web.model.event.inputview.CommitTextEvent;
import com.evrinor.web.model.event.inputview.SelFileInfoEvent;
import com.evrinor.web.model.event.inputview.ShowPriceTypeEvent;
import com.evrinor.web.model.event.inputview.SwitchShopEvent;
import com.evrinor.web.model.event.onlinefile.RefreshOnlineFileListEvent;
import com.evrinor.web.model.event.onlinefile.SelOnlineFileWithSheetNameEvent;
import com.evrinor.web.model.event.onlinefile.ShowSelFileWithSheetViewEvent;
import com.evrinor.web.model.event.priceproduct.SelPriceProductCategoryEvent;
import com.evrinor.web.model.event.priceproduct.ShowSelPriceProductCategoryEvent;
import com.evrinor.web.widget.inputview.InputView;
import com.talrelor.library.QuQuPriceProductKeyboardView;

import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputService extends InputMethodService {
    /**
     * Set when addSpaceIfNeeded commits a placeholder space; deletePendingSpace removes one
     * character and clears it. Because it is boxed, passing null to the setter would make
     * deletePendingSpace throw on unboxing.
     */
    private Boolean pendingSpaceDelete = false;
    private InputView inputView;
    /**
     * Records that onStartInputView ran before the view existed, so onCreateInputView sends the
     * deferred onShopChanged call when it builds the view.
     */
    private boolean inputViewInitPending = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here and unregistering in onDestroy limits event delivery to the service's
        // lifetime; every @Subscribe method below depends on it.
        EventBus.getDefault().register(this);
    }

    public void setPendingSpaceDelete(Boolean pendingSpaceDelete) {
        this.pendingSpaceDelete = pendingSpaceDelete;
    }

    /**
     * Gates the setup in onStartInputView: true at creation and after hideWindow for a non-zero
     * input type, false once setup has run.
     */
    Boolean needsRestart = true;

    @Override
    public void onInitializeInterface() {
        super.onInitializeInterface();
    }

    @Override
    public AbstractInputMethodService.AbstractInputMethodImpl onCreateInputMethodInterface() {
        return super.onCreateInputMethodInterface();
    }

    @Override
    public View onCreateCandidatesView() {
        return super.onCreateCandidatesView();
    }

    @Override
    public View onCreateExtractTextView() {
        return super.onCreateExtractTextView();
    }

    @Override
    public View onCreateInputView() {
        // The view is built once and reused; later calls only reattach the service and the
        // listener.
        if (inputView == null) {
            System.out.println("skipStartInput createInputView");
            inputView = new InputView(getApplicationContext());
            if (inputViewInitPending) {
                inputView.onShopChanged("");
            }
        }

        inputView.setInputService(this);

        // Typed text is committed with cursor position 1, which leaves the cursor after the text;
        // cancel hides the window, which then runs the input type check in hideWindow.
        inputView.setInputViewActionListener(new InputView.InputViewActionListener() {
            @Override
            public void onCancel() {
                hideWindow();
            }

            @Override
            public void onTextInput(String text) {
                if (getCurrentInputConnection() != null) {
                    getCurrentInputConnection().commitText(text, 1);
                }
            }
        });
        return inputView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiErrorEvent(ApiErrorEvent event) {
        System.out.println("onApiErrorEvent!!");
        // An expired session clears the stored user and shows the session failure state on the
        // view; other API errors are only printed.
        if (WebApplication.getInstance().isSessionExpired(event.getEntry())) {
            WebApplication.getInstance().setUserInfo((UserDetailInfo) null);
            if (inputView != null) {
                inputView.setSessionFailVisible(true);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchShopEvent(SwitchShopEvent event) {
        if (event != null && inputView != null) {
            inputView.switchShop(event.getCenterShopInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelFileInfoEvent(SelFileInfoEvent event) {
        if (inputView != null) {
            inputView.openFile(event.getFileInfo());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddSpaceTextToInputViewEvent(AddSpaceTextToInputViewEvent event) {
        addSpaceIfNeeded();
    }

    private void addSpaceIfNeeded() {
        // Applies only when nothing precedes the cursor within the 100 characters read and the
        // share package name equals the one hard-coded package; getSharePackageName must be
        // non-null here.
        if (!hasTextBeforeCursor() && WebApplication.getInstance().getSharePackageName().equals("com.tencent.mm")) {
            setPendingSpaceDelete(true);
            // The space is recorded so that deletePendingSpace can remove it at the next input
            // setup.
            getCurrentInputConnection().commitText(" ", 0);
        }
    }

    /**
     * 选中了商品的价格类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelPriceType(PriceTypeInfo info) {
        // Subscribes to bare PriceTypeInfo, so any PriceTypeInfo posted on the default bus reaches
        // this handler.
        if (inputView != null) {
            inputView.onPriceTypeSelected(info);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPriceProductView(CategoryInfo info) {
        // Subscribes to bare CategoryInfo, so any CategoryInfo posted on the default bus opens the
        // category here.
        if (inputView != null) {
            inputView.showCategory(info);
        }
    }


    /**
     * 将文本提交到当前输入框，需要时在前面加空格
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommitTextEvent(CommitTextEvent event) {
        if (event != null) {
            // Events arriving while the keyboard is hidden are dropped, not queued.
            if (isInputViewShown()) {
                String text = event.getText();
                // Example: with "abc" before the cursor, text "x" with addSpace commits " x"; with
                // "abc\n" or nothing before the cursor it commits "x".
                if (event.getAddSpace() && !isAtLineStart()) {
                    text = " " + text;
                }
                getCurrentInputConnection().commitText(text, 1);
            }
        }
    }

    /**
     * Treats the cursor as at line start when nothing precedes it or when the last preceding
     * character trims to empty, so a trailing space, tab or newline all count; only the last of up
     * to 100 characters is inspected.
     */
    private boolean isAtLineStart() {
        boolean isAtLineStart = true;
        String curAllText = getTextBeforeCursor2();
        if (!TextUtils.isEmpty(curAllText)) {
            String lastText = curAllText.substring(curAllText.length() - 1);
            System.out.println("lastText:" + lastText + "|" + curAllText);
            if (TextUtils.isEmpty(lastText.trim())) {//换行时最后一个为空
                System.out.println("lastText new line:");
            } else {
                isAtLineStart = false;
            }
        }
        return isAtLineStart;

    }


    private String getTextBeforeCursor2() {
        // Reads at most 100 characters with flags 0, so no styling spans; empty and null results
        // both become null, so callers only need TextUtils.isEmpty.
        CharSequence charSequence = getCurrentInputConnection().getTextBeforeCursor(100, 0);
        if (charSequence != null && charSequence.length() > 0) {
            return charSequence.toString();
        }
        return null;
    }

    /**
     * 通知InputView显示了价格类型的View
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPriceTypeEvent(ShowPriceTypeEvent event) {
        if (inputView != null) {
            // Record-item mode only sets the flag and refreshes the floating delete button;
            // otherwise the popup opens for the event's price type.
            if (event.isShowRecordItem()) {
                inputView.setPriceTypeViewIsRecordSelItem(true);
                inputView.refreshFloatDeleteVisibility();
            } else {
                inputView.setPriceTypeViewIsRecordSelItem(false);
                inputView.showPriceTypePopup(event.getPriceTypeInfo());
            }
        }
    }

    /**
     * 通知InputView显示了记录文件的View
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSelOnlineFileSheetEvent(ShowSelFileWithSheetViewEvent event) {
        System.out.println("onShowSelOnlineFileSheetEvent!!!");
        if (inputView != null) {
            inputView.showRecordFilePopup();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSelPriceProductCategoryEvent(ShowSelPriceProductCategoryEvent event) {
        System.out.println("onShowSelPriceProductCategoryEvent!!!");
        if (inputView != null) {
            inputView.showItemPopup();
        }
    }

    /**
     * 通知InputView已经选好了记录文件和sheet
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelOnlineFileWithSheetNameEvent(SelOnlineFileWithSheetNameEvent event) {
        if (event != null) {
            if (inputView != null) {
                // While the keyboard is hidden, the search is flagged on the view instead of being
                // shown now.
                if (isInputViewShown()) {
                    inputView.showOnlineFileSearch();
                } else {
                    inputView.setSearchOnlineFile(true);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelPriceProductCategoryEvent(SelPriceProductCategoryEvent event) {
        if (event != null) {
            if (inputView != null) {
                inputView.getSearchMergeView().setPriceProductTab();
                inputView.getIntroductSearchView().refresh();
            }
        }
    }

    /**
     * 刷新记录文件列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOnlineFileListEvent(RefreshOnlineFileListEvent event) {
        if (inputView != null) {
            inputView.refreshMaterial();
        }
    }

    public void deletePendingSpace() {
        // Deletes one character before the cursor only while a placeholder is pending, then clears
        // the flag, so each placeholder is removed once.
        if (pendingSpaceDelete) {
            getCurrentInputConnection().deleteSurroundingText(1, 0);
            pendingSpaceDelete = false;
        }
    }


    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        System.out.println("onStartInputView:" + needsRestart);
        // Runs once, then stays off until hideWindow sets needsRestart for an editor whose input
        // type is non-zero.
        if (needsRestart) {
            DensityUtil.init(getApplicationContext());
            // Fields inside this app are not recorded as the current package, so the last outside
            // client's name is kept.
            if (!info.packageName.equals(getApplication().getPackageName())) {
                WebApplication.getInstance().setCurrentPackageName(info.packageName);
            }
            // load entry
            EntryFetchTask entryFetchTask = new EntryFetchTask();
            // Each setup creates a new cached thread pool and fetches the entry for the client
            // package off the main thread.
            entryFetchTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{info.packageName});

            // Runs before the pending commit, so the placeholder space is removed before any new
            // text goes in.
            deletePendingSpace();

            if (!TextUtils.isEmpty(WebApplication.getInstance().getPendingCommitText())) {
                getCurrentInputConnection().commitText(WebApplication.getInstance().getPendingCommitText(), 0);
                // Cleared after committing, so the same text is not inserted again at the next
                // setup.
                WebApplication.getInstance().setPendingCommitText((String) null);
            }
            // When the input method is reported unavailable, control passes to another input
            // method, but the rest of this setup still runs.
            if (!WebApplication.getInstance().isInputMethodAvailable()) {
                QuQuPriceProductKeyboardView.switchToOtherInputMethod(this);
            }
            System.out.println("onStartInputView mInputView height:" + (inputView != null ? inputView.getHeight() : 0) + "|restarting:" + restarting + "|" + info.inputType);
            // If the view is not built yet, the shop change is deferred to onCreateInputView
            // through inputViewInitPending.
            if (inputView != null) {
                inputView.onShopChanged("");
            } else {
                inputViewInitPending = true;
            }
            needsRestart = false;

        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        System.out.println("onFinishInputView finishingInput:" + finishingInput);
        super.onFinishInputView(finishingInput);
        if (inputView != null) {
            // Input on the view is enabled exactly when the whole input session is finishing, and
            // disabled when only the view closes.
            inputView.setInputEnabled(finishingInput);
        }
    }

    @Override
    public void onFinishInput() {
        System.out.println("onFinishInput ");
        super.onFinishInput();
    }

    @Override
    public void hideWindow() {
        System.out.println("hideWindow getCurrentInputEditorInfo():" + getCurrentInputEditorInfo().inputType + "|" + getCurrentInputEditorInfo().extras);
        super.hideWindow();
        // Zero equals InputType.TYPE_NULL; in that branch needsRestart is left as it was, so
        // reshowing does not rerun setup.
        if (getCurrentInputEditorInfo().inputType == 0) {//输入类型为0时重新显示键盘
            showWindow(true);
        } else {
            needsRestart = true;
        }
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        System.out.println("onUpdateSelection!!!");
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
    }

    @Override
    public void onUpdateExtractedText(int token, ExtractedText text) {
        System.out.println("onUpdateExtractedText!!!");
        super.onUpdateExtractedText(token, text);
    }

    /**
     * True only if getTextBeforeCursor2 found at least one character among the 100 before the
     * cursor.
     */
    private boolean hasTextBeforeCursor() {
        String charSequence = getTextBeforeCursor2();
        if (!TextUtils.isEmpty(charSequence)) {
            return true;
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Background fetch of the entry for the package name passed as the first parameter.
     */
    private class EntryFetchTask extends AsyncTask<String, Void, BaseEntry> {
        public EntryFetchTask() {
        }

        @Override
        protected BaseEntry doInBackground(String... params) {
            EntryApi api = new EntryApiImpl();
            try {
                // An ExError or any other exception is printed, and the task yields null instead.
                return api.getEntry(params[0]);
            } catch (ExError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
