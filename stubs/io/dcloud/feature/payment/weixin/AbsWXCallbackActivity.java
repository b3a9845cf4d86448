// Stand-in for the uni-app runtime's WeChat sign-in callback base, written for this plug-in. No
// sign-in service is rebuilt here: it is a plain Activity that refuses every request, logs that
// answer with the request it got (the intent's extras), sets RESULT_CANCELED and finishes.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle request = getIntent().getExtras();
        Log.i("WXCallback", "sign-in refused (stand-in), request: "
                + (request == null || request.isEmpty() ? "{}" : request));
        setResult(RESULT_CANCELED);
        finish();
    }
}
