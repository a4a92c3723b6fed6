/*
 * Activity for drawing red freehand strokes on a photo. It decodes the file named by camera_path
 * into a downscaled mutable copy and draws points and line segments onto a Canvas backed by that
 * copy, mapping each touch from view coordinates to bitmap pixels. Clear reloads the file and
 * discards the strokes. Save writes the copy back to the same path as JPEG and returns the path
 * with RESULT_OK, while back or an unreadable image ends with RESULT_CANCELED.
 */
package team.cn.basicsmanage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

import team.cn.basicsmanage.util.Util_Toast;

/**
 * 涂鸦: 在 extra "camera_path" 的照片上手绘, 保存时覆盖原文件并以 RESULT_OK 返回同一 "camera_path"
 */
public class DrawBaseActivity extends Activity {
    private ImageView draw_image;
    private String camera_path;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    /**
     * Last touch point in bitmap pixels; each MOVE or UP event draws from here to the new point.
     */
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_base);
        camera_path = getIntent().getStringExtra("camera_path");
        draw_image = findViewById(R.id.draw_image);
        // If the photo can't be decoded, the Activity finishes before any listener is set, so
        // canvas and paint are never used while null.
        if (!loadBitmap()) {
            Util_Toast.show("图片不存在");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        findViewById(R.id.draw_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        //清除涂鸦, 重新载入原图
        findViewById(R.id.draw_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading builds a new bitmap, canvas and paint from the file on disk, so
                // unsaved strokes are lost.
                loadBitmap();
            }
        });
        findViewById(R.id.draw_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        draw_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each event is converted, so strokes follow the image under the view's scaling
                // and centering.
                float[] point = toBitmapPoint(event.getX(), event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // DOWN draws a single dot so that a tap leaves a mark, and it sets the
                        // start of the next segment.
                        canvas.drawPoint(point[0], point[1], paint);
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        canvas.drawLine(lastX, lastY, point[0], point[1], paint);
                        break;
                }
                lastX = point[0];
                lastY = point[1];
                draw_image.invalidate();
                // Returning true claims the gesture, so MOVE and UP events keep arriving.
                return true;
            }
        });
    }

    //读取照片为可绘制的副本, 长边缩到 2000 像素以内
    private boolean loadBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass reads only the dimensions and allocates no pixels.
        BitmapFactory.decodeFile(camera_path, options);
        int sample = 1;
        // Doubles the sample until the long side fits within 2000. A 4032x3024 photo, for example,
        // fails at 1 and at 2 (2016) and stops at 4, decoding to 1008x756. If the bounds can't be
        // read, the loop stops at 1 and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > 2000) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(camera_path, options);
        if (source == null) {
            return false;
        }
        // decodeFile returns an immutable bitmap unless inMutable is set, so a mutable ARGB_8888
        // copy is made for the Canvas.
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width scales with the image, with a floor of 4 for small images; a width of 1008
        // pixels gives 6.72.
        paint.setStrokeWidth(Math.max(bitmap.getWidth() / 150f, 4f));
        draw_image.setImageBitmap(bitmap);
        return true;
    }

    //控件坐标换算为图片坐标 (图片按 fitCenter 显示)
    private float[] toBitmapPoint(float x, float y) {
        Matrix inverse = new Matrix();
        // The image matrix maps bitmap pixels to view content, so its inverse, applied after the
        // padding is removed, takes a touch back to bitmap pixels.
        draw_image.getImageMatrix().invert(inverse);
        float[] point = {x - draw_image.getPaddingLeft(), y - draw_image.getPaddingTop()};
        inverse.mapPoints(point);
        return point;
    }

    private void save() {
        // Overwrites the original file, so the saved photo keeps the downscaled size at JPEG
        // quality 90.
        try (FileOutputStream out = new FileOutputStream(camera_path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Util_Toast.show("保存失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("camera_path", camera_path);
        setResult(RESULT_OK, intent);
        finish();
    }
}
