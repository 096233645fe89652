/*
 * Edits an existing visit record. After the views bind, it fetches the record by visitRecordId on
 * a background thread and fills the form and a four-column photo grid on the UI thread. The grid's
 * list, miniPicItem, is kept ending in a placeholder item named "default_selector010": tapping it
 * opens an add-photo dialog, and each path that changes the list takes it off or puts it back at
 * the end. Problem types are fetched lazily on the first tap of the question field. Submitting
 * validates the form, uploads photos that have no server file id, merges their returned ids with
 * existing ones into a comma list, then posts the record and closes on success.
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
import cn.brilelix.partybuild.data.contactor.QuestionBean;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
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

@EActivity(R.layout.activity_add_contact)
public class UpdateContactActivity extends ToolBarBaseActivity implements BaseAdapter.AdapterItemClickListen {

    /**
     * Request code for the map picker; its result carries an "address" extra that is written into
     * the address field.
     */
    public static final int MAP_POINT = 1021;

    @ViewById
    TextView question;
    @ViewById
    EditText address;
    @ViewById
    TextView time;
    @Extra
    String visitObjectName;
    @Extra
    int visitRecordId;

    @ViewById
    TextView name;

    @Extra
    int partyVisitId;//支部走访ID

    // 显示照片的列表
    @ViewById(R.id.photo_recy)
    RecyclerView photoRecy;

    // 用来进行页面适配的照片
    ArrayList<PicItem> miniPicItem = new ArrayList<>();

    /**
     * These three codes and MAP_POINT are told apart in onActivityResult, so they must stay
     * distinct.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int PREVIEW_REQUEST_CODE = 2;
    PhotoMiniAdapter mPhotoMiniAdapter;
    /**
     * The order matters: the dialog in onAdapterItemClickListen maps index 0 to the gallery picker
     * and index 1 to the camera.
     */
    private String[] items = new String[]{"选择本地图片", "拍照"};
    @ViewById(R.id.question_detail)
    EditText questionDetail;

    /**
     * Problem-type cache; while it is empty, question() fetches the dictionary instead of showing
     * the picker.
     */
    List<QuestionBean> mQuestionBeens = new ArrayList<>();
    /**
     * This field and the ones below are copied from the form in submit() so that addVisitRecord
     * can read them on its background thread.
     */
    private String visitAddress;
    private String entruster;
    private String problemDetail;
    private int isFinished;
    /**
     * Set from the loaded record and overwritten by the picker; it is sent as the id, while the
     * question field only shows the name.
     */
    private int problemType;
    @ViewById(R.id.has_finish)
    RadioButton hasFinish;
    /**
     * Collects ids as "id," pairs; addVisitRecord strips the trailing comma before sending.
     */
    private StringBuilder fileIds = new StringBuilder();
    private String visitDate;
    @ViewById
    EditText toOther;

    @AfterViews
    void setViews() {
        setBarTitle("更新走访记录", Gravity.CENTER);
        name.setText(visitObjectName);
        // The adapter wraps the same miniPicItem list, so the placeholder added next and the later
        // fetch show up through notifyDataSetChanged.
        setPhotoRecy();
        setDefaultSelector();
        loadDetailData();

    }

    /**
     * Entries that submit() found with file id 0; addPicToServer uploads them.
     */
    ArrayList<PicItem> localPicItem = new ArrayList<>();

    @Background
    void loadDetailData() {

        Map<String, Object> map = new HashMap<>();
        map.put("visitRecordId", visitRecordId);
        String servData = NetHelper.getByFieldMap("http://front.example/mobile/visit/getVisitRecordById", getRetrofit(), map);
        // A null or empty response ends in loadError and nothing is parsed.
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        parseDetails(servData);
    }

    @UiThread
    void parseDetails(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt returns 0 for a missing status, so a missing status takes the error branch
            // with the desc toast; any nonzero status is handled as success.
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                JSONObject object = jsonObject.optJSONObject("data");
                // With no data object the form keeps its empty fields and the placeholder from
                // setViews.
                if (object == null) return;
                time.setText(object.optString("visitDate"));
                question.setText(object.optString("problemTypeName"));
                problemType = object.optInt("problemType");
                questionDetail.setText(object.optString("problemDetail"));
                toOther.setText(object.optString("entruster"));
                address.setText(object.optString("visitAddress"));
                // Only the value 1 checks the box; any other value leaves it unchecked.
                hasFinish.setChecked(object.optInt("isFinished") == 1);
                JSONArray jsonArray = object.optJSONArray("files");
                if (jsonArray != null) {
                    miniPicItem.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String pathUrl = jsonArray.getJSONObject(i).optString("uri");
                        String name = jsonArray.getJSONObject(i).optString("fileName");
                        int fileId = jsonArray.getJSONObject(i).optInt("fileId");
                        PicItem picItem = new PicItem(name, pathUrl);
                        // Server photos carry their file id, which submit() uses to keep them out
                        // of the upload.
                        picItem.setFileId(fileId);
                        miniPicItem.add(picItem);
                    }
                    setDefaultSelector();
                    notifyDataChanged();
                }

            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @UiThread
    void notifyDataChanged() {
        mPhotoMiniAdapter.notifyDataSetChanged();
    }

    private void setPhotoRecy() {
        // Four columns, so the placeholder sits after the last photo in row order.
        photoRecy.setLayoutManager(new GridLayoutManager(this, 4));
        mPhotoMiniAdapter = new PhotoMiniAdapter(this, miniPicItem);
        photoRecy.setAdapter(mPhotoMiniAdapter);
        photoRecy.setPadding(3, 3, 3, 3);
        mPhotoMiniAdapter.setAdapterItemClickListen(this);
    }

    private void setDefaultSelector() {
        PicItem picItem = new PicItem();
        // This name is the marker that onAdapterItemClickListen checks to tell the add button from
        // a real photo.
        picItem.setName("default_selector010");
        miniPicItem.add(picItem);
    }

    @Background
    void loadDictData() {

        String servData = NetHelper.getNoField("http://service.example/WebService/AppHandler.ashx?requesttype=visitcontactproblemtype", getRetrofit());
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        parseMessages(servData);
    }

    @UiThread
    void parseMessages(String servData) {
        // On a parse error or error status this stays empty, so the cache below is emptied and the
        // next tap fetches again.
        List<QuestionBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                String data = jsonObject.optString("data");
                if (data != null) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic List<QuestionBean> type,
                    // which Gson needs to build the right element class.
                    Type listType = new TypeToken<List<QuestionBean>>() {
                    }.getType();
                    List<QuestionBean> questionBeans = gson.fromJson(data,
                            listType);
                    if (questionBeans != null) list.addAll(questionBeans);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        mQuestionBeens.clear();
        mQuestionBeens.addAll(list);
        // The picker opens right after the first fetch, so one tap both loads and shows the
        // choices.
        setOptionsPickerView();
    }

    @Click(R.id.time)
    void time() {
        // The dialog starts from the current text and writes the chosen value back into the time
        // view.
        new ViewDateTimePickDialog(this, true, false, time.getText().toString().trim()).dateTimePicKDialog(time);
    }

    @Click(R.id.question)
    void question() {
        if (mQuestionBeens.isEmpty()) {
            loadDictData();
        } else {
            setOptionsPickerView();
        }
    }

    @UiThread
    void setOptionsPickerView() {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = mQuestionBeens.get(options1).getPickerViewText();
                problemType = mQuestionBeens.get(options1).getId();
                question.setText(tx);

            }
        }).build();
        pvOptions.setPicker(mQuestionBeens);
        pvOptions.show();
    }

    @Click(R.id.position)
    void position() {
        startActivityForResult(new Intent(this, SelectPointMapActivity_.class), MAP_POINT);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK, so a cancelled picker, camera or preview leaves the
        // list unchanged.
        if (resultCode == RESULT_OK && requestCode == IMAGE_REQUEST_CODE) {
            ArrayList<PicItem> mSelItems = data.getParcelableArrayListExtra("mSelItems");
            // The placeholder is taken off before appending and put back after, so the new photos
            // land before it.
            miniPicItem.remove(miniPicItem.size() - 1);
            miniPicItem.addAll(mSelItems);
            setDefaultSelector();
            mPhotoMiniAdapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == MAP_POINT) {
            address.setText(data.getStringExtra("address"));
        } else if (resultCode == RESULT_OK
                && requestCode == CAMERA_REQUEST_CODE) {
            // A camera intent without an output URI returns only a small thumbnail Bitmap in the
            // "data" extra; that is what gets saved.
            Bitmap b = (Bitmap) data.getExtras().get("data");
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // The pattern gives a 14-digit timestamp down to the second; it names both the file
            // and the PicItem.
            String name = sDateFormat.format(new Date());
            String srcPath = Environment.getExternalStorageDirectory().toString() + File.separator + "partybuild/image/" + name + ".jpg";
            File myCaptureFile = new File(srcPath);
            try {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // mkdirs creates the partybuild/image folders on first use.
                    if (!myCaptureFile.getParentFile().exists()) {
                        myCaptureFile.getParentFile().mkdirs();
                    }
                    // try-with-resources closes the stream even when compress or flush throws.
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                            myCaptureFile))) {
                        b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                    }
                    // No file id is set here, unlike server photos in parseDetails; submit() sorts
                    // items by that id.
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
        } else if (resultCode == RESULT_OK
                && requestCode == PREVIEW_REQUEST_CODE) {
            // The preview returns the whole photo list, possibly changed, so it replaces the
            // current list before the placeholder is re-added.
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
        if ("default_selector010".equals(picItem.getName())) {
            new AlertDialog.Builder(this)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    openActivityForResult(PhotoFolderSelectActivity_.class, IMAGE_REQUEST_CODE);
                                    break;
                                case 1:
                                    Intent intentFromCapture = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    startActivityForResult(intentFromCapture,
                                            CAMERA_REQUEST_CODE);
                                    break;
                            }
                        }
                    }).show();
        } else {
            // The copy drops the last element, the placeholder, so the preview gets only real
            // photos, and the index passed is the tapped photo's position in that copy.
            ArrayList<PicItem> selItems = new ArrayList<>();
            selItems.addAll(miniPicItem);
            selItems.remove(selItems.size() - 1);
            Map<String, Object> map = new HashMap<>();
            map.put("miniPicItem", selItems);
            map.put("index", selItems.indexOf(picItem));
            openActivityForResult(SelectPreviewActivity_.class, PREVIEW_REQUEST_CODE, map);
        }
    }

    @Click()
    void submit() {
        // Fields are checked in this order and only the first missing one is reported; the time is
        // not checked.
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
            showProgressDialog(R.string.please_wait, R.string.submiting);
            // Both collections are reset on each submit so a repeated attempt does not carry ids
            // or files from an earlier one.
            localPicItem.clear();
            fileIds.delete(0, fileIds.length());
            for (PicItem picItem : miniPicItem) {
                // Entries reporting file id 0 are queued for upload; others keep their id, so
                // existing photos 5 and 9 give "5,9,".
                if (picItem.getFileId() == 0)
                    localPicItem.add(picItem);
                else {
                    fileIds.append(picItem.getFileId());
                    fileIds.append(",");
                }
            }
            // The upload runs only when more than one entry was queued; otherwise the record is
            // posted at once with the ids gathered so far.
            if (localPicItem.size() > 1) {
                addPicToServer();
            } else {
                addVisitRecord();
            }
        }
    }

    @Background
    void addPicToServer() {
        List<File> files = new MSaveList<>();
        for (PicItem picItem : localPicItem) {
            // Entries with an empty path give no File and are skipped.
            if (!TextUtils.isEmpty(picItem.getPath()))
                files.add(new File(picItem.getPath()));
        }
        if (files.isEmpty()) {
            showToastInUI("请选择上传图片！");
            return;
        }
        // All remaining files go in one multipart upload.
        String servData = NetHelper.postMultiPic("http://service.example/mobile/fileUpload/uploadFile", getRetrofit(), files);
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseAddPic(servData);
        }
    }

    /**
     * Called from addPicToServer, so this runs on that background thread.
     */
    private void parseAddPic(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                String data = jsonObject.optString("data");
                if (data != null) {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        // New ids follow the existing ones: "5,9," plus uploaded ids 12 and 13
                        // gives "5,9,12,13,".
                        fileIds.append(jo.optLong("fileId"));
                        fileIds.append(",");
                    }
                }
            } else {
                // On an error status or bad JSON the dialog is dismissed here and the record is
                // not posted.
                showToastInUI(jsonObject.optString("desc"));
                dismissProgressDialog();
                return;
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            showToastInUI(R.string.serverdata_error);
            dismissProgressDialog();
            return;
        }
        // Reached only when the upload response parsed with a nonzero status.
        addVisitRecord();
    }

    @Background
    void addVisitRecord() {

        Map<String, Object> map = new HashMap<>();
        // The record's own id is sent together with partyVisitId and the form values.
        map.put("id", visitRecordId);//id
        map.put("partyVisitId", partyVisitId);//支部走访联系id
        map.put("visitDate", visitDate);//时间
        map.put("visitAddress", visitAddress);//地点
        map.put("isFinished", isFinished);//是否完成
        map.put("entruster", entruster);//转交机关名称
        map.put("problemType", problemType);//问题类型
        map.put("problemDetail", problemDetail);//问题详情
        // Strips the trailing comma, for example "5,9,12," becomes "5,9,12"; an empty builder is
        // sent as an empty string.
        if (fileIds.length() > 0)
            fileIds.deleteCharAt(fileIds.length() - 1);
        map.put("fileIds", fileIds.toString());//附件ids
        Loger.d(fileIds.toString());
        String servData = NetHelper.postByFieldMap("http://service.example/WebService/AppHandler.ashx?requesttype=addvisitcontact", getRetrofit(), map);
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        parseVisitRecord(servData);
    }

    @UiThread
    void parseVisitRecord(String servData) {
        // Dismissed before parsing, so every response that reaches here closes the dialog, whether
        // it reports success or not.
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A nonzero status counts as success: the toast is shown and the activity finishes;
            // status 0 keeps the form open with the server's desc.
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI("修改成功！");
                finish();
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }
}
