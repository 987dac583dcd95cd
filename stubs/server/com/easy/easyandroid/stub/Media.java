// Part of the stand-in for the app's HTTP backend, which can't be had: placeholder media made in code,
// unit zips built from the unit data, and the multipart parsing of the two uploads.
package com.easy.easyandroid.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds placeholder media in memory: a sine-tone WAV, a one-colour 8 x 8 PNG assembled chunk by
 * chunk with CRC32 checksums, or a bare MP4 ftyp box for other extensions. zip walks a unit's
 * questions, gathers each question's distinct non-empty file names from paperTitle and each
 * process's infoData (showTxt only when showType is "0" or "1"), and stores a placeholder for each
 * under unitId/questionId/. part scans a multipart body byte by byte for boundary markers and
 * returns the first part whose headers carry the requested name, or null when the boundary or a
 * complete part is missing.
 */
final class Media {

    private Media() {
    }

    /** A placeholder for the named file, chosen by its extension. */
    static byte[] file(String name) throws IOException {
        String n = name.toLowerCase();
        if (n.endsWith(".wav")) {
            return wav(440, 16000);
        }
        if (n.endsWith(".png")) {
            return png(0x339ef5);
        }
        // a bare MP4 "ftyp" box: small, and no real video
        return ByteBuffer.allocate(24).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII))
                .putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII)).array();
    }

    /** 16 kHz mono 16-bit PCM WAV holding a tone of the given frequency. */
    static byte[] wav(int hz, int samples) {
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / 16000.0)));
        }
        return b.array();
    }

    /** An 8 x 8 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            raw.write(0);
            for (int x = 0; x < 8; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** The unit's zip: <unitId>/<question id>/<each file the detail names>. */
    static byte[] zip(String unitId, JsonArray questions) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(unitId + "/"));
            for (JsonElement q : questions) {
                JsonObject question = q.getAsJsonObject();
                String dir = unitId + "/" + question.get("id").getAsString() + "/";
                zip.putNextEntry(new ZipEntry(dir));
                for (String name : fileNames(question)) {
                    zip.putNextEntry(new ZipEntry(dir + name));
                    zip.write(file(name));
                }
            }
        }
        return out.toByteArray();
    }

    /** The file names a question's detail refers to, as the exam screens resolve them. */
    private static Set<String> fileNames(JsonObject question) {
        Set<String> names = new LinkedHashSet<>();
        JsonObject title = question.getAsJsonObject("paperTitle");
        if (title != null) {
            add(names, title, "content");
            add(names, title, "audioURL");
        }
        for (JsonElement small : question.getAsJsonArray("smallList")) {
            for (JsonElement process : small.getAsJsonObject().getAsJsonArray("processList")) {
                JsonObject info = process.getAsJsonObject().getAsJsonObject("infoData");
                add(names, info, "audioURL");
                String showType = info.has("showType") ? info.get("showType").getAsString() : "";
                if ("0".equals(showType) || "1".equals(showType)) {
                    add(names, info, "showTxt");
                }
            }
        }
        return names;
    }

    private static void add(Set<String> names, JsonObject o, String key) {
        if (o.has(key) && !o.get(key).getAsString().isEmpty()) {
            names.add(o.get(key).getAsString());
        }
    }

    /** The bytes of the multipart part with the given name, or null. */
    static byte[] part(String contentType, byte[] body, String name) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(next, 2, next.length), 0);
        while (pos >= 0) {
            int start = pos + next.length;  // past "--boundary\r\n"
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) {
                return null;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            if (head.contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headEnd + 4, end);
            }
            pos = end + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
