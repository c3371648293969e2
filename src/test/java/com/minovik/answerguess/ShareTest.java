/*
 * Checks the share screen: it shows the user's name and invite code and a QR code that decodes to
 * the invite link, and cancelling closes it. Sharing fails with a toast when WeChat is absent.
 * When WeChat is installed, sharing sends an image message to it, and WeChat's success reply
 * brings up a success toast. Users come from SettingsTest.currentUser, and TestSupport provides
 * the installed WeChat package and the simulated reply.
 */
package com.minovik.answerguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.answerguess.ui.activity.ShareActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private AccountResponse.User user;

    @Before
    public void setUp() {
        // Registers and loads the user through the app's own UserManager, so the screen and the
        // server agree on the token.
        user = SettingsTest.currentUser();
    }

    private ShareActivity open() {
        // The screen is returned only once the invite code text has arrived, so every test starts
        // from a filled card.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        TextView code = share.findViewById(R.id.tv_invite_code);
        TestSupport.waitFor(() -> code.getText().length() > 0);
        return share;
    }

    private static void click(ShareActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardShowsUserAndQrCodeOfTheInviteLink() throws Exception {
        ShareActivity share = open();
        String code = (String) TestSupport.SERVER.userByToken(user.getToken()).get("invite_code");
        assertEquals(code, ((TextView) share.findViewById(R.id.tv_invite_code)).getText().toString());
        assertTrue(((TextView) share.findViewById(R.id.tv_username)).getText().toString().contains(user.getName()));

        // The QR image is read back from the ImageView, so this test checks what is drawn rather
        // than the string that was encoded.
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // getPixels fills the array row by row with a stride of one image width, which is the
        // layout RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing decodes the QR code; decode throws if no code is found, which fails the test.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        Uri uri = Uri.parse(link);
        // The link must point at the share host and carry the same invite code, with
        // invite_channel set to "0".
        assertEquals("share-app.example", uri.getHost());
        assertEquals(code, uri.getQueryParameter("code"));
        assertEquals("0", uri.getQueryParameter("invite_channel"));

        click(share, R.id.bt_cancel);
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareWithoutWeChatFailsWithAToast() {
        ShareActivity share = open();
        // With no WeChat package installed, no activity may be started and the failure toast must
        // appear instead.
        click(share, R.id.bt_share);
        assertNull(shadowOf(share).getNextStartedActivity());
        assertTrue(TestSupport.screenText(share).contains("分享失败"));
    }

    @Test
    public void shareSendsTheCardToWeChatAndItsAnswerShowsSuccess() throws Exception {
        // Must run before the screen opens, so that the WeChat SDK sees the package when sharing.
        TestSupport.installWeChat();
        ShareActivity share = open();

        click(share, R.id.bt_share);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The request must be an image message; the 0 default makes a missing extra fail the
        // comparison.
        assertEquals(WXMediaMessage.IMediaObject.TYPE_IMAGE, sent.getIntExtra("_wxapi_sendmessagetowx_req_media_type", 0));

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        // The reply reuses the request's transaction id, which lets the app match the answer to
        // its share.
        resp.transaction = sent.getStringExtra("_wxapi_basereq_transaction");
        TestSupport.weChatAnswers(resp);
        // Runs the main-thread work the reply triggers, such as the success toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.screenText(share).contains("分享成功"));
    }
}
