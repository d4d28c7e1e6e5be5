/*
 * Handles clicks with one of two actions, chosen by type. Type 0 hides the footer of a
 * LibraryActivity. Any other type closes an OAuthRouterActivity and broadcasts an OAuth refresh
 * intent. The held activity must be the subclass that the type expects, or the cast throws
 * ClassCastException.
 */
package com.bratatro.mooreader.library;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

public final class LibraryClickListener implements View.OnClickListener
{
    public final int type;
    public final LibraryBaseActivity baseActivity;

    public LibraryClickListener( LibraryBaseActivity libraryBaseActivity, int i)
    {
        this.type = i;
        this.baseActivity = libraryBaseActivity;
    }

    @Override
    public final void onClick(View view)
    {
        int i = this.type;
        LibraryBaseActivity libraryBaseActivity = this.baseActivity;
        switch (i)
        {
            case 0 :
                ((LinearLayout) ((LibraryActivity) libraryBaseActivity).binding.footerBinding).setVisibility(View.GONE);
                return;
            default :
                OAuthRouterActivity oAuthRouterActivity = (OAuthRouterActivity) libraryBaseActivity;
                String str = OAuthRouterActivity.appScheme;
                oAuthRouterActivity.getClass();
                Intent intent = new Intent("android_oauth_refresh_broadcast");
                // setPackage limits delivery of the broadcast to receivers in that one package.
                intent.setPackage("com.bratatro.mooreader.v2");
                // finish only schedules the close, so the sendBroadcast call on the next line
                // still runs on this activity.
                oAuthRouterActivity.finish();
                oAuthRouterActivity.sendBroadcast(intent);
        }
    }
}
