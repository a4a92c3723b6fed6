/*
 * Bottom-sheet dialog for attaching a photo, a video, an audio recording or album picks, shown
 * over ApplicationBase's last activity. Photo and video capture write to timestamped files and
 * launch the system camera with request code 2. Album picks use PictureSelector with
 * ConstantBase.REQUEST_IMAGE. In both cases the host page's onActivityResult must call backOnclik
 * or backOnclik1. Recording runs inside the dialog, toggled by showlk. Every outcome goes through
 * confirm, which notifies whichever of the setOnclick listener and the OnCallBack (from
 * movieClick, albumClick or albumVideoClick) has been set.
 */
package team.cn.basicsmanage.form.fileManage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.io.File;

import team.cn.basicsmanage.ApplicationBase;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.util.Util_Project;
import team.cn.basicsmanage.util.Util_Toast;

/**
 * 选择附件的底部弹窗: 拍照、录像、录音、相册
 * 拍照/录像由当前页面 startActivityForResult(请求码 2), 页面 onActivityResult 再调 backOnclik;
 * 相册用 PictureSelector(请求码 ConstantBase.REQUEST_IMAGE), 页面整理后调 backOnclik1(json, 4);
 * 录音在弹窗内完成。
 * 回调类型 where: 0 无/取消, 1 照片, 2 视频, 3 录音, 4 多个文件 [{"url":..}]
 */
public class ShyFileAddDialog {
    /**
     * Pages compare this value against the request code in onActivityResult to recognise a
     * finished camera capture.
     */
    public static final int REQUEST_CAPTURE = 2;

    //录音按钮, 页面可替换它的点击事件 (最后仍调 showlk)
    public Button SoundButton;

    /**
     * The activity that is on top when the dialog is constructed; captures, album picks and the
     * dialog itself all use it.
     */
    private Activity activity;
    private Dialog dialog;
    private FileChooseOnclick fileChooseOnclick;
    private OnCallBack onCallBack;
    private int captureType = 0;//正在拍摄: 1 照片, 2 视频
    /**
     * Path of the latest video file, returned with type 2.
     */
    private String videoPath = "";
    /**
     * Path of the latest recording, returned with type 3.
     */
    private String soundPath = "";
    /**
     * Non-null exactly while a recording is in progress; showlk uses this to decide between start
     * and stop.
     */
    private MediaRecorder mediaRecorder;

    public interface FileChooseOnclick {
        void OnclickConfirm(String path, int where);
    }

    public interface OnCallBack {
        void onResponse(String paths, int where);
    }

    public ShyFileAddDialog(Boolean isShowAlbum) {
        activity = ApplicationBase.getLastActivity();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_shy_file_add, null);
        view.findViewById(R.id.file_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss rather than cancel, so the cancel listener does not also report type 0
                // before the capture result arrives.
                dialog.dismiss();
                takePhoto();
            }
        });
        view.findViewById(R.id.file_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                takeVideo();
            }
        });
        SoundButton = view.findViewById(R.id.file_sound);
        SoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showlk();
            }
        });
        View albumButton = view.findViewById(R.id.file_album);
        // Only Boolean.TRUE shows the album button, so null hides it.
        albumButton.setVisibility(Boolean.TRUE.equals(isShowAlbum) ? View.VISIBLE : View.GONE);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openAlbum(PictureMimeType.ofImage());
            }
        });
        view.findViewById(R.id.file_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel triggers the listener set below, which stops any recording and reports
                // ("", 0).
                dialog.cancel();
            }
        });

        dialog = new Dialog(activity, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        //取消(含返回键): 丢弃录音, 回调 0
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                stopRecord();
                confirm("", 0);
            }
        });
        // Pins the dialog to the bottom at full screen width.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void setOnclick(FileChooseOnclick fileChooseOnclick) {
        this.fileChooseOnclick = fileChooseOnclick;
    }

    public void show() {
        dialog.show();
    }

    /**
     * 录音: 第一次点击开始, 再次点击结束并回调 3
     */
    public void showlk() {
        if (mediaRecorder == null) {
            startRecord();
        } else {
            stopRecord();
            // dismiss, not cancel, so that type 3 is the only callback for the recording.
            dialog.dismiss();
            confirm(soundPath, 3);
        }
    }

    //录视频
    public void movieClick(OnCallBack onCallBack) {
        // Goes straight to the video camera without showing the dialog; the result still has to
        // come back through backOnclik.
        this.onCallBack = onCallBack;
        takeVideo();
    }

    //相册多选照片
    public void albumClick(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
        openAlbum(PictureMimeType.ofImage());
    }

    //相册多选照片或视频
    public void albumVideoClick(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
        openAlbum(PictureMimeType.ofAll());
    }

    /**
     * 页面 onActivityResult 的回传: 0 刚拍摄完成(照片或视频), 1 照片(ConstantBase.photo_lk), 2 视频, 3 录音
     */
    public void backOnclik(int which) {
        switch (which) {
            case 0:
                // captureType was set by takePhoto or takeVideo, so a generic "capture finished"
                // result resolves to the right type.
                if (captureType == 1) {
                    confirm(ConstantBase.photo_lk, 1);
                } else if (captureType == 2) {
                    confirm(videoPath, 2);
                } else {
                    confirm("", 0);
                }
                break;
            case 1:
                confirm(ConstantBase.photo_lk, 1);
                break;
            case 2:
                confirm(videoPath, 2);
                break;
            case 3:
                confirm(soundPath, 3);
                break;
            default:
                confirm("", 0);
                break;
        }
        // Reset after every result. For example, takePhoto sets 1, backOnclik(0) reports
        // (photo_lk, 1), and a second backOnclik(0) then reports ("", 0).
        captureType = 0;
    }

    //页面整理好的多个文件 [{"url":..}], where 为 4
    public void backOnclik1(String json, int where) {
        confirm(json, where);
    }

    /**
     * Both listeners may be set, and each receives the same path and type.
     */
    private void confirm(String path, int where) {
        if (fileChooseOnclick != null) {
            fileChooseOnclick.OnclickConfirm(path, where);
        }
        if (onCallBack != null) {
            onCallBack.onResponse(path, where);
        }
    }

    private void takePhoto() {
        String name = Util_Project.getDate("yyyyMMddHHmmss") + ".jpg";
        File file = new File(ConstantBase.FILEPATH + ConstantBase.File_Image + name);
        file.getParentFile().mkdirs();
        // The File_Image_lk folder is created too, and photo_lk_beifen receives a path in it with
        // the same file name.
        new File(ConstantBase.FILEPATH + ConstantBase.File_Image_lk).mkdirs();
        // Kept in ConstantBase because backOnclik reads the photo path from there.
        ConstantBase.photo_lk = file.getPath();
        ConstantBase.photo_lk_beifen = ConstantBase.FILEPATH + ConstantBase.File_Image_lk + name;
        captureType = 1;
        startCapture(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), file);
    }

    private void takeVideo() {
        File file = new File(ConstantBase.FILEPATH + ConstantBase.File_video + Util_Project.getDate("yyyyMMddHHmmss") + ".mp4");
        file.getParentFile().mkdirs();
        videoPath = file.getPath();
        captureType = 2;
        startCapture(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), file);
    }

    //相机写入 file, 通过 FileProvider 授权
    private void startCapture(Intent intent, File file) {
        // The authority packageName + ".fileprovider" has to match a FileProvider declared in the
        // manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write to the content URI that belongs to this app.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    private void openAlbum(int mimeType) {
        // Allows up to 5 items, shows videos together with images, and omits the camera tile.
        PictureSelector.create(activity)
                .openGallery(mimeType)
                .imageEngine(GLIDE_ENGINE)
                .isWithVideoImage(true)
                .maxSelectNum(5)
                .isCamera(false)
                .forResult(ConstantBase.REQUEST_IMAGE, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in);
    }

    private void startRecord() {
        File file = new File(ConstantBase.FILEPATH + ConstantBase.File_Sound + Util_Project.getDate("yyyyMMddHHmmss") + ".amr");
        file.getParentFile().mkdirs();
        soundPath = file.getPath();
        // MediaRecorder needs this order: source, format, encoder, output file, prepare, then
        // start; setting them in another order throws an IllegalStateException.
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(soundPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            SoundButton.setText("停止录音");
        } catch (Exception e) {
            //没有录音权限或麦克风被占用
            mediaRecorder.release();
            mediaRecorder = null;
            Util_Toast.show("录音失败,请检查录音权限");
        }
    }

    private void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            // stop throws a RuntimeException when no valid audio was captured; the recorder is
            // still released afterwards.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            //刚开始就停止时没有数据
        }
        mediaRecorder.release();
        mediaRecorder = null;
        SoundButton.setText("录音");
    }

    //相册列表用 Glide 显示图片
    private static final ImageEngine GLIDE_ENGINE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }
    };
}
