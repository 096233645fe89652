/*
 * Builds the home screen from a list of HomeData sections and renders each with one of three
 * holders chosen by its show type. A grid section becomes a four-span grid backed by
 * HomeChildAdapter. A carousel section becomes a SliderLayout of article images. Any other section
 * becomes a titled vertical list backed by HomeActicleAdapter, with a "more" button that opens
 * MoreArticlesActivity_ with the section's title and url. Nested adapters are created fresh on
 * every bind and are given this adapter's item click listener, so taps in every section reach that
 * one listener.
 */
package cn.brilelix.partybuild.adapter.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.home.MoreArticlesActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.data.home.HomeData;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AdapterItemClickListen so it can be passed as the grid adapter's constructor
 * listener; its own callback is empty.
 */
public class HomeAdapter extends BaseAdapter implements BaseAdapter.AdapterItemClickListen {
    public HomeAdapter(Context context, List mList) {
        super(context, mList);
    }

    @Override
    public int getItemViewType(int position) {
        // TYPE_GRID maps to the grid holder and TYPE_CAROUSEL to the carousel; any other show
        // type, including an unknown one, falls through to the titled list.
        return HomeData.TYPE_GRID == ((HomeData) mList.get(position)).getShowType() ? ITEM_TYPE.TYPE_GRID.ordinal() :
                (HomeData.TYPE_CAROUSEL == ((HomeData) mList.get(position)).getShowType() ?
                        ITEM_TYPE.TYPE_CAROUSEL.ordinal() : ITEM_TYPE.TYPE.ordinal());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Turns each enum ordinal back into its layout and holder class, one holder class per
        // type.
        if (viewType == ITEM_TYPE.TYPE_GRID.ordinal()) {
            return new ViewHolderGrid(inflateViewLayout(parent, R.layout.adapter_home_grid));
        } else if (viewType == ITEM_TYPE.TYPE_CAROUSEL.ordinal()) {
            return new ViewHolderPager(inflateViewLayout(parent, R.layout.daimajia_sliderlayout));
        } else {
            return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_home_title));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomeData homeData = mList.get(position);
        // Dispatches on the holder's class rather than the view type; this works because
        // onCreateViewHolder ties each type to exactly one holder class.
        if (holder instanceof ViewHolderGrid) {
            ViewHolderGrid viewHolder = (ViewHolderGrid) holder;
            viewHolder.recy.setLayoutManager(new GridLayoutManager(cxt, 4));
            List<Article> childDatas = homeData.getInfolistbycolumn_mobilevos();
            // A new child adapter is built on every bind, and setAdapterItemClickListen then hands
            // it this adapter's listener, so grid taps reach the outer listener.
            HomeChildAdapter homeChildAdapter = new HomeChildAdapter(cxt, HomeAdapter.this, childDatas);
            viewHolder.recy.setAdapter(homeChildAdapter);
            homeChildAdapter.setAdapterItemClickListen(mAdapterItemClickListen);
        } else if (holder instanceof ViewHolderPager) {
            ViewHolderPager holderPager = (ViewHolderPager) holder;
            // For an empty article list the carousel is left untouched, so sliders from an earlier
            // bind of a reused holder remain.
            if (homeData.getInfolistbycolumn_mobilevos().size() > 0) {
                // Clearing first keeps a rebind from adding the same slides a second time.
                holderPager.sliderLayout.removeAllSliders();
                for (final Article article : homeData.getInfolistbycolumn_mobilevos()) {
                    DefaultSliderView textSliderView = new DefaultSliderView(cxt);
                    textSliderView.setScaleType(BaseSliderView.ScaleType.Fit);
                    String imgUrl = article.getMobilevos_img();
                    // A null URL shows the bundled drawable directly; a non-null URL uses that
                    // drawable as its error image.
                    if (imgUrl != null) {
                        // relative image paths are resolved against the site root
                        if (!imgUrl.startsWith("http:") && !imgUrl.startsWith("https:")) {
                            // Only the http: and https: prefixes count as absolute, so any other
                            // string, including one starting with "//", gets the prefix.
                            imgUrl = "http://www.partybuild.example/" + imgUrl;
                        }
                        textSliderView.image(imgUrl);
                        textSliderView.error(R.drawable.ic_partybuilding);
                    } else {
                        textSliderView.image(R.drawable.ic_partybuilding);
                    }

                    // The loop variable is final, so each slide reports its own article.
                    textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            mAdapterItemClickListen.onAdapterItemClickListen(article);
                        }
                    });
                    holderPager.sliderLayout.addSlider(textSliderView);
                }
                // This replaces the Accordion preset set in the holder constructor on every bind
                // with data.
                holderPager.sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                    @Override
                    protected void onTransform(View view, float position) {
                        // With one slide there is no transition, so no scaling is applied; at
                        // position -0.25 the pivot is the left edge and scaleX is 0.75, and at
                        // 0.25 the pivot is the right edge and scaleX is again 0.75.
                        if (homeData.getInfolistbycolumn_mobilevos().size() > 1) {
                            ViewHelper.setPivotX(view, position < 0 ? 0 : view.getWidth());
                            ViewHelper.setScaleX(view, position < 0 ? 1f + position : 1f - position);
                        }
                    }
                });
                // Overrides the Right_Bottom indicator from the holder constructor once the
                // carousel has articles.
                holderPager.sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            }
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.title.setText(homeData.getInfolistbycolumn_title());
            List<Article> childDatas = homeData.getInfolistbycolumn_mobilevos();
            HomeActicleAdapter homeActicleAdapter = new HomeActicleAdapter(cxt, childDatas);
            // The default LinearLayoutManager lays the articles out vertically.
            viewHolder.recy.setLayoutManager(new LinearLayoutManager(cxt));
            viewHolder.recy.setAdapter(homeActicleAdapter);
            homeActicleAdapter.setAdapterItemClickListen(mAdapterItemClickListen);
            // The button is made visible on every bind of this type, whatever the article count.
            viewHolder.more.setVisibility(View.VISIBLE);
            viewHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<>();
                    // The section's title and url are passed to the opened activity under the keys
                    // "title" and "url".
                    map.put("title", homeData.getInfolistbycolumn_title());
                    map.put("url", homeData.getInfolistbycolumn_url());
                    cxt.openActivity(MoreArticlesActivity_.class, map);
                }
            });
        }
    }

    /**
     * Left empty; taps are delivered through the listener given to each nested adapter, not
     * through this method.
     */
    @Override
    public void onAdapterItemClickListen(Object item) {

    }

    protected enum ITEM_TYPE {
        TYPE_GRID, TYPE_CAROUSEL, TYPE
    }

    protected class ViewHolderGrid extends RecyclerView.ViewHolder {
        RecyclerView recy;

        public ViewHolderGrid(View mView) {
            super(mView);
            recy = (RecyclerView) mView.findViewById(R.id.recy);
        }
    }

    /**
     * The inflated root itself is the SliderLayout; the constructor sets defaults once per holder:
     * the Accordion transformer, a Right_Bottom indicator, a description animation and a duration
     * of 4000.
     */
    class ViewHolderPager extends RecyclerView.ViewHolder {
        private SliderLayout sliderLayout;

        public ViewHolderPager(View mView) {
            super(mView);
            sliderLayout = (SliderLayout) mView;
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
            sliderLayout.setCustomAnimation(new DescriptionAnimation());
            sliderLayout.setDuration(4000);
        }
    }

    /**
     * Holder for the titled list section: the title text, the nested article list and the "more"
     * layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView recy;
        LinearLayout more;

        public ViewHolder(View mView) {
            super(mView);
            title = (TextView) mView.findViewById(R.id.title);
            recy = (RecyclerView) mView.findViewById(R.id.recy);
            more = (LinearLayout) mView.findViewById(R.id.more);
        }
    }


}
