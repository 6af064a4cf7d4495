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

/**
 * Draws the user id as 32 characters on a circle placed at a random spot, each on a small
 * background image.
 */
public class WatermarkView extends View {
    private Paint paint;
    private Canvas WV_canvas;
    private int x;//水印容器的宽
    private int y;//水印容器的高
    private double R_R;//x小于y时距离四边的距离(圆的半径)
    private String userID;//用户ID
    private Bitmap bitmap;
    private Context context;
    public WatermarkView(Context context, int width, int height, String userId) {
        super(context);
        x = width;
        y = height;
        this.userID = userId;
        this.context = context;
        // Radius is 10% of the shorter side, e.g. 1080×1920 gives 108.
        R_R = x < y ? x * 0.1 : y * 0.1;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        // 0x90 is 144 of 255, roughly 56% opaque.
        paint.setAlpha(0x90);
        paint.setStrokeWidth(2);
    }

    //根据密度进行缩放
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest, e.g. 8 dp at density 3 gives 24.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        WV_canvas = canvas;

        int lenght = dip2px(context , 8);//设置包含阴影的文字背景的高度和宽度

        AssetManager am = getResources().getAssets();
        try {
       InputStream is = am.open("watermark_bg.png");
        bitmap = BitmapFactory.decodeStream (is);
         is.close();
        } catch (IOException e) {
           e.printStackTrace();
        }
        // The origin is kept in [0, x − 2R) so the whole circle stays inside; e.g. x 1080, R 108
        // gives [0, 864).
        int Rdx = new Random().nextInt(Math.max((int) (x - 2 * R_R), 0));//随机产生单个水印的x坐标
        int Rdy = new Random().nextInt(Math.max((int) (y - 2 * R_R), 0));//随机产生单个水印的y坐标
        int temp = 32;//一个密集单元内的文字数
        if (userID == null) {
            userID = "";
        }
        char[] arr = userID.toCharArray();
        //画用户id文字水印
        for (int i = 0; i < temp; i++) {
            String str = " ";
            if (i < arr.length) {
                str = arr[i] + "";
            }
            // Each step is 2π/32, i.e. 11.25 degrees around the circle.
            int X = (int) (Rdx + R_R + R_R * Math.cos(i * 2 * Math.PI / temp));
            int Y = (int) (Rdy + R_R + R_R * Math.sin(i * 2 * Math.PI / temp));
            RectF rectF = new RectF(X, Y, lenght + X, lenght + Y);//(x坐标1,y坐标1,x坐标2,y坐标2)
           WV_canvas.drawBitmap(bitmap, null, rectF, paint);
         // str always has length 1, so exactly one character is drawn per slot.
         WV_canvas.drawText(str, 0, 1, lenght + X - dip2px(context , 10) / 2, lenght + Y - dip2px(context , 6) / 2, paint);//文字的x,y坐标

        }

    }
}
