package th.co.welvolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import th.co.welvolix.Activity.MainActivity;
import th.co.welvolix.Fragment.MainFragment;
import th.co.welvolix.Utility.Utils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from MainActivity against the backend stand-in, started once on a free port of this
 * machine; waits on the main looper for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void pointAppAtBackend() throws Exception {
        if (server == null)
            server = BackendServer.start(0);
        System.setProperty("api.url", "http://localhost:" + server.getPort() + "/");
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers)
            controller.pause().stop().destroy();
        // Utils keeps one shared alert dialog across screens; a new test starts without one.
        ReflectionHelpers.setStaticField(Utils.class, "alertDialog", null);
        // MainFragment is one instance per process; each test is a new process.
        ReflectionHelpers.setStaticField(MainFragment.class, "instance", null);
    }

    protected <T extends Activity> T start(ActivityController<T> controller) {
        controllers.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    /** From now on every request of the app gets the server's HTTP 404 (an answer with no body to read). */
    protected static void serverAnswersNotFound() {
        System.setProperty("api.url", "http://localhost:" + server.getPort() + "/gone/");
    }

    /** Recreates a started activity, as a rotation does; fragments and dialogs come back from saved state. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : controllers)
            if (controller.get() == activity) {
                controller.recreate();
                idle();
                return (T) controller.get();
            }
        throw new AssertionError("not started here: " + activity);
    }

    protected MainActivity startMain() {
        return start(Robolectric.buildActivity(MainActivity.class));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper run, its clock going on as on a phone, until the condition holds
     * (server answers arrive on it).
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        idle();
    }

    /** The fragment of that class at any depth below the manager; a dialog counts while it shows. */
    protected static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && (!(fragment instanceof DialogFragment)
                    || ((DialogFragment) fragment).getDialog() != null && ((DialogFragment) fragment).getDialog().isShowing()))
                return type.cast(fragment);
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (inner != null)
                return inner;
        }
        return null;
    }

    /** The latest alert still on screen, loading dialogs left out (they come and go beside it). */
    protected static AlertDialog alert() {
        List<Dialog> shown = ShadowAlertDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog) && shown.get(i).isShowing())
                return (AlertDialog) shown.get(i);
        return null;
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        if (view == null)
            throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        view.performClick();
        idle();
    }
}
