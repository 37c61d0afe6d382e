/*
 * A RecyclerView adapter that shows one row per model item, either as a native ad view or as a
 * card whose thumbnail Picasso loads from the thumb list. Row count and view type come from
 * topics, ad objects come from itemsWithAds, and thumbnail URLs come from thumb, all read at the
 * same position, so the three lists have to line up index for index. Screen dimensions are read
 * once in the constructor and size every card holder. Tapping a card hands its position to the
 * hosting activity's saveFolder, so the Context passed in must be an SWI_ImageActivity_spec.
 */
package com.calvitia.lyricalvm.adapter;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Picasso;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.activity.AppOpenManager;
import com.calvitia.lyricalvm.activity.SWI_ImageActivity_spec;
import com.calvitia.lyricalvm.activity.UnifiedNativeAdViewHolder;
import com.calvitia.lyricalvm.model.SWI_Model_online;

import java.io.File;
import java.util.ArrayList;

public class SWI_Image_Adapter_asset_spec extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context activity;
    private LayoutInflater inflater = null;
    ArrayList<SWI_Model_online> thumbvideo = new ArrayList<>();
    ArrayList<SWI_Model_online> topics = new ArrayList<>();
    ArrayList<SWI_Model_online> thumb = new ArrayList<>();
    private ArrayList<Object> itemsWithAds = new ArrayList<>();

    public static int rowindex;

    /**
     * getItemViewType returns these two values and onCreateViewHolder switches on them; any other
     * value falls through to the card layout.
     */
    private static final int UNIFIED_NATIVE_AD_VIEW_TYPE = 1;

    private static final int MENU_ITEM_VIEW_TYPE = 0;

    MyViewHolder abc;
    /**
     * Full display height in pixels, set in the constructor and read by every MyViewHolder to
     * derive its card height.
     */
    int ScreenHeight;
    File myDir;
    int ScreenWidth;

    /**
     * topics gets its own copy of the elements of list, but thumb, thumbvideo and itemsWithAds keep
     * the caller's list objects. Screen size is read once here, and every holder uses it for
     * sizing.
     */
    public SWI_Image_Adapter_asset_spec(Context activity, ArrayList<SWI_Model_online> list, ArrayList<SWI_Model_online> thumbvideo, ArrayList<SWI_Model_online> thumb, ArrayList<Object> itemsWithAds) {
        this.activity = activity;

        this.thumb = thumb;
        this.thumbvideo = thumbvideo;
        this.topics.addAll(list);
        this.itemsWithAds = itemsWithAds;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        // Fills displayMetrics with the default display's size in pixels; both screen fields
        // depend on this call running before any holder is created.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        ScreenHeight = displayMetrics.heightPixels;
        ScreenWidth = displayMetrics.widthPixels;

    }


    /**
     * Returns the ad type only when the topics element at position is a UnifiedNativeAd instance,
     * otherwise the card type; position must lie in [0, topics.size()).
     */
    @Override
    public int getItemViewType(int position) {
        Object recyclerViewItem = topics.get(position);
        if (recyclerViewItem instanceof UnifiedNativeAd) {
            return UNIFIED_NATIVE_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;

    }

    /**
     * Only rebinds the existing rows. topics is a copy, so items added to the caller's list after
     * construction do not change the row count.
     */
    public void updateResults() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
                return new UnifiedNativeAdViewHolder(itemView);
            case MENU_ITEM_VIEW_TYPE:
            default:
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.swi_card_video_asset_spec, parent, false);

                return new MyViewHolder(itemView);

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Clears the static AppOpenManager.needToShow flag on every bind, before the view type is
        // checked, so ad rows clear it too.
        AppOpenManager.needToShow = false;
        // The type is recomputed from position rather than read from the holder, so the cast below
        // relies on topics not changing between create and bind.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case UNIFIED_NATIVE_AD_VIEW_TYPE:
                // The ad object is read from itemsWithAds at the same index, so itemsWithAds must hold
                // a UnifiedNativeAd there or the cast throws.
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) itemsWithAds.get(position);
                populateNativeAdView(nativeAd, ((UnifiedNativeAdViewHolder) viewHolder).getAdView());
                break;
            case MENU_ITEM_VIEW_TYPE:
            default:
                MyViewHolder holder = (MyViewHolder) viewHolder;

                // RecyclerView will not reuse this holder for another position, so each card row
                // that comes back on screen gets a fresh holder with newly built layout params.
                holder.setIsRecyclable(false);


                try {


                    View view = holder.itemView;
                    // Keeps the text after the last '/'; for example "a/b/c.mp4" gives "c.mp4",
                    // "a/b/" gives "b" because split drops trailing empty strings, and a path with
                    // no '/' is kept whole.
                    String[] segments = topics.get(position).getStrpath().split("/");
                    String filename = segments[segments.length - 1];

                    String[] offlineSegments = topics.get(position).getStrpath().split("/");
                    String offlinepath = offlineSegments[offlineSegments.length - 1];

                    String strimage = topics.get(position).getStrpath().toString();
                    // thumb must have at least as many entries as topics; an out-of-range index is
                    // swallowed by the catch below, leaving the card with no image and no click
                    // listener.
                    String strthumb = thumb.get(position).getStrpath().toString();

                    // The thumbnail is loaded only when the item's flag is true; otherwise
                    // videoThumb shows whatever the layout provides.
                    if (topics.get(position).getflag()) {
                        String mPath = Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name) +
                                "/.downloadvideo1/" + filename;
                        File file = new File(mPath);


                        // Picasso loads strthumb asynchronously, so the image may appear after the
                        // bind returns.
                        Picasso.get().load(strthumb).into(holder.videoThumb);

                    }


                    // The listener captures the bind-time position. The click runs later, outside
                    // the try, so a Context that is not an SWI_ImageActivity_spec throws at click
                    // time instead of being caught.
                    holder.rl_imagethumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ((SWI_ImageActivity_spec) activity).saveFolder(position);

                        }
                    });
                } catch (Exception e) {

                }
        }


    }

    @Override
    public int getItemCount() {
        // The row count follows topics only, not thumb or itemsWithAds.
        return topics.size();
    }

    /**
     * Finds the card's views and gives them fixed pixel sizes, using the screen dimensions the
     * adapter read in its constructor.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView videoThumb, play_view, playThumb;
        RelativeLayout rl_imagethumb, bottom;


        public MyViewHolder(View view) {
            super(view);

            rl_imagethumb = view.findViewById(R.id.rl_imagethumb);
            videoThumb = view.findViewById(R.id.ivVideoThumb);
            play_view = view.findViewById(R.id.play_view);
            playThumb = view.findViewById(R.id.imageViewPlayThumb);
            bottom = view.findViewById(R.id.bottom);

            // Example: on a 1080x1920 screen this is 1040 x 810 px. videoThumb and playThumb
            // share this same params object.
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(ScreenWidth - 40, ((ScreenHeight / 2) - 150));
            parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
            videoThumb.setLayoutParams(parms);

            playThumb.setLayoutParams(parms);

            // Same size as the thumbnail params, but with 15 px margins on every side of the
            // clickable container.
            RelativeLayout.LayoutParams parms1 = new RelativeLayout.LayoutParams(ScreenWidth - 40, ((ScreenHeight / 2) - 150));
            parms1.setMargins(15, 15, 15, 15);
            parms1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rl_imagethumb.setLayoutParams(parms1);
            // These values come from the resources' display metrics, not from the stored
            // ScreenWidth and ScreenHeight fields.
            float w = activity.getResources().getDisplayMetrics().widthPixels;
            float h = activity.getResources().getDisplayMetrics().heightPixels;

            // Scales a 122 px play icon from a 1080x1920 reference; on a 720x1280 screen,
            // 720*122/1080 = 81.33 and 1280*122/1920 = 81.33, both truncated to 81 px.
            RelativeLayout.LayoutParams parms_thum = new RelativeLayout.LayoutParams((int) (w * 122 / 1080), (int) (h * 122 / 1920));

            parms_thum.addRule(RelativeLayout.CENTER_IN_PARENT);
            play_view.setLayoutParams(parms_thum);


        }


    }

    /**
     * The ID is the row index, so an item's ID changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Icon, star rating and advertiser are optional assets; when one is missing its view is
        // set INVISIBLE rather than GONE, so it keeps its space in the ad layout.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Tells the Google Mobile Ads SDK that this native ad view has been populated.
        adView.setNativeAd(nativeAd);
    }


}
