/*
 * Speaks text through the system text-to-speech engine, switched to Chinese once the engine
 * reports successful initialisation. The engine sits in a static field set by the private
 * constructor, so startAuto first calls getInstance to make sure it exists before speaking. Each
 * new text is queued behind anything still being spoken instead of interrupting it.
 */
package team.cn.basicsmanage.util;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

import team.cn.basicsmanage.ApplicationBase;

/**
 * 语音播报 (系统 TextToSpeech)
 */
public class ToSpeechUtils {
    private static ToSpeechUtils toSpeechUtils;
    private static TextToSpeech textToSpeech;

    private ToSpeechUtils() {
        textToSpeech = new TextToSpeech(ApplicationBase.getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.CHINA);
                }
            }
        });
    }

    public static ToSpeechUtils getInstance() {
        if (toSpeechUtils == null) {
            toSpeechUtils = new ToSpeechUtils();
        }
        return toSpeechUtils;
    }

    //播报一段文字
    public static void startAuto(String text) {
        getInstance();
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
    }

    public void speak(String text) {
        startAuto(text);
    }
}
