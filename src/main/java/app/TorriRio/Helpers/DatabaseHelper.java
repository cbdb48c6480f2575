/*
 * Builds and queries the local directory database. On first open, onCreate runs each statement of
 * the schema asset, and every lookup after that goes through query on a readable database. Spinner
 * lists come from joins with the products table, so a prefecture, city or type appears only when
 * at least one matching product exists. Product lists share one private method that reads full
 * rows into Product, and the nearby search filters those rows by distance in Java.
 */
package app.TorriRio.Helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import app.TorriRio.Models.Category;
import app.TorriRio.Models.City;
import app.TorriRio.Models.Prefecture;
import app.TorriRio.Models.Product;
import app.TorriRio.Models.Type;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The local directory database, vlepovrisko.sqlite. It is created on first use from the asset
 * vlepovrisko.sql, which holds the schema, the categories and the directory's own rows.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "vlepovrisko.sqlite";
    private static final String SCHEMA_ASSET = "vlepovrisko.sql";
    /** A product has an offer when its offer text is longer than 10 characters, as VlepoVriskoProducts.hasOffer decides. */
    private static final String HAS_OFFER = "length(p.offer) > 10";

    private final Context context;

    public DatabaseHelper(Context context) {
        // At version 1 with an empty onUpgrade, onCreate runs only when the database file does not
        // exist yet.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    /** The folder of the database file, ending with a separator. */
    public static String getDatabaseFolder() {
        // Needs the application's onCreate to have run, since the context comes from VlepoVrisko.
        return VlepoVrisko.getAppContext().getDatabasePath(DATABASE_NAME).getParent() + File.separator;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement of the asset ends with a semicolon at the end of its line.
        try (InputStream schema = context.getAssets().open(SCHEMA_ASSET)) {
            // The delimiter is a semicolon, optional spaces, then a line break or the end. So
            // "INSERT ...;\nINSERT ...;" gives two statements, while a semicolon in the middle of
            // a line does not split one.
            Scanner statements = new Scanner(schema, "UTF-8").useDelimiter(";\\s*(\\n|$)");
            while (statements.hasNext()) {
                String statement = statements.next().trim();
                // Blank pieces, such as whitespace after the last statement, are skipped.
                if (statement.length() > 0) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // Failing here makes the open itself fail, rather than handing out a database without
            // its tables.
            throw new IllegalStateException("Cannot read " + SCHEMA_ASSET, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private Cursor query(String sql, String... args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    public ArrayList<Category> getAllCategories() {
        ArrayList<Category> categories = new ArrayList<Category>();
        Cursor cursor = query("SELECT id, name FROM categories ORDER BY id");
        while (cursor.moveToNext()) {
            categories.add(new Category(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return categories;
    }

    private ArrayList<Prefecture> prefectures(String where, String... args) {
        ArrayList<Prefecture> prefectures = new ArrayList<Prefecture>();
        // The WHERE fragment is pasted into the SQL, so callers pass fixed text and put values in
        // args as ? parameters. DISTINCT keeps one row per prefecture however many products match.
        Cursor cursor = query("SELECT DISTINCT r.id, r.name FROM prefectures r"
                + " JOIN products p ON p.prefecture_id = r.id WHERE " + where + " ORDER BY r.name", args);
        while (cursor.moveToNext()) {
            prefectures.add(new Prefecture(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return prefectures;
    }

    public ArrayList<Prefecture> getAllPrefecturesInCategoryThatHaveProducts(String categoryId) {
        return prefectures("p.category_id = ?", categoryId);
    }

    public ArrayList<Prefecture> getAllPrefecturesInCategoryThatHaveOffer() {
        return prefectures(HAS_OFFER);
    }

    public ArrayList<City> getAllCitiesInCategoryAndPrefectureThatHaveProducts(String categoryId, String prefectureId) {
        ArrayList<City> cities = new ArrayList<City>();
        Cursor cursor = query("SELECT DISTINCT c.id, c.name FROM cities c JOIN products p ON p.city_id = c.id"
                + " WHERE p.category_id = ? AND p.prefecture_id = ? ORDER BY c.name", categoryId, prefectureId);
        while (cursor.moveToNext()) {
            cities.add(new City(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return cities;
    }

    /** A type's flags are "1" when one of its products there is new (dat) or has a new offer (nof). */
    public ArrayList<Type> getAllTypesThatHaveProductList(String categoryId, String prefectureId, String cityId) {
        ArrayList<Type> types = new ArrayList<Type>();
        // MAX over a comparison gives 1 when any of the type's products there matches and 0
        // otherwise, read as "1" or "0". For products with dat '0' and '1', the type gets "1".
        Cursor cursor = query("SELECT t.id, t.name, t.category_id, MAX(p.dat = '1'), MAX(p.nof = '1')"
                + " FROM types t JOIN products p ON p.type_id = t.id"
                + " WHERE p.category_id = ? AND p.prefecture_id = ? AND p.city_id = ?"
                + " GROUP BY t.id ORDER BY t.name", categoryId, prefectureId, cityId);
        while (cursor.moveToNext()) {
            types.add(new Type(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return types;
    }

    private ArrayList<Product> products(String where, String... args) {
        ArrayList<Product> products = new ArrayList<Product>();
        // SELECT * gives Product every column it reads by name, ordered by product name.
        Cursor cursor = query("SELECT * FROM products p WHERE " + where + " ORDER BY p.name", args);
        while (cursor.moveToNext()) {
            products.add(new Product(cursor));
        }
        cursor.close();
        return products;
    }

    public ArrayList<Product> getAllProductsCursorDirect(String typeId, String categoryId, String prefectureId, String cityId) {
        return products("p.type_id = ? AND p.category_id = ? AND p.prefecture_id = ? AND p.city_id = ?",
                typeId, categoryId, prefectureId, cityId);
    }

    /** The product with that id, or null when there is none. */
    public Product getProduct(String id) {
        ArrayList<Product> products = products("p.id = ?", id);
        // With several matching rows, the first by name is returned.
        return products.isEmpty() ? null : products.get(0);
    }

    public ArrayList<Product> getAllOffers(String prefectureId) {
        return products("p.prefecture_id = ? AND " + HAS_OFFER, prefectureId);
    }

    /**
     * The products of the category, with hasOffer only those with an offer, that lie at most
     * distanceKm from lat, lon. Products without coordinates are left out.
     */
    public ArrayList<Product> getAllProductsGeo(String lat, String lon, double distanceKm, String categoryId, boolean hasOffer) {
        ArrayList<Product> nearby = new ArrayList<Product>();
        float[] distance = new float[1];
        // Rows whose lat or lon is empty or NULL fail the <> test and are never parsed.
        for (Product product : products("p.category_id = ? AND p.lat <> '' AND p.lon <> ''"
                + (hasOffer ? " AND " + HAS_OFFER : ""), categoryId)) {
            // Coordinates are parsed from strings, so a value that is not a number throws
            // NumberFormatException. distance[0] is overwritten on each pass with the metres
            // between the two points.
            Location.distanceBetween(Double.parseDouble(lat), Double.parseDouble(lon),
                    Double.parseDouble(product.getLat()), Double.parseDouble(product.getLon()), distance);
            // The limit is in kilometres and the distance in metres: with distanceKm 2.5, a
            // product 2,400 m away is kept and one 2,600 m away is not.
            if (distance[0] <= distanceKm * 1000) {
                nearby.add(product);
            }
        }
        return nearby;
    }
}
