/*
 * Wraps a web page link or a bitmap in a WeChat media message and passes it to send. send stamps a
 * transaction id on the request and posts it to a chat through the given IWXAPI.
 */
package com.cy.browser.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Sends a web page or a picture to WeChat through its SDK.
 */
public class ShareUtil {

    public static void shareWebpage(Activity activity, String title, String url, Bitmap thumb, IWXAPI api) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = url;
        if (thumb != null) {
            // The thumbnail is a filtered 120 by 120 pixel copy, stretched when the source isn't
            // square.
            message.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
        }
        send(api, message, "webpage");
    }

    public static void shareToWeChat(Activity activity, String title, String description, String url,
                                     String imageUrl, String transaction, IWXAPI api) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        send(api, message, transaction);
    }

    /** Shares the picture stored at the path. */
    public static void shareToWeChat(Activity activity, String imagePath, IWXAPI api) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // A path that can't be decoded into a bitmap shares nothing.
        if (bitmap == null) {
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        // The full bitmap goes out as the image; only the thumbnail is scaled down.
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
        send(api, message, "img");
    }

    private static void send(IWXAPI api, WXMediaMessage message, String transaction) {
        // With no API instance, the message is dropped without any notice.
        if (api == null) {
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag followed by the millisecond clock, for example "img" plus the current time,
        // keeps the ids of successive requests apart.
        req.transaction = transaction + System.currentTimeMillis();
        req.message = message;
        // Sends to a chat session rather than to moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
