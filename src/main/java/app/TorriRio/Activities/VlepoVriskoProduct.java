/*
 * Shows one product's details in a swipeable pager whose pages depend on whether the device is
 * online and whether the product has an offer. onCreate reads the "product" extra list, sets the
 * action bar title and loads the Product from the database by id. It then picks one of four
 * FragmentPagerAdapter subclasses, each of which builds its pages by calling the activity's
 * fragment factory methods. Those methods pack Product fields into string arrays passed as
 * arguments. The Product must be loaded before any adapter asks for a page or the share menu is
 * built, which is why getProductFromDatabase runs before setAdapter.
 */
package app.TorriRio.Activities;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ShareActionProvider;

import app.TorriRio.Fragments.ProductImages;
import app.TorriRio.Fragments.ProductInformation;
import app.TorriRio.Fragments.ProductMap;
import app.TorriRio.Fragments.ProductOffer;
import app.TorriRio.Helpers.DatabaseHelper;
import app.TorriRio.Helpers.NetworkChecker;
import app.TorriRio.Helpers.TypefaceSpan;
import app.TorriRio.Models.Product;
import app.TorriRio.R;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class VlepoVriskoProduct extends FragmentActivity {

    /**
     * Built by VlepoVriskoProducts: index 0 is the display name, index 1 the product id used for
     * the database lookup, and index 2 the text "true" or "false" telling whether the product has
     * an offer.
     */
    private ArrayList<String> productValues;
    /**
     * Set once in onCreate and read by every fragment factory and by the share intent, so it has
     * to be loaded before the pager adapter or the options menu asks for it.
     */
    private Product product;

    //Share Action Provider
    private ShareActionProvider shareActionProvider;

    //List titles
    private String[] fragmentTitles;

    @Override
    protected void onStart() {
        super.onStart();
        // Starts an analytics session while the screen is visible; onStop ends it before calling
        // the superclass, so every start is paired with an end.
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }
    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops the window background drawable so only the layout's own content is drawn.
        getWindow().setBackgroundDrawable(null);

        //Set content view
        setContentView(R.layout.activity_product);

        //Get extras
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras returns null for an intent started without extras, and this line would then
        // throw; the list screen always puts the "product" list before starting this activity.
        productValues = extras.getStringArrayList("product");

        // Replace HTML entities in the Product Title
        SpannableString s = new SpannableString(productValues.get(0)
                .replace("&quot;", "\"").replace("amp;", "").replace("&#039;", "'"));
        // The line above decodes the name: &quot; becomes a double quote, &#039; becomes an
        // apostrophe, and removing "amp;" turns &amp; into &. For example, "A &amp; B" shows as "A
        // & B". The span applies the custom font to the whole title.
        s.setSpan(new TypefaceSpan(this, "fonts/pfsugar-regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //Action Bar setup
        ActionBar actionBar = this.getActionBar();

        // getActionBar returns null when the theme has no action bar; in that case the Up button
        // and the title are skipped.
        if (actionBar != null) {
            //Enable the "Home" button as an Up button
            actionBar.setDisplayHomeAsUpEnabled(true);

            //Set Screen Title
            actionBar.setTitle(s);
        }

        //Fragment titles
        fragmentTitles = new String[] {getString(R.string.offer),
                getString(R.string.information), getString(R.string.images),
                getString(R.string.map)};

        //Create Product Object
        getProductFromDatabase();

        //Check connection first
        Boolean isConnected = NetworkChecker.isNetworkAvailable(this);

        //Check if has offer
        Boolean hasOffer = Boolean.parseBoolean(productValues.get(2));

        //Startup View Pager
        ViewPager productViewPager = (ViewPager) findViewById(R.id.productDetailsPager);

        // parseBoolean yields true only for "true" in any letter case. Online with an offer gives
        // Offer, Information, Images, Map; offline with an offer gives Offer and Information;
        // online without an offer gives Information, Images, Map; offline without an offer gives
        // only Information. Images and Map therefore appear only when a connection was found at
        // creation time.
        if (isConnected && hasOffer) {
            //Most inclusive adapter product offer web
            ProductOfferWebAdapter productOfferWebAdapter = new ProductOfferWebAdapter(getFragmentManager());
            // The v13 FragmentPagerAdapter works with framework fragments, so the framework
            // FragmentManager from getFragmentManager is passed rather than the support one.
            productViewPager.setAdapter(productOfferWebAdapter);

        } else if (!isConnected && hasOffer) {
            //Product offer and no web
            ProductOfferAdapter productOfferAdapter = new ProductOfferAdapter(getFragmentManager());
            productViewPager.setAdapter(productOfferAdapter);

        } else if (isConnected) {
            //No Offer but web
            ProductWebAdapter productWebAdapter = new ProductWebAdapter(getFragmentManager());
            productViewPager.setAdapter(productWebAdapter);

        } else {
            //Basic
            ProductAdapter productAdapter = new ProductAdapter(getFragmentManager());
            productViewPager.setAdapter(productAdapter);
        }

    }

    /**
     * The menu is built after onCreate has loaded product, so setShareIntent can read the name and
     * id here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to action bar if it is present.
        getMenuInflater().inflate(R.menu.products, menu);

        //Get the item
        MenuItem shareItem = menu.findItem(R.id.shareItemMenu);

        //Attach an intent to this ShareActionProvider
        shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
        setShareIntent();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button (android.R.id.home) acts like Back and returns to the previous screen
        // instead of starting a new one.
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    //Method to call the shareItem Intent
    private void setShareIntent() {
        // The provider is null when the menu item has no action provider; then no share intent is
        // attached and sharing does nothing.
        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(shareItemIntent());
        }
    }
    
    
    /**
     * Builds a plain-text send intent whose subject is the product name and whose text is a fixed
     * web address with the product id appended, so each product shares its own page.
     */
    private Intent shareItemIntent() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, product.getName());
        i.putExtra(Intent.EXTRA_TEXT, "http://directory.example/index.php?option=com_k2&view=item&id="
                + product.getId());
        return i;
    }

    /**
     * Opens a helper only for this lookup and closes it afterwards; product becomes whatever
     * getProduct returns for the id at index 1 of the extras.
     */
    void getProductFromDatabase() {
        //Source rows with product details
        DatabaseHelper db = new DatabaseHelper(this);
        product = db.getProduct(productValues.get(1));
        db.close();
    }
    
    /**
     * Each factory returns a new fragment with one string array under a fixed key. The key and the
     * element order are what the fragment receives, so changing either means changing the fragment
     * too. This one passes the offer text first and getNof second.
     */
    public Fragment fragmentOffer() {
        Fragment fragmentOffer = new ProductOffer();
        Bundle argsOffer = new Bundle();

        String[] pOffer = {product.getOffer(), product.getNof()};
        argsOffer.putStringArray("productOfferArgs", pOffer);
        fragmentOffer.setArguments(argsOffer);

        return fragmentOffer;
    }

    /**
     * Eight values in this order: decoded name, address, telephone, mobile, mail, intro text,
     * site, Facebook. The name gets the same entity decoding as the title.
     */
    public Fragment fragmentInfo() {
        Fragment fragmentInfo = new ProductInformation();
        Bundle argsInfo = new Bundle();

        String[] pInfo = {product.getName().replace("&quot;", "\"")
                .replace("amp;", "").replace("&#039;", "'"),
                product.getAddress(), product.getTelephone(),
                product.getMobile(), product.getMail(), product.getIntro_text(),
                product.getSite(), product.getFacebook()};
        argsInfo.putStringArray("productInfoArgs", pInfo);
        fragmentInfo.setArguments(argsInfo);

        return fragmentInfo;
    }

    /**
     * Five image values, getImage0 to getImage4, in that order.
     */
    public Fragment fragmentPhotos() {
        Fragment fragmentPhotos = new ProductImages();
        Bundle argsPhoto = new Bundle();

        String[] pPhoto = {product.getImage0(), product.getImage1(),
                product.getImage2(), product.getImage3(), product.getImage4()};
        argsPhoto.putStringArray("productPhotoArgs", pPhoto);
        fragmentPhotos.setArguments(argsPhoto);

        return fragmentPhotos;
    }

    /**
     * Decoded name, address and telephone, then latitude and longitude as strings.
     */
    public Fragment fragmentMap() {
        Fragment fragmentMap = new ProductMap();
        Bundle argsMap = new Bundle();

        String[] pMap = {product.getName().replace("&quot;", "\"")
                .replace("amp;", "").replace("&#039;", "'"),
                product.getAddress(), product.getTelephone(), product.getLat(),
                product.getLon()};
        argsMap.putStringArray("productMapArgs", pMap);
        fragmentMap.setArguments(argsMap);

        return fragmentMap;
    }

    //Adapters
    //One page - relevant fragments
    public class ProductAdapter extends FragmentPagerAdapter {
        
        public ProductAdapter(FragmentManager fm) {
            super(fm);
        }
        
        /**
         * Positions map to factories; FragmentPagerAdapter keeps created fragments in the manager,
         * so getItem runs only for a page not yet created. Any position other than those listed
         * returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = fragmentInfo();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem and getPageTitle; a larger count would
            // produce a null page.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // fragmentTitles holds offer, information, images and map at indexes 0 to 3; this
            // single page uses index 1.
            String title = null;
            switch (position) {
                case 0:
                    title = fragmentTitles[1];
                    break;
            }
            return title;
        }
    }

    //Two pages - relevant fragments
    public class ProductOfferAdapter extends FragmentPagerAdapter {
        
        public ProductOfferAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
            // Offer at position 0 and Information at position 1.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = fragmentOffer();
                    break;
                case 1:
                    fragment = fragmentInfo();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    // Titles follow the same order as getItem: offer, then information.
                    title = fragmentTitles[0];
                    break;
                case 1:
                    title = fragmentTitles[1];
                    break;
            }
            return title;
        }
        
    }

    //Three pages - relevant fragments
    public class ProductWebAdapter extends FragmentPagerAdapter {
        
        public ProductWebAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
            // Information, Images and Map at positions 0 to 2, with no Offer page.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = fragmentInfo();
                    break;
                case 1:
                    fragment = fragmentPhotos();
                    break;
                case 2:
                    fragment = fragmentMap();
                    break;
            }
            return fragment;
        }
        
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are shifted by one against fragmentTitles because the offer title is skipped:
            // position 0 uses index 1, and position 2 uses index 3.
            String title = null;
            switch (position) {
                case 0:
                    title = fragmentTitles[1];
                    break;
                case 1:
                    title = fragmentTitles[2];
                    break;
                case 2:
                    title = fragmentTitles[3];
                    break;
            }
            return title;
        }
    }

    //Four pages - relevant fragments
    public class ProductOfferWebAdapter extends FragmentPagerAdapter {
        
        public ProductOfferWebAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
            // All four pages; position and title index match one to one.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = fragmentOffer();
                    break;
                case 1:
                    fragment = fragmentInfo();
                    break;
                case 2:
                    fragment = fragmentPhotos();
                    break;
                case 3:
                    fragment = fragmentMap();
                    break;
            }
            return fragment;
        }
        
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = fragmentTitles[0];
                    break;
                case 1:
                    title = fragmentTitles[1];
                    break;
                case 2:
                    title = fragmentTitles[2];
                    break;
                case 3:
                    title = fragmentTitles[3];
                    break;
            }
            return title;
        }
        
    }
    
}
