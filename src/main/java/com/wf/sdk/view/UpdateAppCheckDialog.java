/*
 * Builds its layout in code: a message and one button on a vertical LinearLayout. The dialog
 * cannot be cancelled and the button never dismisses it, so it stays in front of the game after
 * every click; the click only starts the download path chosen by downLoadType.
 */
package com.wf.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 强制更新弹框：不可关闭，只能下载新版本。downLoadType 1 在应用内网页打开下载地址，其余交给浏览器
 */
public class UpdateAppCheckDialog extends Dialog {
    private final Activity mContext;
    private final int downLoadType;
    private final String url;

    public UpdateAppCheckDialog(Activity context, int downLoadType, String url) {
        super(context);
        this.mContext = context;
        this.downLoadType = downLoadType;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setTitle("版本更新");
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, so it looks smaller on denser screens.
        layout.setPadding(40, 40, 40, 40);
        TextView content = new TextView(mContext);
        content.setGravity(Gravity.CENTER);
        content.setText("发现新版本，请更新后继续游戏");
        Button update = new Button(mContext);
        update.setText("立即更新");
        layout.addView(content);
        layout.addView(update);
        setContentView(layout);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web dialog opens on top of this one; closing it returns to this dialog, not
                // to the game.
                if (downLoadType == 1) {
                    new WebViewDialog(mContext, url).show();
                } else {
                    // ACTION_VIEW with the URL lets the system choose an app, such as a browser,
                    // to open it.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
    }
}
