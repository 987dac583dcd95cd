// Plain stand-in for the speech engine SDK (a device + cloud service): where the engine evaluates.
package com.constraint;

public enum CoreProvideTypeEnum {
    CLOUD("cloud"),
    NATIVE("native"),
    AUTO("auto");

    private final String value;

    CoreProvideTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
