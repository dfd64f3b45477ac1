/*
 * Draws share and poster images with android.graphics: resource decoding and scaling, circle and
 * rounded crops, letter avatars, price cards with a QR footer, framed thumbnails and QR overlays.
 * Every method is static and keeps no state between calls. A price card is a 1342x2100 yellow
 * backdrop holding a 1242x2000 white panel at (50,50). A 1242x1242 header sheet sits at the
 * panel's origin and drawPriceFooter draws below it. Text is placed by moving the canvas origin
 * with translate and drawing a StaticLayout whose CENTER-aligned paint centers each line on that
 * origin. circleCrop hands its result to softCircleEdge, which adds a soft white rim.
 */
package com.evrinor.web.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.com.beltebex.lib.until.BitmapUtil;
import com.evrinor.web.R;

import java.io.ByteArrayOutputStream;

/**
 * 生成推广海报工具类
 */
public class PosterUtils {
    /**
     * Calls the five-argument overload with isCircle false, so the scaled bitmap is returned
     * without cropping.
     */
    public static Drawable decodeScaledDrawable(Context res, int drawableId, int maxSider,
                                                int minSide) {
        return decodeScaledDrawable(res, drawableId, maxSider, minSide, false);
    }

    /**
     * Scales to exactly maxSider x minSide without keeping the aspect ratio; isCircle is a boxed
     * Boolean and is unboxed at the if, so a null argument throws NullPointerException.
     */
    public static Drawable decodeScaledDrawable(Context res, int drawableId, int maxSider,
                                                int minSide, Boolean isCircle) {
        Resources resources = res.getResources();
        Bitmap tmpBmp = BitmapFactory.decodeResource(resources, drawableId);
        // createScaledBitmap may return its input when the size already matches, which is why the
        // identity check below decides whether the decoded bitmap can be recycled.
        Bitmap mBitmap = Bitmap.createScaledBitmap(tmpBmp, maxSider, minSide, true);
        if (tmpBmp != null && tmpBmp != mBitmap){
            tmpBmp.recycle();
        }
        if (isCircle) {
            // With cropping, the drawable's bitmap is square with side min(maxSider, minSide) +
            // 14, because softCircleEdge pads 7 pixels on each side.
            mBitmap = circleCrop(mBitmap);
        }
        Drawable drawable = new BitmapDrawable(resources, mBitmap);
        if (mBitmap != null && tmpBmp != null && mBitmap != tmpBmp){
            tmpBmp.recycle();
        }
        return drawable;
    }

    /**
     * bitmap格式转换
     *
     * @param bitmap        位图
     * @param needRecycled  是否需要回收位图
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean needRecycled) {
        // PNG is lossless, so the quality value 100 has no effect on the bytes produced.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling is only done after compress has written every byte to the stream; with
        // needRecycled true the caller must not touch the bitmap again.
        if (needRecycled) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream releases nothing; any exception is only printed.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 创建圆角bitmap
     */
    public static Bitmap roundedBitmapWithBorder(Bitmap bitmap, float radiusDp, int borderWidth) {
        // Stays null for a null input, and is reset to null if any allocation runs out of memory.
        Bitmap ret = null;
        try {
            if (bitmap != null) {

                //creat a bitmap to crop pic
                Bitmap temp = Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(), Bitmap.Config.ARGB_8888);

                //crop pic
                Canvas canvas = new Canvas(temp);
                Paint paint = new Paint();
                Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // radiusDp is used unchanged as a pixel radius; no density conversion happens
                // here.
                float roundPX = radiusDp;
                // A fresh Paint draws an opaque black rounded rectangle that acts as a mask;
                // SRC_IN then keeps bitmap pixels only inside it.
                canvas.drawRoundRect(rectF, roundPX, roundPX, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);

                //add white border
                ret = Bitmap.createBitmap(bitmap.getWidth() + borderWidth, bitmap.getHeight() +
                        borderWidth, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(ret);
                paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(Color.parseColor("#FFFFFF"));
                paint.setXfermode(null);
                // This white rounded rectangle covers the whole output and forms the border;
                // SRC_ATOP then draws the cropped image only where white already exists, so the
                // corners outside it stay transparent.
                canvas.drawRoundRect(new RectF(0, 0, ret.getWidth(), ret.getHeight()), roundPX, roundPX, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                // borderWidth / 2 is integer division, so an odd width such as 5 gives offset 2: 2
                // pixels on the left and top, 3 on the right and bottom.
                canvas.drawBitmap(temp, borderWidth / 2, borderWidth / 2, paint);

            }
        } catch (OutOfMemoryError e) {
            System.gc();
            ret = null;
        }

        return ret;
    }

    /**
     * 圆形裁切
     *
     * @param source 位图
     */
    public static Bitmap circleCrop(Bitmap source) {
        // The source rectangle starts at (0,0), so a non-square source keeps its top-left square;
        // e.g. 200x100 keeps x 0 to 100, not the center.
        int minSide = (source.getWidth() < source.getHeight() ? source.getWidth() :
                source.getHeight());
        Bitmap tempBitmap = Bitmap.createBitmap(minSide, minSide, Bitmap.Config.ARGB_8888);
        //creat a bitmap to crop pic
        Bitmap temp = tempBitmap;

        //crop pic
        Canvas canvas = new Canvas(temp);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, minSide, minSide);

        // minSide / 2 is integer division before widening to float, so a side of 101 gives radius
        // 50.0.
        float radius = minSide / 2;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The color only matters as an opaque mask; SRC_IN replaces it with source pixels inside
        // the circle.
        paint.setColor(0xff424242);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return softCircleEdge(temp);
    }

    /**
     * 根据文字创建一张头像图片
     */
    public static Bitmap createLetterAvatar(String letter) {

        // White text on a 150x150 blue square; with CENTER alignment the layout's left edge at x =
        // 75 becomes the center of each line.
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#FFFFFF"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        //用于根据文字字符生成图片
        Bitmap tempBitmap = Bitmap.createBitmap(150, 150,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawColor(Color.parseColor("#00a7ff"));
        // A single character is drawn at size 100 from the top; any other length, including an
        // empty string, is drawn at size 60 shifted down 30 pixels. A null letter throws at
        // length().
        if (letter.length() == 1) {
            canvas.translate(75, 0);
            mTextPaint.setTextSize(100);
        } else {
            canvas.translate(75, 30);
            mTextPaint.setTextSize(60);
        }
        StaticLayout layout = new StaticLayout(
                letter,
                mTextPaint, 150,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout.draw(canvas);
        return tempBitmap;
    }

    /**
     * 根据文字缩画（不超过2长度）创建一张头像图片
     */
    public static Bitmap createShortLetterAvatar(String letter) {
        // Keeps the first two UTF-16 units, e.g. "ABCD" becomes "AB" and is drawn at size 60,
        // while "A" passes through and is drawn at size 100.
        String resText = letter.length() > 2 ? letter.substring(0, 2) : letter;
        return createLetterAvatar(resText);
    }

    /**
     * Renders a 1242x1242 header on a light grey fill; the cumulative translations put the title
     * at y 150, goodsName at 430, the update line at 720 and the closing line at 920, all centered
     * on x 621.
     */
    public static Bitmap createPriceImage(Context resources, String goodsName, String shopName) {
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFilterBitmap(true);
        mTextPaint.setColor(Color.parseColor("#fee611"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        //用于根据文字字符生成图片
        Bitmap tempBitmap = Bitmap.createBitmap(1242, 1242,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawColor(Color.parseColor("#f5f5f9"));
        canvas.translate(tempBitmap.getWidth()/2, 150);

        //hdr
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#000000"));
        mTextPaint.setTextSize(80);
        StaticLayout layout_1 = new StaticLayout(
                "- 报价单 -",
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout_1.draw(canvas);

        //goodName
        canvas.translate(0, 280);
        mTextPaint.setTextSize(130);
        StaticLayout layout = new StaticLayout(
                goodsName,
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout.draw(canvas);

        //date， area
        canvas.translate(0, 290);
        mTextPaint.setTextSize(80);
        StaticLayout layout_2 = new StaticLayout(
               "更新:" + shopName,
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout_2.draw(canvas);

        canvas.translate(0, 200);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#000000"));
        mTextPaint.setTextSize(60);
        StaticLayout layout_3 = new StaticLayout(
                "实时更新，欢迎询价下单",
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout_3.draw(canvas);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.save();
        canvas.restore();

        return tempBitmap;
    }


    /**
     * 默认宽高度
     */
    public static Bitmap createPriceCard(Context resources, String goodsName, String shopName, Bitmap qrContentStr) {

        //空位图
        Bitmap outImage = Bitmap.createBitmap(1342, 2100,
                Bitmap.Config.ARGB_8888);
        Canvas canvas_bg = new Canvas(outImage);
        canvas_bg.drawColor(Color.parseColor("#fee611"));

        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#fee611"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        //用于根据文字字符生成图片
        Bitmap tempBitmap = Bitmap.createBitmap(1242, 2000,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawColor(Color.parseColor("#FFFFFF"));
        Rect canvas_rect = new Rect(0, 0, 1242, 1242);
        // Fills the panel's top square with the paint's yellow; the 1242x1242 header drawn next at
        // the origin takes exactly this square.
        canvas.drawRect(canvas_rect, mTextPaint);

        //处理顶部背景
        canvas.drawBitmap(createPriceImage(resources, goodsName, shopName), 0f, 0f, mTextPaint);

        //处理底部信息
        drawPriceFooter(resources, canvas, tempBitmap, mTextPaint, goodsName, qrContentStr);

        canvas_bg.drawBitmap(tempBitmap, 50f, 50f, mTextPaint);
        //在外层再加个边框

        return outImage;
    }

    /**
     * 传值宽高
     */
    public static Bitmap createPriceCard(Context resources, String goodsName, String shopName, String width, String height, Bitmap qrContentStr) {

        //空位图
        Bitmap outImage = Bitmap.createBitmap(1342, 2100,
                Bitmap.Config.ARGB_8888);
        Canvas canvas_bg = new Canvas(outImage);
        canvas_bg.drawColor(Color.parseColor("#fee611"));

        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#fee611"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        //用于根据文字字符生成图片
        Bitmap tempBitmap = Bitmap.createBitmap(1242, 2000,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawColor(Color.parseColor("#FFFFFF"));
        Rect canvas_rect = new Rect(0, 0, 1242, 1242);
        canvas.drawRect(canvas_rect, mTextPaint);

        //处理顶部背景
        canvas.drawBitmap(createPriceSheet(goodsName, shopName, width, height), 0f, 0f, mTextPaint);

        //处理底部信息
        drawPriceFooter(resources, canvas, tempBitmap, mTextPaint, goodsName, qrContentStr);

        canvas_bg.drawBitmap(tempBitmap, 50f, 50f, mTextPaint);
        //在外层再加个边框

        return outImage;
    }

    // 绘制底部二维码、文字与logo
    public static void drawPriceFooter(Context resources, Canvas canvas, Bitmap tempBitmap, TextPaint mTextPaint, String goodsName, Bitmap qrContentStr) {
        //qr code
        canvas.translate(tempBitmap.getWidth()/2, 1242);
        if (qrContentStr!=null) {
            int qr_w = 340;
            int qr_h = 340;
            // Every QR input is stretched to 340x340; reassigning the parameter leaves the
            // caller's bitmap untouched.
            qrContentStr = Bitmap.createScaledBitmap(qrContentStr, qr_w, qr_h, true);
            // Shifting by half the QR width and 100 down places the QR at (451, 1342) to (791,
            // 1682), centered horizontally.
            canvas.translate(-1*qr_w/2, 100);
            canvas.drawBitmap(qrContentStr, 0f, 0f, mTextPaint);
            Bitmap bmp = BitmapFactory.decodeResource(resources.getResources(), R.drawable.priceproduct_longclick);
            // Puts the hint image at the QR's right edge with its bottom aligned to the QR's
            // bottom, and the next translate returns the origin to (451, 1342).
            canvas.translate(qr_w, qr_w-bmp.getHeight());
            canvas.drawBitmap(bmp, 0f, 0f, mTextPaint);
            canvas.translate(-1*qr_w, -1*(qr_w-bmp.getHeight()));
        }

        // With a QR code these two translations end at (621, 1712), so the caption centers under
        // the QR; without one they end at (791, 1612), because the QR shift never happened.
        canvas.translate(-1*tempBitmap.getWidth()/2 + 170, 0);
        canvas.translate(tempBitmap.getWidth()/2, 370);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#00a7ff"));
        mTextPaint.setTextSize(50);
        StaticLayout layout_1 = new StaticLayout(
                "长按或扫码查看报价",
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout_1.draw(canvas);

        //右下角logo
        canvas.translate(-1*tempBitmap.getWidth()/2, -370);
        // (int)(1242 * 0.2) is 248, so with a QR code the logo origin becomes (994, 1922); without
        // one it becomes (1164, 1822).
        canvas.translate(tempBitmap.getWidth()-(int) (tempBitmap.getWidth() * 0.2), 580);
        Bitmap report = BitmapFactory.decodeResource(resources.getResources(), R.drawable.default_logo);
        // The logo is drawn only if the resource decodes; it is always scaled to 50x50.
        if (report != null)
        {
            report = Bitmap.createScaledBitmap(report, 50,50, true);
            canvas.drawBitmap(report, 0f, 0f, mTextPaint);
        }
        // Moves 70 pixels right of the logo's left edge (20 pixels past its 50-pixel width) and 5
        // up, where the LEFT-aligned label starts.
        canvas.translate(70, -5);
        //logo右边文字
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setColor(Color.parseColor("#000000"));
        mTextPaint.setTextSize(40);
        StaticLayout layout_2 = new StaticLayout(
                "示例应用",
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout_2.draw(canvas);

        canvas.save();
        canvas.restore();
    }

    /**
     * Same header layout as createPriceImage plus a description line; the text lines sit at y 150,
     * 390, 605, 785 and 965.
     */
    public static Bitmap createPriceSheet(Context resources, String goodsName, String prdDesc, String shopName) {
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFilterBitmap(true);
        mTextPaint.setColor(Color.parseColor("#fee611"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        //用于根据文字字符生成图片
        Bitmap tempBitmap = Bitmap.createBitmap(1242, 1242,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawColor(Color.parseColor("#f5f5f9"));
        canvas.translate(tempBitmap.getWidth()/2, 150);

        //hdr
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#000000"));
        mTextPaint.setTextSize(80);
        StaticLayout layout_1 = new StaticLayout(
                "- 报价单 -",
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout_1.draw(canvas);

        //goodName
        canvas.translate(0, 240);
        mTextPaint.setTextSize(130);
        StaticLayout layout = new StaticLayout(
                goodsName,
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout.draw(canvas);

        canvas.translate(0, 215);
        mTextPaint.setTextSize(80);
        StaticLayout layout_3 = new StaticLayout(
                TextUtils.isEmpty(prdDesc) ? "" : prdDesc,
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout_3.draw(canvas);

        //date， area
        canvas.translate(0, 180);
        mTextPaint.setTextSize(80);
        StaticLayout layout_2 = new StaticLayout(
                "更新:" + shopName,
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout_2.draw(canvas);

        canvas.translate(0, 180);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#000000"));
        mTextPaint.setTextSize(60);
        StaticLayout layout_4 = new StaticLayout(
                "实时更新，欢迎询价下单",
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout_4.draw(canvas);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.save();
        canvas.restore();

        return tempBitmap;
    }


    /**
     * A five-line header whose cumulative offsets place the lines at y 150, 360, 575, 755, 925 and
     * 1105; the width text is drawn at size 80 and the height text at size 70.
     */
    public static Bitmap createPriceSheet(String goodsName, String width, String height, String shopName) {
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFilterBitmap(true);
        mTextPaint.setColor(Color.parseColor("#fee611"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        //用于根据文字字符生成图片
        Bitmap tempBitmap = Bitmap.createBitmap(1242, 1242,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawColor(Color.parseColor("#f5f5f9"));
        canvas.translate(tempBitmap.getWidth()/2, 150);

        //hdr
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#000000"));
        mTextPaint.setTextSize(80);
        StaticLayout layout_1 = new StaticLayout(
                "- 报价单 -",
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout_1.draw(canvas);

        //goodName
        canvas.translate(0, 210);
        mTextPaint.setTextSize(130);
        StaticLayout layout = new StaticLayout(
                goodsName,
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout.draw(canvas);

        canvas.translate(0, 215);
        mTextPaint.setTextSize(80);
        StaticLayout layout_3 = new StaticLayout(
                TextUtils.isEmpty(width) ? "" : width,
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout_3.draw(canvas);

        canvas.translate(0, 180);
        mTextPaint.setTextSize(70);
        StaticLayout layout_4 = new StaticLayout(
                height,
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout_4.draw(canvas);

        //date， area
        canvas.translate(0, 170);
        mTextPaint.setTextSize(80);
        StaticLayout layout_2 = new StaticLayout(
                "更新:" + shopName,
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout_2.draw(canvas);

        canvas.translate(0, 180);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#000000"));
        mTextPaint.setTextSize(60);
        StaticLayout layout_5 = new StaticLayout(
                "实时更新，欢迎询价下单",
                mTextPaint, 1242,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout_5.draw(canvas);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.save();
        canvas.restore();

        return tempBitmap;
    }

    /**
     * 生成缩略图（加外边框）
     */
    public static Bitmap createFramedThumbnail(Bitmap source) {
        // Draws the source into a 600x600 white square, using the paint only for antialiasing and
        // bitmap filtering.
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFilterBitmap(true);
        //用于根据文字字符生成图片
        Bitmap tempBitmap = Bitmap.createBitmap(600, 600,
                Bitmap.Config.ARGB_8888);
        //图片宽高
        int width = 480;
        int height = 480;
        // These factors would map the source to 480x480; each axis has its own factor, so the
        // aspect ratio is not kept.
        float scalWidth = ((float) width) / source.getWidth();//需要缩放的比例
        float scalHeight = ((float) height) / source.getHeight();//产生的背景框 需要放的图片缩放
        Canvas canvas = new Canvas(tempBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawColor(Color.parseColor("#FFFFFF"));
        Bitmap originImg = BitmapUtil.scaleBitmap(source, scalWidth, scalHeight, true);
        int originImg_w = originImg.getWidth();
        int originImg_h = originImg.getHeight();//缩放得到 产品图缩略图
        // Centers on (300, 240) from the scaled size; a 480x480 result lands at (60, 0), leaving
        // 120 blank pixels below it.
        canvas.translate(300 - originImg_w / 2, 240 - originImg_h / 2);
        canvas.drawBitmap(originImg, 0f, 0f, mTextPaint);
        canvas.save();
        canvas.restore();
        return tempBitmap;
    }

    /**
     * 创建带二维码的报价图片
     */
    public static Bitmap createPriceCardWithQr(Context resources, String goodsName, String width, String height, Bitmap qrContentStr) {
        // Same 1342x2100 backdrop and 1242x2000 panel layout as createPriceCard, but this paint
        // has no antialiasing and the header comes from the Context overload of createPriceSheet.
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.parseColor("#fee611"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        //空位图
        Bitmap outImage = Bitmap.createBitmap(1342, 2100,
                Bitmap.Config.ARGB_8888);
        Canvas canvas_bg = new Canvas(outImage);
        canvas_bg.drawColor(Color.parseColor("#fee611"));

        //用于根据文字字符生成图片
        Bitmap tempBitmap = Bitmap.createBitmap(1242, 2000,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawColor(Color.parseColor("#FFFFFF"));
        Rect canvas_rect = new Rect(0, 0, 1242, 1242);
        canvas.drawRect(canvas_rect, mTextPaint);

        canvas.drawBitmap(createPriceSheet(resources, width, goodsName, height), 0f, 0f, mTextPaint);

        //处理底部信息
        drawPriceFooter(resources, canvas, tempBitmap, mTextPaint, width, qrContentStr);

        canvas_bg.drawBitmap(tempBitmap, 50f, 50f, mTextPaint);
        return outImage;
    }


    /**
     * title:文字信息
     * qrCodeContent:二维码信息
     * widthText:标题的纵向位置
     * bottomText:二维码的纵向位置
     * QR_SIZE:二维码边长
     * style-> 1 白底黑字 2黑底白字 3:黑字小号
     */
    public static Bitmap addQrWithText(Bitmap sourceBitmap, String title, String qrCodeContent, int widthText,
                                       int bottomText, int QR_SIZE, int style) {
        // Style 1 gives text size 60, style 3 gives 54, style 2 gives 74 with white text; any
        // other style leaves size 0.
        int titleColor = Color.parseColor("#000000");
        int titleHeight = 0;
        if (style == 1){
            titleHeight = 60;
        }
        if(style==3){
            titleHeight = 54;
        }

        if (style == 2) {
            titleHeight = 74;
            titleColor = Color.parseColor("#FFFFFF");
        }
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setColor(titleColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(titleHeight);

        //用于根据文字字符生成图片
        Bitmap QRCode;
        // Copies the source into a new mutable bitmap of the same size, so the source itself is
        // not drawn on.
        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        System.out.println("bitmap "+sourceBitmap.getWidth()+"|"+sourceBitmap.getHeight());
        canvas.drawBitmap(sourceBitmap, rect, rect, mTextPaint);


        //draw qr code
        QRCode = QrCodeUtil.createQrCode(qrCodeContent, QR_SIZE, null);
        System.out.println("bitmap QRCode" + QRCode.getWidth() + "|" + QRCode.getHeight());
        // Centering uses QR_SIZE, not the returned QR width; e.g. a 750-wide source with QR_SIZE
        // 200 gives x = 275.
        int x = sourceBitmap.getWidth() / 2 - QR_SIZE / 2; //图片居中间距
        canvas.translate(x, bottomText);//打印二维码
        canvas.drawBitmap(QRCode, 0f, 0f, mTextPaint);
        // Undoing the translation makes widthText an offset from the top of the bitmap rather than
        // from the QR position.
        canvas.translate(-x, -bottomText);

        //draw Title
        canvas.translate(sourceBitmap.getWidth() / 2, widthText);
        StaticLayout layout = new StaticLayout(
                title,
                mTextPaint, sourceBitmap.getWidth(),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        layout.draw(canvas);

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * 去圆形位图的锯齿
     *
     * @param bitmap 原圆位图
     * @return 去掉锯齿
     */
    public static Bitmap softCircleEdge(Bitmap bitmap) {
        // The output is the input's shorter side plus 14; the input is drawn at (7,7), so a
        // 100-pixel circle from circleCrop lands centered in a 114-pixel square with radius 57.
        int _circlePadding = 7;
        int minSide = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        minSide = minSide + _circlePadding * 2;
        Bitmap target = Bitmap.createBitmap(minSide, minSide, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(target);
        int defaultEdgeColor = Color.parseColor("#FFFFFF");
        Paint paint = new Paint();
        // minSide / 2 is integer division, so an odd side rounds the radius down.
        float radius = (float) (minSide / 2);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // 白色边框
        paint.setColor(defaultEdgeColor);
        canvas.drawBitmap(bitmap, _circlePadding, _circlePadding, paint);
        // DST_ATOP keeps existing pixels only inside the circle, scaled by the gradient's alpha,
        // and fills transparent pixels inside it with the gradient; everything outside the circle
        // is cleared.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        // 使用白色->白色的渐变圆
        paint.setShader(new RadialGradient(radius, radius, minSide / 2,
                new int[] {
                        Color.WHITE,
                        Color.WHITE,
                        Color.parseColor("#AAAAAAAA")
                }, new float[]{0.0f, 0.97f,1.0f}, Shader.TileMode.CLAMP));
        // The gradient stays white out to 97 percent of the radius and turns to the translucent
        // third stop at the edge; e.g. with radius 57 that leaves a 7-pixel white ring whose
        // outermost 1.7 pixels soften the edge.
        canvas.drawCircle(radius, radius, minSide / 2, paint);
        return target;
    }

}
