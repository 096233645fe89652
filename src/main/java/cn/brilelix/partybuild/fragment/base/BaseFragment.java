/*
 * Base for the app's fragments. Most helpers forward navigation, fragment transactions, toasts,
 * progress dialogs and click checks to the host activity cast to ToolBarBaseActivity, so any
 * activity hosting these fragments must be one. onDestroy sets isDestroy, which loadError checks
 * so an error that arrives after destruction shows no toast. onDestroy also dismisses the host's
 * progress dialog.
 */
package cn.brilelix.partybuild.fragment.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;

import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment
public class BaseFragment extends Fragment{
    /**
     * Set only in onDestroy. It is read by loadError here and in BaseRecycleFragment to ignore
     * late results.
     */
    protected boolean isDestroy;
    protected void openActivity(Class<?> pClass, FragmentActivity cxt) {
        ((ToolBarBaseActivity)cxt).openActivity(pClass);
    }
    protected void openActivity(Class<?> pClass, FragmentActivity cxt,Map<String,Object> map) {
        ((ToolBarBaseActivity)cxt).openActivity(pClass,map);
    }
    protected void openActivityForResult(Class<?> pClass, FragmentActivity cxt,int requestCode,Map<String,Object> map) {
        ((ToolBarBaseActivity)cxt).openActivityForResult(pClass ,requestCode,map);
    }
    protected void openActivity(Class<?> pClass, FragmentActivity cxt, String pKey, Object pValue) {
        ((ToolBarBaseActivity)cxt).openActivity(pClass, pKey, pValue);
    }

    protected int showFragment(int id, FragmentActivity cxt, Fragment fragment, String tag)
    {
        return ((ToolBarBaseActivity)cxt).showFragment(id,fragment,tag);
    }
    protected int showFragmentCanBackStack(int id, FragmentActivity cxt, Fragment fragment, String tag)
    {
        return ((ToolBarBaseActivity)cxt).showFragmentCanBackStack(id,fragment,tag);
    }
    protected boolean popBackStack(FragmentActivity cxt)
    {
       return ((ToolBarBaseActivity)cxt).popBackStack();
    }

    protected void setBackground(int colorId)
    {
        // Valid only while the fragment's view exists, because getView() is null before
        // onCreateView and after onDestroyView.
        getView().setBackgroundResource(colorId);
    }
    
    protected void showToastInUI(FragmentActivity cxt, Object desc) {
        // getActivity() is null once the fragment is detached, so late toasts are dropped instead
        // of failing on the cast.
        if(cxt != null)
        ((ToolBarBaseActivity)cxt).showToastInUI(desc);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        // Clears any progress dialog this fragment may have left open on the still-attached host.
        if(getActivity() != null)
            dismissProgressDialog(getActivity());
    }
    
    protected void showProgressDialog(FragmentActivity cxt, int pTitleResID, int pMessageResID) {
        ((ToolBarBaseActivity)cxt).showProgressDialog(pTitleResID, pMessageResID);
    }
    
    protected void dismissProgressDialog(FragmentActivity cxt) {
        if(cxt != null)
        ((ToolBarBaseActivity)cxt).dismissProgressDialog();
    }
    
    protected boolean   hasClick( FragmentActivity cxt)
    {
        return  ((ToolBarBaseActivity)cxt).hasClick();
    }

    protected void showView(View v, int visibility)
    {
        // Accepts a null view and skips setVisibility when the visibility already matches.
        if(v != null && v.getVisibility() != visibility)
            v.setVisibility(visibility);
    }
    
    /**
     * The generated subclass posts this to the UI thread, so background code may call it directly.
     */
    @UiThread
    protected void loadError() {
        if(!isDestroy)
        showToastInUI(getActivity(), R.string.serverdata_error);
    }
}
