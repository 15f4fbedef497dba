package org.brilerix.one2one;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as a user does and follows it from screen to screen; clears the singletons that
 * outlive one Robolectric test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected One2OneApp app;
    protected ActivityController<MainActivity> readerController;

    @Before
    public void setUpApp() {
        app = (One2OneApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void clearSingletons() throws Exception {
        DatabaseHelper.instanceOf(app).close();
        BookHelper.bookHelper = null;
        Field settings = Settings.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(null, null);
    }

    /** SplashActivity, its task to the end, then the MainActivity that it starts. */
    protected MainActivity startReader() {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        executor.shutdown();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        readerController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return readerController.get();
    }

    /** The activity that {@code from} started last, checked to be of class {@code type}, started. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String pageHtml(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    protected static String pageHtml(MainActivity reader) {
        return pageHtml(reader, R.id.webview_main);
    }

    protected static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Long-presses a row of the list and picks an item of its context menu. */
    protected static void contextMenu(Activity activity, ListView list, int row, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.openContextMenu(list.getChildAt(row));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the latest AlertDialogFragment. */
    protected static void answerAlert(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the latest text dialog and presses its OK button. */
    protected static void answerTextDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText editText = (EditText) shadowOf(dialog).getView();
        editText.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
