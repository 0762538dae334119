/*
 * Builds each page in code as a FrameLayout holding two stacked ImageViews. The holder keeps
 * references to both images so binding needs no view lookups. onBindViewHolder sets both images
 * from the NewPage at that position, and the item count is the length of the pages array.
 */
package garvovex.salud.adapters;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import garvovex.salud.utils.UtilsRecyclerView;

/**
 * Pages of NewsActivity: each page fills the width of the list and shows the page's screenshot
 * with its focus image laid over it. The texts of the page are shown by the activity itself.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.PageViewHolder> {

    private final Activity mActivity;
    private final UtilsRecyclerView.NewPage[] mPages;

    public NewsAdapter(Activity activity, UtilsRecyclerView.NewPage[] pages) {
        mActivity = activity;
        // A null array becomes an empty one, so getItemCount returns 0 instead of failing.
        mPages = pages != null ? pages : new UtilsRecyclerView.NewPage[0];
    }

    static class PageViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivNewsContent;
        final ImageView ivNewsFocus;

        PageViewHolder(FrameLayout page, ImageView ivNewsContent, ImageView ivNewsFocus) {
            super(page);
            this.ivNewsContent = ivNewsContent;
            this.ivNewsFocus = ivNewsFocus;
        }
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout page = new FrameLayout(mActivity);
        // Matching the parent in both directions makes each item take up the whole list, one page
        // at a time.
        page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView ivNewsContent = new ImageView(mActivity);
        ImageView ivNewsFocus = new ImageView(mActivity);
        // Both images get the same full-size params and are added in order, so the focus image,
        // added second, is drawn on top of the content image.
        for (ImageView iv : new ImageView[]{ivNewsContent, ivNewsFocus}) {
            // FIT_CENTER with adjusted bounds keeps each image's aspect ratio inside the page.
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setAdjustViewBounds(true);
            page.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return new PageViewHolder(page, ivNewsContent, ivNewsFocus);
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
        // Both drawables are set on every bind, so a recycled holder never keeps the previous
        // page's images.
        holder.ivNewsContent.setImageDrawable(mPages[position].getIvNewsContent());
        holder.ivNewsFocus.setImageDrawable(mPages[position].getIvNewsFocus());
    }

    @Override
    public int getItemCount() {
        return mPages.length;
    }
}
