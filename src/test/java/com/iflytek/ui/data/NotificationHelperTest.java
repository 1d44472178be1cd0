/*
 * Posts a message through NotificationHelper.showMessage, reads it back from Robolectric's shadow
 * NotificationManager and checks its ticker text.
 */
package com.iflytek.ui.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void aMessageStaysInTheStatusBar() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationHelper.showMessage(context, "铃声已设置");

        // Id 2 is where the test expects showMessage to post. For an id with nothing posted the
        // shadow returns null, and the next line then throws.
        Notification posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("铃声已设置", posted.tickerText.toString());
    }
}
