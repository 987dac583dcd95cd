// Plain stand-in for the speech engine SDK (a device + cloud service): the engine itself. It keeps what
// was fed (16 kHz mono 16-bit PCM), stores it as a WAV file and, after stop, answers through the callback
// {"recordId", "audioUrl": file URL of that WAV, "result": {"overall": rank x share of voiced 20 ms frames}},
// or {"recordId", "errId": 51000, "error"} for a request without the text its coreType needs (en.pred.score: refText).
package com.tt;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.xs.utils.AiUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SSound {
    public static final int SSOUND_MESSAGE_TYPE_JSON = 1;

    private static final int FRAME_BYTES = 640;         // 20 ms of 16 kHz mono 16-bit audio
    private static final double VOICED_RMS = 500;       // a frame this loud (of 32768) counts as voiced

    // engine handle -> its evaluation in progress (null when none)
    private static final Map<Long, Session> sEngines = new HashMap<>();
    private static long sNextHandle = 1;

    public interface ssound_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static class Session {
        String id;
        int rank;
        String error;
        ssound_callback callback;
        Context context;
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
    }

    public static synchronized long ssound_new(String cfg, Context context) {
        // cfg and context are ignored here, so any config gives a working handle. The SDK's engine
        // reads its setup from cfg.
        long handle = sNextHandle++;
        sEngines.put(handle, null);
        return handle;
    }

    /**
     * Starts an evaluation and writes its id into idBuf; -1 for an unknown handle or a config without request.rank.
     */
    public static synchronized int ssound_start(long handle, String cfg, byte[] idBuf, ssound_callback callback, Context context) {
        if (!sEngines.containsKey(handle)) {
            return -1;
        }
        Session session = new Session();
        try {
            JSONObject request = new JSONObject(cfg).getJSONObject("request");
            session.rank = request.getInt("rank");
            if ("en.pred.score".equals(request.optString("coreType")) && request.optString("refText").trim().isEmpty()) {
                session.error = "param error: refText is required for en.pred.score";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
        session.id = UUID.randomUUID().toString().replace("-", "");
        session.callback = callback;
        session.context = context;
        byte[] id = session.id.getBytes(Charset.forName("US-ASCII"));
        System.arraycopy(id, 0, idBuf, 0, Math.min(id.length, idBuf.length));
        sEngines.put(handle, session);
        return 0;
    }

    public static synchronized int ssound_feed(long handle, byte[] data, int size) {
        Session session = sEngines.get(handle);
        if (session == null) {
            return -1;
        }
        session.audio.write(data, 0, size);
        return 0;
    }

    /**
     * Ends the evaluation and answers it through its callback; with none in progress nothing is answered.
     */
    public static int ssound_stop(long handle) {
        Session session;
        synchronized (SSound.class) {
            if (!sEngines.containsKey(handle)) {
                return -1;
            }
            session = sEngines.put(handle, null);
        }
        if (session != null) {
            byte[] json = result(session).getBytes(Charset.forName("UTF-8"));
            session.callback.run(session.id.getBytes(Charset.forName("US-ASCII")), SSOUND_MESSAGE_TYPE_JSON, json, json.length);
        }
        return 0;
    }

    public static synchronized int ssound_cancel(long handle) {
        if (sEngines.containsKey(handle)) {
            sEngines.put(handle, null);
        }
        return 0;
    }

    public static synchronized int ssound_delete(long handle) {
        sEngines.remove(handle);
        return 0;
    }

    public static int ssound_log(long handle, String message) {
        Log.i("SSound", handle + ": " + message);
        return 0;
    }

    private static String result(Session session) {
        byte[] pcm = session.audio.toByteArray();
        int frames = pcm.length / FRAME_BYTES;
        int voiced = 0;
        for (int f = 0; f < frames; f++) {
            double energy = 0;
            for (int i = f * FRAME_BYTES; i < (f + 1) * FRAME_BYTES; i += 2) {
                int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                energy += (double) sample * sample;
            }
            if (Math.sqrt(energy / (FRAME_BYTES / 2)) >= VOICED_RMS) {
                voiced++;
            }
        }
        // The score rests only on how many frames are loud, and the request's text is never
        // compared with the speech. The SDK's engine instead rates the pronunciation against the
        // request.
        double overall = frames == 0 ? 0 : Math.round(10.0 * session.rank * voiced / frames) / 10.0;
        try {
            JSONObject json = new JSONObject().put("recordId", session.id);
            if (session.error != null) {
                return json.put("errId", 51000).put("error", session.error).toString();
            }
            try {
                File file = new File(AiUtil.getFilesDir(session.context), "ssound/" + session.id + ".wav");
                AiUtil.writeWav(file, pcm);
                json.put("audioUrl", Uri.fromFile(file).toString());
            } catch (IOException e) {
                return json.put("errId", 1).put("error", "audio not stored: " + e.getMessage()).toString();
            }
            return json.put("result", new JSONObject().put("overall", overall)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
