/*
 * Copies one products row into string fields, looking up each column by name so the order of
 * columns in the query does not matter. The database helper builds it from SELECT * rows. Its
 * offer text decides whether it counts as an offer, and lat and lon are parsed as numbers for the
 * distance search.
 */
package app.TorriRio.Models;

import android.database.Cursor;

/**
 * A product (a business) of the local directory database, read from a row of its products table by
 * column name. nof is "1" when the offer is new and dat is "1" when the product is new.
 */
public class Product {
    private String id;
    private String name;
    private String type_id;
    private String category_id;
    private String address;
    private String telephone;
    private String mobile;
    private String mail;
    private String intro_text;
    private String site;
    private String facebook;
    private String offer;
    private String nof;
    private String dat;
    private String lat;
    private String lon;
    private String image0;
    private String image1;
    private String image2;
    private String image3;
    private String image4;

    /**
     * All 21 columns must be in the cursor: getColumnIndexOrThrow throws IllegalArgumentException
     * for a missing name, so a narrower SELECT would fail here. The cursor must already sit on a
     * row, as it does inside the helper's moveToNext loop.
     */
    public Product(Cursor cursor) {
        id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        type_id = cursor.getString(cursor.getColumnIndexOrThrow("type_id"));
        category_id = cursor.getString(cursor.getColumnIndexOrThrow("category_id"));
        address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
        telephone = cursor.getString(cursor.getColumnIndexOrThrow("telephone"));
        mobile = cursor.getString(cursor.getColumnIndexOrThrow("mobile"));
        mail = cursor.getString(cursor.getColumnIndexOrThrow("mail"));
        intro_text = cursor.getString(cursor.getColumnIndexOrThrow("intro_text"));
        site = cursor.getString(cursor.getColumnIndexOrThrow("site"));
        facebook = cursor.getString(cursor.getColumnIndexOrThrow("facebook"));
        // The offer text counts as an offer only when it is longer than 10 characters, as the
        // helper's HAS_OFFER test decides.
        offer = cursor.getString(cursor.getColumnIndexOrThrow("offer"));
        nof = cursor.getString(cursor.getColumnIndexOrThrow("nof"));
        dat = cursor.getString(cursor.getColumnIndexOrThrow("dat"));
        // Kept as text; products with empty coordinates are left out of the distance search before
        // any parsing.
        lat = cursor.getString(cursor.getColumnIndexOrThrow("lat"));
        lon = cursor.getString(cursor.getColumnIndexOrThrow("lon"));
        // Five separate image columns, read the same way; the row holds no count of how many are
        // set.
        image0 = cursor.getString(cursor.getColumnIndexOrThrow("image0"));
        image1 = cursor.getString(cursor.getColumnIndexOrThrow("image1"));
        image2 = cursor.getString(cursor.getColumnIndexOrThrow("image2"));
        image3 = cursor.getString(cursor.getColumnIndexOrThrow("image3"));
        image4 = cursor.getString(cursor.getColumnIndexOrThrow("image4"));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType_id() {
        return type_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMail() {
        return mail;
    }

    public String getIntro_text() {
        return intro_text;
    }

    public String getSite() {
        return site;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getOffer() {
        return offer;
    }

    public String getNof() {
        return nof;
    }

    public String getDat() {
        return dat;
    }

    /**
     * The distance search parses this with Double.parseDouble, so it must hold a plain number
     * whenever it is not empty.
     */
    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getImage0() {
        return image0;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImage3() {
        return image3;
    }

    public String getImage4() {
        return image4;
    }
}
