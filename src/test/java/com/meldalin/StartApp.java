/*
 * Launches whichever activity the manifest marks as the launcher and lets background work settle.
 * It then prints each visible text of the window on its own line and saves a native-graphics
 * rendering of the decor view as a PNG.
 */
package com.meldalin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity with the shop stand-in running, prints the
 * text the screen shows and writes a PNG of it (system property start.png).
 */
@RunWith(ShopTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().visible().get();
		TestSupport.settle();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		// TestSupport.text joins texts with '|', so splitting on the escaped pipe gives one line
		// per text; split drops the empty string after the final separator.
		for (String line : TestSupport.text(root).split("\\|")) {
			System.out.println("  " + line);
		}
		// Sized from the laid-out decor view, which needs visible() to have given it a size, since
		// createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file is start.png in the working directory when the property is unset.
		String png = System.getProperty("start.png", "start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + png);
	}
}
