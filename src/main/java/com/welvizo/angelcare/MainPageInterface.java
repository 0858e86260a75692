/*
 * Contract a host activity implements so its fragments can set titles and the right-hand button,
 * switch pages, show progress and alert dialogs, open news details, take photos, read and write
 * stored files by key, and read per-slot switch codes. MainPageFragment casts its activity to this
 * type in onAttach and calls setPageTitle and setRightBtn from onStart.
 */
package com.welvizo.angelcare;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public interface MainPageInterface {
    void onActiveAreaMapTypeChange();

    void onPositionRescueMapTypeChange();

    void hideProgressDialog();

    void setHeaderTitle(String titleText);

    void setPageTitle(String titleText);

    void setPage(final int pageNo);

    /**
     * MainPageFragment passes icon 0, empty text and a null listener here when its page starts.
     */
    void setRightBtn(int icon, String text, View.OnClickListener listerner);

    void showProgressDialog(String msgTitle, String msgBody);

    void showAlertDialog(final String msgTitle, final String msgBody);

    void shouldUpdate(final boolean val);

    void setNowFragment(Fragment f);

    void ClickNewsInfo();

    void ClickNewsInfo(String title, String date, String content, String weburl, Bitmap bmp, String webIcon_url);

    void takeCamera(int index);

    ContextWrapper getContextWrapper();

    FileOutputStream getOutPut(String key, int put) throws IOException;

    InputStream getFile(String key) throws IOException;

    int getSwitchCodeFamily_1();

    int getSwitchCodeFamily_2();

    int getSwitchCodeFamily_3();

    int getSwitchShowOffPhoto_1();

    int getSwitchShowOffPhoto_2();

    int getSwitchShowOffPhoto_3();

    int getSwitchCodeUser();
}
