// Plain stand-in for the speech engine SDK (a device + cloud service): receiver of end codes.
package com.xs.impl;

import com.constraint.ResultBody;

public interface OnEndCallback {
    void onEnd(ResultBody resultBody);
}
