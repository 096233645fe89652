/*
 * Extends the ZXing scan screen: a result starting with "http", https included, opens in
 * WebViewActivity_ and closes this screen, while any other text is logged, toasted and passed to
 * the parent handler.
 */
package cn.brilelix.partybuild.activity.home;

import android.content.Intent;

import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.application.App;
import cn.brilelix.partybuild.util.Loger;

import dangjian.sun.brilelix.com.zxing.ActivtiyZXingTest;

public class QrCodeActivity extends ActivtiyZXingTest {
    @Override
    public void onScanQRCodeSuccess(String result) {

        if(result.startsWith("http")){
            Intent intent = new Intent(this,WebViewActivity_.class);
            intent.putExtra("_url",result);
            startActivity(intent);
            finish();
        }else {
            Loger.d(result);
            ((App) getApplicationContext()).showToastInUI("扫描结果是：" + result);
            super.onScanQRCodeSuccess(result);
        }

    }
}
