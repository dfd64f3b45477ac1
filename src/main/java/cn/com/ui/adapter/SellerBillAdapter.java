/*
 * Lists the bills of one seller order. Each row shows amount, channel, times, remark, payer or
 * operator, voucher images and a platform icon, and the bill's pay type decides which sections are
 * visible. Bills of pay type 0 or 2 with pay status 2 get edit and delete actions. Edit opens the
 * offline receipt screen with the order and the bill. Delete asks for confirmation in a shared
 * dialog and then runs DeleteBillTask, which sends cancelOrder or sendOrderNotice for the order
 * held in orderDetail. On status "1" the task sets pay status -1 on the target bill and on every
 * pay type 2 bill, binds the list again and posts RefreshSellerOrderDetailEvent.
 */
package cn.com.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinor.web.R;
import cn.com.beltebex.lib.interfaces.ExError;
import cn.com.beltebex.lib.until.DensityUtil;

import com.squareup.picasso.Picasso;
import com.evrinor.dh.dialog.LoadingTask;
import com.evrinor.dh.dialog.MessageDialog;
import com.evrinor.web.activity.order.v2.OfflineReceiptActivity;
import com.evrinor.web.api.OrderApi2;
import com.evrinor.web.api.impl.OrderApiImpl2;
import com.evrinor.web.model.ResponseModel.BaseEntry;
import com.evrinor.web.model.ResponseModel.UpImage;
import com.evrinor.web.model.ResponseModel.offlinepay.OrderVoucherInfo;
import com.evrinor.web.model.ResponseModel.offlinepay.VoucherImageInfo;
import com.evrinor.web.model.ResponseModel.order.v2.OrderBillInfo;
import com.evrinor.web.model.ResponseModel.order.v2.SellerOrderDetailInfo;
import com.evrinor.web.model.event.RefreshSellerOrderDetailEvent;
import com.evrinor.web.widget.UpImageRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SellerBillAdapter extends ListBaseAdapter<OrderBillInfo> {
    /**
     * The order these bills belong to. Its id is read when a delete request runs, and it is passed
     * to the edit screen, so setOrderDetail changes what later taps act on.
     */
    SellerOrderDetailInfo orderDetail;
    /**
     * One dialog is created in the constructor and shared by all rows. The isShowing check below
     * stops a second tap from resetting it while it is open.
     */
    MessageDialog confirmDialog;
    public SellerBillAdapter(Context context, SellerOrderDetailInfo info) {
        super(context);
        orderDetail = info;
        confirmDialog=new MessageDialog(context);
    }

    public void setOrderDetail(SellerOrderDetailInfo info)
    {
        orderDetail = info;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        SellerBillViewHolder viewHolder;
        if (view == null) {
            viewHolder = new SellerBillViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_sellerbills_item, null);
            viewHolder.payTimeLayout = view.findViewById(R.id.payTimeLayout);
            viewHolder.billLayout = view.findViewById(R.id.billLayout);
            viewHolder.opLayout = view.findViewById(R.id.opLayout);
            viewHolder.amountLayout = view.findViewById(R.id.amountLayout);
            viewHolder.voucherLayout = view.findViewById(R.id.vouncherLayout);

            viewHolder.billIdView = view.findViewById(R.id.billIdView);
            viewHolder.atimeView = view.findViewById(R.id.atimeView);
            viewHolder.amountView = view.findViewById(R.id.amountView);
            viewHolder.payTypeView = view.findViewById(R.id.payTypeView);
            viewHolder.payTimeView = view.findViewById(R.id.payTimeView);
            viewHolder.payOperatorView = view.findViewById(R.id.payOperatorView);
            viewHolder.opTimeLayout = view.findViewById(R.id.opTimeLayout);
            viewHolder.operatorAvatarView = view.findViewById(R.id.operatorAvatarView);
            viewHolder.platformImgView=view.findViewById(R.id.platformImgView);
            viewHolder.remarkView=view.findViewById(R.id.remarkView);
            viewHolder.billVoucherView = view.findViewById(R.id.billVouncherView);
            viewHolder.operatorLabelView = view.findViewById(R.id.operatorLabelView);
            viewHolder.upImageView = view.findViewById(R.id.upImageView);

            viewHolder.editView=view.findViewById(R.id.editView);
            viewHolder.deleteView=view.findViewById(R.id.deleteView);

            view.setTag(viewHolder);
        } else {
            viewHolder = (SellerBillViewHolder) view.getTag();
        }

        if(viewHolder!=null)
        {
            // DensityUtil is initialised with the context on each bind, before dip2px is used for
            // the thumbnail width below.
            DensityUtil.init(context);
            // Pay type 0 shows the voucher, pay-time and operator-time sections. Type 1 shows pay
            // time and the bill id but hides operator time. Any other type hides the bill id and
            // pay time and shows operator time.
            if(items.get(position).getPayType()==0) {
                viewHolder.voucherLayout.setVisibility(View.VISIBLE);
                viewHolder.billLayout.setVisibility(View.GONE);
                viewHolder.payTimeLayout.setVisibility(View.VISIBLE);
                viewHolder.opTimeLayout.setVisibility(View.VISIBLE);
            }
            else if(items.get(position).getPayType()==1) {
                viewHolder.payTimeLayout.setVisibility(View.VISIBLE);
                viewHolder.billIdView.setText(items.get(position).getBillId());
                viewHolder.billLayout.setVisibility(View.VISIBLE);
                viewHolder.opTimeLayout.setVisibility(View.GONE);
            }
            else {
                viewHolder.billLayout.setVisibility(View.GONE);
                viewHolder.payTimeLayout.setVisibility(View.GONE);
                viewHolder.opTimeLayout.setVisibility(View.VISIBLE);
            }

            // Double.valueOf needs a numeric amount string; an amount of 30 is shown as +30.00.
            viewHolder.amountView.setText("+"+String.format("%.2f",Double.valueOf(items.get(position).getAmount())));
            viewHolder.payTypeView.setText(items.get(position).getPayChannel());
            viewHolder.payTimeView.setText(items.get(position).getPayTime());
            viewHolder.atimeView.setText(items.get(position).getATime());
            // A null or empty remark is shown as a dash.
            if(this.items.get(position).getRemark()!=null&&!this.items.get(position).getRemark().equals(""))
                viewHolder.remarkView.setText(this.items.get(position).getRemark());
            else
                viewHolder.remarkView.setText("-");
            if(items.get(position).getPayOperator()!=null)
                viewHolder.payOperatorView.setText(items.get(position).getPayOperator());
            // When the bill has vouchers, the image strip replaces the placeholder text; otherwise
            // the placeholder is shown. Only the first voucher's images are used.
            if(items.get(position).getVouchersCnt()>0)
            {
                viewHolder.upImageView.setVisibility(View.VISIBLE);
                viewHolder.billVoucherView.setVisibility(View.GONE);
                ArrayList<OrderVoucherInfo> voucherInfos=items.get(position).getVouchers();
                ViewGroup.LayoutParams para;
                para = viewHolder.upImageView.getLayoutParams();
                // Each thumbnail is 50dp wide; with 4 images the width is 200dp. An empty voucher
                // list gives a width of 0.
                int imageWidth=DensityUtil.dip2px(50.0F);
                // one thumbnail column per image of the first voucher
                para.width = (voucherInfos.size()>0?voucherInfos.get(0).getImages().size():0)*imageWidth;
                // The new width is applied before images are set, so the strip is resized to fit
                // the thumbnails.
                viewHolder.upImageView.setLayoutParams(para);

                // Each image URL of the first voucher is wrapped in an UpImage with progress set
                // to 100. Nothing is set when that voucher has no images.
                if(voucherInfos.size()>0&&voucherInfos.get(0).getImages().size()>0) {
                        ArrayList<UpImage> images = new ArrayList<UpImage>();
                        UpImage image;
                        for (VoucherImageInfo imageInfo : voucherInfos.get(0).getImages()) {
                            image = new UpImage();
                            image.setServerUrl(imageInfo.getUrl());
                            image.setProgress(100);
                            images.add(image);
                        }

                        // Both the column count and the maximum image count are capped at 3: five
                        // images give 3 columns and at most 3 images, two images give 2 and 2.
                        // Drag sort, the add button and editing are all turned off, so the strip
                        // only displays images.
                        viewHolder.upImageView.setDragSortEnabled(false).setColumnCount(voucherInfos.get(0).getImages().size() >=3?3:voucherInfos.get(0).getImages().size())
                                .setMaxImageCount(voucherInfos.get(0).getImages().size()<3?voucherInfos.get(0).getImages().size():3).setShowAddButtonAtStart(false)
                                .setAddButtonVisible(false).setAddButtonEnabled(false)
                                .setEditable(false).setImages(images);
                }
            }
            else {
                viewHolder.upImageView.setVisibility(View.GONE);
                viewHolder.billVoucherView.setVisibility(View.VISIBLE);
            }

            // The platform string is compared with three fixed values to pick an icon. Null or any
            // other value gets the default icon.
            if(items.get(position).getPayPlatform()!=null&&items.get(position).getPayPlatform().equals("Alipay"))
                viewHolder.platformImgView.setImageResource(R.drawable.billalipay);
            else if(items.get(position).getPayPlatform()!=null&&items.get(position).getPayPlatform().equals("Wechat"))
                viewHolder.platformImgView.setImageResource(R.drawable.wepay_icon);
            else if(items.get(position).getPayPlatform()!=null&&items.get(position).getPayPlatform().equals("Union"))
                viewHolder.platformImgView.setImageResource(R.drawable.unionpay_circle);
            else
                viewHolder.platformImgView.setImageResource(R.drawable.platform_default);

            // For pay types 0 and 2 the person label reads operator and the action row may show.
            // Every other type labels the person as payer and hides the action row.
            if(items.get(position).getPayType()==0||items.get(position).getPayType()==2) {
                viewHolder.opLayout.setVisibility(View.VISIBLE);
                // Edit and delete listeners are attached only when pay status is 2; any other
                // status hides the action row. After a successful delete the status becomes -1, so
                // the next bind hides the actions.
                if(items.get(position).getPayStatus()==2) {
                    viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Skips while the shared dialog is open, so its text and listeners are
                            // not replaced while it is shown.
                            if(!confirmDialog.isShowing()) {
                                confirmDialog.setData("提示","确认删除该笔线下收款吗？","确定",
                                        "取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The bill goes in an OrderBillInfo[] to match the
                                                // cast in doInBackground. Confirming both starts the
                                                // request and closes the dialog.
                                                new DeleteBillTask(context,R.string.load_default_msg,
                                                        R.string.load_default_failed_msg).executeOnExecutor(Executors.newCachedThreadPool(),new OrderBillInfo[]{items.get(position)});
                                                confirmDialog.dismiss();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                confirmDialog.dismiss();
                                            }
                                        });
                                confirmDialog.show();
                            }
                        }
                    });

                    viewHolder.editView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the orderDetail held at tap time together with this bill.
                            OfflineReceiptActivity.startWithBill(context,orderDetail,items.get(position));
                        }
                    });
                }
                else {
                    viewHolder.opLayout.setVisibility(View.GONE);
                    viewHolder.amountLayout.setVisibility(View.VISIBLE);
                }
                viewHolder.operatorLabelView.setText("操作人");
            }
            else
            {
                viewHolder.operatorLabelView.setText("付款人");
                viewHolder.opLayout.setVisibility(View.GONE);
            }

            // Pay type 2 always hides the amount section, which overrides the visible setting made
            // above for a status other than 2.
            if(items.get(position).getPayType()==2)
                viewHolder.amountLayout.setVisibility(View.GONE);
            else
                viewHolder.amountLayout.setVisibility(View.VISIBLE);
            // The avatar is loaded only for a non-empty URL; otherwise the avatar view is hidden.
            if(items.get(position).getPayAvatar()!=null&&!items.get(position).getPayAvatar().equals("")) {
                Picasso.get().load(items.get(position).getPayAvatar()).into(viewHolder.operatorAvatarView);
                viewHolder.operatorAvatarView.setVisibility(View.VISIBLE);
            }
            else
                viewHolder.operatorAvatarView.setVisibility(View.GONE);
        }
        return view;
    }



    class SellerBillViewHolder {
        TextView billIdView;
        TextView amountView;
        TextView payTypeView;
        TextView payTimeView;
        TextView atimeView;
        TextView payOperatorView;
        TextView operatorLabelView;
        TextView remarkView;
        TextView billVoucherView;
        View payTimeLayout;
        View billLayout;
        View amountLayout;
        View opLayout;
        View opTimeLayout;
        View voucherLayout;
        ImageView operatorAvatarView;
        ImageView platformImgView;
        TextView editView;
        TextView deleteView;
        UpImageRecyclerView upImageView;
    }

    private class DeleteBillTask extends LoadingTask
    {
        /**
         * The bill of the current request, kept so that handleDeleteResult can update its status.
         */
        OrderBillInfo bill;
        public DeleteBillTask(Context context, int loadingResId, int loadingFailedResId) {
            super(context, loadingResId, loadingFailedResId);
        }

        @Override
        public Object doInBackground(Object params[]) {
            return deleteBill((OrderBillInfo[])params);
        }

        @Override
        public void onSuccess(Object result) {
            handleDeleteResult((BaseEntry) result);
        }



        /**
         * Only the first bill is used. Pay type 0 sends cancelOrder with the order id and bill id;
         * any other type sends sendOrderNotice with the order id only. Exceptions are printed and
         * give null.
         */
        public BaseEntry deleteBill(OrderBillInfo... bills)
        {
            bill=bills[0];
            OrderApi2 orderApi2=new OrderApiImpl2();
            try
            {
                if(bill.getPayType()==0)
                    return orderApi2.cancelOrder(orderDetail.getOrderId(), bill.getBillId());
                else
                   return orderApi2.sendOrderNotice(orderDetail.getOrderId());
            }
            catch (ExError e)
            {
                e.printStackTrace();
                return null;
            }catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        public void handleDeleteResult(BaseEntry entry)
        {
            // Any status other than "1" leaves the items and the list unchanged and shows no
            // message.
            if(entry.getStatus().equals("1"))
            {
                // Every pay type 2 bill in the list gets status -1, not only the target. Since -1
                // is not 2, the next bind hides their action rows.
                for(OrderBillInfo info:items)
                {
                    if(info.getPayType()==2)
                        info.setPayStatus(-1);
                }
                bill.setPayStatus(-1);
                // notifyDataSetChanged binds the visible rows again with the new statuses, and the
                // event lets a subscriber refresh the order detail.
                notifyDataSetChanged();
                EventBus.getDefault().post(new RefreshSellerOrderDetailEvent());
            }
        }
    }
}
