/*
 * Lists the products of one type in a grid and opens the detail screen for a tapped product.
 * onCreate reads the "products" extra list, sets the title and calls getProductsFromDatabase. That
 * method posts the query to the main thread's queue, so the grid adapter is set after onCreate
 * returns. The click listener checks whether the product has an offer and passes name, id and that
 * flag to VlepoVriskoProduct, whose index order must match.
 */
package app.TorriRio.Activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.TorriRio.ArrayAdapters.ProductsArrayAdapter;
import app.TorriRio.Helpers.DatabaseHelper;
import app.TorriRio.Helpers.TypefaceSpan;
import app.TorriRio.Helpers.VlepoVrisko;
import app.TorriRio.Models.Product;
import app.TorriRio.R;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class VlepoVriskoProducts extends Activity {

    private ProductsArrayAdapter productsArrayAdapter;
    private Product selectedProduct;
    private GridView productsView;
    /**
     * Replaced by each database method; the click handler closes whichever helper this field holds
     * at that moment.
     */
    private DatabaseHelper db;
    /**
     * Index 0 is the type name for the title; indexes 1 to 4 are the type id, category id,
     * prefecture id and city id, in the order VlepoVriskoTypes builds them and the products query
     * takes them.
     */
    private ArrayList<String> productValues;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }
    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);

        //Set Screen content
        setContentView(R.layout.list_products);

        //Get extras
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        productValues = extras.getStringArrayList("products");

        // Replace HTML entities in the Type Title
        SpannableString s = new SpannableString(productValues.get(0)
                .replace("&quot;", "\"").replace("amp;", ""));
        // Decodes &quot; and, by dropping "amp;", &amp;, then applies the custom font to the whole
        // title.
        s.setSpan(new TypefaceSpan(this, "fonts/pfsugar-regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //Action Bar setup
        ActionBar actionBar = this.getActionBar();

        if (actionBar != null) {
            //Enable the "Home" button as an Up button
            actionBar.setDisplayHomeAsUpEnabled(true);

            //Set Screen Title
            actionBar.setTitle(s);
        }

        //Screen elements
        productsView = (GridView) findViewById(R.id.productListView);

        //Populate view
        getProductsFromDatabase();

        //GridView Click Listener for Products activity
        productsView.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            
            // Closes the list's helper, after which hasOffer opens a new one and loads the product
            // again by id to compute the flag. The values go in the order VlepoVriskoProduct
            // reads: name at 0, id at 1, and the flag as "true" or "false" at 2.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //Close the database
                db.close();
                
                //Get selected item
                selectedProduct = productsArrayAdapter.getItem(position);
                
                //Create list of values to pass to Product Details activity
                ArrayList<String> selectedProductInfo = new ArrayList<String>();
                
                String[] selectedProductValues = {selectedProduct.getName(),
                        selectedProduct.getId(), String.valueOf(hasOffer(selectedProduct.getId()))};
                
                // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList, which
                // is the type putStringArrayListExtra requires.
                Collection<String> productsCollection = Arrays.asList(selectedProductValues);
                selectedProductInfo.addAll(productsCollection);
                
                //Call the next Activity
                Intent intent = new Intent(getApplicationContext(), VlepoVriskoProduct.class);
                
                //Pass the list of values
                intent.putStringArrayListExtra("product", selectedProductInfo);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void getProductsFromDatabase() {
        //Load for current Type Id
        db = new DatabaseHelper(this);
        
        //Load Relevant Products
        Handler handler = new Handler();
        // A Handler created on the main thread runs the posted Runnable later on that same thread,
        // so the query is deferred until onCreate returns but does not move off the UI thread.
        handler.post(new Runnable() {
            
            @Override
            public void run () {
                //Setup ArrayAdapter
                productsArrayAdapter = new ProductsArrayAdapter(VlepoVrisko.getAppContext(),
                        db.getAllProductsCursorDirect(productValues.get(1),
                                productValues.get(2), productValues.get(3), productValues.get(4)));
                productsView.setAdapter(productsArrayAdapter);
                db.close();
            }
        });
    }

    /**
     * A product counts as having an offer when its offer text is longer than 10 characters: 10
     * characters gives false and 11 gives true. Calling length on a null offer throws.
     */
    public boolean hasOffer(String id) {
        db = new DatabaseHelper(this);
        boolean hasOffer = db.getProduct(id).getOffer().length() > 10;
        db.close();
        return hasOffer;
    }
}
