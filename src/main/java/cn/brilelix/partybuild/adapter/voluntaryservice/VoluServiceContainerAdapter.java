/*
 * Builds the volunteer service page from VoluServiceContainer rows, each drawn one of three ways
 * chosen by the container's type: a looping horizontal ViewPager of cards, a two-column grid, or a
 * vertical list. The grid and the vertical list are backed by VoluServiceAdapter with type 1 or 2.
 * The constructor fixes the pager width at four fifths of the screen so neighbouring cards show at
 * the sides. Card clicks go to the adapter's own item click listener, while grid and vertical rows
 * send clicks to the context, which must implement AdapterItemClickListen. The pager adds a copy
 * at each end of its page list and jumps to the matching real page when the user lands on a copy.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.home.PagerAdapterImpl;
import cn.brilelix.partybuild.commoninterface.OnPageChangeListenerImpl;
import cn.brilelix.partybuild.data.voluntaryservice.VoluService;
import cn.brilelix.partybuild.data.voluntaryservice.VoluServiceContainer;
import cn.brilelix.partybuild.util.DensityUtil;
import cn.brilelix.partybuild.view.ClipViewPager;
import cn.brilelix.partybuild.view.ScalePageTransformer;

import java.util.ArrayList;
import java.util.List;

public class VoluServiceContainerAdapter extends BaseAdapter {
        /**
         * Pixel width applied to every pager; it is measured once, in the constructor.
         */
        private int pageWidth ;

        public VoluServiceContainerAdapter(Context ct, List<VoluServiceContainer> list) {
            super(ct, list);

            WindowManager wm = cxt.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // For a screen 1080 pixels wide: 1080 * 4 / 5 = 864.
            pageWidth = outMetrics.widthPixels * 4 / 5;
        }

    protected  enum  ITEM_TYPE{
        TYPE_RECY_HORIZONTAL,TYPE_RECY_GRID,TYPE_RECY_VERTICAL
    }
    @Override
    public int getItemViewType(int position) {
        // Any type other than the horizontal and grid constants falls through to the vertical
        // layout.
        return (VoluServiceContainer.TYPE_RECY_HORIZONTAL==((VoluServiceContainer) mList.get(position)).getType()?ITEM_TYPE.TYPE_RECY_HORIZONTAL.ordinal():( VoluServiceContainer.TYPE_RECY_GRID==((VoluServiceContainer) mList.get(position)).getType()?ITEM_TYPE.TYPE_RECY_GRID.ordinal():ITEM_TYPE.TYPE_RECY_VERTICAL.ordinal()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Grid and vertical rows share one layout; only the holder class, and so the binding,
        // differs.
        return viewType == ITEM_TYPE.TYPE_RECY_GRID.ordinal() ?new ViewHolderGrid(inflateViewLayout(parent,R.layout.adapter_volu_service_recy)): ( viewType == ITEM_TYPE.TYPE_RECY_HORIZONTAL.ordinal()?  new ViewHolderHorizontal(inflateViewLayout(parent,R.layout.adapter_volu_service_pager)):new ViewHolderVertical(inflateViewLayout(parent,R.layout.adapter_volu_service_recy)));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
           VoluServiceContainer voluntaryServiceContainer=mList.get(position);
           final List<VoluService> voluServices=voluntaryServiceContainer.getVoluService();

           if (holder instanceof  ViewHolderGrid){
            ViewHolderGrid  viewHolderGrid=(ViewHolderGrid)holder;
            // Nested adapters are rebuilt on every bind, so a recycled holder shows the current
            // container's services.
            VoluServiceAdapter volActionServiceAdapter=new VoluServiceAdapter(cxt,voluServices ,1);
            viewHolderGrid.recycleview.setLayoutManager(new GridLayoutManager(cxt,2));
            viewHolderGrid.recycleview.setAdapter(volActionServiceAdapter);
            viewHolderGrid.recycleview.setBackgroundColor(ContextCompat.getColor(cxt,R.color.colorWhite));
            // The cast throws ClassCastException at bind time if the context does not implement
            // AdapterItemClickListen.
            volActionServiceAdapter.setAdapterItemClickListen((AdapterItemClickListen)cxt);
        }else if ( holder instanceof  ViewHolderHorizontal){
            ViewHolderHorizontal  viewHolderHorizontal=(ViewHolderHorizontal)holder;
            // An empty list is skipped because setViewPager reads the last item and the item at
            // index 1, which would throw on an empty list.
            if(voluServices.size()>0)
                setViewPager(viewHolderHorizontal.viewPager,voluServices);
        }else  {
            ViewHolderVertical  viewHolderVertical=(ViewHolderVertical)holder;
            VoluServiceAdapter volActivityServiceAdapter=new VoluServiceAdapter(cxt,voluServices,2);
            viewHolderVertical.recycleview.setLayoutManager(new LinearLayoutManager(cxt));
            viewHolderVertical.recycleview.setAdapter(volActivityServiceAdapter);
            volActivityServiceAdapter.setAdapterItemClickListen((AdapterItemClickListen)cxt);
        }
    }



    /**
     * 设置viewPager
     * @param viewPager
     * @param listAll
     */

    private void setViewPager(final ClipViewPager viewPager, final List<VoluService> listAll) {
        // Works on a copy so the padding below leaves the container's own list unchanged.
        final  List<VoluService> alls=new ArrayList<>();
        alls.clear();
        alls.addAll(listAll);
        // Clears pages left over from an earlier bind of this recycled holder.
        viewPager.removeAllViews();
        // 首尾各补一页，用于循环滑动
        alls.add(0, alls.get(alls.size()-1));
        // With services a, b, c the copy becomes c, a, b, c, a: the last item at the front and the
        // original first item at the end. A single item a becomes a, a, a.
        alls.add(alls.get(1));

        // Keeps every page built, so the pages the jumps land on already exist.
        viewPager.setOffscreenPageLimit(alls.size());
        viewPager.setPageMargin(DensityUtil.dip2px(cxt, 15));
        viewPager.setPageTransformer(true,new ScalePageTransformer());

        PagerAdapterImpl pagerAdapter = new PagerAdapterImpl(getViews(alls));
        viewPager.setAdapter(pagerAdapter);

        // Position 1 is the first real service, just past the leading copy.
        viewPager.setCurrentItem(1);
        // Drops listeners added by earlier binds so they do not pile up on the reused pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new OnPageChangeListenerImpl() {
            @Override
            public void onPageSelected(int position) {
                // In the five-page example, landing on 0 (the copy of c) jumps to 3, the real c,
                // and landing on 4 (the copy of a) jumps to 1. Passing false skips the scroll
                // animation, so the jump is not seen.
                if (alls.size() >1)
                    if(   position<1){
                        viewPager.setCurrentItem(alls.size()-2,false);
                    }else if(  position >alls.size()-2){
                        viewPager.setCurrentItem(1,false);
                    }
            }
        });
    }


    /**
     * Inflates one card per entry of the padded list, so each copy gets its own view with the same
     * data.
     */
    private ArrayList<View> getViews(List<VoluService>  listAll) {
        final   ArrayList<View> viewList = new ArrayList<>();
        for (int i=0;i<listAll.size();i++){
            final  VoluService  childData=listAll.get(i);
            View v= cxt.getLayoutInflater().inflate(R.layout.adapter_volu_horizontal, null);
            // Four fixed titles each choose a background; any other title keeps the layout's own
            // background.
            if("爱心榜".equals(childData.getTitle())){
                v.setBackgroundResource(R.drawable.love_list);
            }else if ("收到的微心愿".equals(childData.getTitle())){
                v.setBackgroundResource(R.drawable.micro_aspiration);
            }else if ("注册志愿者".equals(childData.getTitle())){
                v.setBackgroundResource(R.drawable.registered_volunteers);
            }else if ("发起志愿活动".equals(childData.getTitle())){
                v.setBackgroundResource(R.drawable.volunteer_activities);
            }

            TextView title=(TextView)v.findViewById(R.id.title);
            TextView count=(TextView)v.findViewById(R.id.count);
            title.setText(childData.getTitle());
            // A count of zero hides the count view instead of showing 0.
            if(childData.getNums()==0){
                count.setVisibility(View.GONE);
            }else {
                count.setVisibility(View.VISIBLE);
                count.setText(childData.getNums()+"");
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Passes the card's VoluService to the listener held by the base adapter.
                   mAdapterItemClickListen.onAdapterItemClickListen(childData);
                }
            });
            // The tag is the index in the padded list, not in the container's list.
            v.setTag(i);
            viewList.add(v);
        }
        return viewList;
    }

    class ViewHolderHorizontal extends RecyclerView.ViewHolder {
        ClipViewPager viewPager;
        public ViewHolderHorizontal(View mView) {
            super(mView);
            viewPager=(ClipViewPager)mView.findViewById(R.id.viewPager);

            // Narrowing the pager to pageWidth lets neighbouring pages show beside it. The cast
            // requires the pager's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = pageWidth;
            viewPager.setLayoutParams(layoutParams);

            // Touches on the wider container are forwarded to the pager, so swipes that start
            // outside the narrowed pager still turn pages.
            mView.findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return viewPager.dispatchTouchEvent(event);
                }
            });
        }
    }
    class ViewHolderVertical extends RecyclerView.ViewHolder {
        RecyclerView recycleview;
        public ViewHolderVertical(View mView) {
            super(mView);
            recycleview=(RecyclerView)mView.findViewById(R.id.recycleview);
        }
    }
    protected class ViewHolderGrid extends RecyclerView.ViewHolder {
        RecyclerView recycleview;

        public ViewHolderGrid(View mView) {
            super(mView);
            recycleview=(RecyclerView)mView.findViewById(R.id.recycleview);
            // Adds a 10dp gap under the grid. The cast requires the list's parent to be a
            // LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recycleview.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dip2px(cxt, 10);
            recycleview.setLayoutParams(layoutParams);
        }
    }
}
