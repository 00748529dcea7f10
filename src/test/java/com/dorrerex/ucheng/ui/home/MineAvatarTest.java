/*
 * Walks the mine page's avatar flow through the activity's result queue. getPicUrl with id "5"
 * starts an image pick with request code 100, and the test answers with a real 8×8 PNG. The crop
 * activity then starts with a 1:1 ratio and a 500×500 limit, and its result returns the path. The
 * upload reply is passed straight to the fragment's onSucceed with what 105. The test then reads
 * the last message sent to the page, where the id from getPicUrl returns beside the uploaded URL.
 */
package com.dorrerex.ucheng.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dorrerex.ucheng.Pages;
import com.dorrerex.ucheng.R;
import com.dorrerex.ucheng.ui.MainActivity;
import com.yanzhenjie.durban.DurbanActivity;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.rest.Response;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mine page's getPicUrl picks an image, crops it square and gets the uploaded URL. */
@RunWith(RobolectricTestRunner.class)
public class MineAvatarTest {

    @Test
    public void pickCropUploadAnswersShopImage() throws Exception {
        MainActivity activity = Pages.start();
        ((BottomNavigationBar) activity.findViewById(R.id.rg_bottom)).selectTab(4);
        Pages.idle();
        MineFragment mine = Pages.fragment(activity, MineFragment.class);
        WebView page = Pages.page(mine);
        Pages.call(page, "getPicUrl", "5");

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(100, pick.requestCode);
        File image = File.createTempFile("picked", ".png");
        image.deleteOnExit();
        // A real PNG file, so the picked path points to a decodable image.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        // receiveResult routes the data to onActivityResult for the pick request; the picked
        // file's path must then appear as the crop input.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(DurbanActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Collections.singletonList(image.getPath()),
                crop.intent.getStringArrayListExtra("AlbumCrop.KEY_INPUT_PATH_ARRAY"));
        assertArrayEquals(new float[]{1, 1}, crop.intent.getFloatArrayExtra("AlbumCrop.KEY_INPUT_ASPECT_RATIO"), 0);
        assertArrayEquals(new int[]{500, 500}, crop.intent.getIntArrayExtra("AlbumCrop.KEY_INPUT_MAX_WIDTH_HEIGHT"));
        // The crop output reuses the picked path as its single result.
        ArrayList<String> cropped = new ArrayList<>(Collections.singletonList(image.getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("AlbumCrop.KEY_OUTPUT_IMAGE_LIST", cropped));
        // Idling lets work posted after the crop result finish before the reply is delivered.
        Pages.idle();

        // The server's reply, as the HTTP stand-in delivers it to the upload's listener.
        mine.onSucceed(105, new Response<>("{\"datas\":\"http://img/x.png\"}",
                new Headers(new HashMap<String, List<String>>())));
        // The message has handlerName "shopImage" and a data string that is itself JSON holding id
        // and datas.
        JSONObject message = Pages.lastMessage(page);
        assertEquals("shopImage", message.getString("handlerName"));
        JSONObject data = new JSONObject(message.getString("data"));
        assertEquals("5", data.getString("id"));
        assertEquals("http://img/x.png", data.getString("datas"));
    }
}
