/*
 * Device probes: hasSmartBar asks the platform Build class for a hasSmartBar method through
 * reflection and, when that lookup or call throws, falls back to a fixed set of device names.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

public class DeviceUtils {

    public static boolean hasSmartBar() {
        boolean result = false;
        try {
            Class<?> clazz = Class.forName("android.os.Build");
            Method method = clazz.getMethod("hasSmartBar");
            result = (Boolean) method.invoke(null);
        } catch (Exception e) {
            // Device names other than the three checked here keep the default false.
            if (Build.DEVICE.equals("mx2")) {
                result = true;
            } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                result = false;
            }
        }

        return result;
    }

    @SuppressLint("NewApi")
    public static void applyImmersiveMode(Activity activity) {

    }
}
