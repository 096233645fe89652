/*
 * Shows every image in one media-store bucket, chosen by the `name` argument, as a swipeable
 * full-screen pager that opens at `index`. A checkbox adds the shown image to, or removes it from,
 * the running selection passed in as "selItems". loadData queries MediaStore on a background
 * thread, newest taken first, and fills miniPicItem. refreshPager then builds one SimpleDraweeView
 * per image on the UI thread and calls setViewPage, which wires up the pager, the horizontal strip
 * of selected thumbnails and the confirm button. curPositon holds the 1-based position of the
 * shown page and is shared by the counter text, setSelect and checkedChange. Each selection change
 * goes out through SelChangeListener, and confirm returns the list to the activity under
 * "mSelItems".
 */
package cn.brilelix.partybuild.picture.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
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
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.home.PagerAdapterImpl;
import cn.brilelix.partybuild.commoninterface.AnimationListenerImpl;
import cn.brilelix.partybuild.commoninterface.OnPageChangeListenerImpl;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 图片预览界面
 *
 */
@EFragment(R.layout.activity_photo_preview)
public class PhotoPreviewFragment extends BaseFragment implements BaseAdapter.AdapterItemClickListen{
    /**
     * checkedChange calls this listener directly after each toggle, so it must be set before the
     * user can tap the checkbox.
     */
    private SelChangeListener mSelChangeListener;
    public void setSelChangeListener(SelChangeListener selChangeListener){
        this.mSelChangeListener = selChangeListener;
    }
    public static final String TAG = PhotoPreviewFragment.class.getSimpleName();
    /**
     * Bucket display name, used as the single MediaStore selection argument.
     */
    @FragmentArg
    String name;
    /**
     * Zero-based page to open first; onAdapterItemClickListen also overwrites it when a thumbnail
     * is tapped.
     */
    @FragmentArg
    int index;
    @ViewById(R.id.bar_root)
    LinearLayout barRoot;
    @ViewById
    LinearLayout bottom;
    @ViewById
    ImageView del;
    @ViewById
    TextView count;
    @ViewById
    RecyclerView recy;
    @ViewById
    ViewPager viewPager;
    @ViewById
    CheckBox checkbox;
    @ViewById
    TextView confirm;
    /**
     * List of pictures under a folder, newest taken first
     */

    private ArrayList<PicItem> miniPicItem = new ArrayList<>();//保存每个图片和对应的路径
    /**
     * Holds one view per miniPicItem entry in the same order, so a pager position indexes both
     * lists.
     */
    private ArrayList<View> viewList;//显示图片的布局
    private PhotoPreviewAdapter  mPhotoPreviewAdapter;
    /**
     * The running selection, read from the "selItems" argument; the listener is handed this same
     * list instance.
     */
    private ArrayList<PicItem> selItems;

    /**
     * 1-based: page 0 is 1, so miniPicItem.get(curPositon - 1) is the picture on screen.
     */
    private int curPositon = 1;
    /**
     * Casts the host to PhotoFolderSelectActivity to hide its toolbar, then starts the background
     * query.
     */
    @AfterViews
    void setViews(){
        ((PhotoFolderSelectActivity)getActivity()).getToolbar().setVisibility(View.GONE);
        loadData();
    }

    /**
     * Runs only after refreshPager has filled viewList, because the pager adapter is built from
     * it.
     */
    private void setViewPage(){
        selItems = getArguments().getParcelableArrayList("selItems");
        if (selItems == null) {
            selItems = new ArrayList<>();
        }

        // With an empty selection the button reads "取消" on a translucent background; otherwise it
        // shows the count, e.g. three selected gives "完成(3)".
        if(selItems.size() == 0){
            confirm.setText("取消");
            confirm.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorTranGreen));
        }else{
            confirm.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorLGreen));
            confirm.setText("完成("+selItems.size()+")");
        }

        PagerAdapterImpl pagerAdapter = new PagerAdapterImpl(viewList);
        viewPager.setAdapter(pagerAdapter);
        // The page is set before the listener is added, so this call does not fire onPageSelected;
        // refreshPager has already set curPositon.
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(new OnPageChangeListenerImpl() {
            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so position 4 of 10 pictures shows "5/10".
                curPositon = position + 1;
                count.setText(curPositon + "/" + viewList.size());
                setSelect();
            }
        });

        mPhotoPreviewAdapter = new PhotoPreviewAdapter(getActivity(),selItems);
        mPhotoPreviewAdapter.setAdapterItemClickListen(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy.setLayoutManager(linearLayoutManager);
        recy.setAdapter(mPhotoPreviewAdapter);
        // Brings the checkbox and the thumbnail highlights in line with the opening page.
        setSelect();
    }

    /**
     * The strip is visible only while something is selected. Once the adapter exists, one flag is
     * built per selected item, true where its path matches the shown picture. For example,
     * selected paths [a, b, c] with b shown give {0:false, 1:true, 2:false}, and the checkbox ends
     * up checked.
     */
    private void setSelect(){
        if(selItems.size() > 0){
                recy.setVisibility(View.VISIBLE);
        }else{
            recy.setVisibility(View.GONE);
        }

        // mPhotoPreviewAdapter stays null until setViewPage creates it.
        if(mPhotoPreviewAdapter != null){
            SparseBooleanArray isSelected = new SparseBooleanArray();
            checkbox.setChecked(false);
            for (int i = 0; i < selItems.size(); i++) {
                if (miniPicItem.get(curPositon - 1).getPath().equals(selItems.get(i).getPath())) {
                    checkbox.setChecked(true);
                    isSelected.append(i,true);
                }else{
                    isSelected.append(i,false);
                }
            }
            mPhotoPreviewAdapter.setIsSelected(isSelected);
            mPhotoPreviewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks Fresco to decode the image down to width x height, with progressive rendering and
     * auto-rotation. The view's current controller is passed in as the old one so the builder can
     * reuse it.
     */
    private void load(Uri uri, SimpleDraweeView draweeView,int width,int height) {
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(controller);
    }

    /**
     * Must run on the UI thread because it creates views. Each image is requested at screen size,
     * so large photos are not decoded at full resolution.
     */
    @UiThread
    void refreshPager(){
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        viewList = new ArrayList<>();
        for(final PicItem picItem : miniPicItem) {
            SimpleDraweeView imageView = new SimpleDraweeView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Uri uri = Uri.parse("file://"+picItem.getPath());
            load(uri,imageView,outMetrics.widthPixels,outMetrics.heightPixels);
            viewList.add(imageView);
            // Tapping any image toggles the top bar and the bottom panel together. Visibility
            // changes only when each animation ends, so the check reads the state from before the
            // previous tap's animation finished.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(barRoot.getVisibility() != View.VISIBLE){
                        AnimationUtils utils = new AnimationUtils();
                        Animation showAnim = utils.loadAnimation(getActivity(),R.anim.image_bar_show);
                        showAnim.setAnimationListener(new AnimationListenerImpl(){
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                barRoot.setVisibility(View.VISIBLE);
                            }
                        });
                        barRoot.startAnimation(showAnim);

                        utils = new AnimationUtils();
                        Animation showBottomAnim = utils.loadAnimation(getActivity(),R.anim.image_bottom_show);
                        showBottomAnim.setAnimationListener(new AnimationListenerImpl(){
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                bottom.setVisibility(View.VISIBLE);
                            }
                        });
                        bottom.startAnimation(showBottomAnim);
                    }else{
                        AnimationUtils utils = new AnimationUtils();
                        Animation hideAnim = utils.loadAnimation(getActivity(),R.anim.image_bar_hide);
                        hideAnim.setAnimationListener(new AnimationListenerImpl(){
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                barRoot.setVisibility(View.GONE);
                            }
                        });
                        barRoot.startAnimation(hideAnim);


                        utils = new AnimationUtils();
                        Animation hideBottomAnim = utils.loadAnimation(getActivity(),R.anim.image_bottom_hide);
                        hideBottomAnim.setAnimationListener(new AnimationListenerImpl(){
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                bottom.setVisibility(View.GONE);
                            }
                        });
                        bottom.startAnimation(hideBottomAnim);
                    }
                }
            });
        }
        // Takes the counter from the index argument; index 0 with 12 pictures shows "1/12".
        curPositon = index + 1;
        count.setText(curPositon + "/" + miniPicItem.size());
        setViewPage();
    }

    /**
     * Runs on a background thread and appends the images whose bucket display name equals name to
     * miniPicItem, newest taken first. Only the DATA and DISPLAY_NAME columns are read.
     */
    @Background
    void loadData(){
        ContentResolver mContentResolver = getActivity().getApplicationContext().getContentResolver();

        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
        String[] selectionArgs = {name};

/*
    sortOrder，语句排序；
*/
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

/*
    uri,相当于数据库"表"名
*/
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

/*
    projection，相当于数据库"列"名；

    Selection，相当于数据库"where"语句
*/

        Cursor cursor = MediaStore.Images.Media.query(mContentResolver, uri, projection, selection, selectionArgs, sortOrder);
        // When the cursor is null, a toast is shown and refreshPager is never called, so the pager
        // stays empty.
        if (cursor == null) {
            showToastInUI(getActivity(),"请装入SD卡， 或者图库没有照片");
        } else {
            while (cursor.moveToNext()) {
                PicItem picItem = new PicItem();
                picItem.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                picItem.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                miniPicItem.add(picItem);
            }
            // The cursor is closed and miniPicItem is complete before refreshPager is posted to
            // the UI thread to build the views.
            cursor.close();
            refreshPager();
        }
    }

    @Click
    void back(){
        popBackStack(getActivity());
    }

    /**
     * Matches the shown picture against selItems by path, then removes the match or appends the
     * picture. After that it recomputes the thumbnail flags and the button label and reports the
     * list.
     */
    @Click(R.id.checkbox)
    void checkedChange(){
        PicItem picItem = miniPicItem.get(curPositon-1);
        PicItem tmpPicItem = null;
        for(PicItem item : selItems){
            if(picItem.getPath().equals(item.getPath())){
                tmpPicItem = item;
                break;
            }
        }
        if(tmpPicItem != null){
            selItems.remove(tmpPicItem);
        }else{
            selItems.add(picItem);
        }

        if(selItems.size() > 0){
            recy.setVisibility(View.VISIBLE);
        }else{
            recy.setVisibility(View.GONE);
        }

        // The flags, the button and the listener are updated only once the adapter exists.
        if(mPhotoPreviewAdapter != null){
            SparseBooleanArray isSelected = new SparseBooleanArray();
            for (int i = 0; i < selItems.size(); i++) {
                if (miniPicItem.get(curPositon - 1).getPath().equals(selItems.get(i).getPath())) {
                    isSelected.append(i,true);
                }else{
                    isSelected.append(i,false);
                }
            }

            if(selItems.size() == 0){
                confirm.setText("取消");
                confirm.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorTranGreen));
            }else{
                confirm.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorLGreen));
                confirm.setText("完成("+selItems.size()+")");
            }
            // The listener receives this same list; PhotoSelectFragment adopts it as its own
            // selection and redraws its grid.
            mSelChangeListener.onSelChangeListener(selItems);
            mPhotoPreviewAdapter.setIsSelected(isSelected);
            mPhotoPreviewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When a thumbnail is tapped, the pager jumps to the picture in miniPicItem with the same
     * path. If no path matches, index keeps its previous value. The checkbox is checked because
     * every thumbnail in the strip is a selected item.
     */
    @Override
    public void onAdapterItemClickListen(Object o) {
        PicItem picItem = (PicItem) o;
        for(int i = 0;i < miniPicItem.size(); i++){
            if(miniPicItem.get(i).getPath().equals(picItem.getPath())){
                this.index = i;
                break;
            }
        }

        viewPager.setCurrentItem(index);
        curPositon = index + 1;
        count.setText(curPositon + "/" + miniPicItem.size());
        checkbox.setChecked(true);
    }

    /**
     * Sends the selection back with RESULT_OK under "mSelItems" and finishes the host activity,
     * even when the list is empty.
     */
    @Click
    void confirm(){/*完成*/
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("mSelItems",selItems);
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    /**
     * PhotoSelectFragment implements this to receive the updated selection.
     */
    public interface SelChangeListener{
        void onSelChangeListener(ArrayList<PicItem> selItems);
    }
}
