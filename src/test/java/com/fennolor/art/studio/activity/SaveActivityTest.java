/*
 * Drives SaveActivity under Robolectric by clicking its views and checking the intents it starts,
 * its toasts and whether it finishes. setUp writes a green picture into the app cache and starts
 * the activity with its path and a share message. click performs a click, runs pending main-looper
 * work and pops the next started intent, so each call consumes at most one intent and returns null
 * when nothing was started. tearDown clears the static premium flag that
 * homeCreateAndBackLeaveTheScreen sets, so it cannot carry into later tests.
 */
package com.fennolor.art.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.fennolor.art.studio.R;
import com.fennolor.art.studio.TestSupport;
import com.fennolor.art.studio.helper.PremiumChecker;
import com.fennolor.art.studio.util.DialogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {
    /**
     * The file the activity is started with; assertShared expects every shared stream to be the
     * file URI of this picture.
     */
    private File picture;
    private SaveActivity save;

    @Before
    public void setUp() throws Exception {
        // The first test expects the shown bitmap to be 64 pixels wide, which is the width of this
        // picture.
        picture = TestSupport.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "made.png"), Color.GREEN);
        // The message extra is what the second share test expects as the text of the second share
        // intent.
        save = start(new Intent().putExtra("imagePath", picture.getPath()).putExtra("twitter_message", "hello"));
    }

    @After
    public void tearDown() {
        // The premium flag is static, so it must be put back after every test.
        PremiumChecker.setPremium(false);
    }

    private SaveActivity start(Intent extras) {
        // setClass gives the extras-only intent its component, and setup() runs the activity
        // through create, start and resume, so its views can be clicked at once.
        return Robolectric.buildActivity(SaveActivity.class, extras.setClass(RuntimeEnvironment.getApplication(), SaveActivity.class)).setup().get();
    }

    private Intent click(int id) {
        save.findViewById(id).performClick();
        TestSupport.idleFor(0);
        // getNextStartedActivity removes the intent it returns, so an older intent can never be
        // mistaken for the result of this click.
        return shadowOf(save).getNextStartedActivity();
    }

    /**
     * A share has to be a SEND aimed at one package and carry the test picture as its stream.
     */
    private void assertShared(Intent share, String packageName) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(packageName, share.getPackage());
        assertEquals(Uri.fromFile(picture), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void showsThePictureOrFinishesWithoutItsPathOrShowsThePlaceholder() {
        assertEquals(64, ((BitmapDrawable) ((ImageView) save.findViewById(R.id.imgV1)).getDrawable()).getBitmap().getWidth());
        // With the message but no image path, the activity finishes during setup.
        assertTrue(start(new Intent().putExtra("twitter_message", "hello")).isFinishing());
        // Built with no intent at all, it does not finish and shows a placeholder drawable
        // instead.
        SaveActivity placeholder = Robolectric.buildActivity(SaveActivity.class).setup().get();
        assertNotNull(((ImageView) placeholder.findViewById(R.id.imgV1)).getDrawable());
    }

    @Test
    public void shareButtonsSendThePictureToTheirApps() {
        // Opens the sharing menu, the overlay that holds the share buttons, before any of them is
        // clicked.
        click(R.id.image_social_indicator);
        assertShared(click(R.id.btn_whatsapp), "com.whatsapp");
        Intent instagram = click(R.id.btn_instagram);
        assertShared(instagram, "com.instagram.android");
        assertEquals("hello", instagram.getStringExtra(Intent.EXTRA_TEXT));
        // Hands back a result of code 0 with no data for the second share before the next button
        // is tried.
        shadowOf(save).receiveResult(instagram, 0, null);
        assertShared(click(R.id.btn_facebook), "com.facebook.katana");
        // The last share button is only checked for the picture stream; no target package is
        // asserted.
        assertEquals(Uri.fromFile(picture), click(R.id.btn_more).getParcelableExtra(Intent.EXTRA_STREAM));

        // While that package is not installed, the click starts nothing and only shows the update
        // toast.
        assertNull(click(R.id.asm_fb_sharing));
        assertEquals(save.getString(R.string.txt_update), ShadowToast.getTextOfLatestToast());
        PackageInfo facemoji = new PackageInfo();
        facemoji.packageName = save.getString(R.string.package_name_facemoji);
        // Installing a package with that name in the shadow package manager makes the same button
        // share to it.
        shadowOf(save.getPackageManager()).installPackage(facemoji);
        assertShared(click(R.id.asm_fb_sharing), facemoji.packageName);

        // From here Robolectric refuses to start intents that no installed activity resolves, so
        // the first share now fails: nothing is recorded and the not-found toast appears.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(R.id.btn_whatsapp));
        assertEquals(save.getString(R.string.msg_whatsapp_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeCreateAndBackLeaveTheScreen() {
        Intent home = click(R.id.asm_home_button);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Tests the CLEAR_TOP bit alone, so any other flags on the intent do not matter.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(save.isFinishing());

        // Premium is off by default; the activity is then restarted with it on before the create
        // button is checked.
        assertFalse(PremiumChecker.isPremium(save));
        PremiumChecker.setPremium(true);
        save = start(new Intent().putExtra("imagePath", picture.getPath()));
        assertTrue(click(R.id.asm_create_button).getBooleanExtra("openButton", false));
        assertTrue(save.isFinishing());

        save = start(new Intent().putExtra("imagePath", picture.getPath()));
        click(R.id.asm_back_button);
        assertTrue(save.isFinishing());
    }

    @Test
    public void backClosesTheSharingMenuThenTheFullScreenViewThenLeaves() {
        // Opens the full-screen drawer and then the sharing overlay; each dialog's parent id shows
        // which layout it holds.
        click(R.id.image_full_screen);
        click(R.id.image_social_indicator);
        assertEquals(R.id.social_sharing_menu, ((View) DialogHelper.getOverlay(save).getView().getParent()).getId());
        assertEquals(R.id.full_screen_menu, ((View) DialogHelper.getDrawer(save).getView().getParent()).getId());
        // Back closes the overlay first, then the drawer, and only the third press finishes the
        // activity.
        save.onBackPressed();
        assertNull(DialogHelper.getOverlay(save));
        assertNotNull(DialogHelper.getDrawer(save));
        save.onBackPressed();
        assertNull(DialogHelper.getDrawer(save));
        assertFalse(save.isFinishing());
        save.onBackPressed();
        assertTrue(save.isFinishing());
    }
}
