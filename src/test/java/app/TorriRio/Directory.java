package app.TorriRio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.TorriRio.Activities.VlepoVriskoMain;
import app.TorriRio.Helpers.DatabaseHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The directory rows the tests share, and ways to reach the app's screens and wait for its
 * background work. Attica has products in Athens and Piraeus, Crete in Chania, Epirus none.
 */
final class Directory {

    /**
     * Each product row in fill lists thirteen values in exactly this order.
     */
    private static final String[] PRODUCT_COLUMNS = {"id", "name", "type_id", "category_id", "prefecture_id",
            "city_id", "offer", "nof", "dat", "lat", "lon", "address", "telephone"};

    static void fill() {
        // Opened through the app's own helper, so the tables already have the app's schema.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Values are flat and split into rows by the column count, so three prefectures here take
        // six strings.
        insert(db, "prefectures", new String[]{"id", "name"}, "1", "Attica", "2", "Crete", "3", "Epirus");
        insert(db, "cities", new String[]{"id", "name"}, "1", "Athens", "2", "Piraeus", "3", "Chania");
        insert(db, "types", new String[]{"id", "name", "category_id"}, "1", "Garages", "1", "2", "Rentals", "1",
                "3", "Cinemas", "2", "4", "Tyres", "1");
        // Names are stored HTML-escaped. Product 2 is 0.01 degrees north of product 1 (about 1.1
        // km). Product 3's offer is exactly ten characters, and the last four rows differ in
        // category, prefecture and city to exercise every filter.
        insert(db, "products", PRODUCT_COLUMNS,
                "1", "Garage &amp; Sons", "1", "1", "1", "1", "", "0", "1", "37.9800", "23.7300", "Ermou 1", "2101234567",
                "2", "Fast &quot;Rentals&quot;", "2", "1", "1", "1", "10% off all rentals", "1", "0", "37.9900", "23.7300", "Stadiou 2", "2107654321",
                "3", "Port Garage", "1", "1", "1", "2", "Ten chars!", "0", "0", "37.9420", "23.6470", "Akti 3", "2104111111",
                "4", "Chania Cars", "2", "1", "2", "3", "Free wash with service", "0", "0", "35.5138", "24.0180", "Halidon 4", "2821000000",
                "5", "Odeon", "3", "2", "1", "1", "Two tickets for one", "0", "1", "37.9810", "23.7310", "Patision 5", "2103333333");
        // Closes the handle this method opened.
        db.close();
    }

    /**
     * The values count must be a multiple of columns.length, or the last partial row runs past the
     * array and throws. insertOrThrow turns a duplicate id or other constraint failure into an
     * exception rather than skipping the row.
     */
    private static void insert(SQLiteDatabase db, String table, String[] columns, String... values) {
        for (int row = 0; row < values.length; row += columns.length) {
            ContentValues content = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                content.put(columns[i], values[row + i]);
            }
            db.insertOrThrow(table, null, content);
        }
    }

    /** Runs the main looper, for a moment and then until the condition holds or 10 s have passed. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, since background threads run in real time.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Advances the main looper's clock by 50 ms and runs what falls due. The condition is
            // checked only after this, so even a condition already true gets one pass, which idle
            // relies on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep gives background threads time to post their results.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // Throws an AssertionError, which fails the calling test.
        fail("timed out");
    }

    static void idle() throws InterruptedException {
        // A single 50 ms pass of the main looper.
        waitFor(() -> true);
    }

    static VlepoVriskoMain launcher() throws InterruptedException {
        // setup runs create, start, resume and makes the activity visible.
        VlepoVriskoMain activity = Robolectric.buildActivity(VlepoVriskoMain.class).setup().get();
        idle();
        return activity;
    }

    /** Turns the screen's pager to the page and gives that page's fragment. */
    static <T extends Fragment> T page(Activity activity, int pager, int position, Class<T> type) throws InterruptedException {
        ((ViewPager) activity.findViewById(pager)).setCurrentItem(position, false);
        // The page's fragment is created on the looper, so it has to run before the search.
        idle();
        // Returns the first fragment of the wanted type, and fails the test if the activity holds
        // none.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /** Each row's text, and its badge's name when it has one. */
    static List<String> shown(AdapterView<?> list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row for each position with no recycled view, and expects every row to
            // be a TextView.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            // Index 2 of the compound drawables is the right-hand one, where the badge sits.
            Drawable badge = row.getCompoundDrawables()[2];
            // A badge adds its resource entry name after a space, for example "Garages
            // new_product".
            items.add(row.getText() + (badge == null ? ""
                    : " " + row.getResources().getResourceEntryName(shadowOf(badge).getCreatedFromResId())));
        }
        return items;
    }

    /** Taps the row and gives the screen it starts. */
    static Intent tap(AdapterView<?> list, int position) {
        // The position doubles as the row id, and the result is the next started activity's
        // intent, or null if the tap started none.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    /** All the text a view shows, as the map stand-in's plain view shows its markers and camera. */
    static String text(View view) {
        // A ViewGroup gives its children's text concatenated depth-first, and any other view gives
        // an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
