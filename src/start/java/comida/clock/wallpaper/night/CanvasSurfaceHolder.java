/*
 * Gives a wallpaper engine a drawing surface backed by one ARGB bitmap. attach plants the holder
 * in the engine by reflection and reports the size. lockCanvas hands out canvases on that bitmap,
 * and each post is counted in frames.
 */
package comida.clock.wallpaper.night;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;

/**
 * A wallpaper surface that draws into a bitmap. Under Robolectric a wallpaper engine is not
 * attached to a window, so the start command and the tests set this holder into the engine.
 */
public class CanvasSurfaceHolder extends BaseSurfaceHolder {
    public final Bitmap frame;
    public int frames;

    private CanvasSurfaceHolder(int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Gives the engine a surface of the given size, as the system does when it attaches it.
     */
    public static CanvasSurfaceHolder attach(WallpaperService.Engine engine, int width, int height) throws Exception {
        CanvasSurfaceHolder holder = new CanvasSurfaceHolder(width, height);
        // The engine keeps its holder in a private field, so reflection is the only way to replace
        // it; if that field is absent, getDeclaredField throws NoSuchFieldException.
        Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        field.setAccessible(true);
        field.set(engine, holder);
        engine.onSurfaceChanged(holder, 0, width, height);
        return holder;
    }

    @Override
    public Canvas lockCanvas() {
        // Every lock draws onto the same bitmap, so frame always holds the latest drawing laid
        // over the earlier ones.
        return new Canvas(frame);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        // Tests compare this count before and after a wait to tell whether the engine drew.
        frames++;
    }

    public void onUpdateSurface() {
    }

    public void onRelayoutContainer() {
    }

    public boolean onAllowLockCanvas() {
        return true;
    }

    public boolean isCreating() {
        return false;
    }

    public void setKeepScreenOn(boolean screenOn) {
    }
}
