/*
 * Tests the Events tab and the event screen against a local Portal server opened in
 * try-with-resources. It checks the listed rows, image loading in recycled rows, that a recreate
 * does not fetch the list again, and the extras an event tap passes. It also checks the services
 * panel and retries while there is no connection, and that a result delivered around destruction
 * does no harm. The events.portal system property points the download at a failing path or a
 * closed address, and it is cleared before the last test ends.
 */
package app.TorriRio;

import static app.TorriRio.Directory.idle;
import static app.TorriRio.Directory.tap;
import static app.TorriRio.Directory.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import app.TorriRio.Activities.VlepoVriskoEvent;
import app.TorriRio.Activities.VlepoVriskoMain;
import app.TorriRio.AsyncTasks.EventsGetterTask;
import app.TorriRio.Fragments.TabEvents;
import app.TorriRio.Interfaces.EventsAsyncTaskInterface;
import app.TorriRio.Models.Event;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The Events tab and the event screen, against the events-portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static AdapterView<?> eventList(Activity launcher) throws InterruptedException {
        // Position 2 is the Events tab. The adapter is set only once events arrive, so waiting for
        // it waits for the download.
        AdapterView<?> list = Directory.page(launcher, R.id.pager, 2, TabEvents.class).getView().findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static String row(AdapterView<?> list, int position, int id) {
        // Each call builds a fresh row view.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void theTabListsThePortalsEventsOnceAndOpensOne() throws Exception {
        try (Portal portal = new Portal()) {
            ActivityController<VlepoVriskoMain> controller = Robolectric.buildActivity(VlepoVriskoMain.class).setup();
            AdapterView<?> list = eventList(controller.get());
            assertEquals(3, list.getAdapter().getCount());
            assertEquals("Summer & Jazz Night", row(list, 0, R.id.eventTitle));
            assertEquals("Harbour \"Lights\" Festival", row(list, 1, R.id.eventTitle));
            // The details field shows the day of the month and the abbreviated month on two lines.
            assertEquals("5\nJun", row(list, 0, R.id.eventDetails));
            Date today = new Date();
            // The expected text for the third event is built from today with the same patterns, so
            // the assertion holds on any run day.
            assertEquals(DateFormat.format("d", today) + "\n" + DateFormat.format("MMM", today), row(list, 2, R.id.eventDetails));
            // An effectively final copy, so the lambdas can use the list.
            AdapterView<?> rows = list;
            // Index 3 is the bottom compound drawable, set only once the event image has loaded in
            // the background.
            waitFor(() -> rows.getAdapter().getView(0, null, rows).<TextView>findViewById(R.id.eventTitle).getCompoundDrawables()[3] != null);
            View reused = rows.getAdapter().getView(0, null, rows);
            ImageLoader.getInstance().clearMemoryCache();
            rows.getAdapter().getView(1, reused, rows);
            // After the cache is cleared, binding event 1 into the used view must clear its image,
            // so a recycled row never keeps the previous event's picture.
            assertNull(reused.<TextView>findViewById(R.id.eventTitle).getCompoundDrawables()[3]);

            controller.recreate();
            list = eventList(controller.get());
            assertEquals(3, list.getAdapter().getCount());
            // The portal counted a single list request, so the recreated tab reused the loaded
            // list instead of fetching it again.
            assertEquals(1, portal.eventListRequests.get());
            Intent event = tap(list, 0);
            assertEquals(VlepoVriskoEvent.class.getName(), event.getComponent().getClassName());
            // The extra holds the event id and the still-escaped title.
            assertEquals(List.of("7", "Summer &amp; Jazz Night"), event.getStringArrayListExtra("eventValues"));
        }
    }

    @Test
    public void theEventScreenShowsTheEventsPageOnThePortal() throws Exception {
        try (Portal portal = new Portal()) {
            Intent intent = new Intent().putExtra("eventValues", new ArrayList<>(List.of("7", "Summer &amp; Jazz Night")));
            Activity event = Robolectric.buildActivity(VlepoVriskoEvent.class, intent).setup().get();
            // The title is shown decoded.
            assertEquals("Summer & Jazz Night", event.getActionBar().getTitle().toString());
            WebView page = event.findViewById(R.id.eventWebView);
            // The page address is the portal address with the event id added as a query parameter.
            assertEquals(portal.address + "/index.php?option=com_k2&view=item&id=7", shadowOf(page).getLastLoadedUrl());
            // The home button finishes the screen.
            shadowOf(event).clickMenuItem(android.R.id.home);
            assertTrue(event.isFinishing());
        }
    }

    @Test
    public void withNoConnectionTheServicesPanelAlertsAndEachConnectionTriesTheListTillItLoads() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network before the launch, so the tab shows its services panel instead of
        // loading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try (Portal portal = new Portal()) {
            Activity launcher = Directory.launcher();
            View tab = Directory.page(launcher, R.id.pager, 2, TabEvents.class).getView();
            assertEquals(View.VISIBLE, tab.findViewById(R.id.servicesLinearLayout).getVisibility());
            // Drops the permission request started at launch, so the next started activity is the
            // one the dialog opens.
            shadowOf(launcher).clearNextStartedActivities();
            tab.findViewById(R.id.aroundServicesButton).performClick();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.noNetwork), shadowOf(alert).getMessage().toString());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());

            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The first retry goes to a path that answers with an error, which shows one toast.
            System.setProperty("events.portal", portal.address + "/missing");
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> ShadowToast.shownToastCount() == 1);
            System.setProperty("events.portal", portal.address);
            // The second connectivity broadcast retries against the working address, loads the
            // list and hides the panel.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            AdapterView<?> list = tab.findViewById(android.R.id.list);
            waitFor(() -> list.getAdapter() != null);
            assertEquals(3, list.getAdapter().getCount());
            assertEquals(View.GONE, tab.findViewById(R.id.servicesLinearLayout).getVisibility());
        }
    }

    @Test
    public void eventsDeliveredAfterTheScreenIsGoneAreDropped() throws Exception {
        // No network, so the tab does not start its own download.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<VlepoVriskoMain> controller = Robolectric.buildActivity(VlepoVriskoMain.class).setup();
        TabEvents tab = Directory.page(controller.get(), R.id.pager, 2, TabEvents.class);
        // Delivers an empty result from another thread, as a background task would, and join makes
        // sure the call has returned before destruction.
        Thread task = new Thread(() -> tab.processEventsTaskFinished(new ArrayList<>()));
        task.start();
        task.join();
        controller.pause().stop().destroy();
        // Runs whatever the call left for the main looper after the activity is gone; the test
        // passes if none of it throws.
        idle();
    }

    /**
     * Runs an EventsGetterTask whose delegate collects the events into the caller's list and
     * records each result code, then returns the first code.
     */
    private static int download(List<Event> events) throws InterruptedException {
        List<Integer> results = new ArrayList<>();
        EventsGetterTask task = new EventsGetterTask();
        task.eventsDelegate = new EventsAsyncTaskInterface() {
            @Override
            public void processEventsTaskFinished(ArrayList<Event> eventArrayList) {
                events.addAll(eventArrayList);
            }

            @Override
            public void onEventTaskEndWithResult(int result) {
                results.add(result);
            }
        };
        task.execute();
        // The looper has to run for the task's results to reach the delegate.
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void theTaskReportsSuccessTheStatusOfAFailedReplyOrUnreachable() throws Exception {
        List<Event> events = new ArrayList<>();
        String gone;
        try (Portal portal = new Portal()) {
            // A code of 0 means success, the second event has id 8, and success shows no toast.
            assertEquals(0, download(events));
            assertEquals("8", events.get(1).getId());
            assertEquals(0, ShadowToast.shownToastCount());

            System.setProperty("events.portal", portal.address + "/missing");
            // An HTTP error reply returns its status code and shows the download failure toast.
            assertEquals(404, download(events));
            assertEquals(app.getString(R.string.data_download_fail), ShadowToast.getTextOfLatestToast());
            // Kept after the portal closes, so the next download targets an address that no longer
            // answers.
            gone = portal.address;
        }
        System.setProperty("events.portal", gone);
        try {
            // An unreachable portal gives 1.
            assertEquals(1, download(events));
        } finally {
            // Cleared in finally so a failed assertion does not leave the address for other tests.
            System.clearProperty("events.portal");
        }
        // Only the successful download added events, three in all.
        assertEquals(3, events.size());
    }
}
