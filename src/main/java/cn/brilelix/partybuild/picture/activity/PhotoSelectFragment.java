/*
 * Lists the images of one media-store bucket in a three-column grid and tracks a selection in
 * mSelItems. loadData queries MediaStore on a background thread, and showItems swaps the rows into
 * mItems on the UI thread. refreshView then derives per-position checked flags by matching paths
 * against mSelItems. Checkbox taps toggle the selection in place. Tapping a picture opens
 * PhotoPreviewFragment with the bucket name, the position and the selection, and the preview's
 * listener replaces mSelItems. The menu's confirm item returns the selection to the activity as
 * "mSelItems".
 */
package cn.brilelix.partybuild.picture.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.picture.adapter.PhotoAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Loger;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.xrecycleview)
@OptionsMenu(R.menu.picture_menu)
public class PhotoSelectFragment extends BaseFragment implements
        PhotoAdapter.CheckCliclListener,
        BaseAdapter.AdapterItemClickListen{
    public static final String TAG = PhotoSelectFragment.class.getSimpleName();
    @ViewById
    LinearLayout buffer;
    @ViewById
    TextView noData;
    @FragmentArg
    String name;
    @FragmentArg
    int count;
    /**
     * Menu item whose title shows the selection count.
     */
    @OptionsMenuItem
    MenuItem confirm;
    @ViewById
    XRecyclerView xrecycleview;
    private PhotoAdapter mPhotoAdapter;
    /**
     * This same instance is given to PhotoAdapter, so showItems clears and refills it rather than
     * reassigning it.
     */
    List<PicItem> mItems = new ArrayList<>();
    /**
     * Replaced wholesale by the preview's listener; the casts to ArrayList rely on it being an
     * ArrayList.
     */
    List<PicItem> mSelItems = new ArrayList<>();

    /**
     * The adapter is attached with an empty list before loadData fills it.
     */
    @AfterViews
    void setUpViews(){
        ((PhotoFolderSelectActivity)getActivity()).getToolbar().setVisibility(View.VISIBLE);
        xrecycleview.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color666));
        xrecycleview.setPadding(1,1,1,1);
        xrecycleview.setLayoutManager(new GridLayoutManager(getActivity(),3));
        //不开启下拉刷新
        xrecycleview.setPullRefreshEnabled(false);
        mPhotoAdapter = new PhotoAdapter(getActivity(), mItems);
        mPhotoAdapter.setCheckCliclListener(this);
        mPhotoAdapter.setAdapterItemClickListen(this);
        xrecycleview.setAdapter(mPhotoAdapter);
        loadData();
    }

    @Background
    void loadData(){
        // Returns early if the fragment is detached by the time the background thread runs.
        if (getActivity() == null) return;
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
        // refreshView still runs on a null cursor, so the flags match the list that is still
        // empty.
        if (cursor == null) {
            showToastInUI(getActivity(),"请装入SD卡， 或者图库没有照片");
            refreshView();
        } else {
            List<PicItem> items = new ArrayList<>();
            while (cursor.moveToNext()) {
                PicItem picItem = new PicItem();
                picItem.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                picItem.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                items.add(picItem);
            }
            cursor.close();
            showItems(items);
        }
    }

    // the adapter's list is replaced and notified on the main thread
    @UiThread
    void showItems(List<PicItem> items){
        mItems.clear();
        mItems.addAll(items);
        mPhotoAdapter.notifyDataSetChanged();
        refreshView();
    }

    /**
     * Each grid position is flagged true when any selected item has the same path. For example,
     * items [a, b, c] with selection [c] give {0:false, 1:false, 2:true}.
     */
    @UiThread
    protected void refreshView(){
        SparseBooleanArray isSelected = new SparseBooleanArray();
        Loger.d(mSelItems.size());
        for (int i = 0; i < mItems.size(); i++) {
            boolean hasSel = false;
            for(PicItem picItem : mSelItems){
                if(picItem.getPath().equals(mItems.get(i).getPath())){
                    hasSel = true;
                    break;
                }
            }
            isSelected.put(i, hasSel);
        }
        mPhotoAdapter.setIsSelected(isSelected);
        mPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the preview at the tapped item's index in mItems and passes the current selection as
     * "selItems".
     */
    @Override
    public void onAdapterItemClickListen(Object o) {
        PhotoPreviewFragment photoPreviewFragment = new PhotoPreviewFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("name",name);
        bundle.putInt("index",mItems.indexOf(o));
        bundle.putParcelableArrayList("selItems", (ArrayList<? extends Parcelable>) mSelItems);
        photoPreviewFragment.setArguments(bundle);
        // When the selection changes in the preview, this fragment adopts the preview's list and
        // rebuilds the grid flags.
        photoPreviewFragment.setSelChangeListener(new PhotoPreviewFragment.SelChangeListener() {
            @Override
            public void onSelChangeListener(ArrayList<PicItem> selItems) {
                mSelItems = selItems;
                refreshView();
            }
        });
        showFragmentCanBackStack(R.id.container,getActivity(),photoPreviewFragment,PhotoPreviewFragment.TAG);
    }

    /**
     * Toggles the item using contains and remove, then flips the flag at position. The confirm
     * title then reads "完成(n)" or "取消"; for example, two selected plus one more tap gives "完成(3)".
     */
    @Override
    public void onCheckCliclListener(PicItem picItem, int position) {
        if(mSelItems.contains(picItem)){
            mSelItems.remove(picItem);
        }else{
            mSelItems.add(picItem);
        }
        SparseBooleanArray isSelected = mPhotoAdapter.getIsSelected();
        isSelected.put(position,!isSelected.get(position));
        mPhotoAdapter.setIsSelected(isSelected);

        if(mSelItems.size() > 0){
            confirm.setTitle("完成("+mSelItems.size()+")");
        }else{
            confirm.setTitle("取消");
        }
    }

    /**
     * Sends the selection back with RESULT_OK under "mSelItems" and finishes the host activity.
     */
    @OptionsItem(R.id.confirm)
    boolean confirm(){
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("mSelItems", (ArrayList<? extends Parcelable>) mSelItems);
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
        return false;
    }
}
