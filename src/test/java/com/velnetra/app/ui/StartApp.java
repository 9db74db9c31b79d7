package com.velnetra.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.velnetra.stub.StubBackendRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (README, "Start"): the replacement server, a location fix in Beijing, the manifest's launcher started
 * as Android starts it, the guide paged through into the map; prints what the map screen shows and writes a screenshot
 * to target/screens/. Robolectric is the host; this runner only does the host's part.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @ClassRule
    public static StubBackendRule backend = new StubBackendRule();

    @Test
    public void start() throws Exception {
        AppHost.locateBeijing();
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the manifest's launcher activity, which here
        // is the guide holding the viewpage pager.
        Activity guide = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpage);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1); // the user swipes to the last guide page
        guide.findViewById(R.id.btn_go_app).performClick();
        // Services are bound before the map activity is launched.
        AppHost.bindServices();
        Activity screen = launch(shadowOf(guide).getNextStartedActivity());
        AMap map = ((MapView) screen.findViewById(R.id.map)).getMap();
        // Polylines appear only once the map's data has arrived, so their presence marks the
        // loaded state.
        AppHost.waitFor("the map's data", () -> !map.getPolylines().isEmpty());
        // A fixed 1.5 s gives the later replies time to arrive, since nothing on screen marks them
        // as done.
        long end = System.currentTimeMillis() + 1500; // the status check and the other replies
        AppHost.waitFor("the replies", () -> System.currentTimeMillis() > end);

        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getName() + ", texts on screen:");
        printTexts(root);
        System.out.println("== markers on the map (camera " + map.getCameraPosition().target + ", zoom " + map.getCameraPosition().zoom + "):");
        for (Marker m : map.getMapScreenMarkers()) {
            System.out.println("  " + m.getTitle() + " at " + m.getPosition() + (m.getObject() == null ? "" : "  " + m.getObject()));
        }
        for (Polyline p : map.getPolylines()) System.out.println("  line of " + p.getPoints().size() + " points " + p.getPoints());

        // createBitmap throws on a zero width or height, so this needs the decor view laid out by
        // setup; NATIVE graphics mode makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
        // mkdirs returns false when the folder already exists, and that result is not needed.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + file.getAbsolutePath());
    }

    /** Starts the activity an intent names, as the system does. */
    private static Activity launch(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void printTexts(View v) {
        // Hidden views are skipped together with all their children.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
