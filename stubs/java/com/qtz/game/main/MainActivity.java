// Stand-in for the game's main Activity (not the real game): it starts the WF SDK and prints every
// SDK callback to System.out as "[game] <callback> ...".
package com.qtz.game.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.wf.sdk.WFSDK;
import com.wf.sdk.itfaces.WFSDKListener;
import com.wf.sdk.obj.WFInitResult;
import com.wf.sdk.obj.WFLoginResult;
import com.wf.sdk.obj.WFPayResult;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("游戏运行中");
        setContentView(textView);

        WFSDK.getInstance().init(this, new WFSDKListener() {
            @Override
            public void onInitResult(WFInitResult result) {
                System.out.println("[game] onInitResult");
            }

            @Override
            public void onLoginResult(WFLoginResult result) {
                System.out.println("[game] onLoginResult uid=" + result.getUid() + " token=" + result.getToken());
            }

            @Override
            public void onPayResult(WFPayResult result) {
                System.out.println("[game] onPayResult productID=" + result.getProductID()
                        + " price=" + result.getPrice() + " paySdkType=" + result.getPaySdkType());
            }

            @Override
            public void onResult(int code, String msg) {
                System.out.println("[game] onResult code=" + code + " msg=" + msg);
            }

            @Override
            public void onLogout() {
                System.out.println("[game] onLogout");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        WFSDK.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        WFSDK.getInstance().onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WFSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
