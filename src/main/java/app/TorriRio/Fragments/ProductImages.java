/*
 * Shows up to five product photos from the "productPhotoArgs" string array in the fragment
 * arguments, each in its own slot from imageView1 to imageView5. Entries of one character or fewer
 * count as absent, and when all five are absent a placeholder drawable fills the first slot
 * instead. Each present entry is treated as a URL and fetched by its own BitmapWorkerTask, which
 * downloads and decodes off the main thread and sets the image only if the view still exists.
 */
package app.TorriRio.Fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.TorriRio.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class ProductImages extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.fragment_product_gallery, null);
        // The array needs at least five entries and none of them null, since each one is checked
        // by length below.
        String[] photoArgs =  this.getArguments().getStringArray("productPhotoArgs");

        // For example, five empty strings or five single spaces show the placeholder, while one
        // real URL at index 2 loads into imageView3 only.
        if(photoArgs[0].length()<=1&&photoArgs[1].length()<=1&&photoArgs[2].length()<=1&&photoArgs[3].length()<=1&&photoArgs[4].length()<=1){
        Drawable noImage = getResources().getDrawable(R.drawable.noimages);
            ImageView noImageView = (ImageView) v.findViewById(R.id.imageView1);
            noImageView.setImageDrawable(noImage);
        } else{
        if(photoArgs[0].length()>1){
                ImageView imageView1 = (ImageView) v.findViewById(R.id.imageView1);

                loadBitmap(photoArgs[0], imageView1);
        }
        if(photoArgs[1].length()>1) {
            ImageView imageView2 = (ImageView) v.findViewById(R.id.imageView2);

            loadBitmap(photoArgs[1], imageView2);
        }
        if(photoArgs[2].length()>1) {
            ImageView imageView3 = (ImageView) v.findViewById(R.id.imageView3);

            loadBitmap(photoArgs[2], imageView3);
        }
        if(photoArgs[3].length()>1) {
            ImageView imageView4 = (ImageView) v.findViewById(R.id.imageView4);

            loadBitmap(photoArgs[3], imageView4);
        }
        if(photoArgs[4].length()>1) {
            ImageView imageView5 = (ImageView) v.findViewById(R.id.imageView5);

            loadBitmap(photoArgs[4], imageView5);
        }
    }
        return v;

    }

    public void loadBitmap(String imageUrl, ImageView imageView) {
        BitmapWorkerTask task = new BitmapWorkerTask(imageView);
        // Each call starts a separate task, and each photo appears as its own task finishes.
        task.execute(imageUrl);
    }
    public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;

        public BitmapWorkerTask(ImageView imageView) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            // Null is returned when the URL is malformed, the connection fails or the stream is
            // not a decodable image, and onPostExecute then leaves the slot unchanged.
            Bitmap bitmap = null;

            // try-with-resources closes the stream whether decoding succeeds or throws, and the
            // bitmap is decoded at full size.
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            catch(Exception e){
                e.printStackTrace();
            }

            return bitmap;
        }
        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
