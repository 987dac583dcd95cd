// Plain stand-in for the speech engine SDK (a device + cloud service): answer of the server address lookup.
package com.core;

public interface HttpDnsListener {
    void httpNdsDataSuccess(String host);

    void httpNdsDataFail();
}
