/*
 * Builds a native test screen in code: a text field and a button whose click returns the field
 * text, prefixed, as the respond extra with result code NyzhModule.REQUEST_CODE and closes the
 * screen, which NyzhModule.onActivityResult then logs.
 */
package com.mivetix.uniplugs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

public class NyzhTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(this);
        Button mButton = new Button(this);
        EditText editText = new EditText(this);

        mButton.setText("点击触发回调");
        mButton.setBackgroundColor(Color.BLUE);
        mButton.setTextColor(Color.WHITE);
        editText.setText("请输入返回参数");
        editText.setTextColor(Color.WHITE);
        editText.setBackgroundColor(Color.DKGRAY);
        // FrameLayout places both children at its top-left, so the 100-high button, added second,
        // is drawn over the upper part of the 300-high text field.
        layout.addView(editText,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,300));
        layout.addView(mButton,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,100));

        mButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("respond","我是原生页面|"+editText.getText());
                setResult(NyzhModule.REQUEST_CODE, intent);
                finish();
            }
        });

        setContentView(layout);

    }
}
