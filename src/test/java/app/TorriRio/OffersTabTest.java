/*
 * Checks that the Offers tab, the second page of the launcher's pager, lists the prefectures and
 * their offers, narrows the list when another prefecture is chosen, and that tapping an offer
 * opens the product screen on its Offer page.
 */
package app.TorriRio;

import static app.TorriRio.Directory.idle;
import static app.TorriRio.Directory.shown;
import static app.TorriRio.Directory.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.TorriRio.Activities.VlepoVriskoProduct;
import app.TorriRio.Fragments.TabOffers;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Offers tab. */
@RunWith(RobolectricTestRunner.class)
public class OffersTabTest {

    @Test
    public void thePrefecturesOffersOpenOnTheirOfferPage() throws Exception {
        Directory.fill();
        View tab = Directory.page(Directory.launcher(), R.id.pager, 1, TabOffers.class).getView();
        Spinner prefectures = tab.findViewById(R.id.prefecturesSpinner);
        AdapterView<?> offers = tab.findViewById(android.R.id.list);
        assertEquals(List.of("Attica", "Crete"), shown(prefectures));
        assertEquals(List.of("Fast \"Rentals\" new_offer", "Odeon new_product"), shown(offers));

        // Position 1 is Crete in the list checked just above, so after the change only Crete's
        // offer is expected.
        prefectures.setSelection(1);
        idle();
        assertEquals(List.of("Chania Cars offer"), shown(offers));
        Intent intent = tap(offers, 0);
        // The tapped offer's intent carries the product as title, id and offer flag, in the same
        // layout that ProductScreenTest builds by hand; here the flag is the upper-case string
        // TRUE.
        assertEquals(List.of("Chania Cars", "4", "TRUE"), intent.getStringArrayListExtra("product"));

        // The intent returned by the tap is fed straight to a new product activity, so the test
        // shows that this intent alone is enough to build the screen.
        Activity product = Robolectric.buildActivity(VlepoVriskoProduct.class, intent).setup().get();
        idle();
        ViewPager pages = product.findViewById(R.id.productDetailsPager);
        // Current item 0 being titled Offer means a product with an offer opens on its Offer page.
        assertEquals(0, pages.getCurrentItem());
        assertEquals("Offer", pages.getAdapter().getPageTitle(0));
    }
}
