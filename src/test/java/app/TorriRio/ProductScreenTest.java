/*
 * Opens the product activity with a title, a product id and an offer flag in its "product" extra,
 * after Directory.fill(), and checks the pager's pages, each page's content, the text of the map
 * stub and the Share intent. The page list depends on the offer flag and on the network: once the
 * active network is removed, only Offer and Information remain. Photos are served by a local
 * Portal. The map's camera frames the device's last fix together with the product while location
 * permission is granted, and the product alone once it is denied.
 */
package app.TorriRio;

import static app.TorriRio.Directory.idle;
import static app.TorriRio.Directory.text;
import static app.TorriRio.Directory.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import app.TorriRio.Activities.VlepoVriskoProduct;
import app.TorriRio.Fragments.ProductImages;
import app.TorriRio.Fragments.ProductInformation;
import app.TorriRio.Fragments.ProductMap;
import app.TorriRio.Fragments.ProductOffer;
import app.TorriRio.Helpers.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The product screen: its pages, photos, map and Share. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreenTest {

    /**
     * The application context, whose connectivity and location services are shadowed by the tests
     * below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts with fine location granted; the third test revokes it partway through, so
     * that the map's fallback to the product can be seen.
     */
    @Before
    public void fill() {
        Directory.fill();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Activity open(String id, String hasOffer) throws InterruptedException {
        // The extra is laid out as title, id and offer flag; in these tests the title is only
        // checked as the action-bar title.
        Intent intent = new Intent().putStringArrayListExtra("product", new ArrayList<>(List.of("Name", id, hasOffer)));
        Activity activity = Robolectric.buildActivity(VlepoVriskoProduct.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Titles are read from the adapter rather than from built pages, so pages that the pager has
     * not yet instantiated are counted too.
     */
    private static List<String> pageTitles(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.productDetailsPager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    private static View page(Activity activity, int position, Class<? extends Fragment> type) throws InterruptedException {
        return Directory.page(activity, R.id.productDetailsPager, position, type).getView();
    }

    /**
     * Gives the resource entry name that Robolectric recorded for the drawable; a null drawable
     * stays null, so an empty image slot can be asserted.
     */
    private static String resourceName(Drawable drawable) {
        return drawable == null ? null
                : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    @Test
    public void theScreenShowsTheProductsOfferInformationImagesMapAndSharesIt() throws Exception {
        // Product 2 with an offer gets all four pages, with Offer first.
        Activity activity = open("2", "true");
        assertEquals(List.of("Offer", "Information", "Images", "Map"), pageTitles(activity));
        assertEquals("Name", activity.getActionBar().getTitle().toString());

        View offer = page(activity, 0, ProductOffer.class);
        // The offer text ends with two line breaks, and the comparison keeps them.
        assertEquals("10% off all rentals\n\n", ((TextView) offer.findViewById(R.id.productOffer)).getText().toString());
        // getCompoundDrawables returns left, top, right and bottom, so index 0 is the left mark
        // and index 2 the right one.
        Drawable[] marks = ((TextView) offer.findViewById(R.id.providedBy)).getCompoundDrawables();
        assertEquals("scissors", resourceName(marks[0]));
        assertEquals("newword", resourceName(marks[2]));

        View information = page(activity, 1, ProductInformation.class);
        // The name keeps its plain quotes here, while the Share subject below carries them as
        // &quot; entities.
        assertEquals("Fast \"Rentals\"", ((TextView) information.findViewById(R.id.productName)).getText().toString());
        assertEquals("Stadiou 2", ((TextView) information.findViewById(R.id.productAddress)).getText().toString());
        assertEquals(View.GONE, information.findViewById(R.id.productMail).getVisibility());
        assertEquals(View.GONE, information.findViewById(R.id.productWebsite).getVisibility());

        // The first image slot holds the noimages drawable resource.
        View images = page(activity, 2, ProductImages.class);
        assertEquals("noimages", resourceName(((ImageView) images.findViewById(R.id.imageView1)).getDrawable()));

        View mapView = page(activity, 3, ProductMap.class);
        // The map stub writes its text only after the posted getMapAsync callback has moved the
        // camera, so the text is read once it contains "camera".
        waitFor(() -> text(mapView).contains("camera"));
        // Following GoogleMap.show(): an ImageSpan over one space for the marker icon, another
        // space, the title, a newline, then the snippet, which here joins the address and phone
        // with " - ".
        assertTrue(text(mapView), text(mapView).startsWith(" \u0020Fast \"Rentals\"\nStadiou 2 - 2107654321"));
        // A lone target with zoom 15 prints as "camera 37.99,23.73 zoom 15.0": LatLng joins the
        // degrees with a comma and the Float zoom prints with .0.
        assertTrue(text(mapView), text(mapView).endsWith("camera 37.99,23.73 zoom 15.0"));

        // Rebuilding the options menu sets the ShareActionProvider's intent, which is then read
        // back from the ActivityChooserModel kept under the provider's default history file.
        activity.invalidateOptionsMenu();
        idle();
        Intent share = ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
        assertEquals("Fast &quot;Rentals&quot;", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("view=item&id=2"));
    }

    @Test
    public void thePagesFollowTheConnectionAndTheOffer() throws Exception {
        // Product 1 without an offer, while online, gets three pages and no Offer page.
        assertEquals(List.of("Information", "Images", "Map"), pageTitles(open("1", "false")));
        // With no active network info the device counts as offline, and from then on Images and
        // Map are left out.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The upper-case TRUE flag is still expected to give an Offer page.
        assertEquals(List.of("Offer", "Information"), pageTitles(open("2", "TRUE")));
        assertEquals(List.of("Information"), pageTitles(open("1", "false")));
    }

    @Test
    public void photosLoadIntoTheirOwnSlotsAndTheMapFramesTheDeviceOrWithoutPermissionTheProduct() throws Exception {
        // This GPS fix becomes the last known location, which the fused location stub reads from
        // LocationManager.
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(37.97);
        device.setLongitude(23.71);
        device.setTime(1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
        // Portal serves stubs/events-portal on a free local port; closing it also clears the
        // events.portal property.
        try (Portal portal = new Portal()) {
            // Points product 1's image1 column at the Portal's jazz.png, so its photo has to be
            // downloaded.
            new DatabaseHelper(app).getWritableDatabase().execSQL("UPDATE products SET image1 = ? WHERE id = ?",
                    new Object[]{portal.address + "/images/jazz.png", "1"});
            Activity activity = open("1", "false");
            // Without an Offer page, Images is at position 1 and Map at position 2.
            View images = page(activity, 1, ProductImages.class);
            ImageView second = images.findViewById(R.id.imageView2);
            // The downloaded photo is expected in imageView2, while imageView1 stays empty with no
            // placeholder.
            waitFor(() -> second.getDrawable() instanceof BitmapDrawable);
            assertNull(((ImageView) images.findViewById(R.id.imageView1)).getDrawable());

            View map = page(activity, 2, ProductMap.class);
            waitFor(() -> text(map).contains("camera"));
            // With a device fix the camera frames both points: device 37.97,23.71 and product
            // 37.98,23.73 give southwest 37.97,23.71 and northeast 37.98,23.73, printed with " to
            // " and no zoom, since newLatLngBounds sets none.
            assertTrue(text(map), text(map).endsWith("camera 37.97,23.71 to 37.98,23.73"));
        }
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        View alone = page(open("1", "false"), 2, ProductMap.class);
        waitFor(() -> text(alone).contains("camera"));
        // Without permission the camera targets product 1 alone at zoom 15, after its snippet and
        // a blank line.
        assertTrue(text(alone), text(alone).endsWith("Ermou 1 - 2101234567\n\ncamera 37.98,23.73 zoom 15.0"));
    }
}
