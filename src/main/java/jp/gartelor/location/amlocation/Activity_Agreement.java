/*
 * Shows the terms-of-use screen: on creation it only inflates the activity_agreement layout and
 * keeps no state of its own.
 */
package jp.gartelor.location.amlocation;

import android.app.Activity;
import android.os.Bundle;

/**
 * 利用規約画面。
 */
public class Activity_Agreement extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
    }
}
