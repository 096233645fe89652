/*
 * Shows one party organisation passed in as an extra, hides each field whose value is empty, and
 * offers to call its phone number or plan a route to it. The organisation must be supplied under
 * the "markOrgan" extra, because setViews reads it without a null check.
 */
package cn.brilelix.partybuild.map;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.data.map.MarkOrgan;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Title: PartyOrganDetailsActivity
 * Description:基层组织详情
 */
@EActivity(R.layout.activity_party_organ_details)
public class PartyOrganDetailsActivity extends ToolBarBaseActivity {
    @ViewById
    TextView name;
    @ViewById
    TextView phone;
    @ViewById
    TextView address;
    @ViewById
    TextView synopsis;
    @ViewById
    SimpleDraweeView imageView;
    @ViewById(R.id.synopsis_container)
    LinearLayout synopsisContainer;
    /**
     * Filled from the "markOrgan" intent extra, which is the key MarkerMapActivity uses.
     */
    @Extra
    MarkOrgan markOrgan;

    @AfterViews
    void setViews() {
        setBarTitle("党组织详情", Gravity.CENTER);
        if (TextUtils.isEmpty(markOrgan.getName())) {
            name.setVisibility(View.GONE);
        } else {
            name.setText(markOrgan.getName());
        }
        if (TextUtils.isEmpty(markOrgan.getPhone())) {
            phone.setVisibility(View.GONE);
        } else {
            phone.setText(markOrgan.getPhone());
        }
        if (TextUtils.isEmpty(markOrgan.getAddress())) {
            address.setVisibility(View.GONE);
        } else {
            address.setText(markOrgan.getAddress());
        }
        // An empty summary hides the whole container, label included, not just the text view.
        if (TextUtils.isEmpty(markOrgan.getSummary())) {
            synopsisContainer.setVisibility(View.GONE);
        } else {
            synopsis.setText(markOrgan.getSummary());
        }
        if (TextUtils.isEmpty(markOrgan.getImgUrl())) {
            imageView.setVisibility(View.GONE);
        } else {
            // The string is parsed as a URI and handed to the drawee view to load.
            imageView.setImageURI(Uri.parse(markOrgan.getImgUrl()));
        }
    }

    @Click
    void phone() {
        // Dials the number as shown in the phone view; ACTION_CALL starts only when CALL_PHONE is
        // already granted, and otherwise the tap does nothing, since no permission is requested
        // here.
        Uri uri = Uri.parse("tel:" + phone.getText());
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    @Click
    void address() {
        // Passes the organisation on so the route screen can use its address and coordinates as
        // the destination.
        openActivity(TrafficMapActivity_.class, "markOrgan", markOrgan);
    }
}
