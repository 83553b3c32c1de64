/*
 * Runs the share screen under Robolectric with a post's link, content and title, then opens the
 * editor that the screen starts. Both tests share editor(). It clicks qzone_back, advances the
 * main looper until a started intent appears, checks that the intent targets ActivityShare, and
 * builds that activity from it. The first test edits the text, drops the picture and sends; it
 * checks the entry added to SocialShare.getShared(), that the editor finishes, and that a
 * shareqzone broadcast goes out. The second sends an over-long text and checks that nothing is
 * recorded and the editor stays open.
 */
package com.baidu.zuowen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ui.user.Me;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Sharing content to Qzone: the share sheet, then the editor that sends it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * 49 characters long, so the editor's 40-character prefill cuts it, and three copies give 147
     * characters for the too-long case.
     */
    private static final String TEXT = "春天来了，小草从土里探出头来，柳树抽出了新的枝条，燕子从南方飞回来了，田野里到处是忙着春耕的人们。";

    @BeforeClass
    public static void servers() {
        // Runs once for the class, before any activity here is built.
        Me.servers();
    }

    /** The sheet as a post's page opens it, Qzone picked; returns the editor it opens. */
    private static Activity editor() throws Exception {
        // Builds the intent with the application context and the extras that the sheet reads to
        // know what to share.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("linkUrl", "http://127.0.0.1/post/detail/7");
        intent.putExtra("content", TEXT);
        intent.putExtra("title", "春天");
        // setup() takes the activity through create, start and resume, so its views exist and are
        // laid out before the click.
        final Activity sheet = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        sheet.findViewById(R.id.qzone_back).performClick();
        // A one-element array, because the lambda below may only capture effectively final locals
        // and must still hand the intent back.
        final Intent[] next = new Intent[1];
        Me.until(() -> {
            // Each poll moves the main looper's clock on by 100 ms, so delayed posts from the
            // click get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the icon's turn, then the share
            // getNextStartedActivity removes the intent it returns, so the assignment keeps it for
            // the check and the build below.
            return (next[0] = shadowOf(sheet).getNextStartedActivity()) != null;
        });
        assertEquals(ActivityShare.class.getName(), next[0].getComponent().getClassName());
        // Building from the captured intent gives the editor the same extras the sheet handed
        // over.
        return Robolectric.buildActivity(ActivityShare.class, next[0]).setup().get();
    }

    @Test
    public void shareContentToQzoneEditedAndWithoutThePicture() throws Exception {
        Activity editor = editor();
        EditText content = (EditText) editor.findViewById(R.id.content);
        // The prefill keeps TEXT's first 40 of its 49 characters.
        assertEquals(TEXT.substring(0, 40), content.getText().toString());
        // The counter view reads "100" with the 40-character prefill in place.
        assertEquals("100", ((TextView) editor.findViewById(R.id.num)).getText().toString());
        content.setText("春天来了，一起去踏青");
        editor.findViewById(R.id.icon).performClick(); // leave the picture out
        // The list may already hold entries from the other test, so the new share is looked up at
        // index before, not at 0.
        int before = SocialShare.getShared().size();
        editor.findViewById(R.id.share).performClick();
        // Runs everything the send click posted to the main looper before the recorded share is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject shared = SocialShare.getShared().get(before);
        assertEquals(MediaType.QZONE.toString(), shared.getString("mediaType"));
        assertEquals("春天", shared.getString("title"));
        assertEquals("春天来了，一起去踏青", shared.getString("content"));
        assertEquals("http://127.0.0.1/post/detail/7", shared.getString("linkUrl"));
        // Clicking the icon beforehand is what leaves hasImageData false.
        assertFalse(shared.getBoolean("hasImageData"));
        assertTrue(editor.isFinishing());
        // A successful send also broadcasts this action from the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.baidu.zuowen.ui.detail.shareqzone".equals(sent.getAction())));
    }

    @Test
    public void tooLongATextIsNotSent() throws Exception {
        Activity editor = editor();
        ((EditText) editor.findViewById(R.id.content)).setText(TEXT + TEXT + TEXT);
        int before = SocialShare.getShared().size();
        editor.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No entry is added when the send is refused.
        assertEquals(before, SocialShare.getShared().size());
        assertEquals(editor.getString(R.string.share_fail_check), Me.toast());
        // A refused send leaves the editor open so the text can be cut.
        assertFalse(editor.isFinishing());
    }
}
