/*
 * Lists the device's image folders as a two-column grid and opens a photo picker for the tapped
 * one. loadData runs off the main thread, reads every image row from MediaStore newest first, and
 * folds the rows into one PicFolderItem per bucket name. It then hands the result to showFolders,
 * which refills picList on the main thread. picList is the same list given to the adapter in
 * setBaAdapter, so the refresh shows the new entries.
 */
package cn.brilelix.partybuild.picture.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.picture.adapter.PhotoFolderAdapter;
import cn.brilelix.partybuild.picture.data.PicFolderItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_phone_folder_select)
public class PhotoFolderSelectActivity extends XrecycleviewActivity {

    /**
     * Shared with the adapter; it is only cleared and refilled in place, never reassigned, so the
     * adapter keeps seeing the current contents.
     */
    List<PicFolderItem> picList = new ArrayList<PicFolderItem>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("相册",Gravity.CENTER);
        xrecycleview.setPadding(1, 1, 1, 1);
        setNoMoreFooter();
        setNoRefresh();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new PhotoFolderAdapter(this, picList);
    }

    @Override
    protected void setAdapter() {
        // Two folders per row; the manager is set before the base class wiring runs.
        xrecycleview.setLayoutManager(new GridLayoutManager(this, 2));
        super.setAdapter();
    }

    @Background
    @Override
    protected void loadData() {

        ContentResolver mContentResolver = getApplicationContext().getContentResolver();
        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC ";
        Cursor cursor = MediaStore.Images.Media.query(mContentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
        HashSet<String> dirPaths = new HashSet<String>();
        List<PicFolderItem> list = new ArrayList<PicFolderItem>();
        while(cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            File parentFile = new File(path).getParentFile();
            if (parentFile == null) {
                continue;
            }
            String dirPath = parentFile.getAbsolutePath();
            PicFolderItem folderItem = null;
            // Many images share a directory, so only its first row (the newest, given the sort) is
            // processed and each directory is counted once.
            if (dirPaths.contains(dirPath)) {
                continue;
            }
            dirPaths.add(dirPath);

            boolean isNew = true;
            // Folders are merged by bucket name, not path. If another directory with this name was
            // already seen, its item is reused and its dirPath is overwritten with this later
            // directory. For example, /a/Camera with 3 images followed by /b/Camera with 2 gives
            // one "Camera" item with count 5 pointing at /b/Camera.
            for(PicFolderItem item : list) {
                if (item.getName().equals(bucketName)) {
                    folderItem = item;
                    item.setDirPath(dirPath);
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                folderItem = new PicFolderItem();
                // The cover is the newest image of the first directory found under this name.
                folderItem.setCoverImagePath(path);
                folderItem.setName(bucketName);
                folderItem.setDirPath(dirPath);
            }
            // The count comes from files on disk, not from MediaStore rows: names ending in .jpg,
            // .png or .jpeg in any letter case. list returns null for an unreadable directory,
            // which is counted as 0.
            String[] array = parentFile.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    filename = filename.toLowerCase(Locale.ROOT);
                    return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
                }
            });
            int tmpCount;
            if (array == null) {
                tmpCount = 0;
            } else {
                tmpCount = array.length;
            }
            folderItem.setCount(folderItem.getCount() + tmpCount);
            // An item is added only once, and only if some image was counted. A new item whose
            // directory holds none is dropped, so a later directory with the same name creates a
            // fresh item.
            if (!list.contains(folderItem) && tmpCount > 0) {
                list.add(folderItem);
            }
        }
        cursor.close();
        showFolders(list);
    }

    // on the main thread: the adapter's list is replaced and refreshed at once (super: the base's refresh itself, not posted)
    @UiThread
    void showFolders(List<PicFolderItem> list) {
        picList.clear();
        picList.addAll(list);
        super.refreshView();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        // Only the bucket name and count reach the fragment, not the directory path.
        PicFolderItem picFolderItem = (PicFolderItem) object;
        PhotoSelectFragment fragment = new PhotoSelectFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("name", picFolderItem.getName());
        bundle.putInt("count", picFolderItem.getCount());
        fragment.setArguments(bundle);
        showFragmentCanBackStack(R.id.container, fragment, PhotoSelectFragment.TAG);
    }
}
