/*
 * Starts MainActivity against the local backend server and checks the first screen: five tab
 * buttons, the pager on its first page, and the home rates row filled from the server's answer. It
 * then picks the registration service out of the services the launch started and runs it, so that
 * the notification token it stores can be read back through DataCenter.
 */
package th.co.welvolix;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velravik.mobile.superrichthailand.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import th.co.welvolix.Activity.MainActivity;
import th.co.welvolix.Grobal.DataCenter;
import th.co.welvolix.Grobal.RegistrationIntentService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

    @Test
    public void startsOnHomeTabWithFiveTabsAndStoresPushToken() {
        MainActivity activity = startMain();
        View root = activity.getWindow().getDecorView();
        for (int tab : new int[]{R.id.btn_Tab0, R.id.btn_Tab1, R.id.btn_Tab2, R.id.btn_Tab3, R.id.btn_Tab4})
            assertNotNull(root.findViewById(tab));
        ViewPager pager = root.findViewById(R.id.Content);
        assertEquals(0, pager.getCurrentItem());
        RecyclerView rates = root.findViewById(R.id.recycle_favorite);
        // More than one item is required because the row always holds its trailing add tile, so
        // only a loaded answer pushes the count past one.
        waitUntil("home rates", () -> rates.getAdapter().getItemCount() > 1);

        Intent started;
        // Started services wait in a queue; this loop takes them one at a time and skips each one
        // that is not RegistrationIntentService, and it fails if the queue runs out first.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("RegistrationIntentService not started", started);
        } while (started.getComponent() == null
                || !started.getComponent().getClassName().equals(RegistrationIntentService.class.getName()));
        // Robolectric does not run a started service by itself, so the service is built from the
        // captured intent and its handler is called here.
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        assertFalse(DataCenter.getCurrentNotifyToken(activity).isEmpty());
    }
}
