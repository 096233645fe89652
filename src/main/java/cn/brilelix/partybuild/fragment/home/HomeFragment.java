/*
 * Builds the home screen from a single index request and routes taps on its items. loadData
 * fetches the data on a background thread using the stored token. parseMessages turns the JSON
 * into HomeData sections (navigation grid, optional carousel, per-column lists) and swaps them
 * into mHomeDataList, which HomeAdapter displays. Navigation entries are saved through
 * ArticleServer and merged into the static Article selected/unselected lists that ColumnFragment
 * edits, so choices made there survive reloads. The ArticleServer created in setViews is used for
 * that merge and its realm is closed in onDestroy.
 */
package cn.brilelix.partybuild.fragment.home;

import android.text.TextUtils;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.accuratehelp.AccurateHelpActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.educate.EducateActivity_;
import cn.brilelix.partybuild.activity.entercommunity.EnterCommunityActivity_;
import cn.brilelix.partybuild.activity.home.ColumnActivity_;
import cn.brilelix.partybuild.activity.home.QrCodeActivity;
import cn.brilelix.partybuild.activity.information.InformationActivity_;
import cn.brilelix.partybuild.activity.organlife.OrganLifeActivity_;
import cn.brilelix.partybuild.activity.personal.ExaminationActivity_;
import cn.brilelix.partybuild.activity.visitcontact.VisitContactActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.VoluServiceActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.MicroWishActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.home.HomeAdapter;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.data.home.HomeData;
import cn.brilelix.partybuild.data.server.ArticleServer;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.map.MarkerMapActivity_;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseRecycleFragment {
    public static final String TAG = HomeFragment.class.getName();
    @ViewById
    TextView title;
    /**
     * Handed to HomeAdapter by reference, so parseMessages replaces its contents in place instead
     * of assigning a new list.
     */
    List<HomeData> mHomeDataList = new ArrayList<>();
    private ArticleServer mArticleServer;

    /**
     * mArticleServer is created here, so parseMessages and onDestroy rely on this having run
     * first.
     */
    @AfterViews
    void setViews() {
        title.setText("主页");
        setNoMoreFooter();
        mArticleServer = new ArticleServer();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new HomeAdapter(getActivity(), mHomeDataList);
    }

    @Background
    @Override
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", ((BaseActivity) getActivity()).getMyPrefs().token().get());
        String responseData = NetHelper.getByFieldMap("https://www.partybuild.example/WebService/AppHandler.ashx?requesttype=getappindex", ((BaseActivity) getActivity()).getRetrofit(), map);
        if (TextUtils.isEmpty(responseData)) {
            loadError();
        } else {
            parseMessages(responseData);
            refreshView();
        }
    }

    @UiThread
    void parseMessages(String responseData) {
        List<HomeData> homeDatas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            // optInt yields 0 when "status" is missing, so a reply without a status takes this
            // branch and shows its "desc" text.
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            } else {
                String data = jsonObject.optString("data");
                if (data != null) {
                    JSONObject mJsonObject = new JSONObject(data);
                    Gson gson = new Gson();
                    //AppNav
                    String appnav = mJsonObject.optString("appnav").trim();
                    List<Article> articleList = new ArrayList<>();
                    // Each appnav entry becomes an Article holding only a title and checked flag;
                    // its icon is chosen by title in the loop below.
                    JSONArray appListJsonArray = new JSONArray(appnav);
                    for (int i = 0; i < appListJsonArray.length(); i++) {
                        JSONObject jo = appListJsonArray.getJSONObject(i);
                        Article article = new Article();
                        article.setMobilevos_title(jo.optString("appnav_title"));
                        article.setChecked(jo.optBoolean("appnav_checked"));
                        articleList.add(article);
                    }
                    for (Article article : articleList) {
                        int imgRes = getImgRes(article.getMobilevos_title());
                        article.setImgRes(imgRes);
                    }

                    mArticleServer.addArticlesToRealms(articleList);

                    Loger.d(articleList);
                    List<Article> homeShowNavList = new ArrayList<>();

                    // On first load the selection is seeded from the server flags, in server
                    // order, up to seven. For example, with nine checked entries, the first seven
                    // are selected and shown, and the other two join the unselected list along
                    // with every unchecked entry.
                    if (Article.selectedArticleList.isEmpty()) {
                        for (Article article : articleList) {
                            if (article.getChecked() && homeShowNavList.size() < 7) {
                                homeShowNavList.add(article);
                                Article.selectedArticleList.add(article);
                            } else {
                                Article.unselectedArticleList.add(article);
                            }
                        }
                    } else {
                        // Later loads keep the user's existing choice and order: new server
                        // entries are added as unselected, entries the server no longer sends are
                        // dropped, and matching goes through isInList.
                        for (Article article : articleList) {
                            if (!mArticleServer.isInList(Article.selectedArticleList, article) && !mArticleServer.isInList(Article.unselectedArticleList, article)) {
                                Article.unselectedArticleList.add(article);
                            }
                        }
                        // Removing through the iterator lets entries be dropped while the list is
                        // being walked without a ConcurrentModificationException.
                        for (Iterator<Article> iterator = Article.selectedArticleList.iterator(); iterator.hasNext(); ) {
                            if (!mArticleServer.isInList(articleList, iterator.next())) {
                                iterator.remove();
                            }
                        }
                        for (Iterator<Article> iterator = Article.unselectedArticleList.iterator(); iterator.hasNext(); ) {
                            if (!mArticleServer.isInList(articleList, iterator.next())) {
                                iterator.remove();
                            }
                        }
                        homeShowNavList.addAll(Article.selectedArticleList);
                    }
                    // The "all" tile is always appended last, after the selection;
                    // onAdapterItemClickListen matches its title to open ColumnActivity_.
                    homeShowNavList.add(new Article("全部", R.drawable.ic_all));

                    homeDatas.add(new HomeData(homeShowNavList, HomeData.TYPE_GRID));
                    //appPicture
                    String appPicture = mJsonObject.optString("apppicture").trim();
                    List<Article> appPictureList = new ArrayList<>();
                    JSONArray appPictureJsonArray = new JSONArray(appPicture);
                    for (int i = 0; i < appPictureJsonArray.length(); i++) {
                        JSONObject jo = appPictureJsonArray.getJSONObject(i);
                        Article article = new Article();
                        article.setMobilevos_title(jo.optString("apppicture_title"));
                        article.setMobilevos_url(jo.optString("apppicture_url"));
                        appPictureList.add(article);
                    }
                    // The carousel section is added only when at least one picture entry was
                    // parsed.
                    if (appPictureList.size() > 0)
                        homeDatas.add(new HomeData(appPictureList, HomeData.TYPE_CAROUSEL));

                    //InfoListByColumn
                    String infolistbycolumn = mJsonObject.optString("infolistbycolumn").trim();
                    // A TypeToken carries the generic List<HomeData> type to Gson; the null check
                    // below skips this section when Gson yields no list.
                    Type listType = new TypeToken<List<HomeData>>() {
                    }.getType();
                    List<HomeData> infoListbycolumn = gson.fromJson(infolistbycolumn, listType);
                    if (infoListbycolumn != null) homeDatas.addAll(infoListbycolumn);
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
        }
        mHomeDataList.clear();
        mHomeDataList.addAll(homeDatas);
    }

    /**
     * Maps a navigation title to its icon; some titles share a drawable, and any title not listed
     * gets the default icon.
     */
    private int getImgRes(String title) {
        int imgRes;
        switch (title) {
            case "我的提案":
                imgRes = R.drawable.ic_wdta;
                break;
            case "走访联系":
                imgRes = R.drawable.ic_zflx;
                break;
            case "政治体检":
                imgRes = R.drawable.ic_dyqk;
                break;
            case "我的接待":
                imgRes = R.drawable.ic_wdjd;
                break;
            case "精准帮扶":
                imgRes = R.drawable.ic_jzbf;
                break;
            case "教育培训":
                imgRes = R.drawable.ic_jypx;
                break;
            case "信息驿站":
                imgRes = R.drawable.ic_yyddb;
                break;
            case "微心愿":
                imgRes = R.drawable.ic_zyfw;
                break;
            case "组织生活":
                imgRes = R.drawable.ic_zzsh;
                break;
            case "预约党代表":
                imgRes = R.drawable.ic_yyddb;
                break;
            case "志愿服务":
                imgRes = R.drawable.ic_zyfw;
                break;
            case "党费缴纳":
                imgRes = R.drawable.ic_dfjn;
                break;
            case "党员进社区":
                imgRes = R.drawable.ic_wdjd;
                break;
            case "党组织情况":
                imgRes = R.drawable.ic_dzzqk;
                break;
            case "党建资讯":
                imgRes = R.drawable.ic_djzx;
                break;
            case "党员情况":
                imgRes = R.drawable.ic_dyqk;
                break;
            case "党建地图":
                imgRes = R.drawable.ic_djdt;
                break;
            default:
                imgRes = R.drawable.ic_jzbf;
                break;
        }

        return imgRes;
    }

    @Override
    public void onAdapterItemClickListen(Object data) {
        super.onAdapterItemClickListen(data);
        Article article = (Article) data;
        if ("走访联系".equals(article.getMobilevos_title())) {
            openActivity(VisitContactActivity_.class, getActivity(), "_title", article.getMobilevos_title());
        } else if ("精准帮扶".equals(article.getMobilevos_title())) {
            openActivity(AccurateHelpActivity_.class, getActivity(), "_title", article.getMobilevos_title());
        } else if ("教育培训".equals(article.getMobilevos_title())) {
            openActivity(EducateActivity_.class, getActivity(), "_title", article.getMobilevos_title());
        } else if ("微心愿".equals(article.getMobilevos_title())) {
            openActivity(MicroWishActivity_.class, getActivity(), "_title", article.getMobilevos_title());
        } else if ("党员进社区".equals(article.getMobilevos_title())) {
            openActivity(EnterCommunityActivity_.class, getActivity(), "_title", article.getMobilevos_title());
        } else if ("政治体检".equals(article.getMobilevos_title())) {
            openActivity(ExaminationActivity_.class, getActivity(), "_title", article.getMobilevos_title());
        } else if ("信息驿站".equals(article.getMobilevos_title())) {
            openActivity(InformationActivity_.class, getActivity(), "_title", article.getMobilevos_title());
        } else if ("党建地图".equals(article.getMobilevos_title())) {
            openActivity(MarkerMapActivity_.class, getActivity(), "_title", article.getMobilevos_title());
        } else if ("组织生活".equals(article.getMobilevos_title())) {
            openActivity(OrganLifeActivity_.class, getActivity(), "_title", article.getMobilevos_title());
        } else if ("志愿服务".equals(article.getMobilevos_title())) {
            openActivity(VoluServiceActivity_.class, getActivity(), "_title", article.getMobilevos_title());
        } else if ("全部".equals(article.getMobilevos_title())) {
            openActivity(ColumnActivity_.class, getActivity());
        } else {
            Loger.d("点击主页跳转");
            if (!TextUtils.isEmpty(article.getMobilevos_url())) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("_title", article.getMobilevos_title());
                extra.put("_url", article.getMobilevos_url());
                extra.put("_img", article.getImgRes());
                extra.put("_date", article.getMobilevos_date());
                openActivity(WebViewActivity_.class, getActivity(), extra);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mArticleServer.closeRealm();
    }

    @Click(R.id.iv_qrCode)
    void qrCode() {
        openActivity(QrCodeActivity.class, getActivity());
    }

}
