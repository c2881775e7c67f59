package th.co.welvolix;

import android.content.Intent;
import android.os.Looper;


import com.velravik.mobile.superrichthailand.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import th.co.welvolix.Activity.MainActivity;
import th.co.welvolix.Activity.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Finds fragments at any depth; opens the settings from the "more" overlay; restarts the app. */
public abstract class ScreenTestBase extends AppTestBase {

    protected SettingActivity openSettings(MainActivity main) {
        click(main.getWindow().getDecorView(), R.id.btn_Tab4);
        click(main.getWindow().getDecorView(), R.id.view_setting);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        return start(Robolectric.buildActivity(SettingActivity.class, started));
    }

    /** Picks a language; SettingActivity recreates itself in it. */
    protected static SettingActivity choose(int language) {
        SettingActivity.getInstance().findViewById(language).performClick();
        idle();
        return SettingActivity.getInstance();
    }

    /** Stands for Utils.restartApplication, which ends the process: every screen closes, MainActivity starts anew. */
    protected MainActivity restart() {
        // Work the old screens had delayed would die with the process; here it runs while they live.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (ActivityController<?> controller : controllers)
            controller.pause().stop().destroy();
        controllers.clear();
        return startMain();
    }
}
