// Plain stand-in for the speech engine SDK (a device + cloud service): format of the recording file.
package com.constraint;

public enum AudioTypeEnum {
    WAV("wav"),
    PCM("pcm");

    private final String value;

    AudioTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
