/*
 * Lets the user choose which home navigation entries are shown, using three four-column grids. The
 * first grid is bound directly to the static Article.selectedArticleList, and the second to
 * partyMember, a copy of Article.unselectedArticleList that setUnSelectData rebuilds. Tapping an
 * item moves it between the two static lists, keeping between one and seven selected, then redraws
 * all three grids. The edit button or a long press switches every adapter into delete-marker mode,
 * and only the first grid gets an ItemTouchHelper, which onStartDrag drives.
 */
package cn.brilelix.partybuild.fragment.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.helper.OnStartDragListener;
import cn.brilelix.partybuild.adapter.helper.SimpleItemTouchHelperCallback;
import cn.brilelix.partybuild.adapter.home.ColumnChildAdapter;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.util.Loger;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_column)
public class ColumnFragment extends BaseFragment implements OnStartDragListener {
    public static final String TAG = ColumnFragment.class.getSimpleName();
    @ViewById
    TextView remind, edit;
    @ViewById(R.id.main_column)
    RecyclerView mainColumn;
    @ViewById(R.id.member_column)
    RecyclerView memberColumn;
    @ViewById(R.id.work_column)
    RecyclerView workColumn;
    /**
     * The last constructor argument is 1, 2 or 3, one value per grid.
     */
    ColumnChildAdapter mainColumnChildAdapter;
    ColumnChildAdapter memberColumnChildAdapter;
    ColumnChildAdapter workColumnChildAdapter;

    /**
     * The adapters hold these exact list objects, so they are only ever changed in place and never
     * reassigned; a new list would leave an adapter showing stale data.
     */
    private List<Article> partyWork = new ArrayList<>();
    private List<Article> partyMember = new ArrayList<>();

    private ItemTouchHelper mItemTouchHelper;

    @AfterViews
    void setViews() {
        mainColumn.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        memberColumn.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        workColumn.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        // The main adapter shares the static list itself, so adding, removing or dragging entries
        // there changes the selection that HomeFragment reads.
        mainColumnChildAdapter = new ColumnChildAdapter(getActivity(), Article.selectedArticleList, new OnTabsInteractionListenerImpl(), 1);
        mainColumn.setAdapter(mainColumnChildAdapter);
        setUnSelectData();
        memberColumnChildAdapter = new ColumnChildAdapter(getActivity(), partyMember, new OnTabsInteractionListenerImpl(), 2);
        memberColumn.setAdapter(memberColumnChildAdapter);
        workColumnChildAdapter = new ColumnChildAdapter(getActivity(), partyWork, new OnTabsInteractionListenerImpl(), 3);
        workColumn.setAdapter(workColumnChildAdapter);
        // The drag callback is built over the main adapter only, so just the selected grid can be
        // reordered; mItemTouchHelper must exist before onStartDrag is called.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mainColumnChildAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mainColumn);
    }


    /**
     * Refills partyMember from the static unselected list after each move, so the second grid
     * mirrors it; partyWork is cleared and not refilled here.
     */
    private void setUnSelectData() {
        partyMember.clear();
        partyWork.clear();
        for (Article article : Article.unselectedArticleList) {
            partyMember.add(article);
        }
    }

    @Click
    void edit() {
        // The button's own text holds the mode: when it shows the first label, tapping switches to
        // the second label, shows the hint and turns on delete markers; otherwise it reverts all
        // three.
        if (edit.getText().equals("编辑")) {
            edit.setText("完成");
            remind.setVisibility(View.VISIBLE);
            showDelRefresh(true);
        } else {
            edit.setText("编辑");
            remind.setVisibility(View.INVISIBLE);
            showDelRefresh(false);
        }
    }

    /**
     * Sets the flag on all three adapters, then calls notifyDataSetChanged so rows that are
     * already bound redraw with or without the marker.
     */
    private void showDelRefresh(boolean show) {
        mainColumnChildAdapter.setShowDelete(show);
        memberColumnChildAdapter.setShowDelete(show);
        workColumnChildAdapter.setShowDelete(show);

        mainColumnChildAdapter.notifyDataSetChanged();
        memberColumnChildAdapter.notifyDataSetChanged();
        workColumnChildAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * An inner class so it can reach the fragment's adapters and views; setViews gives each
     * adapter its own instance.
     */
    class OnTabsInteractionListenerImpl implements OnTabsInteractionListener {

        @Override
        public void onTabInteraction(Article childData) {
            Loger.d(childData);
            // Refuses to remove the last selected entry: with only A selected, tapping A shows a
            // toast and leaves both lists unchanged.
            if (Article.selectedArticleList.size() == 1 && Article.selectedArticleList.contains(childData)) {
                showToastInUI(getActivity(), "至少选择一个");
                return;
            }

            // Caps the selection at seven: with seven selected, tapping an unselected entry is
            // refused, while with six it is added, making seven.
            if (Article.selectedArticleList.size() == 7 && Article.unselectedArticleList.contains(childData)) {
                showToastInUI(getActivity(), "最多选择七个");
                return;
            }
            // Toggles the entry between the static lists, then rebuilds partyMember before the
            // three adapters are refreshed.
            if (Article.selectedArticleList.contains(childData)) {
                Article.selectedArticleList.remove(childData);
                Article.unselectedArticleList.add(childData);
                setUnSelectData();
            } else {
                Article.unselectedArticleList.remove(childData);
                Article.selectedArticleList.add(childData);
                setUnSelectData();
            }
            mainColumnChildAdapter.notifyDataSetChanged();
            memberColumnChildAdapter.notifyDataSetChanged();
            workColumnChildAdapter.notifyDataSetChanged();
        }

        @Override
        public void onLongClick() {
            edit.setText("完成");
            remind.setVisibility(View.VISIBLE);
            showDelRefresh(true);
        }
    }

    public interface OnTabsInteractionListener {
        void onTabInteraction(Article childData);

        void onLongClick();
    }
}
