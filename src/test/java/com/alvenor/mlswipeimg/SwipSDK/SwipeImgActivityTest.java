/*
 * Robolectric tests that drive SwipeImgActivity over empty files created on the emulated external
 * storage. They cover the loading dialog, the counter and top card, choosing actions in
 * SetDirectActivity, drags and button swipes, moves into a folder, and deletion in
 * DelListActivity. The image scan runs on a real thread, so waitFor polls while idling the main
 * looper. idle advances the looper's clock far enough for the 200 to 300 ms animations to finish.
 */
package com.alvenor.mlswipeimg.SwipSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvenor.mlswipeimg.AD.MyApp;
import com.alvenor.mlswipeimg.Bean.ImageBean;
import com.alvenor.mlswipeimg.Bean.ImageBeanSqlUtil;
import com.alvenor.mlswipeimg.R;
import com.alvenor.mlswipeimg.Util.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SwipeImgActivityTest {
    private ActivityController<SwipeImgActivity> controller;
    private SwipeImgActivity activity;

    @Before
    public void newDatabase() throws Exception {
        // Each test has a new application; the singleton would keep the last one's database.
        Field instance = ImageBeanSqlUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The first null is the target object, because the field is static.
        instance.set(null, null);
    }

    @Test
    public void startShowsEachUnhandledImageOnce() throws IOException {
        // The .txt file is skipped by the extension filter. c.jpg is stored as handled, so only
        // a.jpg and b.jpg count as unhandled.
        img("DCIM/a.jpg");
        img("DCIM/b.png");
        img("DCIM/notes.txt");
        ImageBeanSqlUtil.getInstance().add(new ImageBean(img("Pictures/c.jpg").getPath(), true, false));
        // The second run scans the same files again. Since addIfNew keeps existing rows, the
        // expected counts do not change.
        for (int run = 0; run < 2; run++) {
            // The scan waits for the database while the test holds its lock, so it can't answer yet.
            synchronized (ImageBeanSqlUtil.class) {
                // The scan's getInstance call needs the same monitor this block holds, so the
                // dialog must still be showing here.
                controller = Robolectric.buildActivity(SwipeImgActivity.class).setup();
                activity = controller.get();
                ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                assertEquals("图片加载中……", shadowOf(dialog).getMessage().toString());
            }
            waitLoaded();
            assertTrue(activity.getApplication() instanceof MyApp);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The expected counter is the position of the top card over the number of unhandled
            // images, 1 of 2.
            assertEquals("1/2", text(R.id.tv_total));
            // Only two cards because only two items exist, below the limit of three.
            assertEquals(2, cards().getChildCount());
            // Rows are ordered by path, so DCIM/a.jpg comes first.
            assertEquals("a.jpg", topName());
        }
    }

    @Test
    public void noImageOpensWithNoCard() {
        start();
        assertEquals(0, cards().getChildCount());
    }

    @Test
    public void chosenActionsShowOnReturnAndAfterRestart() throws IOException {
        // A single image folder gives SetDirectActivity exactly one Fold row, which choose relies
        // on.
        img("Cats/x.jpg");
        start();
        choose(R.id.bt_left_edit, "LEFT", "移动到：Cats");
        choose(R.id.bt_up_edit, "UP", "标记删除");
        // The second pass starts a new activity, so the labels must come from saved preferences.
        // DOWN was never set and shows the Skip name.
        for (int run = 0; run < 2; run++) {
            assertEquals("移动到：Cats", text(R.id.bt_left_text));
            assertEquals("标记删除", text(R.id.bt_up_text));
            assertEquals("跳过", text(R.id.bt_down_text));
            start();
        }
    }

    @Test
    public void dragFarMarksTopImageDragShortDoesNothingAndButtonMarksNext() throws IOException {
        img("DCIM/a.jpg");
        img("DCIM/b.jpg");
        img("DCIM/c.jpg");
        // Saved before start, so the activity reads LEFT as Del when it loads.
        DataUtil.setDirect(MyApp.getContext(), DirectEnum.LEFT, new SaveBean(ActionEnum.Del, null));
        start();
        View btLeft = activity.findViewById(R.id.bt_left);
        View card = top();
        // A 20-pixel drag stays under a quarter of any card wider than 80 pixels, so the card
        // snaps back and nothing is applied.
        drag(card, -20);
        assertEquals(0f, card.getTranslationX(), 0f);
        assertEquals("1/3", text(R.id.tv_total));
        assertEquals("0", text(R.id.bt_del_total));

        // Half the width passes the quarter threshold. The card flies left, and its exit callback
        // applies Del to a.jpg.
        drag(card, -card.getWidth() / 2f);
        // Once released, the left button is expected to lose the red ColorDrawable that drag
        // checks for during the move.
        assertFalse(btLeft.getBackground() instanceof ColorDrawable);
        assertEquals("1", text(R.id.bt_del_total));
        assertEquals("2/3", text(R.id.tv_total));
        assertEquals("b.jpg", topName());

        // A button fly-out gets no exit callback, so the activity is expected to apply Del itself
        // and move the counter to 3/3.
        btLeft.performClick();
        idle(500);
        assertEquals("2", text(R.id.bt_del_total));
        assertEquals("3/3", text(R.id.tv_total));
    }

    @Test
    public void buttonMovesTopImageIntoFolder() throws IOException {
        File a = img("DCIM/a.jpg");
        File b = img("DCIM/b.jpg");
        File sorted = new File(Environment.getExternalStorageDirectory(), "Sorted");
        // The Sorted folder does not exist yet, so the scan at start does not know it.
        DataUtil.setDirect(MyApp.getContext(), DirectEnum.RIGHT, new SaveBean(ActionEnum.Fold, sorted.getPath()));
        start();
        // Created after loading, so this file is not in the database and later blocks moving b.jpg
        // under the same name.
        img("Sorted/b.jpg");
        activity.findViewById(R.id.bt_right).performClick();
        idle(500);
        assertFalse(a.exists());
        assertTrue(new File(sorted, "a.jpg").exists());
        assertEquals("移动成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("2/2", text(R.id.tv_total));
        // Only b.jpg remains unhandled after a.jpg is moved.
        assertEquals(1, ImageBeanSqlUtil.getInstance().searchAllNoDeal().size());
        activity.findViewById(R.id.bt_right).performClick();
        idle(500);
        // Sorted already holds a b.jpg, so the second move is expected to leave the original in
        // place.
        assertTrue(b.exists());
    }

    @Test
    public void delListDeletesMarkedImagesOnly() throws IOException {
        File a = img("DCIM/a.jpg");
        File b = img("DCIM/b.jpg");
        File kept = img("DCIM/c.jpg");
        // a and b are stored as handled and marked; c stays unmarked and must survive.
        ImageBeanSqlUtil.getInstance().add(new ImageBean(a.getPath(), true, true));
        ImageBeanSqlUtil.getInstance().add(new ImageBean(b.getPath(), true, true));
        start();
        assertEquals("2", text(R.id.bt_del_total));
        activity.findViewById(R.id.bt_del).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DelListActivity delList = Robolectric.buildActivity(DelListActivity.class, intent).setup().get();
        ListView list = delList.findViewById(R.id.list);
        // The list follows path order, so b.jpg is at index 1.
        assertEquals("b.jpg", list.getAdapter().getItem(1));
        // The second press runs with nothing left marked and must change nothing.
        for (int click = 0; click < 2; click++) {
            delList.findViewById(R.id.bt_del_all).performClick();
            assertFalse(a.exists() || b.exists());
            assertTrue(kept.exists());
            assertEquals(0, list.getAdapter().getCount());
        }
        // The main screen is expected to read the marked count again when it resumes.
        controller.pause().resume();
        assertEquals("0", text(R.id.bt_del_total));
    }

    /**
     * Opens SetDirectActivity through the edit button, checks the direction extra, waits for the
     * folder row, taps the choice, then resumes the main screen so it reloads its labels.
     */
    private void choose(int editId, String direct, String choice) {
        activity.findViewById(editId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(direct, intent.getStringExtra("directEnum"));
        SetDirectActivity setDirect = Robolectric.buildActivity(SetDirectActivity.class, intent).setup().get();
        ListView list = setDirect.findViewById(R.id.list);
        // 3 rows are Del, Skip and the single Fold row, which the scan thread adds later.
        waitFor(() -> list.getCount() == 3);
        // Fold rows come after the two fixed rows; position 0 is Del.
        int position = choice.startsWith("移动到") ? 2 : 0;
        assertEquals(choice, list.getItemAtPosition(position));
        list.performItemClick(null, position, 0);
        assertTrue(setDirect.isFinishing());
        controller.pause().resume();
    }

    /** Drags the top card sideways by dx, releases it, and lets it settle. */
    private void drag(View card, float dx) {
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        cards().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Adding 5 to y keeps the horizontal axis dominant, so the direction is LEFT.
        cards().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + 5, 0));
        View btLeft = activity.findViewById(R.id.bt_left);
        // During the move the left button is expected to turn red.
        assertEquals(Color.RED, ((ColorDrawable) btLeft.getBackground()).getColor());
        cards().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + 5, 0));
        // 500 ms covers both the 200 ms snap-back and the 300 ms fly-out.
        idle(500);
    }

    private static File img(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // An empty file is enough, because the scan filters on the name only.
        file.createNewFile();
        return file;
    }

    private void start() {
        controller = Robolectric.buildActivity(SwipeImgActivity.class).setup();
        activity = controller.get();
        waitLoaded();
    }

    private void waitLoaded() {
        // The counter stays empty until loading ends.
        waitFor(() -> text(R.id.tv_total).length() > 0);
        idle(100);
    }

    private SwipeFlingAdapterView cards() {
        return activity.findViewById(R.id.swipe_view);
    }

    private View top() {
        // The top card is the last child, because item 0 is added last.
        return cards().getChildAt(cards().getChildCount() - 1);
    }

    private String topName() {
        return ((TextView) top().findViewById(R.id.name)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds, each a 10 ms real sleep so the scan thread can progress and 10 ms of
        // looper time to run what it posted, about 5 s in total.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            idle(10);
        }
        // Checks once more so that a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
