/*
 * Checks DatabaseHelper's queries directly against the rows Directory.fill inserts before each
 * test. It covers which prefectures, cities and types have products in a category, the offer rule,
 * lookup by id and the distance search. names reduces each result to strings so whole lists
 * compare in one assertion.
 */
package app.TorriRio;

import static org.junit.Assert.assertEquals;

import app.TorriRio.Helpers.DatabaseHelper;
import app.TorriRio.Models.Product;
import app.TorriRio.Models.Type;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The query rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;

    @Before
    public void fill() {
        Directory.fill();
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Products and types give getName; any other item, such as a prefecture or city, gives
     * toString. The result keeps the query's order.
     */
    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof Product ? ((Product) item).getName()
                    : item instanceof Type ? ((Type) item).getName() : item.toString());
        }
        return names;
    }

    @Test
    public void prefecturesAndCitiesAreThoseWithProductsInTheCategory() {
        // Epirus has no product and so never appears; category 2 has only Odeon, which is in
        // Attica.
        assertEquals(List.of("Attica", "Crete"), names(db.getAllPrefecturesInCategoryThatHaveProducts("1")));
        assertEquals(List.of("Attica"), names(db.getAllPrefecturesInCategoryThatHaveProducts("2")));
        // Arguments are the category id and then the prefecture id.
        assertEquals(List.of("Athens", "Piraeus"), names(db.getAllCitiesInCategoryAndPrefectureThatHaveProducts("1", "1")));
        assertEquals(List.of("Chania"), names(db.getAllCitiesInCategoryAndPrefectureThatHaveProducts("1", "2")));
        assertEquals(List.of("Athens"), names(db.getAllCitiesInCategoryAndPrefectureThatHaveProducts("2", "1")));
    }

    @Test
    public void typesAreThoseWithProductsThereFlaggedByTheirProducts() {
        List<String> shown = new ArrayList<>();
        for (Type type : db.getAllTypesThatHaveProductList("1", "1", "1")) {
            // The two flags are joined without a space, so "10" means new product 1 and new offer
            // 0.
            shown.add(type.getName() + " " + type.getCategoryId() + " " + type.getNewProduct() + type.getNewOffer());
        }
        assertEquals(List.of("Garages 1 10", "Rentals 1 01"), shown);
        assertEquals(List.of("Garages"), names(db.getAllTypesThatHaveProductList("1", "1", "2")));
        // Names come back exactly as stored, still HTML-escaped.
        assertEquals(List.of("Fast &quot;Rentals&quot;"), names(db.getAllProductsCursorDirect("2", "1", "1", "1")));
    }

    @Test
    public void anOfferIsAnOfferTextLongerThanTenCharacters() {
        // Attica has Fast Rentals and Odeon with long offers, and Crete has Chania Cars.
        assertEquals(List.of("Attica", "Crete"), names(db.getAllPrefecturesInCategoryThatHaveOffer()));
        // Port Garage's offer has exactly ten characters, Garage & Sons none.
        assertEquals(List.of("Fast &quot;Rentals&quot;", "Odeon"), names(db.getAllOffers("1")));
        // An empty offer comes back as an empty string, while an unknown id gives no product at
        // all.
        assertEquals("", db.getProduct("1").getOffer());
        assertEquals(null, db.getProduct("99"));
    }

    @Test
    public void nearbyProductsAreThoseOfTheCategoryWithinTheDistance() {
        // At Garage & Sons: Fast Rentals lies 1.1 km north, Port Garage 11 km away.
        assertEquals(List.of("Garage &amp; Sons"), names(db.getAllProductsGeo("37.98", "23.73", 1, "1", false)));
        // Two kilometres are enough to reach Fast Rentals.
        assertEquals(List.of("Fast &quot;Rentals&quot;", "Garage &amp; Sons"),
                names(db.getAllProductsGeo("37.98", "23.73", 2, "1", false)));
        assertEquals(List.of("Fast &quot;Rentals&quot;", "Garage &amp; Sons", "Port Garage"),
                names(db.getAllProductsGeo("37.98", "23.73", 12, "1", false)));
        // With true, Port Garage drops out because its ten-character offer does not count.
        assertEquals(List.of("Fast &quot;Rentals&quot;"), names(db.getAllProductsGeo("37.98", "23.73", 12, "1", true)));
        // The category argument limits the search, so only Odeon is found close by in category 2.
        assertEquals(List.of("Odeon"), names(db.getAllProductsGeo("37.98", "23.73", 2, "2", false)));
    }
}
