// Plain stand-in for the speech engine SDK (a device + cloud service): the microphone recorder. The
// microphone is the WAV file (16 kHz mono 16-bit PCM) named by the system property xs.mic.wav, read in
// real time and followed by silence; with the property unset it hears silence.
package com.xs.record;

import com.constraint.AudioTypeEnum;
import com.xs.utils.AiUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class StreamAudioRecorder {
    private static final int CHUNK_MILLIS = 100;
    private static final int BYTES_PER_MILLI = 32;      // 16000 samples of 2 bytes a second
    private static final int RECORDING = 100;

    private static StreamAudioRecorder sInstance;

    private AudioTypeEnum mAudioType = AudioTypeEnum.WAV;
    private Capture mCapture;

    public interface AudioStartCompeletedCallback {
        void onAudioStartCompeleted();
    }

    public interface AudioStopCompletedCallback {
        void onAudioStopCompeleted();
    }

    public interface AudioDataCallback {
        void onAudioData(byte[] data, int size, AtomicBoolean isOK, int end_flag);

        void onError(int errorCode);
    }

    public static synchronized StreamAudioRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new StreamAudioRecorder();
        }
        return sInstance;
    }

    public synchronized void setAudioType(AudioTypeEnum audioType) {
        mAudioType = audioType;
    }

    /**
     * Records to filePath, handing each 100 ms chunk to dataCallback with end flag 0; -1 while already recording.
     */
    public synchronized int start(String filePath, AudioStartCompeletedCallback startCallback,
                                  AudioStopCompletedCallback stopCallback, AudioDataCallback dataCallback) {
        if (mCapture != null) {
            return -1;
        }
        mCapture = new Capture(filePath, mAudioType, startCallback, stopCallback, dataCallback);
        mCapture.start();
        return 0;
    }

    /**
     * The last chunk goes out with end flag 101 (finish the evaluation).
     */
    public synchronized int stop() {
        return end(101);
    }

    /**
     * The last chunk goes out with end flag 102 (cancel the evaluation).
     */
    public synchronized int clean() {
        return end(102);
    }

    public synchronized int getmCurrentRecoredrFlag() {
        return mCapture != null ? RECORDING : 0;
    }

    private int end(int endFlag) {
        if (mCapture != null) {
            mCapture.endFlag = endFlag;
            mCapture.interrupt();
            mCapture = null;
        }
        return 0;
    }

    private class Capture extends Thread {
        final String filePath;
        final AudioTypeEnum audioType;
        final AudioStartCompeletedCallback startCallback;
        final AudioStopCompletedCallback stopCallback;
        final AudioDataCallback dataCallback;
        volatile int endFlag;

        Capture(String filePath, AudioTypeEnum audioType, AudioStartCompeletedCallback startCallback,
                AudioStopCompletedCallback stopCallback, AudioDataCallback dataCallback) {
            this.filePath = filePath;
            this.audioType = audioType;
            this.startCallback = startCallback;
            this.stopCallback = stopCallback;
            this.dataCallback = dataCallback;
        }

        @Override
        public void run() {
            InputStream mic = null;
            String wav = System.getProperty("xs.mic.wav");
            try {
                if (wav != null) {
                    mic = openData(wav);
                }
            } catch (IOException e) {
                e.printStackTrace();
                synchronized (StreamAudioRecorder.this) {
                    if (mCapture == this) {
                        mCapture = null;
                    }
                }
                dataCallback.onError(-1);
                return;
            }
            startCallback.onAudioStartCompeleted();
            ByteArrayOutputStream recorded = new ByteArrayOutputStream();
            long begin = System.currentTimeMillis();
            long chunkStart = begin;
            try {
                // each chunk is handed over once its 100 ms have passed
                while (endFlag == 0) {
                    long wait = chunkStart + CHUNK_MILLIS - System.currentTimeMillis();
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                    byte[] chunk = read(mic, CHUNK_MILLIS * BYTES_PER_MILLI);
                    recorded.write(chunk, 0, chunk.length);
                    dataCallback.onAudioData(chunk, chunk.length, new AtomicBoolean(true), 0);
                    chunkStart += CHUNK_MILLIS;
                }
            } catch (InterruptedException e) {
                // stop or clean
            }
            // the last chunk holds what was heard since the previous one
            long heard = Math.max(0, Math.min(CHUNK_MILLIS, System.currentTimeMillis() - chunkStart));
            byte[] last = read(mic, (int) heard * BYTES_PER_MILLI);
            recorded.write(last, 0, last.length);
            close(mic);
            save(recorded.toByteArray());
            dataCallback.onAudioData(last, last.length, new AtomicBoolean(true), endFlag);
            stopCallback.onAudioStopCompeleted();
        }

        private void save(byte[] pcm) {
            try {
                File file = new File(filePath);
                if (audioType == AudioTypeEnum.PCM) {
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(pcm);
                    }
                } else {
                    AiUtil.writeWav(file, pcm);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the WAV file positioned at the first byte of its "data" chunk.
     */
    private static InputStream openData(String wavPath) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(wavPath));
        try {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                throw new IOException("not a WAV file: " + wavPath);
            }
            in.skipBytes(8);
            while (true) {
                in.readFully(id);
                int size = Integer.reverseBytes(in.readInt());
                if ("data".equals(new String(id, "US-ASCII"))) {
                    return in;
                }
                in.skipBytes(size + (size & 1));
            }
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

    /**
     * Reads size bytes of the microphone; past the end of the file (or with no file) the rest is silence.
     */
    private static byte[] read(InputStream mic, int size) {
        byte[] data = new byte[size];
        try {
            for (int off = 0, n; mic != null && off < size && (n = mic.read(data, off, size - off)) > 0; off += n) {
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    private static void close(InputStream mic) {
        try {
            if (mic != null) {
                mic.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
