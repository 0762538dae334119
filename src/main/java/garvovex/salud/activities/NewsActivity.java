/*
 * Pages through the app's news in a horizontal RecyclerView that snaps to one page at a time,
 * while text switchers show the heading and text of the snapped page. Subclasses supply four
 * parallel arrays that are read once during construction, and onCreate builds the pages from them.
 * Flavours not listed in SplashActivity.flavoursWithNews skip straight to LoginActivity. A snap
 * listener updates the counter, the texts, the slide direction and the previous, next and quit
 * buttons; the quit button opens LoginActivity.
 */
package garvovex.salud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import garvovex.salud.R;
import garvovex.salud.adapters.NewsAdapter;
import garvovex.salud.databinding.ActivityNewsBinding;
import garvovex.salud.utils.ContextWrapper;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsRecyclerView;
import garvovex.salud.utils.UtilsSesion;

/**
 * Pantalla que muestra, página a página, las novedades de la app.
 */
public abstract class NewsActivity extends Activity {
    public abstract String[] getHeads();

    public abstract String[] getContents();

    public abstract int[] getCapturas();

    public abstract int[] getSubcapturas();

    /**
     * These initializers run during construction, before onCreate and before the subclass's own
     * fields are set, so the overrides must return values without relying on subclass state.
     */
    String[] heads = getHeads();
    String[] contents = getContents();
    int[] capturas = getCapturas();
    int[] subcapturas = getSubcapturas();
    Activity c = this;
    ActivityNewsBinding binding;
    UtilsRecyclerView.Snap snapHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (ActivityNewsBinding)
                DataBindingUtil.setContentView(this, R.layout.activity_news);

        if (!SplashActivity.flavoursWithNews.contains(GlobalVariables.appTarget)) {
            startActivity(new Intent(c, LoginActivity.class));
            overridePendingTransition(R.animator.push_right_in,
                    R.animator.push_left_out);
            finish();
            return;
        }

// attach snap helper
        snapHelper = new UtilsRecyclerView.Snap();
// set snap position listener
        final UtilsRecyclerView.OnSnapPositionChangeListener snapPositionChangeListener = snapPosition -> {
            // Negative positions are ignored.
            if (snapPosition >= 0) {
                // The direction comes from the previous position: going from 1 to 2 slides the
                // text out to the left and in from the right, and going back reverses this.
                outAnimation = (snapPosition > this.snapPosition) ? R.anim.exit_to_left : R.anim.exit_to_right;
                inAnimation = (snapPosition > this.snapPosition) ? R.anim.enter_from_right : R.anim.enter_from_left;
                this.snapPosition = snapPosition;
                binding.tvNewsContentHead.setInAnimation(c, inAnimation);
                binding.tvNewsContentHead.setOutAnimation(c, outAnimation);
                binding.tvNewsContent.setInAnimation(c, inAnimation);
                binding.tvNewsContent.setOutAnimation(c, outAnimation);
                // Shown as 1-based.
                binding.tvNewsHeadCount.setText((this.snapPosition + 1) + "");
                binding.ivPrevPage.setVisibility(snapPosition <= 0 ? View.INVISIBLE : View.VISIBLE);
                // On the last page, next is hidden and quit is shown; with 3 pages, position 2
                // makes next GONE and quit VISIBLE.
                binding.ivNextPage.setVisibility(snapPosition >= pages.length - 1 ? View.GONE : View.VISIBLE);
                binding.ivQuitPage.setVisibility((binding.ivNextPage.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);

                binding.tvNewsContentHead.setText(pages[snapPosition].getTvNewsContentHead());
                binding.tvNewsContent.setText(pages[snapPosition].getTvNewsContent());
            }
        };

        // One page is built per heading. The other three arrays must be at least as long as heads,
        // and heads must not be empty, because page 0 is read below.
        pages = new UtilsRecyclerView.NewPage[heads.length];
        for (int i = 0; i < heads.length; i++) {
            pages[i] = new UtilsRecyclerView.NewPage(c, heads[i], capturas[i], subcapturas[i], contents[i]);
        }

        binding.ivPrevPage.setVisibility(View.INVISIBLE);
        binding.recyclerNews.setLayoutManager(new LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerNews.setAdapter(new NewsAdapter(c, pages));
        binding.tvNewsHeadCount.setText(snapPosition + "");
        // The total is shown after the counter with a leading dash, such as "-3".
        binding.tvNewsHeadCountMax.setText("-" + pages.length);
        binding.tvNewsContentHead.setCurrentText(pages[0].getTvNewsContentHead());
        binding.tvNewsContent.setCurrentText(pages[0].getTvNewsContent());

        // Applies page 0 before any scroll; since 0 is not greater than the stored 0, this first
        // pass sets the backward animations.
        snapPositionChangeListener.onSnapPositionChange(0);

        // The scroll listener reports snap changes through the helper.
        binding.recyclerNews.addOnScrollListener(new UtilsRecyclerView.SnapPositionListener(snapHelper, snapPositionChangeListener));
        snapHelper.attachToRecyclerView(binding.recyclerNews);

        binding.tvNewsHeadText.setText(Html.fromHtml(getString(R.string.news_head, getString(R.string.app_name))));

        binding.ivPrevPage.setOnClickListener(this::onViewClicked);
        binding.ivNextPage.setOnClickListener(this::onViewClicked);
        binding.ivQuitPage.setOnClickListener(this::onViewClicked);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources are resolved in the session's locale.
        super.attachBaseContext(ContextWrapper.wrap(newBase, UtilsSesion.urlAndLocale.locale));
    }

    private UtilsRecyclerView.NewPage[] pages;
    /**
     * The current page, updated by the snap listener and used by the arrow buttons.
     */
    private int snapPosition = 0;
    int outAnimation = R.anim.exit_to_left;
    int inAnimation = R.anim.enter_from_right;

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivPrevPage:
                // Scrolls by one page; the snap listener then updates the state.
                binding.recyclerNews.smoothScrollToPosition(snapPosition - 1);
                break;
            case R.id.ivNextPage:
                binding.recyclerNews.smoothScrollToPosition(snapPosition + 1);
                break;
            case R.id.ivQuitPage:
                // Disabling the controls and scrolling stops further page changes and a second
                // login launch while the activity finishes.
                binding.ivQuitPage.setEnabled(false);
                binding.ivPrevPage.setEnabled(false);
                binding.ivNextPage.setEnabled(false);
                binding.recyclerNews.setScrollEnabled(false);
                startActivity(new Intent(c, LoginActivity.class));
                overridePendingTransition(R.animator.push_right_in,
                        R.animator.push_left_out);
                finish();
                break;
        }
    }
}
