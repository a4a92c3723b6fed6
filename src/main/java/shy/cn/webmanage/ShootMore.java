/*
 * Activity for shooting several photos in a row. onCreate opens the camera right away, and each
 * successful capture appends the pending file path to a JSON array and updates the counter. The
 * done button or Back returns the collected paths to the caller as one JSON string under the extra
 * url. Each capture writes to a new file whose name carries a timestamp and the current count.
 */
package shy.cn.webmanage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.json.JSONArray;

import java.io.File;

import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.activity.ActivityBase;
import team.cn.basicsmanage.util.Util_Project;

/**
 * 连拍: 用相机一张接一张拍照, 完成后以结果码 1116 返回 extra "url" = 照片路径的 json 数组
 */
public class ShootMore extends ActivityBase {
    static final int RESULT_SHOOT = 1116;
    private static final int REQUEST_CAMERA = 1;

    private TextView tv_count;
    private JSONArray paths = new JSONArray();
    /**
     * Path of the file the camera is writing to; set before the camera is launched and read when
     * its result arrives.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoot_more);
        tv_count = findViewById(R.id.shoot_count);
        findViewById(R.id.shoot_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        findViewById(R.id.shoot_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        takePhoto();
    }

    //打开相机, 照片存到 FILEPATH + File_Image
    private void takePhoto() {
        File dir = new File(ConstantBase.FILEPATH + ConstantBase.File_Image);
        dir.mkdirs();
        // The count suffix keeps two shots taken within the same second from sharing a name.
        File file = new File(dir, "shoot_" + Util_Project.getDate("yyyyMMddHHmmss") + "_" + paths.length() + ".jpg");
        photoPath = file.getPath();
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The write grant lets the camera app store the photo through the FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled capture adds nothing, so the array holds only completed photos.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            paths.put(photoPath);
            tv_count.setText("已拍 " + paths.length() + " 张");
        }
    }

    //返回拍下的照片, 一张也没有时不返回结果
    private void done() {
        // Without photos no result is set, so the caller receives RESULT_CANCELED instead of 1116.
        if (paths.length() > 0) {
            Intent intent = new Intent();
            intent.putExtra("url", paths.toString());
            setResult(RESULT_SHOOT, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        done();
    }
}
