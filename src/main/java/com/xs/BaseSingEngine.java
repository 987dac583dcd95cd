/*
 * Wraps a native speech-evaluation engine (SSound) behind one object: it builds the engine's init
 * config, creates the native engine, streams microphone or file audio into it, and reports
 * outcomes to listeners. Configuration setters only store fields, and nothing is read until
 * createEngine runs. newEngine then builds the init config into mNewCfg, adding cloud, native and
 * vad sections. mNewCfg must be set with setNewCfg first, and mStartCfg with setStartCfg before
 * start or startWithPCM. Every native call, and every recorder callback, is queued on one
 * single-thread executor, so engine state changes in queue order. The usual sequence is
 * createEngine, then onReady, start, stop, and finally delete, which shuts the executor down so
 * that later calls do nothing.
 */
package com.xs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.QuestionTypeEnum;
import com.constraint.ResultBody;
import com.core.HttpDnsListener;
import com.tt.SSound;
import com.xs.dynvisit.HttpDNS;
import com.xs.impl.OnEndCallback;
import com.xs.record.StreamAudioPlayer;
import com.xs.record.StreamAudioRecorder;
import com.xs.res.NativeResource;
import com.xs.utils.AiUtil;
import com.xs.utils.AuthorityUtils;
import com.xs.utils.LocalLog;
import com.xs.utils.NetWorkUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSingEngine implements HttpDnsListener {

    protected static final String TAG = "BaseSingEngine";
    private static final long SD_AVAILABLE_SIZE = 30;
  
    /**
     * Set by buildInitJson. createEngine replaces an empty or null key with "" before handing it
     * to HttpDNS.
     */
    protected String mAppKey;
    protected String mSecretKey;
    protected String mAccountId;

    /**
     * Receives lifecycle events from both the executor thread and the caller's thread. delete sets
     * it to null, so later events are dropped.
     */
    protected ResultListener mResultListener;
    /**
     * Gets a ResultBody from both buildEndResult overloads, next to the ResultListener's onEnd.
     */
    protected OnEndCallback mOnEndCallback;
    protected AudioErrorCallback mAudioErrorCallback;
    protected SEIpCallback mSEIpCallback;

    /**
     * Chooses the route createEngine takes (HttpDNS for AUTO and CLOUD, a direct build for
     * NATIVE). It also decides which sections buildEngineJson writes and how
     * selectServerTypeWhenAuto tags each start.
     */
    protected CoreProvideTypeEnum mCoreProvideTypeEnum = CoreProvideTypeEnum.CLOUD;
    /**
     * Passed to the recorder on each start, and its value is the file extension getRecordFilePath
     * appends.
     */
    protected AudioTypeEnum mAudioType = AudioTypeEnum.WAV;
    /**
     * Chooses the default zip name in getResourceName and which per-language core entries
     * getNativeZipResPath writes.
     */
    protected OffLineSourceEnum mOffLineEnum = OffLineSourceEnum.SOURCE_EN;

    /**
     * Holds the application context taken in the constructor, not the caller's context.
     */
    protected Context mContext;

    // single worker thread that serialises all engine calls
    protected ExecutorService mExecutorService;
    /**
     * Null until the first start fetches the shared instance. feedRecordData treats a null
     * recorder as a reason to stop the engine.
     */
    protected StreamAudioRecorder mStreamAudioRecorder = null;
    /**
     * Assigned only after ssound_new returns a non-zero handle.
     */
    protected StreamAudioPlayer mStreamAudioPlayer = null;
    /**
     * Engine init config from setNewCfg. buildEngineJson and buildVadInitJson add keys to this
     * same object in place on each build, so an earlier build's "cloud", "native" or "vad" entries
     * stay unless they are overwritten.
     */
    protected JSONObject mNewCfg = null;
    /**
     * Per-start config from setStartCfg. Each start adds or overwrites its "vad" and, in AUTO
     * mode, its "coreProvideType" keys. feedRecordData reads request.coreType from it.
     */
    protected JSONObject mStartCfg = null;

    /**
     * Server used by addCloudInitJson only when no HttpDNS address was supplied, which is the case
     * for newEngine() and the HttpDNS failure callback.
     */
    protected String mServerAPI = "wss://" + HttpDNS.NATIVE_URLS_RELEASE[0];

    /**
     * When non-empty, getResourceName returns it instead of the language-based default zip name.
     */
    protected String mZipResourceName;
    /**
     * Cached directory of the unpacked native resources. It is reused on later builds unless
     * mNeedCheckResource forces a fresh unzip.
     */
    protected String mLocalResourcePath = null;

    /**
     * When non-empty, buildNativePath unzips this user zip instead of the bundled one. It is reset
     * to "" if that unzip reports a decode error.
     */
    protected String mUserNativeZipPath = null;

    /**
     * Cached path of the VAD resource copied out of the assets, refreshed only when
     * mNeedCheckResource is set.
     */
    protected String mVadLocalPath = null;
    protected boolean mUseVad = false;

    /**
     * When true, the native resources and the VAD resource are extracted again on every engine
     * build rather than taken from the cache fields.
     */
    protected boolean mNeedCheckResource = false;

    protected ZipMD5Manager mZipMD5Manager;

    /**
     * CLOUD or NATIVE value picked by selectServerTypeWhenAuto on each start. Only a CLOUD tag
     * turns on the recording-length checks in feedRecordData.
     */
    protected String mResultTag;
    /**
     * True while a recording is in progress, from the recorder's start callback to its stop callback
     * or error.
     */
    private boolean mIsRecording = false;

    /**
     * Configured record location. Its last path segment decides between file and directory mode,
     * and getRecordFilePath may append a "/" to it.
     */
    protected String mAudioPath;
    /**
     * Set in start before the recorder is started, so it names the intended file even if recording
     * then fails.
     */
    protected String mLastRecordPath;

    /**
     * Both timestamps are in milliseconds from System.currentTimeMillis. Their difference is the
     * elapsed recording time that feedRecordData checks.
     */
    protected long mStartRecordTimeStamp;
    protected long mStopRecordTimeStamp;

    /**
     * True only on the HttpDNS route, and cleared by newEngine(). updateWssUrl does nothing while
     * it is false.
     */
    protected boolean mIsUseNewEngine = false;
    /**
     * Gate checked by start. Set after a non-zero ssound_new, and cleared by updateWssUrl when a
     * connection error asks HttpDNS for a new address.
     */
    protected boolean mIsEngineInitSuccess = false;
    protected HttpDNS mHttpDNS;

    /**
     * Native engine handle returned by ssound_new, where 0 means no engine. Every SSound call in
     * this class passes it.
     */
    protected long mEngineState = 0;

    /**
     * Milliseconds. buildVadInitJson divides this by 30 and mBackVadTime by 50 before writing
     * them.
     */
    protected long mFrontVadTime = 2000L;
    protected long mBackVadTime = 2000L;

    /**
     * Both are copied into the app section by buildInitJson when it is called, so changing them
     * later needs a new buildInitJson.
     */
    protected long mLogEnable = 1;

    protected long mLogLevel = 3;

    /**
     * Written as cloud.serverTimeout by addCloudInitJson at each engine build. connectTimeout is
     * fixed at 20.
     */
    protected long mDefaultServerTimeout = 60;

    /**
     * Setup order: keep the application context, point LocalLog at the files dir, set the default
     * record directory, and create crash.txt, which buildInitJson later names as the profiler
     * output. Then a ZipMD5Manager is created whose unzip-error listener reports 70013, and the
     * single executor is created last.
     */
    protected BaseSingEngine(Context context) {
        Log.w(TAG, "BaseSingEngine Structure");

        mContext = context.getApplicationContext();
        initLocalLog(context);
        setWavPath(BaseSingEngine.getWavDefaultPath(context));
        AiUtil.createFile(AiUtil.getFilesDir(context.getApplicationContext()).getPath() + "/" + "crash.txt");
        mZipMD5Manager = new ZipMD5Manager(mContext);
        mZipMD5Manager.setOnUzipErrorListener(new ZipMD5Manager.OnUnzipError() {
            @Override
            public void unZipError() {
                // At construction time no listener is set yet, so this report reaches only
                // listeners registered before the unzip runs.
                buildEndResult(70013, "space is not enough");
            }
        });
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Sends LocalLog output to a file in the app files directory, using a fixed tag and file name.
     */
    protected void initLocalLog(Context context) {
        Log.w(TAG, "initLocalLog");
        LocalLog.setDefalutTag("singsound");
        LocalLog.setFileName("SingSoundLog");
        LocalLog.switchLog(false, true);
        LocalLog.setLogPath(AiUtil.getFilesDir(context.getApplicationContext()).getPath());
    }

    public void setListener(ResultListener listener) {
        this.mResultListener = listener;
    }


    public void setOnEndCallback(OnEndCallback callback) {
        mOnEndCallback = callback;
    }

    public void setAudioErrorCallback(AudioErrorCallback audioErrorCallback) {
        mAudioErrorCallback = audioErrorCallback;
    }

    public void setSEIpCallback(SEIpCallback seIpCallback) {
        mSEIpCallback = seIpCallback;
    }
     
    /**
     * Matches against the enum values exactly. Any string other than the AUTO or NATIVE value,
     * such as "Cloud" or "", selects CLOUD.
     */
    @Deprecated
    public void setServerType(String serverType) {
        if (serverType.equals(CoreProvideTypeEnum.AUTO.getValue())) {
            mCoreProvideTypeEnum = CoreProvideTypeEnum.AUTO;
        } else if (serverType.equals(CoreProvideTypeEnum.NATIVE.getValue())) {
            mCoreProvideTypeEnum = CoreProvideTypeEnum.NATIVE;
        } else {
            mCoreProvideTypeEnum = CoreProvideTypeEnum.CLOUD;
        }
    }

    public void setServerType(CoreProvideTypeEnum serverTypeEnum) {
        Log.w(TAG, "setServerType: " + serverTypeEnum.getValue());
        this.mCoreProvideTypeEnum = serverTypeEnum;
    }

    /**
     * The resource name is stored in a static field of NativeResource, so it is shared by every
     * engine. Turning VAD off leaves the earlier name in place.
     */
    public void setOpenVad(boolean isOpenVAD, String resourceName) {
        Log.w(TAG, "setOpenVad isOpenVAD: " + isOpenVAD + "  resourceName: " + resourceName);
        this.mUseVad = isOpenVAD;

        if (isOpenVAD) {
            NativeResource.vadResourceName = resourceName;
        }
    }

    /**
     * Used at the next engine build, when buildVadInitJson runs inside newEngine. An engine that
     * is already built keeps the old value.
     */
    public void setFrontVadTime(long time) {
        Log.w(TAG, "setFrontVadTime: " + time);
        this.mFrontVadTime = time;
    }

    public void setBackVadTime(long time) {
        Log.w(TAG, "setBackVadTime: " + time);
        this.mBackVadTime = time;
    }

    /**
     * Takes effect at the next resource unzip through getResourceName.
     */
    public void setNativeZip(String zipName) {
        Log.w(TAG, "setNativeZip: " + zipName);
        mZipResourceName = zipName;
    }

    public void setUserNativeZipPath(String path) {
        mUserNativeZipPath = path;
    }


    public void setOpenCheckResource(boolean isCheck) {
        Log.w(TAG, "setOpenCheckResource: " + isCheck);
        mNeedCheckResource = isCheck;
    }

    public void setLogEnable(long enable) {
        Log.w(TAG, "setLogEnable: " + enable);
        mLogEnable = enable;
    }

    public void setLogLevel(long level) {
        Log.w(TAG, "setLogLevel: " + level);
        mLogLevel = level;
    }

    /**
     * Seconds or not, the value is passed through unchanged as cloud.serverTimeout at the next
     * engine build.
     */
    public void setServerTimeout(long timeout) {
        Log.w(TAG, "setServerTimeout: " + timeout);
        mDefaultServerTimeout = timeout;
    }


    /**
     * Has no effect on HttpDNS builds that receive an address, because addCloudInitJson prefers a
     * non-empty ip.
     */
    public void setServerAPI(String serverAPI) {
        Log.w(TAG, "setServerAPI: " + serverAPI);
        mServerAPI = serverAPI;
    }

    /**
     * Only the exact lower-case strings "pcm" and "wav" are accepted. Anything else, including
     * "WAV", throws a RuntimeException.
     */
    @Deprecated
    public void setAudioType(String audioType) {
        Log.w(TAG, "setAudioType: " + audioType);
        if ("pcm".equals(audioType)) {
            this.mAudioType = AudioTypeEnum.PCM;
        } else if ("wav".equals(audioType)) {
            this.mAudioType = AudioTypeEnum.WAV;
        } else {
            throw new RuntimeException("audioType is invalid");
        }
    }

    public void setAudioType(AudioTypeEnum audioType) {
        Log.w(TAG, "setAudioType: " + audioType.getValue());
        this.mAudioType = audioType;
    }

    /**
     * Changes both the default zip name and the shareType and core paths written at the next
     * native build.
     */
    public void setOffLineSource(OffLineSourceEnum offLineEnum) {
        Log.w(TAG, "setShareType: " + offLineEnum.getValue());
        this.mOffLineEnum = offLineEnum;
    }

    /**
     * A path whose last segment contains ".wav", ".pcm" or ".m" is used as the file for every
     * recording. Any other path is treated as a directory, and each file in it is named by the
     * audio id.
     */
    public void setWavPath(String wavPath) {
        Log.w(TAG, "setWavPath: " + wavPath);
        mAudioPath = wavPath;
    }

    /**
     * @return path of the last recorded audio file
     */
    public String getWavPath() {
        return mLastRecordPath;
    }


    /**
     * Returns the fixed string "410", whatever engine is loaded.
     */
    public String getVersion() {
        return String.valueOf(410);
    }

    /**
     * Stores the keys for createEngine and returns an app object with the keys, the log enable and
     * log level fields, and a prof section with enable 1 whose output is the crash.txt file the
     * constructor created. The object is returned, not written into mNewCfg.
     */
    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        Log.w(TAG, "buildInitJson appKey: " + appKey);
        if (null == appKey || null == secretKey) {
            buildEndResult(60000, "please check your appKey,secretKey");
        }

        this.mAppKey = appKey;
        this.mSecretKey = secretKey;
        String sdCardPath = AiUtil.getFilesDir(mContext.getApplicationContext()).getPath() + "/" + "crash.txt";
        JSONObject profJson = new JSONObject();
        profJson.put("enable", 1);
        profJson.put("output", sdCardPath);

        JSONObject appJson = new JSONObject();
        appJson.put("appKey", appKey)
                .put("secretKey", secretKey)
                .put("logEnable",mLogEnable)
                .put("logLevel",mLogLevel)
                .put("prof", profJson);
        return appJson;
    }

    public void setNewCfg(JSONObject newCfg) {
        Log.w(TAG, "setNewCfg: " + newCfg);
        this.mNewCfg = newCfg;
    }

    @Override
    public void httpNdsDataSuccess(final String result) {
        Log.w(TAG, "httpNdsDataSuccess ip: " + result);
        try {
            newEngine("wss://" + result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without an address, newEngine() clears mIsUseNewEngine and builds against mServerAPI. A
     * JSONException here is dropped.
     */
    @Override
    public void httpNdsDataFail() {
        Log.w(TAG, "httpNdsDataFail");
        try {
            newEngine();
        } catch (JSONException e) {
        }
    }

    /**
     * AUTO and CLOUD wait for HttpDNS to call back into httpNdsDataSuccess or httpNdsDataFail, and
     * those callbacks start the build. NATIVE builds at once on the executor. In every case
     * onReady arrives later, not during this call.
     */
    public void createEngine() {

        if (TextUtils.isEmpty(mAppKey)) {
            mAppKey = "";
        }

        if (mCoreProvideTypeEnum == CoreProvideTypeEnum.AUTO || mCoreProvideTypeEnum == CoreProvideTypeEnum.CLOUD) {
            // cloud engines first resolve the server address through HttpDNS
            mHttpDNS = new HttpDNS(this.mContext, this.mAppKey, "HTTPDNS_ACCOUNT_ID");
            // The listener must be attached before the URL request below, because the result
            // arrives through it.
            mHttpDNS.setHttpDnsListener(this);
            if (mHttpDNS != null) {
                mIsUseNewEngine = true;
                mHttpDNS.getCurrentEvaluatingUrls();
            }
        } else {
            try {
                newEngine();
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Direct build with no HttpDNS address. Clearing mIsUseNewEngine turns off the server-address
     * refresh in updateWssUrl.
     */
    public void newEngine() throws JSONException {
        mIsUseNewEngine = false;
        newEngine("");
    }

    /**
     * The SEIpCallback sees the address ("" for a direct build) on the caller's thread before the
     * build is queued. On the executor the task completes mNewCfg, replaces any existing native
     * engine, and then either reports 60001 for a zero handle or marks the engine ready and calls
     * onReady.
     */
    private void newEngine(final String ip) throws JSONException {

        if (mSEIpCallback != null) {
            mSEIpCallback.onSEIp(ip);
        }

        Log.w(TAG, "newEngine");
        // After delete has shut the executor down, every later build request returns here without
        // effect.
        if (mExecutorService.isShutdown()) return;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    log("before buildEngine");
                    buildEngineJson(ip);
                    log("after buildEngine and before buildVad");
                    buildVadInitJson();
                    log("after buildVad and before ssound_new");
                    log("NewCfg" + mNewCfg.toString());
                    // a rebuild releases the engine it replaces
                    if (mEngineState != 0) {
                        SSound.ssound_delete(mEngineState);
                    }
                    // The whole mNewCfg, including the sections added just above, is passed as a
                    // JSON string together with the context.
                    mEngineState = SSound.ssound_new(mNewCfg.toString(), mContext);
                    log("after ssound_new");
                    if (mEngineState == 0) {
                        LocalLog.e("\u521d\u59cb\u5316\u5931\u8d25");
                        buildEndResult(60001, " init fail, please check param");
                        return;
                    }
                    // The player is only available after a successful build, and playback relies
                    // on it.
                    mStreamAudioPlayer = StreamAudioPlayer.getInstance();
                    mIsEngineInitSuccess = true;
                    if (null != mResultListener) {
                        mResultListener.onReady();
                    }
                    LocalLog.e("\u521d\u59cb\u5316\u6210\u529f");
                    log_thread("ssound_new", Thread.currentThread().getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a start template but does not store it, so callers pass the result to setStartCfg. A
     * null userId becomes "guest", and the id is trimmed. The caller's request object is changed
     * in place to carry attachAudioUrl 1.
     */
    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        Log.w(TAG, "buildStartJson UserId: " + userId + "  request: " + request);
        if (null == userId) {
            userId = "guest";
        }
        JSONObject startJson = new JSONObject();
        JSONObject audioJson = new JSONObject();
        JSONObject userJson = new JSONObject().put("userId", userId.trim());

        if (null != request) {
            request.put("attachAudioUrl", 1);
        }

        // The audio format is fixed at 16000 Hz, 2 bytes per sample, mono, written as "wav"
        // whatever mAudioType says.
        audioJson.put("audioType", "wav")
                .put("sampleRate", 16000)
                .put("sampleBytes", 2)
                .put("channel", 1);


        // coreProvideType is the configured mode at build time. In AUTO mode
        // selectServerTypeWhenAuto overwrites it on each start.
        startJson.put("coreProvideType", mCoreProvideTypeEnum.getValue())
                .put("soundIntensityEnable", 1)
                .put("enableRetry", 1)
                .put("app", userJson)
                .put("audio", audioJson)
                .put("request", request);
        return startJson;
    }

    public void setStartCfg(JSONObject startCfg) throws JSONException {
        Log.w(TAG, "setStartCfg: " + startCfg);
        this.mStartCfg = startCfg;
    }

    /**
     * Three checks run on the caller's thread in this order: engine ready (else 60002), no
     * recording in progress (else 70012), RECORD_AUDIO granted (else 70006, reported only when a
     * ResultListener is set). Everything after that runs on the executor: it starts a native
     * session, picks the record file, starts the recorder, and sends onBegin.
     */
    public void start() {
        Log.w(TAG, "start");
        if (!mIsEngineInitSuccess) {
            buildEndResult(60002, "Engine is reIniting.");
            return;
        }

        // This flag is true from the recorder's start callback until its stop callback or error,
        // so a second start during a recording is refused with 70012.
        if (mIsRecording) {
            buildEndResult(70012, "Please try again later.");
            return;
        }

        if (!AuthorityUtils.permissionChecks(mContext, "android.permission.RECORD_AUDIO")) {
            if (null != mResultListener) {
                buildEndResult(70006, "no record authority");
            }
            return;
        }

        // Calls made after delete has shut the executor down are silently ignored.
        if (mExecutorService.isShutdown()) return;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    log_thread("start", Thread.currentThread().getId());
                    // The recorder is a shared instance, fetched again on each start and given the
                    // current audio type.
                    mStreamAudioRecorder = StreamAudioRecorder.getInstance();
                    mStreamAudioRecorder.setAudioType(mAudioType);
                    buildVadStartJson();
                    selectServerTypeWhenAuto();
                    log("StartCfg" + mStartCfg.toString());
                    // ssound_start writes the session's audio id into this 64-byte buffer. The
                    // unused tail stays zero bytes, which String.trim removes because they are at
                    // or below U+0020.
                    byte[] startAudioIDBuf = new byte[64];
                    // A non-zero start code ends the task here, so no file is chosen, no recording
                    // begins and onBegin is not sent.
                    if (ssoundStart(startAudioIDBuf) != 0) return;
                    String record_file;
                    // a configured file name is used as is, otherwise the engine's audio id names the file
                    String name = mAudioPath.substring(mAudioPath.lastIndexOf('/') + 1);
                    // The test is contains, not endsWith. With the default "…/record/" the name is
                    // empty, so the file becomes "…/record/<audio id>.<type>", while "…/my.wav" or
                    // any name containing ".m" is used exactly as given.
                    if (name.contains(".wav") || name.contains(".pcm") || name.contains(".m")) {
                        record_file = mAudioPath;
                    } else {
                        record_file = getRecordFilePath(new String(startAudioIDBuf).trim());
                    }

                    mLastRecordPath = record_file;
                    // The three callbacks below arrive from the recorder. Each one re-posts its
                    // work to the executor so that the flag, the timestamps and the native feeds
                    // change only there, in order with stop and cancel.
                    if (mStreamAudioRecorder.start(record_file,
                            new StreamAudioRecorder.AudioStartCompeletedCallback() {
                                @Override
                                public void onAudioStartCompeleted() {
                                    if (mExecutorService.isShutdown()) return;
                                    mExecutorService.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Set only once the recorder confirms it has started.
                                            // A second start between the executor task and this
                                            // callback is not yet refused by the flag.
                                            mIsRecording = true;
                                            mStartRecordTimeStamp = System.currentTimeMillis();
                                        }
                                    });
                                }
                            },
                            new StreamAudioRecorder.AudioStopCompletedCallback() {
                                @Override
                                public void onAudioStopCompeleted() {
                                    if (mExecutorService.isShutdown()) return;
                                    mExecutorService.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Cleared in the same task that reports onRecordStop,
                                            // so a start queued after it sees the flag off.
                                            mIsRecording = false;
                                            if (null != mResultListener) {
                                                mResultListener.onRecordStop();
                                            }
                                        }
                                    });
                                }
                            },
                            new StreamAudioRecorder.AudioDataCallback() {
                                @Override
                                public void onAudioData(final byte[] data, final int size, final AtomicBoolean isOK, final int end_flag) {
                                    if (mExecutorService.isShutdown()) return;
                                    mExecutorService.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A chunk tagged 103 is not fed. The engine is only
                                            // stopped. Other flags go through feedRecordData,
                                            // where 101 and 102 stop or cancel after feeding.
                                            if (end_flag == 103) {
                                                stopNative();
                                            } else {
                                                feedRecordData(data, size, isOK, end_flag);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onError(int errorCode) {
                                    // This callback is not posted to the executor. The cancel it
                                    // queues there also clears the recording flag.
                                    Log.w(TAG, "onError \u6743\u9650\u9519\u8bef: " + errorCode);
                                    // Queues ssound_cancel behind pending feeds. The
                                    // AudioErrorCallback below runs straight away on the
                                    // recorder's thread, so it may be called before the cancel
                                    // runs.
                                    cancelNative();
                                    if (mAudioErrorCallback != null) {
                                        mAudioErrorCallback.onAudioError(errorCode);
                                    }
                                }
                            }) != 0) {
                        // 70004 is reported when the recorder's start returns non-zero.
                        buildEndResult(70004,"StreamAudioRecorder start error");
                    }
                    if (null != mResultListener) {
                        mResultListener.onBegin();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the executor for each recorder chunk whose end flag is not 103. With no recorder it
     * clears isOK only if it is still true and stops the engine. Otherwise, for cloud starts, it
     * compares elapsed time with a per-core limit before the chunk is fed.
     */
    private void feedRecordData(byte[] data, int size, AtomicBoolean isOK, int end_flag) {
        Log.w(TAG, "feedRecordData");
        if (null == mStreamAudioRecorder) {
            if (isOK != null) {
                isOK.compareAndSet(true, false);
            }
            stopNative();
        } else {
            // Length limits apply only when this start was tagged CLOUD. NATIVE starts, and starts
            // before any tag exists, feed without checks.
            if ((null != mResultTag) && (mResultTag.equals(CoreProvideTypeEnum.CLOUD.getValue()))) {
                JSONObject request = mStartCfg.optJSONObject("request");
                String coreType = request.optString("coreType");
                mStopRecordTimeStamp = System.currentTimeMillis();
                // The first chunk after the start callback gives a small value, because
                // mStartRecordTimeStamp was set when the recorder confirmed it had started.
                long controlTime = mStopRecordTimeStamp - mStartRecordTimeStamp;
                // Limits: word 18000 ms, sentence 38000 ms, pred 295000 ms. A word chunk at 19000
                // ms triggers onRecordLengthOut and is still fed, and every later chunk triggers
                // it again.
                if (null != coreType && coreType.equals(QuestionTypeEnum.EN_WORD_SCORE.getValue())) {
                    if (controlTime >= 18 * 1000) {
                        log("record timeout : word");
                        if (null != mResultListener) {
                            mResultListener.onRecordLengthOut();
                        }
                    }
                    ssoundFeed(data, size, end_flag);
                } else if (null != coreType && coreType.equals(QuestionTypeEnum.EN_SENT_SCORE.getValue())) {
                    if (controlTime >= 38 * 1000) {
                        log("record timeout : sent");
                        if (null != mResultListener) {
                            mResultListener.onRecordLengthOut();
                        }
                    }
                    ssoundFeed(data, size, end_flag);
                } else if (null != coreType && coreType.equals(QuestionTypeEnum.EN_PRED_SCORE.getValue())) {
                    if (controlTime >= 295 * 1000) {
                        log("record timeout : pred");
                        if (null != mResultListener) {
                            mResultListener.onRecordLengthOut();
                        }
                    }
                    ssoundFeed(data, size, end_flag);
                } else {
                    ssoundFeed(data, size, end_flag);
                }
            } else {
                ssoundFeed(data, size, end_flag);
            }
        }
    }

    /**
     * Only the recorder is stopped here. The native session ends when the recorder's last chunk
     * carries end flag 101 or 103, or when the recorder is null, and each of these routes reaches
     * stopNative.
     */
    public void stop() {
        Log.w(TAG, "stop");
        if (mExecutorService.isShutdown()) return;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                int rc = 0;
                // Before any start there is no recorder, rc stays 0 and nothing is reported.
                if (null != mStreamAudioRecorder) {
                    rc = mStreamAudioRecorder.stop();
                }
                if (rc != 0) {
                    buildEndResult(70005,"StreamAudioRecorder stop error");
                }
            }
        });
    }

    /**
     * Queued as its own task, so any feeds already on the executor reach the engine before
     * ssound_stop. The notifyAll lets a delete waiting on the shared class monitor go on.
     */
    private void stopNative() {
        Log.w(TAG, "stopNative");
        if (mExecutorService.isShutdown()) return;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // A non-zero return is reported as 70002, but the waiting delete is still woken
                // below.
                int rc = SSound.ssound_stop(mEngineState);
                if (rc != 0) {
                    buildEndResult(70002, "engine stop error");
                }
                log_thread("ssound_stop", Thread.currentThread().getId());

                // wakes a pending delete()
                synchronized (BaseSingEngine.class) {
                    BaseSingEngine.class.notifyAll();
                }
            }
        });
    }

    /**
     * Discards the recording through the recorder's clean. A non-zero result is reported with the
     * same 70005 code that stop uses.
     */
    public void cancel() {
        Log.w(TAG, "cancel");
        if (mExecutorService.isShutdown()) return;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                int rc = 0;
                if (null != mStreamAudioRecorder) {
                    rc = mStreamAudioRecorder.clean();
                }
                if (rc != 0) {
                    buildEndResult(70005, "StreamAudioRecorder stop error");
                }
            }
        });
    }

    /**
     * Used on recorder errors and for end flag 102. The cancel always runs on the executor, after
     * any feeds already queued, and ends the recording flag there.
     */
    private void cancelNative() {
        // Like stopNative it queues a separate task, so feeds queued earlier still reach the
        // engine before ssound_cancel.
        if (mExecutorService.isShutdown()) return;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "cancelNative");
                // The recording flag is cleared before the native cancel, so it is off even when
                // ssound_cancel fails with 70003.
                mIsRecording = false;
                int rc = SSound.ssound_cancel(mEngineState);
                if (rc != 0) {
                    buildEndResult(70003, "cancel error");
                }
                log_thread("ssound_cancel", Thread.currentThread().getId());

                // wakes a pending delete()
                synchronized (BaseSingEngine.class) {
                    BaseSingEngine.class.notifyAll();
                }
            }
        });
    }

    /**
     * Runs on a new thread so the caller does not block while waiting for a running recording to
     * end. After the wait, ssound_delete is queued as the executor's final task, and the listeners
     * are set to null.
     */
    public void delete() {
        Log.w(TAG, "delete");
        new Thread() {
            @Override
            public void run() {
                synchronized (BaseSingEngine.class) {
                    // wait for stopNative or cancelNative while the recorder is still running
                    if (null != mStreamAudioRecorder) {
                        // When the recorder flag is 100 this waits, with no timeout, until the
                        // stopNative or cancelNative task that ends the recording calls notifyAll on
                        // the same class monitor. The monitor is the class object, so it is shared
                        // by every engine instance.
                        if (mStreamAudioRecorder.getmCurrentRecoredrFlag() == 100) {
                            // Without a matching stopNative or cancelNative, this wait never
                            // returns. An interrupt is printed and the delete goes ahead anyway.
                            try {
                                BaseSingEngine.class.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Queued while the monitor is still held. Because it is queued after the stop
                    // or cancel task, the native engine is deleted only after that session has
                    // ended.
                    mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            int rc = SSound.ssound_delete(mEngineState);
                            if (rc != 0) {
                                buildEndResult(70010, "delete error");
                            }

                            log_thread("ssound_delete", Thread.currentThread().getId());
                            // shutdownNow runs inside the last task. Tasks still queued behind it
                            // are dropped, and every method that checks isShutdown becomes a
                            // no-op.
                            mExecutorService.shutdownNow();
                        }
                    });
                }

                // Detaches from HttpDNS so that a late address result cannot start a new build on
                // the shut-down executor.
                if (mHttpDNS != null) {
                    mHttpDNS.setHttpDnsListener(null);
                }
                mResultListener = null;
                mAudioErrorCallback = null;
                mSEIpCallback = null;

            }
        }.start();
    }

    /**
     * Plays only paths containing ".wav", ".pcm" or ".m", and ignores others without any report.
     * The completion callback forwards onPlayCompeleted while a ResultListener is set.
     */
    public void playback(String audioPath) {
        Log.w(TAG, "playback: " + audioPath);
        try {
            if (null != audioPath && (audioPath.contains(".wav") || audioPath.contains(".pcm") || audioPath.contains(".m"))) {
                mStreamAudioPlayer.play(audioPath, new StreamAudioPlayer.AudioPlayCompeletedCallback() {
                    @Override
                    public void onAudioPlayCompeleted() {
                        if (null != mResultListener) {
                            mResultListener.onPlayCompeleted();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replays mLastRecordPath, the file chosen by the most recent start, using the same extension
     * filter as playback(String).
     */
    public void playback() {
        Log.w(TAG, "playback");
        try {
            if (null != mLastRecordPath && (mLastRecordPath.contains(".wav") || mLastRecordPath.contains(".pcm") || mLastRecordPath.contains(".m"))) {
                mStreamAudioPlayer.play(mLastRecordPath, new StreamAudioPlayer.AudioPlayCompeletedCallback() {
                    @Override
                    public void onAudioPlayCompeleted() {
                        if (null != mResultListener) {
                            mResultListener.onPlayCompeleted();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlayBack() {
        Log.w(TAG, "stopPlayBack");
        mStreamAudioPlayer.stopPlay();
    }

    /**
     * Subclasses receive each JSON message the native engine sends for a session, already trimmed.
     * Empty messages are passed on too, after being logged to the engine.
     */
    protected abstract void ssoundCallBack(String result);

    /**
     * Queues one feed. The listener sees the raw buffer first, then ssound_feed gets the same
     * bytes. A non-zero feed code stops the recorder through stop, and the end flag then decides
     * whether the session is stopped, cancelled or left open.
     */
    private void ssoundFeed(final byte[] data, final int size, final int end_flag) {
        Log.w("ssoundFeed", "end flag: " + end_flag + "  data: " + Arrays.toString(data));

        if (mExecutorService.isShutdown()) return;
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Listeners get every chunk, including the final 101 or 102 chunk, before it
                // reaches the engine.
                if (null != mResultListener) {
                    mResultListener.onRecordingBuffer(data, size);
                }
                int rc = SSound.ssound_feed(mEngineState, data, size);
                if (0 != rc) {
                    stop();
                }

                log_thread("ssound_feed", Thread.currentThread().getId());
                // 101: last chunk, finish evaluation; 102: cancel evaluation
                switch (end_flag) {
                    // Flags 0 and 103 end nothing here. 103 is already turned into stopNative
                    // before feedRecordData is reached.
                    case 0:
                        // Flag 0 is an ordinary chunk, and the session stays open for more feeds.
                        break;
                    // The stopNative and cancelNative tasks queued here run after any feeds
                    // already waiting on the executor.
                    case 101:
                        stopNative();
                        break;
                    case 102:
                        cancelNative();
                        break;
                    case 103:
                        break;
                }
            }
        });
    }

    /**
     * Opens a native session with the current mStartCfg. It returns the native code, or -1 if an
     * exception was thrown. A non-zero code also stops the recorder, and callers abandon the
     * start.
     */
    private int ssoundStart(final byte[] startAudioIDBuf) {
        Log.w(TAG, "ssoundStart");
        int rc = 0;
        try {
            log_thread("ssound_ssound_start_test", Thread.currentThread().getId());
            rc = SSound.ssound_start(mEngineState,
                    mStartCfg.toString(),
                    startAudioIDBuf,
                    new SSound.ssound_callback() {
                        @Override
                        public int run(byte[] id, int type, byte[] data, int size) {
                            log_thread("ssound_ssound_start", Thread.currentThread().getId());
                            // Only JSON messages are decoded and passed to ssoundCallBack. Other
                            // message types are ignored, and the callback always returns 0 to the
                            // engine.
                            if (type == SSound.SSOUND_MESSAGE_TYPE_JSON) {
                                // Only the first size bytes are decoded, so any unused space in
                                // the native buffer stays out of the result.
                                String recordResult = new String(data, 0, size).trim();
                                if (recordResult.isEmpty()) {
                                    SSound.ssound_log(mEngineState, " empty result\uff1a" + recordResult);
                                }
                                ssoundCallBack(recordResult);
                            }
                            return 0;
                        }
                    },
                    mContext);
            if (rc != 0) {
                stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            rc = -1;
        }
        return rc;
    }


    /**
     * AUTO writes both the cloud and native sections so one engine can serve either route. For
     * each start, selectServerTypeWhenAuto then picks one of them.
     */
    private void buildEngineJson(String ip) throws JSONException {
        Log.w(TAG, "buildEngineJson");
        if (mCoreProvideTypeEnum == CoreProvideTypeEnum.AUTO) {
            addCloudInitJson(ip);
            addNativeInitJson();
        } else if (mCoreProvideTypeEnum == CoreProvideTypeEnum.CLOUD) {
            addCloudInitJson(ip);
        } else if (mCoreProvideTypeEnum == CoreProvideTypeEnum.NATIVE) {
            addNativeInitJson();
        }
    }

    /**
     * Unpacks or reuses the native resources and writes their per-core paths under "native".
     */
    private void addNativeInitJson() throws JSONException {
        Log.w(TAG, "addNativeInitJson");
        mNewCfg.put("native", buildNativePath());
    }

    private void addCloudInitJson(String ip) throws JSONException {
        Log.w(TAG, "addCloudInitJson");

        JSONObject cloudJson = new JSONObject();

        cloudJson.put("enable", 1)
                .put("server", TextUtils.isEmpty(ip) ? mServerAPI : ip)
                .put("connectTimeout", 20)
                .put("serverTimeout", mDefaultServerTimeout);
        mNewCfg.put("cloud", cloudJson);
    }


    /**
     * A user zip is tried first, then the bundled zip if the user zip fails to decode. If the
     * bundled zip fails too, the engine is rebuilt as CLOUD. Without a user zip, the bundled zip
     * is unpacked once and cached, unless mNeedCheckResource is set.
     */
    private JSONObject buildNativePath() throws JSONException {
        Log.w(TAG, "buildNativePath");

        if (!TextUtils.isEmpty(mUserNativeZipPath)) {
            Log.e("--user-local----", mUserNativeZipPath);
            // The returned path's string form becomes mLocalResourcePath. The error callback below
            // is the only route to the bundled fallback.
            mLocalResourcePath = mZipMD5Manager.unzipResourceFile(getResourceName(), mUserNativeZipPath, mOffLineEnum, new ZipMD5Manager.DecErrorCallback() {
                @Override
                public void decErrorCallback() {
                    // user zip failed: fall back to the bundled resource
                    mUserNativeZipPath = "";
                    mLocalResourcePath = mZipMD5Manager.unzipResourceFile(getResourceName(), mOffLineEnum, new ZipMD5Manager.DecErrorCallback() {
                        @Override
                        public void decErrorCallback() {
                            // bundled resource failed too: release the native engine (this runs on
                            // the executor) and restart as a cloud engine
                            if (mEngineState != 0) {
                                // The handle is zeroed after the delete, so the next build does
                                // not delete the same engine a second time.
                                SSound.ssound_delete(mEngineState);
                                mEngineState = 0;
                            }

                            // The switch to CLOUD is permanent for this object, and newEngine()
                            // queues a fresh build against mServerAPI.
                            setServerType(CoreProvideTypeEnum.CLOUD);
                            try {
                                newEngine();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).toString();
                }
            }).toString();

            return getNativeZipResPath(mLocalResourcePath);
        } else {
            try {
                if (mNeedCheckResource) {
                    // With resource checking on, the bundled zip is unpacked again on every build.
                    // With it off, only the first build unpacks.
                    mLocalResourcePath = mZipMD5Manager.unzipResourceFile(getResourceName(), mOffLineEnum, null).toString();
                } else {
                    if (null == mLocalResourcePath) {
                        mLocalResourcePath = mZipMD5Manager.unzipResourceFile(getResourceName(), mOffLineEnum, null).toString();
                    }
                }
            } catch (Exception e) {
                // 70000 is reported, and the method then goes on with whatever mLocalResourcePath
                // already holds.
                buildEndResult(70000, "Failed to find resource.zip, please check your assets");
                Log.e(TAG, "Failed to find resource.zip, please check your assets", e);
            }
            return getNativeZipResPath(mLocalResourcePath);
        }
    }


    /**
     * mZipResourceName wins when it is set. Otherwise SOURCE_EN gives "resource_en.zip", SOURCE_CH
     * gives "resource_cn.zip", and any other source, such as SOURCE_BOTN, keeps "resource.zip".
     */
    public String getResourceName() {
        if (!TextUtils.isEmpty(mZipResourceName)) {
            return mZipResourceName;
        }
        String resourceName = "resource.zip";
        if (mOffLineEnum == OffLineSourceEnum.SOURCE_EN) {
            resourceName = "resource_en.zip";
        } else if (mOffLineEnum == OffLineSourceEnum.SOURCE_CH) {
            resourceName = "resource_cn.zip";
        }
        return resourceName;
    }


    /**
     * For path "/r" and SOURCE_EN the result is shareType plus four entries such as
     * "en.word.score": {"res": "/r/eval/bin/eng.wrd.pydnn.16bit"}. SOURCE_BOTN writes the three
     * Chinese entries and the four English ones.
     */
    private JSONObject getNativeZipResPath(String resourcePath) {
        JSONObject nativeZipJson = new JSONObject();

        try {
            nativeZipJson.put("shareType", mOffLineEnum.getValue());
            // Sources not named here fall to the English entries through default.
            switch (mOffLineEnum) {
                case SOURCE_BOTN:
                    addResourcePathForCHN(nativeZipJson, resourcePath);
                    addResourcePathForENG(nativeZipJson, resourcePath);
                    break;
                case SOURCE_CH:
                    addResourcePathForCHN(nativeZipJson, resourcePath);
                    break;
                case SOURCE_EN:
                default:
                    addResourcePathForENG(nativeZipJson, resourcePath);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.w(TAG, "nativeZipJson: " + nativeZipJson);
        return nativeZipJson;
    }

    /**
     * Adds the three Chinese cores, each pointing at a file under eval/bin in the unpacked
     * resource directory.
     */
    private void addResourcePathForCHN(JSONObject nativeZipJson, String resourcePath) {
        try {
            nativeZipJson.put("cn.word.score", buildJsonObject(resourcePath + "/eval/bin/chn.wrd.pydnn.16bit"));
            nativeZipJson.put("cn.sent.score", buildJsonObject(resourcePath + "/eval/bin/chn.snt.pydnn.16bit"));
            nativeZipJson.put("cn.pcha.score", buildJsonObject(resourcePath + "/eval/bin/chn.pcha.pydnn.16bit"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the four English cores in the same form.
     */
    private void addResourcePathForENG(JSONObject nativeZipJson, String resourcePath) {
        try {
            nativeZipJson.put("en.sent.score", buildJsonObject(resourcePath + "/eval/bin/eng.snt.pydnn.16bit"));
            nativeZipJson.put("en.word.score", buildJsonObject(resourcePath + "/eval/bin/eng.wrd.pydnn.16bit"));
            nativeZipJson.put("en.pred.score", buildJsonObject(resourcePath + "/eval/bin/eng.pred.pydnn.16bit"));
            nativeZipJson.put("en.pcha.score", buildJsonObject(resourcePath + "/eval/bin/eng.pcha.pydnn.16bit"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps one path as {"res": path}, the form every core entry uses.
     */
    private JSONObject buildJsonObject(String path) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("res", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Only when VAD is on. The section replaces any earlier "vad" key in mNewCfg, and an earlier
     * section stays if VAD is later turned off.
     */
    private void buildVadInitJson() throws JSONException {
        Log.w(TAG, "buildVadInitJson");
        if (this.mUseVad) {
            JSONObject vadJson = new JSONObject();
            vadJson.put("enable", 1);
            vadJson.put("res", buildVadPath());
            // Integer division of milliseconds: the default 2000 gives maxBeginSil 66.
            vadJson.put("maxBeginSil", this.mFrontVadTime / 30);
            // The default 2000 gives rightMargin 40.
            vadJson.put("rightMargin", this.mBackVadTime / 50);
            mNewCfg.put("vad", vadJson);
        }
    }

    /**
     * Copies the VAD resource named in NativeResource out of the assets and returns its file path,
     * cached in mVadLocalPath unless mNeedCheckResource is set.
     */
    private String buildVadPath() throws JSONException {
        Log.w(TAG, "buildVadPath");
        if (mNeedCheckResource) {
            mVadLocalPath = AiUtil.getFilePathFromAssets(mContext, NativeResource.vadResourceName);
        } else {
            if (null == mVadLocalPath) {
                mVadLocalPath = AiUtil.getFilePathFromAssets(mContext, NativeResource.vadResourceName);
            }
        }

        return mVadLocalPath;
    }


    /**
     * Marks the session as VAD-enabled in mStartCfg on each start while mUseVad is set.
     * Exceptions, including a null mStartCfg, are only printed.
     */
    private void buildVadStartJson() {
        Log.w(TAG, "buildVadStartJson");
        try {
            if (this.mUseVad) {
                JSONObject vadJson = new JSONObject();
                vadJson.put("vadEnable", 1);
                this.mStartCfg.put("vad", vadJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In auto mode picks cloud or native evaluation depending on network availability.
     */
    private void selectServerTypeWhenAuto() {
        // CLOUD and NATIVE only set the tag. AUTO checks connectivity on every start and rewrites
        // mStartCfg.coreProvideType to match: offline goes native, online goes cloud.
        Log.w(TAG, "selectServerTypeWhenAuto");
        try {

            if (mCoreProvideTypeEnum == CoreProvideTypeEnum.CLOUD) {
                mResultTag = CoreProvideTypeEnum.CLOUD.getValue();
            } else if (mCoreProvideTypeEnum == CoreProvideTypeEnum.NATIVE) {
                mResultTag = CoreProvideTypeEnum.NATIVE.getValue();
            } else {
                if (!NetWorkUtil.getInstance().isConnected(mContext)) {
                    mStartCfg.put("coreProvideType", CoreProvideTypeEnum.NATIVE.getValue());
                    mResultTag = CoreProvideTypeEnum.NATIVE.getValue();
                } else {
                    mStartCfg.put("coreProvideType", CoreProvideTypeEnum.CLOUD.getValue());
                    mResultTag = CoreProvideTypeEnum.CLOUD.getValue();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends "/" to mAudioPath itself if it is missing, so the field keeps the slash. For
     * example, "…/record" with id "abc" and a type value of "wav" becomes "…/record/abc.wav".
     */
    @NonNull
    private String getRecordFilePath(String fileName) {
        Log.w(TAG, "getRecordFilePath: " + fileName);
        if (!mAudioPath.endsWith("/")) {
            mAudioPath += "/";
        }

        return mAudioPath + fileName + "." + mAudioType.getValue();
    }

    /**
     * Evaluates an existing audio file on the caller's thread rather than the executor. It feeds
     * 1024-byte blocks until end of file or a non-zero feed code, then queues stopNative. A
     * 2500-byte file is fed as 1024, 1024 and 452 bytes.
     */
    public void startWithPCM(final String filePath) {
        Log.w(TAG, "startWithPCM: " + filePath);
        try {
            // An empty or null path returns before any native session is opened.
            if (TextUtils.isEmpty(filePath)) return;
            selectServerTypeWhenAuto();
            log("StartCfg" + mStartCfg.toString());
            byte[] startAudioIDBuf = new byte[64];
            // A failed session start returns here, before the file is opened.
            if (ssoundStart(startAudioIDBuf) != 0) return;
            int feed_res;
            int read_size;
            byte[] data = new byte[1024];
            // try-with-resources closes the stream on every path out of the loop, including the
            // IOException that reports 70011.
            try (InputStream instream = new FileInputStream(filePath)) {
                while (true) {
                    read_size = instream.read(data, 0, data.length);
                    if (read_size > 0) {
                        feed_res = SSound.ssound_feed(mEngineState, data, read_size);
                        if (feed_res != 0) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } catch (IOException e) {
                buildEndResult(70011, "feed audio data fail");
            }
            // Queued whether the loop ended at end of file, on a feed error, or after 70011, so
            // the session is always asked to stop.
            stopNative();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the code and message to both listeners. The ResultBody built for OnEndCallback carries
     * only those two fields.
     */
    protected void buildEndResult(int code, String message) {
        if (null != mResultListener) {
            mResultListener.onEnd(code, message);
        }
        if (null != mOnEndCallback) {
            ResultBody resultBody = new ResultBody();
            resultBody.setCode(code);
            resultBody.setMessage(message);
            mOnEndCallback.onEnd(resultBody);
        }
    }

    /**
     * Sends a native result to both listeners, and the ResultListener gets only its code and
     * message.
     */
    protected void buildEndResult(String resultJson) {
        ResultBody resultBody = parseResultJson(resultJson);

        if (null != mResultListener) {
            mResultListener.onEnd(resultBody.getCode(), resultBody.getMessage());
        }

        if (null != mOnEndCallback) {
            mOnEndCallback.onEnd(resultBody);
        }
    }

    /**
     * Fields missing from the JSON come back as "", and a missing errId comes back as 0 from
     * optInt. If the text is not valid JSON, code stays -1 and the other fields stay "". The raw
     * text is always kept in json.
     */
    protected ResultBody parseResultJson(String resultJson) {
        String tokenId = "";
        String applicationId = "";
        String recordId = "";
        int code = -1;
        String message = "";
        String requestId = "";

        try {
            JSONObject resultObject = new JSONObject(resultJson);
            tokenId = resultObject.optString("tokenId");
            applicationId = resultObject.optString("applicationId");
            recordId = resultObject.optString("recordId");

            code = resultObject.optInt("errId");

            message = resultObject.optString("error");

            // request_id is read from params.request only when both nested objects are present.
            JSONObject params = resultObject.optJSONObject("params");
            if (null != params) {
                JSONObject request = params.optJSONObject("request");
                if (null != request) {
                    requestId = request.optString("request_id");
                }
            }

        } catch (Exception e) {
        }

        ResultBody resultBody = new ResultBody();
        resultBody.setTokenId(tokenId);
        resultBody.setApplicationId(applicationId);
        resultBody.setRecordId(recordId);
        resultBody.setCode(code);
        resultBody.setMessage(message);
        resultBody.setRequestId(requestId);
        resultBody.setJson(resultJson);
        return resultBody;
    }

    private void log(String log) {
        Log.e(TAG, log);
    }

    /**
     * Logs at error level with the given text as the tag and the thread id in the message.
     */
    private void log_thread(String log, long threadID) {
        Log.e(log, "\u7ebf\u7a0bID\uff1a" + String.valueOf(threadID));
    }

    /**
     * The trailing "/" leaves an empty last segment, so start treats this default as a directory
     * and names files by audio id.
     */
    public static String getWavDefaultPath(Context context) {
        return AiUtil.getFilesDir(context.getApplicationContext()).getPath() + "/record/";
    }

    /**
     * On server connection errors (16385-16389) asks HttpDNS for another server address.
     */
    protected void updateWssUrl(String resultJson) {
        // Only engines built through HttpDNS refresh their server address.
        if (!mIsUseNewEngine) {
            return;
        }
        ResultBody resultBody = parseResultJson(resultJson);

        // For codes 16385 to 16389, HttpDNS is asked for a new address and the engine is marked
        // not ready. start then answers 60002 until a later build succeeds.
        if (resultBody.getCode() == 16385 || resultBody.getCode() == 16386
                || resultBody.getCode() == 16387 || resultBody.getCode() == 16388
                || resultBody.getCode() == 16389) {

            if (mHttpDNS != null) {
                mHttpDNS.updateWssUrl();
                mIsEngineInitSuccess = false;
            }
        }
    }

    /**
     * Each constant keeps the string given to its constructor. setValue changes that string for
     * the whole process, because an enum constant is a single shared instance.
     */
    public enum coreProvideType {
        CLOUD("cloud"),
        NATIVE("native"),
        AUTO("auto");

        private coreProvideType(String value) {
            this.setValue(value);
        }

        private String value;

        public String getValue() {
            return this.value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public interface SEIpCallback {
        void onSEIp(String ip);
    }

    /**
     * Gets the recorder's error code after a native cancel has been queued on the executor.
     */
    public interface AudioErrorCallback {
        void onAudioError(int errorCode);
    }

    public interface ResultListener {
        /**
         * Called on the executor thread after ssound_new returns a non-zero handle.
         */
        void onReady();

        /**
         * Sent at the end of the start task, once the recorder has been asked to start.
         */
        void onBegin();

        /**
         * Gets the 6xxxx and 7xxxx codes from buildEndResult(int, String), or the errId and error
         * of a parsed native result.
         */
        @Deprecated
        void onEnd(int code, String message);

        void onResult(JSONObject bodyresult);

        void onUpdateVolume(int volume);

        void onBackVadTimeOut();

        void onFrontVadTimeOut();

        /**
         * Gets each chunk on the executor just before it is fed to the engine.
         */
        void onRecordingBuffer(byte[] buffer, int size);

        /**
         * Called on the executor when the recorder reports that recording has stopped.
         */
        void onRecordStop();

        /**
         * Called for every cloud chunk once the elapsed time passes the limit for its core type,
         * not just once.
         */
        void onRecordLengthOut();

        /**
         * Called when the player reports that playback has finished, while a listener is still
         * set.
         */
        void onPlayCompeleted();
    }


    /**
     * Like coreProvideType, each constant holds one process-wide string that setValue can change.
     */
    public enum coreType {
        enWord("en.word.score"),
        enSent("en.sent.score");

        private coreType(String value) {
            this.setValue(value);
        }

        private String value;

        public String getValue() {
            return this.value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

}
