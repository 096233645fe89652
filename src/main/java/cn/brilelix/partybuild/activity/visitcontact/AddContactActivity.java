/*
 * Lets the user fill in and submit a visit record: a visit target, a date, a problem type from a
 * list fetched from the server, an address typed or picked on a map, an optional entruster, a
 * problem detail, a finished flag and photos. setViews prepares the date, the photo grid and the
 * problem-type fetch. onResume reads any contact or entruster that the picker activities stored in
 * Realm, then deletes those entries. Photos live in miniPicItem, and every change re-appends a
 * placeholder item as its last element. submit validates the form and copies it into fields,
 * addVisitRecord posts them with the photo files on a background thread, and parseVisitRecord
 * closes the screen on success.
 */
package cn.brilelix.partybuild.activity.visitcontact;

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
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.contactor.Contactor;
import cn.brilelix.partybuild.data.contactor.JiaoBanor;
import cn.brilelix.partybuild.data.contactor.QuestionBean;
import cn.brilelix.partybuild.data.server.ContactorServer;
import cn.brilelix.partybuild.data.server.JiaoBanorServer;
import cn.brilelix.partybuild.map.SelectPointMapActivity_;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.picture.activity.PhotoFolderSelectActivity_;
import cn.brilelix.partybuild.picture.activity.SelectPreviewActivity_;
import cn.brilelix.partybuild.picture.adapter.PhotoMiniAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;
import cn.brilelix.partybuild.view.ViewDateTimePickDialog;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter click callback, so taps on any photo thumbnail, including the
 * placeholder, arrive at onAdapterItemClickListen.
 */
@EActivity(R.layout.activity_add_contact)
public class AddContactActivity extends ToolBarBaseActivity implements BaseAdapter.AdapterItemClickListen {
    @ViewById
    TextView name;
    @ViewById
    TextView time;
    @ViewById
    TextView question;
    @ViewById
    EditText address;
    @ViewById
    TextView toOther;
    @ViewById(R.id.question_detail)
    EditText questionDetail;
    @ViewById(R.id.has_finish)
    RadioButton hasFinish;
    @ViewById(R.id.photo_recy)
    RecyclerView photoRecy;
    PhotoMiniAdapter mPhotoMiniAdapter;
    /**
     * The adapter is built on this same list, so each change here followed by notifyDataSetChanged
     * refreshes the grid.
     */
    ArrayList<PicItem> miniPicItem = new ArrayList<>();
    /**
     * Option order matters: the dialog's index 0 opens folder selection and index 1 opens the
     * camera, matching the switch in onAdapterItemClickListen.
     */
    private String[] items = new String[]{"选择本地图片", "拍照"};
    public static final int MAP_POINT = 1021;

    /**
     * The picker's selected index is used directly as an index into this list, for both the shown
     * text and the problem type id.
     */
    List<QuestionBean> mQuestionBeens = new ArrayList<>();

    /**
     * Request codes that onActivityResult uses to tell results apart; they must stay distinct from
     * each other and from MAP_POINT.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int PREVIEW_REQUEST_CODE = 2;
    private ContactorServer mContactorServer;
    private JiaoBanorServer mJiaoBanorServer;
    /**
     * Filled by parseAddPic as a comma-separated id list, e.g. ids 5 and 9 become "5,9".
     */
    private StringBuilder fileIds = new StringBuilder();

    /**
     * Copied from the form in submit on the UI thread, then read by addVisitRecord on a background
     * thread.
     */
    private String visitAddress;
    private String entruster;
    private String problemDetail;
    private int entrusterId;
    private String visitDate;
    /**
     * 1 when the finished radio button is checked, otherwise 0.
     */
    private int isFinished;
    /**
     * Id of the problem type chosen in the picker; it stays 0 until a choice is made.
     */
    private int problemType;

    /**
     * When this extra is non-empty, the target is preset and tapping the name field does not open
     * the contact picker.
     */
    @Extra
    String visitObjectName;
    /**
     * Passed on unchanged to the contact and entruster picker activities.
     */
    @Extra
    int year;
    /**
     * Sent to the server as the visit target id; onResume replaces it when a contact was picked.
     */
    @Extra
    int partyVisitId;

    /**
     * The placeholder must be added before setPhotoRecy, so the adapter starts with one tappable
     * item.
     */
    @AfterViews
    void setViews() {
        setBarTitle("添加走访记录", Gravity.CENTER);
        mContactorServer = new ContactorServer();
        mJiaoBanorServer = new JiaoBanorServer();
        initTime();
        if (!TextUtils.isEmpty(visitObjectName)) {
            name.setText(visitObjectName);
        }
        setDefaultSelector();
        setPhotoRecy();
        loadDictData();
    }

    private void setPhotoRecy() {
        // Four thumbnails per row.
        photoRecy.setLayoutManager(new GridLayoutManager(this, 4));
        mPhotoMiniAdapter = new PhotoMiniAdapter(this, miniPicItem);
        photoRecy.setAdapter(mPhotoMiniAdapter);
        photoRecy.setPadding(3, 3, 3, 3);
        mPhotoMiniAdapter.setAdapterItemClickListen(this);
    }

    // Appends the trailing placeholder item that opens the picture chooser
    private void setDefaultSelector() {
        PicItem picItem = new PicItem();
        // onAdapterItemClickListen checks for this name, and the item has no path, so the upload
        // loops skip it.
        picItem.setName("default_selector010");
        miniPicItem.add(picItem);
    }

    /**
     * Runs on a background thread with the saved token. An empty response goes to loadError;
     * otherwise parsing moves to the UI thread. question() calls this again when the list is still
     * empty.
     */
    @Background
    void loadDictData() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", getMyPrefs().token().get());
        String servData = NetHelper.getByFieldMap("https://www.partyvisit.example/WebService/AppHandler.ashx?requesttype=visitcontactproblemtype",
                getRetrofit(), map);
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<QuestionBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt yields 0 when status is missing or not numeric, so such a response counts as
            // a failure and the server's desc is shown.
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(jsonObject.optString("desc"));
            } else {
                String data = jsonObject.optString("data");
                // optString gives an empty string when data is absent, and Gson returns null for
                // that, which the null check before addAll covers.
                if (data != null) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<QuestionBean>>() {
                    }.getType();
                    List<QuestionBean> questionBeans = gson.fromJson(data, listType);
                    if (questionBeans != null) list.addAll(questionBeans);
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // The list is replaced only after parsing. A failed parse leaves it empty, so the next tap
        // on the problem field triggers a refetch.
        mQuestionBeens.clear();
        mQuestionBeens.addAll(list);
    }

    private void initTime() {
        Calendar cal = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Defaults the date field to today as year-month-day, e.g. a four-digit year, then a
        // two-digit month and day joined by hyphens.
        time.setText(sdf.format(cal.getTime()));
    }


    /**
     * The contact and entruster pickers hand back their choice through Realm, not through an
     * activity result. Only the first stored entry is used, and all entries are deleted afterwards
     * so a later resume does not apply the same choice again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mContactorServer == null)
            mContactorServer = new ContactorServer();
        List<Contactor> contacters = mContactorServer.queryContactorsFromRealm();
        if (contacters.size() > 0) {
            name.setText(contacters.get(0).getName());
            visitObjectName = contacters.get(0).getName();
            partyVisitId = contacters.get(0).getId();
        }
        mContactorServer.deleContactorFromRealm();

        List<JiaoBanor> jiaoBanors = mJiaoBanorServer.queryJiaoBanorsFromRealm();
        if (jiaoBanors.size() > 0) {
            toOther.setText(jiaoBanors.get(0).getName());
            entrusterId = jiaoBanors.get(0).getId();
        }
        mJiaoBanorServer.deleJiaoBanorFromRealm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm instances that the two server objects used in onResume.
        mContactorServer.closeRealm();
        mJiaoBanorServer.closeRealm();
    }

    @Click(R.id.name)
    void name() {
        // Once a target is set, by extra or by onResume, further taps do nothing.
        if (TextUtils.isEmpty(visitObjectName))
            openActivity(ContactActivity_.class, "year", year);
    }

    @Click(R.id.time)
    void time() {
        // The dialog starts from the date currently shown and writes the chosen value back into
        // the same view.
        new ViewDateTimePickDialog(this, true, false, time.getText().toString().trim()).dateTimePicKDialog(time);
    }

    @Click(R.id.question)
    void question() {
        // The toast comes first and the fetch is restarted; the user must tap again once the list
        // has loaded.
        if (mQuestionBeens.isEmpty()) {
            showToastInUI("获取数据失败");
            loadDictData();
            return;
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = mQuestionBeens.get(options1).getPickerViewText();
                problemType = mQuestionBeens.get(options1).getId();
                question.setText(tx);
            }
        }).build();

        // Each bean supplies its own label through getPickerViewText.
        pvOptions.setPicker(mQuestionBeens);
        pvOptions.show();
    }

    @Click(R.id.position)
    void position() {
        // The result comes back under MAP_POINT, and its "address" extra fills the address field.
        startActivityForResult(new Intent(this, SelectPointMapActivity_.class), MAP_POINT);
    }

    @Click(R.id.to_other)
    void toOther() {
        // The choice is read from Realm in onResume when this screen comes back to the front.
        openActivity(JiaoBanorActivity_.class, "year", year);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch requires RESULT_OK, so cancelled pickers, camera and preview leave the list
        // untouched.
        if (resultCode == RESULT_OK && requestCode == IMAGE_REQUEST_CODE) {
            ArrayList<PicItem> mSelItems = data.getParcelableArrayListExtra("mSelItems");
            // The placeholder is removed before appending and re-added after, e.g. [a,
            // placeholder] plus [b, c] gives [a, b, c, placeholder].
            miniPicItem.remove(miniPicItem.size() - 1);
            miniPicItem.addAll(mSelItems);
            setDefaultSelector();
            mPhotoMiniAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == MAP_POINT) {
            String add = data.getStringExtra("address");
            address.setText(add);
        } else if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE) {
            // A capture intent without an output location returns only a thumbnail Bitmap in the
            // "data" extra, and that thumbnail is what gets saved.
            Bitmap b = (Bitmap) data.getExtras().get("data");
            // A timestamp to the second serves as both the file name and the PicItem name; two
            // captures within one second share a file name.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            String name = df.format(new Date());
            String srcPath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + "partybuild/image/" + name + ".jpg";
            File myCaptureFile = new File(srcPath);
            try {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // Creates the image directory on first use so the FileOutputStream can open
                    // the file.
                    if (!myCaptureFile.getParentFile().exists()) {
                        myCaptureFile.getParentFile().mkdirs();
                    }
                    // Try-with-resources closes the stream even when compress or flush throws; the
                    // JPEG quality is 80.
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
                        b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                    }

                    // Unlike the placeholder, this item has a path, so addVisitRecord uploads it.
                    PicItem picItem = new PicItem(name, srcPath);
                    miniPicItem.remove(miniPicItem.size() - 1);
                    miniPicItem.add(picItem);
                    setDefaultSelector();
                    mPhotoMiniAdapter.notifyDataSetChanged();
                } else {
                    showToastInUI("保存失败，SD卡无效");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToastInUI("保存失败，SD卡无效");
            } catch (IOException e) {
                e.printStackTrace();
                showToastInUI("保存失败，SD卡无效");
            }
        } else if (resultCode == RESULT_OK && requestCode == PREVIEW_REQUEST_CODE) {
            // The preview returns the whole remaining list without a placeholder, so the list is
            // replaced and the placeholder appended again.
            ArrayList<PicItem> mSelItems = data.getParcelableArrayListExtra("miniPicItem");
            miniPicItem.clear();
            miniPicItem.addAll(mSelItems);
            setDefaultSelector();
            mPhotoMiniAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        final PicItem picItem = (PicItem) o;
        // The placeholder opens the source dialog; any real photo opens the preview at its
        // position.
        if ("default_selector010".equals(picItem.getName())) {
            new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            openActivityForResult(PhotoFolderSelectActivity_.class, IMAGE_REQUEST_CODE);
                            break;
                        case 1:
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                            break;
                    }
                }
            }).show();
        } else {
            ArrayList<PicItem> selItems = new ArrayList<>();
            selItems.addAll(miniPicItem);
            // The placeholder is always last, so dropping the final element leaves only real
            // photos, and the index is computed on that copy.
            selItems.remove(selItems.size() - 1);
            Map<String, Object> map = new HashMap<>();
            map.put("miniPicItem", selItems);
            map.put("index", selItems.indexOf(picItem));
            openActivityForResult(SelectPreviewActivity_.class, PREVIEW_REQUEST_CODE, map);
        }
    }

    @Click
    void submit() {
        // Checks run in order: problem type, then address, then detail, and only the first empty
        // one is reported. The entruster and photos are optional.
        if (TextUtils.isEmpty(question.getText().toString().trim())) {
            showToastInUI("请选择问题类型！");
        } else if (TextUtils.isEmpty(address.getText().toString().trim())) {
            showToastInUI("请填写走访地点！");
        } else if (TextUtils.isEmpty(questionDetail.getText().toString().trim())) {
            showToastInUI("请填写问题详情！");
        } else {
            visitAddress = address.getText().toString().trim();
            entruster = toOther.getText().toString().trim();
            problemDetail = questionDetail.getText().toString().trim();
            visitDate = time.getText().toString().trim();
            isFinished = hasFinish.isChecked() ? 1 : 0;

            // Closed again in parseVisitRecord once the server replies.
            showProgressDialog(R.string.please_wait, R.string.submiting);
            addVisitRecord();
        }
    }

    @Background
    void addPicToServer() {
        // Only items with a path become files; the placeholder has none.
        List<File> files = new MSaveList<>();
        for (PicItem picItem : miniPicItem) {
            if (!TextUtils.isEmpty(picItem.getPath()))
                files.add(new File(picItem.getPath()));
        }

        // With no photos, only a toast is shown and nothing is posted.
        if (files.isEmpty()) {
            showToastInUI("请选择上传图片！");
        } else {
            String servData = NetHelper.postMultiPic("http://www.partyvisit.example/mobile/fileUpload/uploadFile",
                    getRetrofit(), files);
            if (TextUtils.isEmpty(servData)) {
                loadError();
            } else {
                parseAddPic(servData);
            }
        }

    }

    /**
     * Each returned fileId is appended followed by a comma, and the last comma is removed, e.g.
     * "5,9," becomes "5,9". In every branch, including a parse failure, control then continues to
     * addVisitRecord.
     */
    private void parseAddPic(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(jsonObject.optString("desc"));
                dismissProgressDialog();
            } else {
                String data = jsonObject.optString("data");
                if (data != null) {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        fileIds.append(jo.optLong("fileId"));
                        fileIds.append(",");
                    }
                    if (fileIds.length() > 0)
                        fileIds.deleteCharAt(fileIds.length() - 1);
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            dismissProgressDialog();
        }
        addVisitRecord();
    }

    /**
     * Runs off the UI thread and sends the photo files together with the form values that submit
     * saved. An empty response goes to loadError.
     */
    @Background
    void addVisitRecord() {
        List<File> files = new MSaveList<>();
        for (PicItem picItem : miniPicItem) {
            if (!TextUtils.isEmpty(picItem.getPath()))
                files.add(new File(picItem.getPath()));
        }
        String servData = NetHelper.addContactorVisit("https://www.partyvisit.example/WebService/AppHandler.ashx?requesttype=addvisitcontact",
                getRetrofit(), files, getMyPrefs().token().get(), visitObjectName, partyVisitId,
                visitDate, visitAddress, isFinished, entruster, entrusterId, problemType,
                problemDetail);
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseVisitRecord(servData);
        }
    }

    @UiThread
    void parseVisitRecord(String servData) {
        // Dismissed first, so the progress dialog closes on success, on a server failure and on a
        // parse error alike.
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // Status 0 shows the server's message and keeps the form open for another try; any
            // other status counts as success and closes the screen.
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(jsonObject.optString("desc"));
            } else {
                showToastInUI("提交成功！");
                finish();
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

}
