// Stand-in for the Cocos game activity (org.cocos2dx.javascript.AppActivity). The game engine is not
// rebuilt here: the activity only shows a text saying the game scene would run in its place.
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows fixed text instead of starting the game engine and its scene.
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("The game scene would run here.");
        setContentView(text);
    }
}
