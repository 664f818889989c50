/*
 * On click, sends the user to the home screen and then collapses the floating UI by hiding the big
 * window and showing the small one. NEW_TASK is needed because startActivity is called on a plain
 * Context, such as a service's, rather than on an activity.
 */
package com.ixsavio.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class HomeKeyClickListener implements  View.OnClickListener{
    final BigFloatWindow window;
    private final Context context;
    HomeKeyClickListener(BigFloatWindow window,Context context){
        this.window = window;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(startMain);
        FloatWindowManager.hideBigWindow(context);
        FloatWindowManager.showSmallWindow(context);
    }
}
