/*
 * Screen for adding one community service record: the user picks a service project, address, date,
 * content, a finished flag and photos, and submit sends them to the server. The project arrives
 * either as an extra or through CommunityProjectServer, where CommunityProjectsActivity stores the
 * pick and onResume reads and deletes it. Photos are kept in miniPicItem, whose last entry is a
 * placeholder "add" tile, so each photo result removes it, adds the new items and appends it
 * again. submit validates on the UI thread, addServiceRecord uploads in the background, and
 * parseServiceRecord reports the reply back on the UI thread.
 */
package cn.brilelix.partybuild.activity.entercommunity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.entercommunity.CommunityProject;
import cn.brilelix.partybuild.data.server.CommunityProjectServer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.picture.activity.PhotoFolderSelectActivity_;
import cn.brilelix.partybuild.picture.activity.SelectPreviewActivity_;
import cn.brilelix.partybuild.picture.adapter.PhotoMiniAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;
import cn.brilelix.partybuild.view.ViewDateTimePickDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加入社区
 */
@EActivity(R.layout.activity_add_enter_community)
public class AddEnterCommunityActivity extends ToolBarBaseActivity implements BaseAdapter.AdapterItemClickListen{
    /**
     * Handed to CommunityProjectsActivity when the project picker opens, which hands it back when
     * it reopens this screen.
     */
    @Extra
    int year;
    /**
     * Id of the chosen service project sent with the record; onResume overwrites it with the id of
     * the first stored selection, if there is one.
     */
    @Extra
    int serveproject;
    @ViewById TextView name;
    /**
     * When non-empty on arrival the project is fixed: it is shown in name, and clicking name does
     * not open the picker.
     */
    @Extra
    String serveprojectname;
    @ViewById
    EditText address;
    private String serveaddress;
    @ViewById
    EditText content;
    private String servecontent;
    @ViewById TextView time;
    private String servedate;
    @ViewById
    RadioButton finish;
    /**
     * Sent as 1 when the finish radio button is checked, otherwise 0.
     */
    private int isfinished;
    @ViewById(R.id.photo_recy)
    RecyclerView photoRecy;

    private CommunityProjectServer mCommunityProjectServer;
    PhotoMiniAdapter mPhotoMiniAdapter; // photoRecycleView adapter

    /**
     * Ends with the placeholder item named "default_selector010"; every real photo sits before it,
     * so code that adds photos must first drop the last entry.
     */
    ArrayList<PicItem> miniPicItem = new ArrayList< PicItem>();

    // 本地图片选择请求码，拍照请求码，预览或删除请求码
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int PREVIEW_REQUEST_CODE = 2;

    // append icon click 是将要显示的item， 本地|拍照
    private String[] items = new String[] { "选择本地图片", "拍照"};

    /**
     * Runs once the views are bound; the placeholder must be in miniPicItem before the adapter is
     * built in setPhotoRecy so the grid starts with the add tile.
     */
    @AfterViews
    void setViews () {
        Loger.d(serveprojectname);
        mCommunityProjectServer = new CommunityProjectServer();
        setBarTitle("添加服务记录", Gravity.CENTER);
        initTime();
        if (!TextUtils.isEmpty(serveprojectname)) {
            name.setText(serveprojectname);
        }
        setDefaultSelector();
        setPhotoRecy();

    }

    /**
     * Four photos per grid row; this activity receives item clicks and tells the placeholder from
     * real photos in onAdapterItemClickListen.
     */
    private void setPhotoRecy() {
        // 设置RecycleMini
        photoRecy.setLayoutManager(new GridLayoutManager(this, 4));
        // adapter
        mPhotoMiniAdapter = new PhotoMiniAdapter(this, miniPicItem);
        photoRecy.setAdapter(mPhotoMiniAdapter);
        photoRecy.setPadding(3, 3, 3, 3);

        mPhotoMiniAdapter.setAdapterItemClickListen(this);
    }

    /**
     * The placeholder has a name but no path, which is how addServiceRecord leaves it out of the
     * upload.
     */
    private void setDefaultSelector(){
        PicItem picItem = new PicItem();
        picItem.setName("default_selector010");
        miniPicItem.add(picItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCommunityProjectServer == null) {
            mCommunityProjectServer = new CommunityProjectServer();
        }
        // Picks up a project chosen in CommunityProjectsActivity; if several were stored only the
        // first is used.
        List<CommunityProject> communityProjects = mCommunityProjectServer.queryCommunityProjectsFromRealm();
        if (communityProjects.size() > 0 ) {
            name.setText(communityProjects.get(0).getText());
            serveproject = communityProjects.get(0).getId();
        }
        // Deleting right after reading means a pick is applied once and a later resume does not
        // reapply it.
        mCommunityProjectServer.deleCommunityProjectFromRealm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the store that the server object opened; onResume recreates the object, so it is
        // not null here.
        mCommunityProjectServer.closeRealm();
    }

    private void initTime() {
        Calendar cal = Calendar.getInstance();
        // Starts the date as today, e.g. "yyyy-MM-dd"; the same text is the date picker's initial
        // value and the submitted date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        time.setText(sdf.format(cal.getTime()));
    }

    @Click(R.id.name)
    void name(){
        // Only opens the picker when no project name came in as an extra.
        if (TextUtils.isEmpty(serveprojectname)) {
            openActivity(CommunityProjectsActivity_.class, "year", year);
        }
    }

    @Click(R.id.time)
    void time(){
        new ViewDateTimePickDialog(this, true, false, time.getText().toString().trim()).dateTimePicKDialog(time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the selected photos are appended after the existing ones, e.g. [a, +]
        // plus [b, c] becomes [a, b, c, +].
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_REQUEST_CODE) {
            ArrayList<PicItem> mSelItems = data.getParcelableArrayListExtra("mSelItems");
            miniPicItem.remove(miniPicItem.size() - 1);
            miniPicItem.addAll(mSelItems);
            setDefaultSelector();
            mPhotoMiniAdapter.notifyDataSetChanged();

        } else if (resultCode == Activity.RESULT_OK && requestCode == CAMERA_REQUEST_CODE) {
            // Without an output location the capture intent returns a small Bitmap under "data",
            // which is written to a JPEG at quality 80.
            Bitmap b = (Bitmap) data.getExtras().get("data");
            // save
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            String fileName = formatter.format(new Date());
            // 保存路径 Environment.getExternalStorageDirectory()/partybuild/image/<时间>.jpg
            String srcPath = Environment.getExternalStorageDirectory().toString() + File.separator +
                    "partybuild/image/" + fileName + ".jpg";
            // Path is partybuild/image/<seconds timestamp>.jpg under external storage, so the name
            // is unique per second.
            File myCaptureFile = new File(srcPath);
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    // Creates the image folder on first use; writing would fail with
                    // FileNotFoundException if it were missing.
                    if (!myCaptureFile.getParentFile().exists()) {
                        myCaptureFile.getParentFile().mkdirs();
                    }
                    // try-with-resources closes the stream even when compress or flush throws.
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
                        b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                    }

                    // The file name doubles as the item name; the path is what addServiceRecord
                    // later uploads.
                    PicItem picItem = new PicItem(fileName, srcPath);
                    miniPicItem.remove(miniPicItem.size() - 1);
                    miniPicItem.add(picItem);
                    setDefaultSelector();
                    mPhotoMiniAdapter.notifyDataSetChanged();
                } else
                    showToastInUI("保存失败，SD卡无效");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Any write failure gives the same message as an unmounted card, and the photo
                // list is left unchanged.
                showToastInUI("保存失败，SD卡无效");
            }  catch (IOException e) {
                e.printStackTrace();
                showToastInUI("保存失败，SD卡无效");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == PREVIEW_REQUEST_CODE) {
            // Preview may delete photos and returns the edited list without the placeholder, so it
            // replaces the old list whole.
            ArrayList<PicItem> mSelItems = data.getParcelableArrayListExtra("miniPicItem");
            miniPicItem.clear();
            miniPicItem.addAll(mSelItems);
            setDefaultSelector();
            mPhotoMiniAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAdapterItemClickListen(Object obj) {
        PicItem picItem = (PicItem) obj;
        // Placeholder click offers the two sources; which is 0 or 1 in the order of items.
        if("default_selector010".equals(picItem.getName()))
            new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            openActivityForResult(PhotoFolderSelectActivity_.class, IMAGE_REQUEST_CODE);
                            break;
                        case 1:
                            Intent intentFromCapture = new Intent("android.media.action.IMAGE_CAPTURE");
                            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                            break;
                    }
                }
            }).show();
        else {
            // Copies the list and drops the trailing placeholder so the preview only sees real
            // photos.
            ArrayList<PicItem> selItems = new ArrayList<>();
            selItems.addAll(miniPicItem);
            selItems.remove(selItems.size() - 1);
            Map<String, Object> map = new HashMap<>();
            map.put("miniPicItem", selItems);
            // Position of the clicked photo in that copy, where the preview opens.
            map.put("index", selItems.indexOf(picItem));
            openActivityForResult(SelectPreviewActivity_.class, PREVIEW_REQUEST_CODE, map);
        }
    }

    /**
     * Checks fields in order name, address, date, content and stops at the first empty one with
     * its own message.
     */
    @Click void submit() {
        if  (TextUtils.isEmpty(name.getText().toString().trim())) {
            showToastInUI("请选择服务！");
            return;
        }
        if (TextUtils.isEmpty(address.getText().toString().trim())) {
            showToastInUI("请填写服务地点！");
            return;
        }
        if (TextUtils.isEmpty(time.getText().toString().trim())) {
            showToastInUI("请填写服务日期！");
            return;
        }
        if (TextUtils.isEmpty(content.getText().toString().trim())) {
            showToastInUI("请填写服务内容！");
            return;
        }
        serveprojectname = name.getText().toString().trim();
        serveaddress = address.getText().toString().trim();
        servedate = time.getText().toString().trim();
        servecontent = content.getText().toString().trim();
        isfinished = finish.isChecked() ? 1 : 0;
        // The progress dialog stays up until parseServiceRecord dismisses it.
        showProgressDialog(R.string.please_wait, R.string.submiting);
        addServiceRecord();
    }

    @Background
    void addServiceRecord() {
        // Only items with a path are uploaded; the placeholder has none and is skipped.
        List<File> files = new MSaveList<>();
        for (PicItem picItem: miniPicItem) {
            if (!TextUtils.isEmpty(picItem.getPath())) {
                files.add(new File(picItem.getPath()));
            }
        }

        serveprojectname = name.getText().toString().trim();
        serveaddress = address.getText().toString().trim();
        servedate = time.getText().toString().trim();
        servecontent = content.getText().toString().trim();
        isfinished = finish.isChecked() ? 1 : 0;

        String url = "https://www.partybuild.example/WebService/AppHandler.ashx?requesttype=addserve";
        String servData = NetHelper.addEnterCommunity(url, getRetrofit(), files, getMyPrefs().token().get(),
                serveproject, serveprojectname, serveaddress, servedate, servecontent, isfinished);
        // An empty reply goes to loadError instead of the parser.
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseServiceRecord(servData);
        }
    }

    @UiThread
    void parseServiceRecord(String data) {
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optInt gives 0 when status is missing or not a number, so such replies take the
            // failure branch and show desc; any other value counts as success and closes the
            // screen.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                showToastInUI("提交成功！");
                finish();
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            showToastInUI(R.string.serverdata_error);
        }
    }
}
