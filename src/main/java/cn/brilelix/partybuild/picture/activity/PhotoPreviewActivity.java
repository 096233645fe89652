/*
 * Full-screen pager over the images of one MediaStore bucket, with a checkbox and a thumbnail
 * strip for choosing among them. After the views are bound, loadData fetches the bucket's image
 * paths on a background thread into miniPicItem. refreshPager then builds one view per image on
 * the main thread, and setViewPage wires up the pager and the strip. This order matters because
 * setSelect and checkedChange index miniPicItem by the current page. selItems comes from the
 * launching intent, is toggled by the checkbox and is what the strip shows.
 */
package cn.brilelix.partybuild.picture.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseThemeActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.home.PagerAdapterImpl;
import cn.brilelix.partybuild.commoninterface.AnimationListenerImpl;
import cn.brilelix.partybuild.commoninterface.OnPageChangeListenerImpl;
import cn.brilelix.partybuild.picture.adapter.PhotoPreviewAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_photo_preview)
public class PhotoPreviewActivity extends BaseThemeActivity implements BaseAdapter.AdapterItemClickListen{
    /**
     * 0-based page to open first; it is also overwritten when a strip thumbnail is tapped.
     */
    @Extra
    int index;
    /**
     * Bucket display name whose images are shown, matched exactly in the query.
     */
    @Extra
    String name;
    @ViewById
    ViewPager viewPager;
    @ViewById
    LinearLayout bottom;
    @ViewById(R.id.bar_root)
    LinearLayout barRoot;
    @ViewById
    CheckBox checkbox;
    @ViewById
    TextView count;
    @ViewById
    ImageView del;
    @ViewById
    RecyclerView recy;

    /**
     * Chosen images, taken from the "selItems" intent extra or else empty; compared with pages by
     * path, not by object identity.
     */
    private ArrayList<PicItem> selItems;
    private PhotoPreviewAdapter mPhotoPreviewAdapter;
    /**
     * Every image of the bucket, newest first; entry i is page i of the pager.
     */
    private ArrayList<PicItem> miniPicItem = new ArrayList<PicItem>();
    /**
     * 1-based number of the page on screen, used in the counter text and, minus one, as an index
     * into miniPicItem.
     */
    private int curPositon = 1;
    /**
     * Page views in miniPicItem order, so its size equals miniPicItem's size.
     */
    private ArrayList<View> viewList;

    @AfterViews
    void setViews() {
        // Only starts the query; the pager is built once the results arrive.
        loadData();
    }
    private void setViewPage() {
        selItems = getIntent().getParcelableArrayListExtra("selItems");
        if (selItems == null) {
            selItems = new ArrayList<PicItem>();
        }
        PagerAdapterImpl pagerAdapter = new PagerAdapterImpl(viewList);
        viewPager.setAdapter(pagerAdapter);
        // This jump happens before the listener is added, so it fires no onPageSelected.
        // refreshPager has already set curPositon, and setSelect is called at the end instead.
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(new OnPageChangeListenerImpl() {
            @Override
            public void onPageSelected(int position) {
                // ViewPager positions are 0-based and the counter shows them from 1, so position 2
                // of 10 reads "3/10".
                curPositon = position + 1;
                count.setText(curPositon + "/" + viewList.size());
                setSelect();
            }
        });

        // The strip lists the selected images, not the whole bucket, and its taps come back to
        // onAdapterItemClickListen.
        mPhotoPreviewAdapter = new PhotoPreviewAdapter(this, selItems);
        mPhotoPreviewAdapter.setAdapterItemClickListen(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy.setLayoutManager(linearLayoutManager);
        recy.setAdapter(mPhotoPreviewAdapter);
        setSelect();
    }

    /**
     * Syncs the strip and checkbox with the current page. The flag array is keyed by position in
     * selItems and marks entries whose path equals the page's image. With selections A, B, C and
     * page B showing, it is {0:false, 1:true, 2:false} and the box is checked; with no match the
     * box stays unchecked.
     */
    private void setSelect() {
        if (selItems.size() > 0) {
            recy.setVisibility(View.VISIBLE);
        } else {
            recy.setVisibility(View.GONE);
        }
        if (mPhotoPreviewAdapter != null) {
            SparseBooleanArray isSelected = new SparseBooleanArray();
            checkbox.setChecked(false);
            for(int i = 0; i < selItems.size(); i++) {
                if (miniPicItem.get(curPositon - 1).getPath().equals(selItems.get(i).getPath())) {
                    checkbox.setChecked(true);
                    isSelected.append(i, true);
                } else {
                    isSelected.append(i, false);
                }
            }
            mPhotoPreviewAdapter.setIsSelected(isSelected);
            mPhotoPreviewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fresco decodes at the given size instead of full resolution, renders progressively and
     * applies the image's rotation; passing the old controller lets the view reuse it.
     */
    private void load(Uri uri, SimpleDraweeView draweeView, int width, int height) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(draweeView.getController())
                        .setAutoPlayAnimations(true)
                        .build();
        draweeView.setController(controller);
    }

    @Background
    void loadData() {

        ContentResolver mContentResolver = getApplicationContext().getContentResolver();
        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        // The bucket name is bound as a selection argument rather than placed into the SQL text.
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        String[] selectionArgs = {name};
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        Cursor cursor = MediaStore.Images.Media.query(mContentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        // With a null cursor the method ends with a toast, and the pager is never built.
        if (cursor == null) {
            showToastInUI("请装入SD卡， 或者图库没有照片");
        } else {
            while(cursor.moveToNext()) {
                PicItem picItem = new PicItem();
                picItem.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                picItem.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                // Filled on the background thread; refreshPager reads it only after the loop has
                // finished.
                miniPicItem.add(picItem);
            }
            cursor.close();
            refreshPager();
        }
    }

    @UiThread
    void refreshPager() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The screen size in pixels becomes the decode size for each full-screen image.
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        viewList = new ArrayList<>();
        for(PicItem picItem : miniPicItem) {
            SimpleDraweeView imageView = new SimpleDraweeView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // MediaStore gives a plain file path, so the file scheme is added for Fresco.
            Uri uri = Uri.parse("file://" + picItem.getPath());
            load(uri, imageView, outMetrics.widthPixels, outMetrics.heightPixels);
            viewList.add(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles the top bar and bottom panel together. Visibility changes only
                    // when each animation ends, so a second tap during the show animation starts
                    // showing again.
                    if (barRoot.getVisibility() != View.VISIBLE) {
                        Animation show = AnimationUtils.loadAnimation(PhotoPreviewActivity.this, R.anim.image_bar_show);
                        show.setAnimationListener(new AnimationListenerImpl() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                barRoot.setVisibility(View.VISIBLE);
                            }
                        });
                        barRoot.startAnimation(show);

                        Animation showBottom = AnimationUtils.loadAnimation(PhotoPreviewActivity.this, R.anim.image_bottom_show);
                        showBottom.setAnimationListener(new AnimationListenerImpl() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                bottom.setVisibility(View.VISIBLE);
                            }
                        });
                        bottom.startAnimation(showBottom);
                    } else {
                        Animation hide = AnimationUtils.loadAnimation(PhotoPreviewActivity.this, R.anim.image_bar_hide);
                        hide.setAnimationListener(new AnimationListenerImpl() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                barRoot.setVisibility(View.GONE);
                            }
                        });
                        barRoot.startAnimation(hide);

                        Animation hideBottom = AnimationUtils.loadAnimation(PhotoPreviewActivity.this, R.anim.image_bottom_hide);
                        hideBottom.setAnimationListener(new AnimationListenerImpl() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                bottom.setVisibility(View.GONE);
                            }
                        });
                        bottom.startAnimation(hideBottom);
                    }
                }
            });

        }
        // Sets the counter for the first page; the page listener takes over once the user swipes.
        curPositon = index + 1;
        count.setText(curPositon + "/" + miniPicItem.size());

        setViewPage();
    }

    @Click
    void back() {
        finish();
    }

    @Click
    void confirm() {

    }

    @Click(R.id.checkbox)
    void checkedChange() {
        // A CheckBox click has already flipped its checked state, so only selItems and the strip
        // are updated here.
        PicItem picItem = miniPicItem.get(curPositon - 1);
        PicItem tmpPicItem = null;
        // The match is by path, so the entry removed is the one held in selItems even when it is a
        // different object from the page's item.
        for(PicItem item : selItems) {
            if (picItem.getPath().equals(item.getPath())) {
                tmpPicItem = item;
                break;
            }
        }
        if (tmpPicItem != null) {
            selItems.remove(tmpPicItem);
        } else {
            selItems.add(picItem);
        }
        // Same strip refresh as setSelect, without touching the checkbox.
        if (selItems.size() > 0) {
            recy.setVisibility(View.VISIBLE);
        } else {
            recy.setVisibility(View.GONE);
        }
        if (mPhotoPreviewAdapter != null) {
            SparseBooleanArray isSelected = new SparseBooleanArray();
            for(int i = 0; i < selItems.size(); i++) {
                if (miniPicItem.get(curPositon - 1).getPath().equals(selItems.get(i).getPath())) {
                    isSelected.append(i, true);
                } else {
                    isSelected.append(i, false);
                }
            }
            mPhotoPreviewAdapter.setIsSelected(isSelected);
            mPhotoPreviewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        // Finds the tapped thumbnail's page by path; if no page matches, index keeps its previous
        // value.
        PicItem picItem = (PicItem) object;
        for(int i = 0; i < miniPicItem.size(); i++) {
            if (miniPicItem.get(i).getPath().equals(picItem.getPath())) {
                index = i;
                break;
            }
        }
        viewPager.setCurrentItem(index);
        curPositon = index + 1;
        count.setText(curPositon + "/" + miniPicItem.size());
        // Every strip thumbnail is a selected image, so the box is checked directly.
        checkbox.setChecked(true);
    }
}
