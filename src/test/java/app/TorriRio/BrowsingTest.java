/*
 * Walks the browse path from the launcher's tabs through a category, its types screen and its
 * products screen to one product, checking each screen's rows with Directory.shown and the extras
 * each tap puts in the started intent. Robolectric only records a started activity, so each next
 * screen is built by hand from the captured intent. The last test checks the offer flag a product
 * tap passes, and that the chosen city survives a recreate but is reset when the prefecture
 * changes.
 */
package app.TorriRio;

import static app.TorriRio.Directory.idle;
import static app.TorriRio.Directory.shown;
import static app.TorriRio.Directory.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;

import app.TorriRio.Activities.VlepoVriskoProduct;
import app.TorriRio.Activities.VlepoVriskoProducts;
import app.TorriRio.Activities.VlepoVriskoTypes;
import app.TorriRio.Fragments.TabCategories;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher, its Categories tab, the types screen and the products screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    @Before
    public void fill() {
        Directory.fill();
    }

    @Test
    public void theLauncherShowsItsFourTabs() throws Exception {
        // The titles come from the pager's adapter, not from the views on screen.
        PagerAdapter tabs = ((ViewPager) Directory.launcher().findViewById(R.id.pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) {
            titles.add(tabs.getPageTitle(i).toString());
        }
        assertEquals(List.of("Categories", "Offers", "Events", "Around"), titles);
    }

    @Test
    public void aCategoryLeadsThroughItsTypesAndProductsToAProduct() throws Exception {
        Activity launcher = Directory.launcher();
        AdapterView<?> categories = Directory.page(launcher, R.id.pager, 0, TabCategories.class)
                .getView().findViewById(android.R.id.list);
        assertEquals(8, categories.getAdapter().getCount());
        Intent types = tap(categories, 0);
        // The category extra holds the category's name followed by its id.
        assertEquals(List.of("Cars", "1"), types.getStringArrayListExtra("category"));

        // The types screen is built from the captured intent, and the looper then runs so its
        // spinners and grid can fill.
        Activity typesScreen = Robolectric.buildActivity(VlepoVriskoTypes.class, types).setup().get();
        idle();
        assertEquals("Cars", typesScreen.getActionBar().getTitle().toString());
        Spinner prefectures = typesScreen.findViewById(R.id.spinnerPrefecture);
        Spinner cities = typesScreen.findViewById(R.id.spinnerCity);
        GridView grid = typesScreen.findViewById(R.id.typesListView);
        // Epirus has no products and so is not offered.
        assertEquals(List.of("Attica", "Crete"), shown(prefectures));
        assertEquals(List.of("Athens", "Piraeus"), shown(cities));
        // Each type is followed by its badge's drawable name, and Tyres, with no products, is left
        // out.
        assertEquals(List.of("Garages new_product", "Rentals new_offer"), shown(grid));
        prefectures.setSelection(1);
        idle();
        // In Crete only Chania has products, and only of the Rentals type.
        assertEquals(List.of("Chania"), shown(cities));
        assertEquals(List.of("Rentals"), shown(grid));
        prefectures.setSelection(0);
        idle();
        Intent products = tap(grid, 0);
        // The products extra holds the type's name and id followed by three more ids, all 1 here.
        assertEquals(List.of("Garages", "1", "1", "1", "1"), products.getStringArrayListExtra("products"));

        Activity productsScreen = Robolectric.buildActivity(VlepoVriskoProducts.class, products).setup().get();
        idle();
        GridView productsGrid = productsScreen.findViewById(R.id.productListView);
        // The row shows the decoded name, while the extra below keeps it HTML-escaped.
        assertEquals(List.of("Garage & Sons new_product"), shown(productsGrid));
        Intent product = tap(productsGrid, 0);
        assertEquals(VlepoVriskoProduct.class.getName(), product.getComponent().getClassName());
        // The last element is false because this product's offer text is empty.
        assertEquals(List.of("Garage &amp; Sons", "1", "false"), product.getStringArrayListExtra("product"));
    }

    @Test
    public void theProductsScreenPassesTheOfferFlagAndTheChosenCityOutlivesARotationButNotANewPrefecture() throws Exception {
        // Built directly, with type 2, Rentals, in place of the first id.
        Intent intent = new Intent().putStringArrayListExtra("products",
                new ArrayList<>(List.of("Rentals", "2", "1", "1", "1")));
        Activity productsScreen = Robolectric.buildActivity(VlepoVriskoProducts.class, intent).setup().get();
        idle();
        Intent product = tap(productsScreen.findViewById(R.id.productListView), 0);
        // True, since this product's offer text is longer than ten characters.
        assertEquals(List.of("Fast &quot;Rentals&quot;", "2", "true"), product.getStringArrayListExtra("product"));

        intent = new Intent().putStringArrayListExtra("category", new ArrayList<>(List.of("Cars", "1")));
        ActivityController<VlepoVriskoTypes> controller =
                Robolectric.buildActivity(VlepoVriskoTypes.class, intent).setup();
        idle();
        ((Spinner) controller.get().findViewById(R.id.spinnerCity)).setSelection(1);
        idle();
        // Recreated after choosing Piraeus, whose only product is Port Garage of the Garages type.
        controller.recreate();
        idle();
        Spinner cities = controller.get().findViewById(R.id.spinnerCity);
        assertEquals("Piraeus", cities.getSelectedItem().toString());
        assertEquals(List.of("Garages"), shown(controller.get().findViewById(R.id.typesListView)));
        ((Spinner) controller.get().findViewById(R.id.spinnerPrefecture)).setSelection(1);
        idle();
        // A new prefecture drops the kept city, and Crete's only city is selected.
        assertEquals("Chania", cities.getSelectedItem().toString());
        assertEquals(List.of("Rentals"), shown(controller.get().findViewById(R.id.typesListView)));
    }
}
