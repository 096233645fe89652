/*
 * Lists articles from the url passed in as an extra, page by page, under the title passed in.
 * loadData fetches a page off the UI thread, and parseMessages turns each Information record into
 * an Article, stores it in mArticles and redraws. A tap opens the article in WebViewActivity_.
 */
package cn.brilelix.partybuild.activity.home;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.home.HomeActicleAdapter;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.data.information.Information;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_xrecycleview)
public class MoreArticlesActivity extends XrecycleviewActivity {

    @Extra
    String url;

    @Extra
    String title;

    /**
     * Backing list of the adapter made in setBaAdapter; parseMessages clears and fills it in place
     * so the adapter sees the changes.
     */
    List<Article> mArticles = new MSaveList<>();

    UserServer mUserServer = new UserServer();

    int userId;
    int partyMemberId;

    @Override
    protected void setUpViews() {
        userId = mUserServer.queryUserFromRealm().getUserId();
        partyMemberId =  mUserServer.queryUserFromRealm().getPartyMemberId();
        setBarTitle(title, Gravity.CENTER);
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new HomeActicleAdapter(this, mArticles);
    }

    @Background
    @Override
    protected void loadData() {
        Loger.d(mPageManager.getPageIndex());
        // Only the page size and index are added to url; an empty reply counts as a failed load.
        String servData = NetHelper.getNoFieldPages(url, getRetrofit(), mPageManager.getPageSize(),
                mPageManager.getPageIndex());

        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<Article> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A status of 0, or a missing one since optInt then returns 0, toasts desc and leaves
            // list empty.
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(jsonObject.optString("desc"));
            } else {
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    // The page count key here is camel-case pageCount; the records come as a JSON
                    // string under data.data.
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Information>>() {
                    }.getType();
                    List<Information> ts = gson.fromJson(data, listType);
                    if (ts != null) {
                        // Each Information is copied into the Article type the adapter shows:
                        // title, url, fldate as the date and readcount as the read count.
                        for (Information information:ts) {
                            Article article = new Article();
                            article.setMobilevos_title(information.getTitle());
                            article.setMobilevos_url(information.getUrl());
                            article.setMobilevos_date(information.getFldate());
                            article.setMobilevos_read(information.getReadcount());
                            list.add(article);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 1 replaces the list and later pages append; refreshView runs here on the UI thread,
        // so the redraw follows the update.
        if (mPageManager.getPageIndex() == 1)
            mArticles.clear();
        mArticles.addAll(list);
        refreshView();
    }

    /**
     * 列表点击回调
     */
    @Override
    public void onAdapterItemClickListen(Object o) {
        super.onAdapterItemClickListen(o);
        // The clicked article's title and url are passed under the keys _title and _url.
        Article articles = (Article) o;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", articles.getMobilevos_title());
        map.put("_url", articles.getMobilevos_url());
        openActivity(WebViewActivity_.class, map);
    }

    @Override
    protected void onDestroy() {
        // Releases the Realm that mUserServer used for the user lookups.
        mUserServer.closeRealm();
        super.onDestroy();
    }
}
