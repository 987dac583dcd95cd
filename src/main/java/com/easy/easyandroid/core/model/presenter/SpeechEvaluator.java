/*
 * Wraps the SingEngine speech scoring SDK and turns each engine event into a Message on the
 * supplied CallbackHandler, whose what code tells the receiver what happened. init must come
 * first: it posts 100 and creates the engine on a background thread, and evaluate, stop and
 * release do nothing while engine is null. evaluate builds start parameters for the chosen core
 * type and begins manually controlled recording. The listener then reports volume, results,
 * timeouts and the session end. recording and playing are public flags written both by these
 * methods and by listener callbacks.
 */
package com.easy.easyandroid.core.model.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.constraint.CoreProvideTypeEnum;
import com.easy.easyandroid.common.application.EasyApplication;
import com.easy.easyandroid.common.utils.CallbackHandler;
import com.easy.easyandroid.core.model.bean.ResultMarkBean;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音评测controller
 */
public class SpeechEvaluator {
    //接收评测状态消息的处理器
    protected CallbackHandler handler;
    /**
     * Assigned on EngineInitThread and read by every other method. It stays null until newInstance
     * returns, and also if newInstance throws.
     */
    private SingEngine engine;
    /**
     * recording becomes true only after engine.start succeeds. It is cleared by stop, onEnd, the
     * back timeout and audio errors. This class only clears playing, in onPlayCompeleted.
     */
    public boolean recording;
    public boolean playing;

    /**
     * Each callback posts one what code. Normal events use 200 to 207 (begin, result, end, volume,
     * buffer, ready, playback done, record stop); timeouts and errors use codes from 500 to 505.
     * Receivers switch on these numbers.
     */
    private BaseSingEngine.ResultListener listener = new BaseSingEngine.ResultListener() {
        @Override
        public void onBegin() {
            postEvent(200, null);
        }

        @Override
        public void onResult(JSONObject resultJson) {
            // A null result posts nothing. Otherwise the JSON is parsed into a ResultMarkBean on
            // the callback's thread, and the bean travels as the message object.
            if (resultJson != null) {
                String json = resultJson.toString();
                Logger.w("threadId: " + Thread.currentThread().getId() + "  onResult: " + json);
                ResultMarkBean resultMarkBean = new Gson().fromJson(json, ResultMarkBean.class);
                postEvent(201, resultMarkBean);
            }
        }

        @Override
        public void onEnd(int errNo, String id) {
            Logger.w("threadId: " + Thread.currentThread().getId() + "  onEnd: " + errNo);
            recording = false;
            // For errNo 51000 a 505 with text is sent before the 202, so the handler sees the
            // error first. Any other errNo posts only 202, with the session id as its object.
            if (errNo == 51000) {
                postEvent(505, "参数有误！");
            }
            postEvent(202, id);
        }

        @Override
        public void onUpdateVolume(int vol) {
            Logger.w("threadId: " + Thread.currentThread().getId() + "  onUpdateVolume: " + vol);
            postEvent(203, vol);
        }

        @Override
        public void onFrontVadTimeOut() {
            Logger.e("threadId: " + Thread.currentThread().getId() + "  onFrontVadTimeOut: 前置超时");
            postEvent(501, null);
        }

        @Override
        public void onBackVadTimeOut() {
            Logger.e("threadId: " + Thread.currentThread().getId() + "  onBackVadTimeOut: 后置超时");
            recording = false;
            postEvent(502, null);
        }

        @Override
        public void onRecordingBuffer(byte[] data, int size) {
            Logger.w("onRecordingSize: ");
            // Only the buffer size is forwarded; the audio bytes stay with the engine.
            postEvent(204, size);
        }

        @Override
        public void onRecordLengthOut() {
            Logger.e("threadId: " + Thread.currentThread().getId() + "  onRecordLengthOut: 录音超时");
            // When recording runs too long, the engine is stopped here before 503 is posted.
            if (engine != null) {
                engine.stop();
            }
            postEvent(503, null);
        }

        @Override
        public void onReady() {
            Logger.w("threadId: " + Thread.currentThread().getId() + "  onReady 准备完成");
            postEvent(205, null);
        }

        @Override
        public void onPlayCompeleted() {
            Logger.w("threadId: " + Thread.currentThread().getId() + "  onPlayCompleted");
            playing = false;
            postEvent(206, null);
        }

        @Override
        public void onRecordStop() {
            Logger.w("threadId: " + Thread.currentThread().getId() + "  onRecordStop");
            postEvent(207, null);
        }
    };

    public SpeechEvaluator(CallbackHandler callbackHandler) {
        this.handler = callbackHandler;
    }


    /**
     * 引擎初始化
     */
    public void init() {
        postEvent(100, null);
        //线程初始化引擎
        new EngineInitThread().start();
    }

    /**
     * 向处理器发送消息
     *
     * @param what 响应的消息ID
     * @param obj  需要传递的提示信息
     */
    private void postEvent(int what, Object obj) {
        // obtainMessage takes a pooled Message bound to this handler. sendMessage queues it, so
        // events reach the handler's thread in the order they were posted.
        Message newMsg = handler.obtainMessage();
        newMsg.what = what;
        newMsg.obj = obj;
        handler.sendMessage(newMsg);
    }

    /**
     * 评测接口
     *
     * @param coreType 核心能力类型
     * @param precision  精度
     * @param rank     总分
     */
    public void evaluate(String coreType, String refText, float rateScale, double precision, int rank, String questionAnswer, String keyWords, String lms, String points) {
        try {
            // Before init's thread has created the engine, the call does nothing and posts no
            // message. Any JSON or engine exception is caught and posted as 504 with -1, so
            // callers never see an exception.
            if (engine != null) {
                JSONObject param = new JSONObject();
                param.put("coreType", coreType);
                param.put("rank", rank);
                param.put("precision", precision);
                // Only these three core types add extra fields; any other type starts with just
                // coreType, rank and precision. A null coreType throws inside the switch and so
                // ends up as a 504 message.
                switch (coreType) {
                    case "en.pred.score":
                        param.put("refText", refText);
                        param.put("rateScale", rateScale);
                        break;
                    case "en.pqan.score":
                        if (!TextUtils.isEmpty(questionAnswer)) {
                            param.put("quest_ans", questionAnswer);
                        }
                        if (!TextUtils.isEmpty(refText)) {
                            param.put("para", refText);
                        }
                        // key and lm are added even for blank input, because buildWordsJson then
                        // returns a one-item array rather than an empty one.
                        param.put("key", buildWordsJson(keyWords));
                        param.put("lm", buildWordsJson(lms));
                        break;
                    case "en.retell.score":
                        param.put("points", buildWordsJson(points));
                        param.put("lm", buildWordsJson(lms));
                        break;
                }

                JSONObject jsonObject = engine.buildStartJson("guest", param);
                engine.setStartCfg(jsonObject);
                //关闭 vad ，纯按手动控制录音。
                engine.setOpenVad(false, null);
                engine.start();
                // Set only after start returns, so a failed start leaves recording unchanged.
                recording = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            postEvent(504, -1);
        }
    }

    /**
     * Splits a '#'-separated list into {"text": ...} items, trimming each part and skipping
     * blanks. For example, "apple # pear##" gives [{"text":"apple"},{"text":"pear"}]. Input with
     * no '#' becomes one untrimmed item, and a JSON exception returns null.
     */
    private JSONArray buildWordsJson(String words) {
        try {
            JSONArray jsonArray = new JSONArray();
            if (TextUtils.isEmpty(words) || !words.contains("#")) {
                JSONObject item = new JSONObject();
                item.put("text", words);
                jsonArray.put(item);
                return jsonArray;
            }
            String[] pqanAllArray = words.split("#");
            for (String pqanItem : pqanAllArray) {
                if (TextUtils.isEmpty(pqanItem)) continue;
                pqanItem = pqanItem.trim();
                if (TextUtils.isEmpty(pqanItem)) continue;
                JSONObject item = new JSONObject();
                item.put("text", pqanItem);
                jsonArray.put(item);
            }
            return jsonArray;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 停止录音
     */
    public void stop() {
        if (engine != null) {
            // Only the recording is stopped; the engine is kept for later evaluate calls until
            // release.
            engine.stop();
            recording = false;
            Logger.w("wavPath : " + engine.getWavPath());
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (engine != null) {
            // Any running session is cancelled before the engine is deleted. Nothing is posted to
            // the handler here.
            engine.cancel();
            engine.delete();
        }
    }

    /**
     * 初始化SDK
     */
    private class EngineInitThread extends Thread {
        @Override
        public void run() {
            try {
                // Creation runs on this thread instead of the caller's, and listener and audio
                // error callback are attached before createEngine. Any failure posts 500 with -1,
                // while audio errors post 500 with the SDK's code, so the message object tells the
                // two apart.
                engine = SingEngine.newInstance(EasyApplication.getInstance());
                //设置回调
                engine.setListener(listener);
                engine.setAudioErrorCallback(new BaseSingEngine.AudioErrorCallback() {
                    @Override
                    public void onAudioError(int errorCode) {
                        Logger.e("音频初始化错误：" + errorCode);
                        recording = false;
                        postEvent(500, errorCode);
                    }
                });
                engine.setServerType(CoreProvideTypeEnum.CLOUD);
                //关闭 vad ，纯按手动控制录音。
                engine.setOpenVad(false, null);
                //设置引擎接入参数

                JSONObject jsonObject = engine.buildInitJson("YOUR_APP_KEY",
                        "YOUR_SECRET_KEY");
                engine.setNewCfg(jsonObject);
                engine.createEngine();
            } catch (Exception e) {
                e.printStackTrace();
                postEvent(500, -1);
            }
        }
    }
}
