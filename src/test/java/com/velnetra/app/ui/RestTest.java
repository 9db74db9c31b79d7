package com.velnetra.app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.velnetra.app.ui.activity.DialogMaskTipsActivity;
import com.velnetra.app.ui.activity.EndRoadParkActivity;
import com.velnetra.app.ui.activity.RecycleActivity;
import com.velnetra.app.ui.activity.SubzlActivity;
import com.velnetra.app.ui.activity.UseRuleActivity;
import com.velnetra.app.ui.imagefactory.ImageFactoryActivity;
import com.velnetra.app.ui.wxapi.WxPayActivity;
import com.velnetra.stub.StubBackendRule;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The screens of the older generations that nothing in the program opens: each one starts and shows its views. */
@RunWith(RobolectricTestRunner.class)
public class RestTest {
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenStarts() throws Exception {
        // Every screen receives this path. It points to a real PNG, so a screen that decodes it
        // finds a readable image.
        File picture = tmp.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Class<?>[] screens = {EndRoadParkActivity.class, SubzlActivity.class, UseRuleActivity.class,
                DialogMaskTipsActivity.class, RecycleActivity.class, ImageFactoryActivity.class, WxPayActivity.class};
        for (Class<?> c : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("path", picture.getPath());
            // This cast is unchecked, hence the @SuppressWarnings on the method.
            Activity a = Robolectric.buildActivity((Class<Activity>) c, intent).setup().get();
            ViewGroup content = a.findViewById(android.R.id.content);
            // A screen must neither finish on start nor leave its content empty. The class name
            // labels the failure.
            assertFalse(c.getSimpleName(), a.isFinishing());
            assertTrue(c.getSimpleName(), content.getChildCount() > 0);
        }
    }
}
