// Plain stand-in for the speech engine SDK (a device + cloud service): which offline resources to use.
package com.constraint;

public enum OffLineSourceEnum {
    SOURCE_EN("en"),
    SOURCE_CH("cn"),
    SOURCE_BOTN("both");

    private final String value;

    OffLineSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
