/*
 * Stand-in for the watermark library com.watermark.androidwm (not served anywhere): draws the
 * loaded image and text marks on a copy of the picture, each at its position (fractions of the
 * picture), turned by its rotation in degrees about that point; in tile mode each mark repeats
 * over the whole picture. The picture keeps its size (resizing it is not supported).
 */
package com.watermark.androidwm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.TypedValue;

import com.watermark.androidwm.bean.WatermarkImage;
import com.watermark.androidwm.bean.WatermarkText;

import java.util.ArrayList;
import java.util.List;

public class WatermarkBuilder {
    private final Context context;
    private final Bitmap backgroundImg;
    private final List<WatermarkImage> images = new ArrayList<>();
    private final List<WatermarkText> texts = new ArrayList<>();
    private boolean tileMode;

    private WatermarkBuilder(Context context, Bitmap backgroundImg) {
        this.context = context;
        this.backgroundImg = backgroundImg;
    }

    /**
     * The resizeBackgroundImg argument is ignored in this stub, unlike the library, which scales a
     * large background image down before marking it when the argument is true.
     */
    public static WatermarkBuilder create(Context context, Bitmap backgroundImg, boolean resizeBackgroundImg) {
        return new WatermarkBuilder(context, backgroundImg);
    }

    public WatermarkBuilder loadWatermarkImage(WatermarkImage watermarkImage) {
        images.add(watermarkImage);
        return this;
    }

    public WatermarkBuilder loadWatermarkTexts(List<WatermarkText> watermarkTexts) {
        texts.addAll(watermarkTexts);
        return this;
    }

    public WatermarkBuilder setTileMode(boolean tileMode) {
        this.tileMode = tileMode;
        return this;
    }

    public Watermark getWatermark() {
        Bitmap output = backgroundImg.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);
        int width = output.getWidth();
        for (WatermarkImage image : images) {
            Bitmap src = image.getImage();
            int markWidth = Math.max(1, (int) Math.round(image.getSize() * width));
            int markHeight = Math.max(1, (int) Math.round((double) markWidth * src.getHeight() / src.getWidth()));
            draw(canvas, Bitmap.createScaledBitmap(src, markWidth, markHeight, true),
                    image.getPositionX(), image.getPositionY(), image.getRotation(), image.getImageAlpha());
        }
        for (WatermarkText text : texts) {
            draw(canvas, textBitmap(text), text.getPositionX(), text.getPositionY(), text.getRotation(), 255);
        }
        return new Watermark(output);
    }

    private Bitmap textBitmap(WatermarkText text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(text.getTextColor());
        paint.setAlpha(text.getTextAlpha());
        paint.setStyle(text.getTextStyle());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) text.getTextSize(),
                context.getResources().getDisplayMetrics()));
        if (text.getShadowBlur() > 0) {
            paint.setShadowLayer(text.getShadowBlur(), text.getShadowX(), text.getShadowY(), text.getShadowColor());
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int pad = (int) Math.ceil(Math.max(Math.abs(text.getShadowX()), Math.abs(text.getShadowY())) + text.getShadowBlur());
        int textWidth = (int) Math.ceil(paint.measureText(text.getText()));
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, textWidth + 2 * pad), Math.max(1, textHeight + 2 * pad),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (text.getBackgroundColor() != null) canvas.drawColor(text.getBackgroundColor());
        canvas.drawText(text.getText(), pad, pad - metrics.ascent, paint);
        return bitmap;
    }

    private void draw(Canvas canvas, Bitmap mark, double positionX, double positionY, double rotation, int alpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        canvas.save();
        canvas.translate((float) (positionX * canvas.getWidth()), (float) (positionY * canvas.getHeight()));
        canvas.rotate((float) rotation);
        if (tileMode) {
            // the tiles start at the mark's own place and reach every corner of the picture
            paint.setShader(new BitmapShader(mark, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            float reach = (float) Math.hypot(canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(-reach, -reach, reach, reach, paint);
        } else {
            canvas.drawBitmap(mark, 0, 0, paint);
        }
        canvas.restore();
    }
}
