/*
 * On click, opens MainActivity with the same MAIN and LAUNCHER intent that a launcher icon sends,
 * so the app opens as it would from its icon. NEW_TASK lets it start from a non-activity context.
 * Then, as HomeKeyClickListener does, it swaps the big floating window for the small one.
 */
package com.ixsavio.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixsavio.d_link.MainActivity;

class PlayCarClickListener implements  View.OnClickListener{
    final BigFloatWindow window;
    private final Context context;
    PlayCarClickListener(BigFloatWindow window,Context context){
        this.window = window;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        FloatWindowManager.hideBigWindow(context);
        FloatWindowManager.showSmallWindow(context);
    }
}
