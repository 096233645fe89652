/*
 * Records a help visit: the user picks a visit object and a date, writes the problem and the
 * result, attaches photos, and submits everything as one upload. The photos live in miniPicItem,
 * whose last element is always a placeholder tile. Tapping the placeholder offers gallery or
 * camera, and tapping a real photo opens a preview; each returning result rebuilds the list and
 * re-appends the placeholder. The visit object comes either from an extra or from a contactor that
 * onResume reads from Realm and then deletes. Submitting checks the fields on the UI thread,
 * uploads on a background thread and reads the reply back on the UI thread.
 */
package cn.brilelix.partybuild.activity.accuratehelp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.contactor.Contactor;
import cn.brilelix.partybuild.data.server.ContactorServer;
import cn.brilelix.partybuild.net.Constants;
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
 * 添加帮扶记录
 */
@EActivity(R.layout.activity_add_accurate_help)
public class AddAccurateHelpActivity extends ToolBarBaseActivity implements BaseAdapter.AdapterItemClickListen {
    /**
     * When this is non-empty the name field shows it, and tapping the name no longer opens the
     * picker.
     */
    @Extra
    String visitObjectName;
    /**
     * Sent with the upload as the visit object's id; onResume replaces it with the id of a stored
     * contactor if one is found.
     */
    @Extra
    int partyVisitId;
    /**
     * Not used here except to be forwarded to the picker screen under the key "year".
     */
    @Extra
    int year;

    @ViewById
    TextView name;
    @ViewById
    TextView time;
    @ViewById
    EditText problem;
    @ViewById(R.id.assist_result)
    EditText assistResult;
    @ViewById(R.id.photo_recy)
    RecyclerView photoRecy;

    /**
     * Created in setViews, created again in onResume if it is still null, and its Realm is closed
     * in onDestroy.
     */
    private ContactorServer mContactorServer;
    PhotoMiniAdapter mPhotoMiniAdapter;
    /**
     * The same list instance is handed to mPhotoMiniAdapter, so edits here appear after
     * notifyDataSetChanged. Its last element must always be the placeholder tile.
     */
    ArrayList<PicItem> miniPicItem = new ArrayList<>();

    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int PREVIEW_REQUEST_CODE = 2;
    /**
     * Choices for the placeholder dialog: index 0 opens the gallery picker and any other index
     * starts the camera.
     */
    private String[] items = new String[]{"选择本地图片", "拍照"};

    @AfterViews
    void setViews() {
        setBarTitle("添加帮扶记录", Gravity.CENTER);
        mContactorServer = new ContactorServer();
        // Defaults the date to today as yyyy-MM-dd; the date dialog later reads this text back as
        // its starting value.
        time.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime()));
        if (!TextUtils.isEmpty(visitObjectName)) {
            name.setText(visitObjectName);
        }
        // The placeholder is added before the adapter is built, so the grid starts with one
        // tappable tile.
        setDefaultSelector();
        photoRecy.setLayoutManager(new GridLayoutManager(this, 4));
        mPhotoMiniAdapter = new PhotoMiniAdapter(this, miniPicItem);
        photoRecy.setAdapter(mPhotoMiniAdapter);
        mPhotoMiniAdapter.setAdapterItemClickListen(this);
    }

    /**
     * Appends the placeholder tile. Only its name is set, and onAdapterItemClickListen recognises
     * the tile by that name alone.
     */
    private void setDefaultSelector() {
        PicItem picItem = new PicItem();
        picItem.setName("default_selector010");
        miniPicItem.add(picItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mContactorServer == null)
            mContactorServer = new ContactorServer();
        // If a contactor is stored, the first one becomes the visit object. Deleting the stored
        // contactors afterwards means each selection is applied once, so a later resume keeps the
        // current choice.
        List<Contactor> contactors = mContactorServer.queryContactorsFromRealm();
        if (contactors.size() > 0) {
            name.setText(contactors.get(0).getName());
            visitObjectName = contactors.get(0).getName();
            partyVisitId = contactors.get(0).getId();
        }
        mContactorServer.deleContactorFromRealm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContactorServer.closeRealm();
    }

    @Click(R.id.name)
    void name() {
        // The picker opens only while no visit object has been chosen.
        if (TextUtils.isEmpty(visitObjectName))
            openActivity(AccurateHelporActivity_.class, "year", year);
    }

    @Click(R.id.time)
    void time() {
        // The dialog starts from the date currently shown and writes the picked date back into the
        // same view.
        new ViewDateTimePickDialog(this, true, false, time.getText().toString().trim()).dateTimePicKDialog(time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the list as it is, placeholder included.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == IMAGE_REQUEST_CODE) {
            ArrayList<PicItem> mSelItems = data.getParcelableArrayListExtra("mSelItems");
            // The placeholder is dropped before the new photos are appended so that it can be
            // re-added last. For example, [A, +] with B and C picked becomes [A, B, C], and + is
            // appended again below.
            miniPicItem.remove(miniPicItem.size() - 1);
            miniPicItem.addAll(mSelItems);
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            // The camera hands back a Bitmap under the "data" extra. It is saved as a JPEG at
            // quality 80 under partybuild/image/ on external storage, named from the current time
            // down to the second.
            Bitmap b = (Bitmap) data.getExtras().get("data");
            String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            File file = new File(Environment.getExternalStorageDirectory(), "partybuild/image/" + fileName + ".jpg");
            // Storage is checked before any folder or file is created. On failure the method
            // returns before the list is touched.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                showToastInUI("保存失败，SD卡无效");
                return;
            }
            // Creates any missing partybuild/image folders so that the FileOutputStream can open
            // the file.
            file.getParentFile().mkdirs();
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            } catch (IOException e) {
                Loger.e("save photo error-->>" + e.getMessage());
                showToastInUI("保存失败，SD卡无效");
                return;
            }
            // The photo joins the list only after the file was written, and it carries that path
            // for the upload.
            miniPicItem.remove(miniPicItem.size() - 1);
            miniPicItem.add(new PicItem(fileName, file.getPath()));
        } else if (requestCode == PREVIEW_REQUEST_CODE) {
            // The preview was given the list without the placeholder and returns the full kept
            // list, so the list is replaced wholesale and any removals made in the preview take
            // effect.
            ArrayList<PicItem> mSelItems = data.getParcelableArrayListExtra("miniPicItem");
            miniPicItem.clear();
            miniPicItem.addAll(mSelItems);
        } else {
            // Returning here skips setDefaultSelector, which would otherwise add a second
            // placeholder when nothing was removed.
            return;
        }
        // Every handled branch above removed or cleared the placeholder, so appending one here
        // keeps exactly one at the end.
        setDefaultSelector();
        mPhotoMiniAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAdapterItemClickListen(Object obj) {
        PicItem picItem = (PicItem) obj;
        if ("default_selector010".equals(picItem.getName())) {
            new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0)
                        openActivityForResult(PhotoFolderSelectActivity_.class, IMAGE_REQUEST_CODE);
                    else
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST_CODE);
                }
            }).show();
        } else {
            // The preview gets a copy without the trailing placeholder. The copy holds the same
            // objects, so indexOf gives the tapped position; tapping the second of three photos
            // sends index 1.
            ArrayList<PicItem> selItems = new ArrayList<>(miniPicItem);
            selItems.remove(selItems.size() - 1);
            Map<String, Object> map = new HashMap<>();
            map.put("miniPicItem", selItems);
            map.put("index", selItems.indexOf(picItem));
            openActivityForResult(SelectPreviewActivity_.class, PREVIEW_REQUEST_CODE, map);
        }
    }

    @Click
    void submit() {
        // The fields are checked in screen order and only the first empty one is reported. Nothing
        // is sent until all four are filled.
        if (TextUtils.isEmpty(name.getText().toString().trim())) {
            showToastInUI("请选择帮扶对象！");
        } else if (TextUtils.isEmpty(time.getText().toString().trim())) {
            showToastInUI("请填写帮扶日期！");
        } else if (TextUtils.isEmpty(problem.getText().toString().trim())) {
            showToastInUI("请填写存在问题！");
        } else if (TextUtils.isEmpty(assistResult.getText().toString().trim())) {
            showToastInUI("请填写帮扶结果！");
        } else {
            // The dialog stays up until parseHelpRecord or loadError dismisses it.
            showProgressDialog(R.string.please_wait, R.string.submiting);
            addHelpRecord(time.getText().toString().trim(), problem.getText().toString().trim(),
                    assistResult.getText().toString().trim());
        }
    }

    /**
     * Runs off the UI thread. It collects a File for each list item whose path is not null or
     * empty, sends them with the saved token, partyVisitId and the three texts, and treats an
     * empty or null reply as a load error.
     */
    @Background
    void addHelpRecord(String visitDate, String helpInfo, String helpResult) {
        List<File> files = new MSaveList<>();
        for (PicItem picItem : miniPicItem) {
            if (!TextUtils.isEmpty(picItem.getPath()))
                files.add(new File(picItem.getPath()));
        }
        String servData = NetHelper.addAccurateHelp(Constants.addPrecisionHelp, getRetrofit(), files,
                getMyPrefs().token().get(), partyVisitId, visitDate, helpInfo, helpResult);
        if (TextUtils.isEmpty(servData))
            loadError();
        else
            parseHelpRecord(servData);
    }

    @UiThread
    void parseHelpRecord(String servData) {
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt gives 0 when status is missing or not a number, so such a reply also counts
            // as a failure and its desc text is shown. Any other status counts as success and
            // closes the screen.
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(jsonObject.optString("desc"));
            } else {
                showToastInUI("提交成功！");
                finish();
            }
        } catch (JSONException e) {
            // A reply that is not a JSON object shows the generic server-data error, and the
            // screen stays open for another try.
            Loger.e("json parse error-->>" + e.getMessage());
            showToastInUI(R.string.serverdata_error);
        }
    }
}
