// Stand-in for the face-recognition screen of the arcfacedemo module (a face engine on the camera, not available
// here): as no face can be seen, it reports "no match" (ConstantBase.isRecognizeSuccess stays false, so the
// opener's onResume hands nothing to the page) and closes; not the maker's code.
package com.arcfacedemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;

import team.cn.basicsmanage.ConstantBase;

@Route(path = "/arcfacedemo/activity/RecognizeActivity")
public class RecognizeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConstantBase.isRecognizeSuccess = false;
        Toast.makeText(this, "未识别到人脸", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
