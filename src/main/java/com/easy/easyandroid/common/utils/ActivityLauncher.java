/*
 * Starts activities from any Context, with an optional Bundle copied into the Intent extras. The
 * start overloads, launch and startForResult all build their Intent through buildIntent, so a null
 * bundle adds no extras. start adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 * setResultOk is the returning side: it sends RESULT_OK and the bundle back to a screen opened
 * with startForResult.
 */
package com.easy.easyandroid.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转, Bundle 作为 Intent 的 extras 传递
 */
public class ActivityLauncher {

    public static void start(Context context, Class<? extends Activity> target) {
        start(context, target, null);
    }

    public static void start(Context context, Class<? extends Activity> target, Bundle bundle) {
        Intent intent = buildIntent(context, target, bundle);
        // 非 Activity 的 Context 需要新任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Activity activity, Class<? extends Activity> target, Bundle bundle) {
        // Goes through start with an Activity context, so the new-task flag is never added on this
        // path.
        start(activity, target, bundle);
    }

    public static void startForResult(Activity activity, Class<? extends Activity> target, int requestCode, Bundle bundle) {
        // No new-task check is needed here because the caller is always an Activity; the result
        // comes back to its onActivityResult with the same requestCode.
        activity.startActivityForResult(buildIntent(activity, target, bundle), requestCode);
    }

    public static void setResultOk(Activity activity, Bundle bundle) {
        // An Intent is returned with RESULT_OK even when bundle is null, in which case it simply
        // carries no extras.
        Intent data = new Intent();
        if (bundle != null) {
            data.putExtras(bundle);
        }
        activity.setResult(Activity.RESULT_OK, data);
    }

    private static Intent buildIntent(Context context, Class<? extends Activity> target, Bundle bundle) {
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
