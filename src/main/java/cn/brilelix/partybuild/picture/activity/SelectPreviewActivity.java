/*
 * Full-screen preview of the selected pictures, opened at the index extra, where the user swipes
 * through them and can delete the current one. The list arrives as the miniPicItem parcelable
 * extra and is mirrored one-to-one by viewList. It is returned under the same key when the screen
 * closes.
 */
package cn.brilelix.partybuild.picture.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseThemeActivity;
import cn.brilelix.partybuild.adapter.home.PagerAdapterImpl;
import cn.brilelix.partybuild.commoninterface.OnPageChangeListenerImpl;
import cn.brilelix.partybuild.picture.adapter.PhotoPreviewAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_photo_preview)
public class SelectPreviewActivity extends BaseThemeActivity {
    @Extra
    int index;
    @ViewById
    ViewPager viewPager;
    @ViewById
    TextView count;
    @ViewById
    LinearLayout bottom;
    private ArrayList<PicItem> miniPicItem;
    private ArrayList<View> viewList = new ArrayList<>();

    @AfterViews
    void setViews() {
        // The shared preview layout's bottom bar is hidden on this screen.
        bottom.setVisibility(View.GONE);
        miniPicItem = getIntent().getParcelableArrayListExtra("miniPicItem");
        // Builds one image view per item, in the same order, so a pager position indexes both
        // lists alike.
        for (PicItem picItem : miniPicItem) {
            SimpleDraweeView imageView = new SimpleDraweeView(this);
            imageView.setImageURI(PhotoPreviewAdapter.uri(picItem.getPath()));
            viewList.add(imageView);
        }
        viewPager.addOnPageChangeListener(new OnPageChangeListenerImpl() {
            @Override
            public void onPageSelected(int position) {
                showCount();
            }
        });
        showPages(index);
    }

    private void showPages(int current) {
        // A new adapter is set each time because viewList changes after a delete; the pager then
        // moves to the requested page.
        viewPager.setAdapter(new PagerAdapterImpl(viewList));
        viewPager.setCurrentItem(current);
        showCount();
    }

    private void showCount() {
        // Shows a 1-based position: page index 2 of 5 items reads 3/5.
        count.setText((viewPager.getCurrentItem() + 1) + "/" + miniPicItem.size());
    }

    @Click
    void del() {
        int current = viewPager.getCurrentItem();
        // Both lists drop the same index so they stay aligned.
        miniPicItem.remove(current);
        viewList.remove(current);
        // Deleting the last picture closes the screen, which still returns the now empty list.
        if (miniPicItem.isEmpty()) {
            onBackPressed();
        } else {
            // Stays on the same index, which now shows the next picture, or steps back after
            // removing the last one: deleting index 4 of 5 leaves 4 items and shows index 3.
            showPages(Math.min(current, miniPicItem.size() - 1));
        }
    }

    @Click
    void back() {
        onBackPressed();
    }

    // the callers replace their list with what comes back, so back also returns it
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("miniPicItem", miniPicItem));
        finish();
    }
}
