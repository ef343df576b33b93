/*
 * Launches MainActivity under Robolectric with native graphics and follows each screen that
 * finishes itself after starting another. It then prints the visible texts of the final screen and
 * of any dialog still showing, and writes PNG images of them. launch drives the chain of
 * activities. printTexts walks the view tree depth first. save measures, lays out and draws a view
 * into a bitmap and writes it to a path relative to the working directory.
 */
package jp.jallerex.smartfmc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import jp.jallerex.smartfmc.shared.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user opening it: launches MainActivity, follows the screen it routes to,
 * prints the texts then shown (with any dialog) and saves target/screenshot.png (and target/dialog.png).
 * Run with the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The loop goes on only while the current activity has finished after starting another. A
        // screen that starts something but stays open ends the chain.
        while (next != null && activity.isFinishing()) {
            // The class named in the intent's component is loaded and built with the same intent,
            // so its extras reach the next screen.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // Idling runs posted work, such as showing a dialog, before any text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is printed and saved. A latest dialog that was
        // already dismissed is skipped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog:");
            printTexts(dialog.getWindow().getDecorView());
            save(dialog.getWindow().getDecorView(), "target/dialog.png");
        }
        save(root, "target/screenshot.png");
    }

    private static void save(View root, String path) throws Exception {
        // Width is fixed at exactly 1080 px and height is at most 1920, so the image height
        // follows the content. For example, a layout needing 1400 px gives a 1080×1400 image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(1080, root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(path);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== Screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed. Subclasses of TextView, such as buttons, print their labels
        // too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
