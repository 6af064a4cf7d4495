/*
 * Draws one watermark: a ring of 32 small background images, each carrying one character of the
 * user id, placed at a random spot in the view. The ring's radius is a tenth of the shorter side,
 * and a fresh position is picked on every draw.
 */
package cn.pelveno.alidemo;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class WatermarkView extends View {
    private Paint paint;
    private int width;//水印容器的宽
    private int height;//水印容器的高
    private double radius;//x小于y时距离四边的距离(圆的半径)
    private String userID;//用户ID
    private Bitmap bitmap;
    private Context context;
    /**
     * Width and height are the view's size in pixels; e.g. 1080 by 1920 gives radius 108.
     */
    public WatermarkView(Context context, int width, int height, String userId) {
        super(context);
        this.width = width;
        this.height = height;
        this.userID = userId;
        this.context = context;
        radius = width < height ? width * 0.1 : height * 0.1;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        // Alpha 0x90 leaves the images and text partly see-through.
        paint.setAlpha(0x90);
        paint.setStrokeWidth(2);
    }

    //根据密度进行缩放
    private int dip2px(Context context, float dpValue) {
        // Converts dp to pixels, rounding to nearest; e.g. 8 dp at density 3 gives 24.5, truncated
        // to 24.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int length = dip2px(context , 8);//设置包含阴影的文字背景的高度和宽度

        AssetManager am = getResources().getAssets();
        try {
       // The background image is reloaded from assets on every draw.
       InputStream is = am.open("watermark_bg.png");
        bitmap = BitmapFactory.decodeStream (is);
         is.close();
        } catch (IOException e) {
           e.printStackTrace();
        }
        // The origin is kept in [0, width − 2R) so the whole circle stays inside; e.g. width 1080,
        // R 108 gives [0, 864).
        int Rdx = new Random().nextInt(Math.max((int) (width - 2 * radius), 0));//随机产生单个水印的x坐标
        int Rdy = new Random().nextInt(Math.max((int) (height - 2 * radius), 0));//随机产生单个水印的y坐标
        int charCount = 32;//一个密集单元内的文字数
        if (userID == null) {
            userID = "";
        }
        char[] arr = userID.toCharArray();
        //画用户id文字水印
        for (int i = 0; i < charCount; i++) {
            String str = " ";
            if (i < arr.length) {
                str = arr[i] + "";
            }
            int X = (int) (Rdx + radius + radius * Math.cos(i * 2 * Math.PI / charCount));
            int Y = (int) (Rdy + radius + radius * Math.sin(i * 2 * Math.PI / charCount));
            RectF rectF = new RectF(X, Y, length + X, length + Y);//(x坐标1,y坐标1,x坐标2,y坐标2)
           canvas.drawBitmap(bitmap, null, rectF, paint);
         // Text sits near the lower right of its image: at density 3 the offsets are 24−15 = 9 px
         // right of X and 24−9 = 15 px below Y.
         canvas.drawText(str, 0, 1, length + X - dip2px(context , 10) / 2, length + Y - dip2px(context , 6) / 2, paint);//文字的x,y坐标

        }

    }
}
