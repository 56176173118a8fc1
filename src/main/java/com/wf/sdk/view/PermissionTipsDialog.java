/*
 * A dialog with two buttons and a description text, built from the layout named
 * wf_dialog_permission_des, that passes button clicks to a listener the caller supplies. The views
 * are looked up in onCreate, which runs on the first show(). So the text setters only take effect
 * after the dialog has been shown, and before that they do nothing.
 */
package com.wf.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wf.sdk.utils.WFUniR;

public class PermissionTipsDialog extends Dialog {

    private Button toSetting, exitGame;
    private Activity mContext;
    private IDialogListener mIDialogListener;
    private TextView bt_permission_des;

    public PermissionTipsDialog(Activity context) {
        super(context, WFUniR.getStyleId(context, "SDK_Theme_Dialog_Custom"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout_id = WFUniR.getLayoutId(mContext, "wf_dialog_permission_des");
        // When the layout id is 0 the method returns before setContentView, so the dialog is left
        // empty, still cancelable, and with all view fields null.
        if (layout_id == 0) {
            Log.e("test", "wf_dialog_permission_des资源为空，请检查资源");
            return;
        }

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.setContentView(layout_id);

        toSetting = (Button) findViewById(WFUniR.getViewID(mContext, "toSetting"));
        exitGame = (Button) findViewById(WFUniR.getViewID(mContext, "exitGame"));
        bt_permission_des = (TextView) findViewById(WFUniR.getViewID(mContext, "bt_permission_des"));

        // toSetting reports leftClick and exitGame reports rightClick, and clicks made before
        // setDialogListener are ignored.
        toSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mIDialogListener) {
                    mIDialogListener.leftClick(v);
                }

            }
        });

        exitGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mIDialogListener) {
                    mIDialogListener.rightClick(v);
                }
            }
        });


    }

    /**
     * This can be called before or after show(), because the click handlers read the field at
     * click time.
     */
    public void setDialogListener(IDialogListener iDialogListener) {
        this.mIDialogListener = iDialogListener;
    }



    public interface IDialogListener {
        void leftClick(View v);

        void rightClick(View v);
    }

    public void setPermissionDes(String val) {
        if(bt_permission_des != null) {
            bt_permission_des.setText(val);
        }
    }

    public void setLText(String val) {
        if(toSetting != null) {
            toSetting.setText(val);
        }
    }

    public void setRText(String val) {
        if(exitGame != null) {
            exitGame.setText(val);
        }

    }

}
