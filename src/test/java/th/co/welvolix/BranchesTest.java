/*
 * Drives the branches tab of MainActivity. It covers the list with distances from a GPS position
 * set through Robolectric's LocationManager shadow, pull-to-refresh, the branch detail screen and
 * its map link, and the map page with a label per branch marker plus ME when location is granted.
 * Shown distances are checked against a separate haversine function. Further tests cover the
 * permission prompt, a tab torn down while its background setup is still pending, and the GPS
 * disabled text.
 */
package th.co.welvolix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.velravik.mobile.superrichthailand.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import th.co.welvolix.Activity.BranchDetailActivity;
import th.co.welvolix.Activity.MainActivity;
import th.co.welvolix.Fragment.BranchMapDialogFragment;
import th.co.welvolix.Fragment.BranchesFragment;
import th.co.welvolix.Fragment.BranchesListFragment;
import th.co.welvolix.Fragment.MapBranchFragment;
import th.co.welvolix.Utility.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The branches tab's list, branch detail and map. */
public class BranchesTest extends ScreenTestBase {

    /** Near the Head Office Silom (13.7262, 100.5234) of the backend's data, 0.009 degree north. */
    private static final double LAT = 13.7352, LON = 100.5234;

    private LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Turns on location, the GPS provider and its last known position together, so a read of that
     * provider gets this point; calling it again moves the device.
     */
    private void setLocation(double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        shadowOf(locationManager()).setLocationEnabled(true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Opens tab 2 and waits for the branch list, which loads one second after it shows. */
    private RecyclerView openBranchList(MainActivity activity) {
        click(activity.getWindow().getDecorView(), R.id.btn_Tab2);
        waitUntil("branches page", () -> find(activity.getSupportFragmentManager(), BranchesListFragment.class) != null);
        // Moving the looper clock on by that second sends the delayed request, and waitUntil then
        // waits for its answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = find(activity.getSupportFragmentManager(), BranchesListFragment.class)
                .getView().findViewById(R.id.recyclerView);
        // The list must have four rows and at least one laid-out child, because row() only finds
        // holders for positions that are already laid out.
        waitUntil("branch list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4
                && list.getChildCount() > 0);
        return list;
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Great-circle distance in km, worked out apart from the app's own. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        // Haversine with an earth radius of 6371 km. From LAT, LON to the Head Office, dLat is
        // 0.009 degree, about 0.000157 rad, and the result is about 1.00 km.
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static void assertKm(double expected, String shown) {
        assertTrue(shown, shown.endsWith(" km"));
        // The 0.02 tolerance covers the two-decimal rounding and the gap between this formula and
        // the app's. One degree comes to 111.19 km here and 110.57 km in Utils, so at 1 km they
        // differ by about 0.006.
        assertEquals(shown, expected, Double.parseDouble(shown.substring(0, shown.length() - 3)), 0.02);
    }

    @Test
    public void branchListShowsDistancesRefreshesAndOpensDetail() {
        grantLocation();
        setLocation(LAT, LON);
        MainActivity activity = startMain();
        RecyclerView list = openBranchList(activity);
        assertEquals("Head Office Silom", row(list, 0, R.id.tv_branches_name));
        assertKm(km(LAT, LON, 13.7262, 100.5234), row(list, 0, R.id.tv_distance));

        // Pull-to-refresh loads the list again, measured from where the device is now.
        setLocation(13.7449, 100.5401);
        // The new position is Ratchadamri Branch's own point, so row 1 reads 0.00 km and the map
        // link below carries the same coordinates.
        SwipeRefreshLayout swipe = find(activity.getSupportFragmentManager(), BranchesListFragment.class)
                .getView().findViewById(R.id.swipeRefreshLayout);
        // The listener is read from the private mListener field and called directly, which runs
        // the same path a pull gesture does.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The spinner is checked before any idle, so onRefresh has to turn it on synchronously.
        assertTrue(swipe.isRefreshing());
        waitUntil("refreshed list", () -> !swipe.isRefreshing());
        assertEquals("0.00 km", row(list, 1, R.id.tv_distance));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // The click only records an intent, so the detail screen is started here from that
        // recorded intent with whatever it carries.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BranchDetailActivity.class.getName(), started.getComponent().getClassName());
        BranchDetailActivity detail = start(Robolectric.buildActivity(BranchDetailActivity.class, started));
        View root = detail.getWindow().getDecorView();
        assertEquals("Ratchadamri Branch", ((TextView) root.findViewById(R.id.tv_branches_name)).getText().toString());
        assertEquals("02-000-1002", ((TextView) root.findViewById(R.id.tv_tel)).getText().toString());
        assertTrue(((TextView) root.findViewById(R.id.tv_address)).getText().toString().startsWith("88 Ratchadamri Road"));
        click(root, R.id.tv_open_map);
        // The map link is captured as a started activity whose data is a maps URL built from the
        // branch's latitude and longitude.
        assertEquals("https://maps.google.com/?q=13.7449,100.5401", shadowOf(detail).getNextStartedActivity().getDataString());
        click(root, R.id.btn_back);
        assertTrue(detail.isFinishing());

        // Turned again before its list loads, the list of the turned-away screen loads nothing.
        recreate(recreate(activity));
        // Two recreations leave the first list's delayed load pending for a screen that is gone;
        // moving the clock fires it, and the test passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the map tab of tab 2 once the list has loaded; returns the map's labels. */
    private ViewGroup openMap(MainActivity activity) {
        openBranchList(activity);
        BranchesFragment branches = find(activity.getSupportFragmentManager(), BranchesFragment.class);
        TabLayout tabs = branches.getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(1).view.performClick();
        idle();
        MapBranchFragment map = find(activity.getSupportFragmentManager(), MapBranchFragment.class);
        // The first child of the map fragment's view is the group of TextViews that stand for what
        // the map drew.
        return (ViewGroup) ((ViewGroup) map.getChildFragmentManager().findFragmentById(R.id.mapFragment).getView()).getChildAt(0);
    }

    private static TextView marker(ViewGroup labels, String title) {
        for (int i = 0; i < labels.getChildCount(); i++) {
            TextView label = (TextView) labels.getChildAt(i);
            // The title has to be followed by a newline, so a name that only begins with the title
            // does not match.
            if (label.getText().toString().startsWith(title + "\n"))
                return label;
        }
        return null;
    }

    private static BranchMapDialogFragment mapDialog(MainActivity activity) {
        return find(activity.getSupportFragmentManager(), BranchMapDialogFragment.class);
    }

    @Test
    public void mapShowsBranchMarkersAndMeAndOpensBranchDialog() {
        grantLocation();
        setLocation(LAT, LON);
        MainActivity activity = startMain();
        ViewGroup labels = openMap(activity);
        for (String name : new String[]{"ME", "Head Office Silom", "Ratchadamri Branch", "Sukhumvit Branch", "Pattaya Branch"})
            assertNotNull(name, marker(labels, name));
        // The camera line and one label per marker, each branch drawn once.
        assertEquals(6, labels.getChildCount());

        marker(labels, "Sukhumvit Branch").performClick();
        idle();
        BranchMapDialogFragment dialog = mapDialog(activity);
        assertNotNull(dialog);
        // Taking the root view of the name field lets the lookups below search the whole dialog
        // window.
        View card = dialog.getDialog().findViewById(R.id.tv_branches_name).getRootView();
        assertEquals("Sukhumvit Branch", ((TextView) card.findViewById(R.id.tv_branches_name)).getText().toString());
        // About 3.97 km: Sukhumvit is 0.0024 degree north and 0.0367 degree east of the device.
        assertKm(km(LAT, LON, 13.7376, 100.5601), ((TextView) card.findViewById(R.id.tv_distance)).getText().toString());

        // Turned, the card shows the same branch.
        card = mapDialog(recreate(activity)).getDialog().findViewById(R.id.tv_branches_name).getRootView();
        assertEquals("Sukhumvit Branch", ((TextView) card.findViewById(R.id.tv_branches_name)).getText().toString());
    }

    @Test
    public void mapMeMarkerOpensNothing() {
        grantLocation();
        setLocation(LAT, LON);
        MainActivity activity = startMain();
        // ME marks the device, not a branch, so tapping it opens no dialog.
        marker(openMap(activity), "ME").performClick();
        idle();
        assertNull(mapDialog(activity));
    }

    @Test
    public void mapWithoutLocationPermissionAsksForIt() {
        // The position is set but no permission is granted, so the map draws the branches without
        // ME.
        setLocation(LAT, LON);
        MainActivity activity = startMain();
        ViewGroup labels = openMap(activity);
        // The branches show without it, and open their card.
        assertNull(marker(labels, "ME"));
        // Five labels: the camera line and the four branch markers.
        assertEquals(5, labels.getChildCount());
        marker(labels, "Pattaya Branch").performClick();
        idle();
        assertNotNull(mapDialog(activity));
        AlertDialog ask = alert();
        assertEquals("You need to allow Permission", shadowOf(ask).getMessage().toString());
        // Only the alert's positive button sends the system request, which is checked through the
        // first permission of the last request.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void mapAllowedAtTheFirstPromptShowsTheMarkers() {
        // Without a grant at launch, the map page built with the pager shows the permission alert
        // right away.
        setLocation(LAT, LON);
        MainActivity activity = startMain();
        // The map page, made with the pager at start, asks for location: allowed.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Allowing at the alert only asks the system; this grant plays the user's answer, so the
        // map finds the position and adds ME.
        grantLocation();
        ViewGroup labels = openMap(activity);
        assertNotNull(marker(labels, "ME"));
        assertEquals(6, labels.getChildCount());
    }

    @Test
    public void branchesTabClosedBeforeItsSetUpEndsQuietly() {
        // The tab, then its map, set up in tasks that here end only after their screen is gone.
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are queued in this list instead of run, so the test decides when each setup
        // task finishes.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        recreate(startMain());
        tasks.remove(0).run();
        tasks.remove(0).run();
        idle();
        // The activity is destroyed while one task is still queued, so that task finishes for a
        // screen that is gone and must end without throwing.
        controllers.remove(0).pause().stop().destroy();
        assertEquals(1, tasks.size());
        tasks.get(0).run();
        idle();
    }

    @Test
    public void distanceIsInKilometresAndNeedsLocationOn() {
        // One degree of latitude at the equator is about 110.6 km.
        assertEquals(110.57, Utils.getDistance(RuntimeEnvironment.getApplication(), 0, 0, 1, 0), 0.01);

        grantLocation();
        setLocation(LAT, LON);
        // Permission and a position are both present, but location is off, so each row shows GPS
        // disabled instead of a distance.
        shadowOf(locationManager()).setLocationEnabled(false);
        MainActivity activity = startMain();
        assertEquals("GPS disabled", row(openBranchList(activity), 0, R.id.tv_distance));
    }
}
