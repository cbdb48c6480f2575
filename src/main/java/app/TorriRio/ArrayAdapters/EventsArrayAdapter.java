/*
 * Binds a list of Event models to rows of list_item_event, showing each title with a few HTML
 * entities replaced, a two-line day and month label, and a picture fetched through the shared
 * Universal Image Loader singleton. The constructor initialises that singleton before any row asks
 * it for an image. getView reuses recycled rows through ViewHolder tags. Picture loads finish
 * later, on their own, so each holder remembers which picture URI it expects and ignores results
 * for any other.
 */
package app.TorriRio.ArrayAdapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.TorriRio.Helpers.VlepoVrisko;
import app.TorriRio.Models.Event;
import app.TorriRio.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventsArrayAdapter  extends ArrayAdapter<Event> {

    public EventsArrayAdapter(Context context, ArrayList<Event> events) {
        super(context, 0, events);
        // ImageLoader is a process-wide singleton, so only the first adapter that finds it
        // uninitialised configures it, and later adapters reuse that setup.
        if(!ImageLoader.getInstance().isInited()){
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext()).build();
            ImageLoader.getInstance().init(config);
        }
        // Memory and disk caching let a row that scrolls back into view get its picture without
        // downloading it again.
        diOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(null).showImageForEmptyUri(null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
    private DisplayImageOptions diOptions;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        /** View Holder pattern */
        final EventsArrayAdapter.ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_event, parent, false);
            holder = new EventsArrayAdapter.ViewHolder();
            holder.eventTitle = (TextView) convertView.findViewById(R.id.eventTitle);
            holder.eventDetails = (TextView) convertView.findViewById(R.id.eventDetails);
            convertView.setTag(holder);
        }
        else {
            holder = (EventsArrayAdapter.ViewHolder) convertView.getTag();
        }

        //Gets item.getTitle and filters it before assigning it to textView
        holder.eventTitle.setText(getItem(position).getTitle().replace("&quot;", "\"").replace("amp;", "").replace("&#039;", "'"));
        // The typeface belongs to the holder, so the font asset is read once per inflated row and
        // reused while that row is recycled.
        holder.eventTitle.setTypeface(holder.typeface);

        ImageSize targetSize = new ImageSize(100, 100);

        // Today's date is the fallback: if the date text does not match the day-month-year
        // pattern, the ParseException is only logged and the row shows today's day and month.
        Date date = new Date();
        try {
            // A day of 5 and a month of 06 end up as the label "5" over a short month name such as
            // "Jun", with the day not zero-padded.
            date = new SimpleDateFormat("d-MM-yyyy").parse(getItem(position).getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dayOfMonth = (String) DateFormat.format("d", date); // day of month
        String month = (String) DateFormat.format("MMM", date); // Jun

        holder.eventDetails.setText(dayOfMonth + "\n" + month);

        // Loads the picture asynchronously at a 100x100 target size. A recycled row drops its old
        // picture, and a load is shown only if the holder is still bound to that picture.
        holder.picture = getItem(position).getPicture();
        holder.eventTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        ImageLoader.getInstance().loadImage(getItem(position).getPicture(), targetSize, diOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // By the time the load completes, the row may show another event, and comparing
                // against the holder's current URI keeps a late bitmap off the wrong row.
                // TextUtils.equals also treats two null URIs as equal.
                if (TextUtils.equals(imageUri, holder.picture)) {
                    // The bitmap becomes the bottom compound drawable of the title, wrapped with
                    // the application's resources so it is scaled for the screen density.
                    holder.eventTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, new BitmapDrawable(VlepoVrisko.getAppContext().getResources(), loadedImage));
                }
            }
        });
        return convertView;

    }
    /** Aid class for lag optimization*/
    static class ViewHolder {
        TextView eventTitle;
        TextView eventDetails;
        String picture;
        Typeface typeface = Typeface.createFromAsset(VlepoVrisko.getAppContext().getAssets(), "fonts/gothicbi.ttf");

    }
}
