/*
 * Flips the landscape service on a button press: it checks by class name whether the service runs,
 * stops or starts it and shows the opposite label, then collapses the big panel into the small
 * window.
 */
package com.ixsavio.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixsavio.d_link.LandscapeService;
import com.ixsavio.d_link.R;

class ToggleServiceClickListener implements  View.OnClickListener{
    final BigFloatWindow window;
    private final Context context;
    ToggleServiceClickListener(BigFloatWindow window,Context context){
        this.window = window;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (FloatWindowManager.isServiceRunning("com.ixsavio.d_link.LandscapeService",context)) {
            window.horizontalButton.setText(R.string.ScreenForceHorizontal);
            Intent intent = new Intent(window.getContext(), LandscapeService.class);
            context.stopService(intent);
        } else {
            window.horizontalButton.setText(R.string.ScreenCancelForce);
            Intent intent = new Intent(window.getContext(), LandscapeService.class);
            context.startService(intent);
        }
        // The panel is discarded here, so the new label lasts only until the next panel, which
        // sets its own from the running check.
        FloatWindowManager.hideBigWindow(context);
        FloatWindowManager.showSmallWindow(context);
    }
}
