/*
 * Launches the app the way its launcher entry does, against the stub server that JobTest starts,
 * then prints the texts the main screen shows and saves a PNG screenshot under target. The class
 * runs in Robolectric's native graphics mode, so drawing the decor view yields real pixels for the
 * image.
 */
package com.gallarel.bj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start command: launches the app as its launcher does, against the stub server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends JobTest {
	@Test
	public void start() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		MainActivity main = start(MainActivity.class, launch);
		// A condition that is already true makes waitFor idle the main looper exactly once, so
		// work posted during launch runs before the screen is read.
		waitFor(() -> true);
		View root = main.getWindow().getDecorView();
		System.out.println("Main screen shows:");
		print(root);
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// zero.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-screen.png");
	}

	static void print(View v) {
		// Hidden subtrees are skipped entirely, and only non-empty TextViews, buttons included,
		// are printed, each indented by two spaces.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
