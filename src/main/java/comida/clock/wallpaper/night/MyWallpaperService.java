/*
 * Draws an analog clock live wallpaper: a full-surface background with a centred dial and hour,
 * minute and optional second hands, chosen by values in AppPreferences. onCreateEngine loads and
 * sizes the bitmaps into service fields. The inner engine redraws them on a Handler loop, swapping
 * in new bitmaps whenever the stored background, style or size differs from the values it last
 * applied. The surface size and the last-applied choices live in static fields shared by the
 * service and the engine. The loop runs only while the wallpaper is visible and stops when the
 * surface is destroyed.
 */
package comida.clock.wallpaper.night;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Calendar;

import comida.clock.wallpaper.night.MitUtils.assetloader.WallpaperBitmapProvider;
import comida.clock.wallpaper.night.util.AppPreferences;

public class MyWallpaperService extends WallpaperService {
    ClockEngine engine;
    Bitmap background;
    Bitmap dial;
    Bitmap hourHand;
    Bitmap minuteHand;
    Bitmap secondHand;
    /**
     * These start at 0, so a stored background, style or size other than 0 causes a reload on the
     * first frame; being static, they are shared by every engine in the process.
     */
    static int lastBackground, lastSize, lastClockStyle;
    /**
     * Set by onSurfaceChanged and used by drawFrame to scale the background and find the centre;
     * both stay 0 until the first surface change.
     */
    static int surfaceWidth, surfaceHeight;
    static Context appContext;
    WallpaperBitmapProvider imageLoader;

    @Override
    public WallpaperService.Engine onCreateEngine() {
        appContext = this;
        engine = new ClockEngine();
        imageLoader = new WallpaperBitmapProvider(appContext);
        int backgroundId = AppPreferences.getBackgroundPref(appContext);
        Log.e("TAG", "onCreateEngine: " + backgroundId);
        background = imageLoader.getBackground(backgroundId);

        dial = imageLoader.getDial(AppPreferences.getClockPref(appContext));
        hourHand = imageLoader.getHourHand(AppPreferences.getClockPref(appContext));
        minuteHand = imageLoader.getMinuteHand(AppPreferences.getClockPref(appContext));
        secondHand = imageLoader.getSecondHand(AppPreferences.getClockPref(appContext));

        // The size value (0 to 60 from the settings seek bar) adds 3 dp per step to a 160 dp base;
        // e.g. 20 gives 220 dp. The dial and hands share this square size so they line up about
        // one centre.
        int clockSize = AppPreferences.getClockSizePref(appContext) * 3;
        clockSize = dpToPx(160 + clockSize);
        dial = scaleBitmap(dial, clockSize, clockSize);
        hourHand = scaleBitmap(hourHand, clockSize, clockSize);
        minuteHand = scaleBitmap(minuteHand, clockSize, clockSize);
        secondHand = scaleBitmap(secondHand, clockSize, clockSize);

        return engine;
    }

    /**
     * Stretches the whole source with separate x and y factors, so aspect ratio is not kept;
     * callers pass equal values, so the parameter order makes no difference here.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, int wantedWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) wantedWidth) / width;
        float scaleHeight = ((float) wantedHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 221 dp
        // at density 1.5 is 331.5, plus 0.5 truncates to 332.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ClockEngine extends WallpaperService.Engine {

        /**
         * Created on the thread that builds the engine, so every drawFrame runs on that thread's
         * looper.
         */
        private final Handler handler = new Handler();
        private final Runnable drawTask = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        int clockStyle = 0;
        int background = 0;
        int size = 0;
        private Paint paint = new Paint();
        private boolean visible = true;

        public ClockEngine() {
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // Starts the draw loop at once; from then on drawFrame reschedules itself.
            handler.post(drawTask);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                handler.post(drawTask);
            } else {
                // Dropping the pending task ends the loop, because only drawFrame posts the next
                // one.
                handler.removeCallbacks(drawTask);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.visible = false;
            handler.removeCallbacks(drawTask);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                                     int height) {
            surfaceWidth = width;
            surfaceHeight = height;
            // Rescales the service's current background to fill the new surface; these stored
            // sizes are also used when drawFrame later reloads a background.
            MyWallpaperService.this.background = Bitmap.createScaledBitmap(MyWallpaperService.this.background, width, height, true);
            Log.i("OnsurfaceChange", "called");
            super.onSurfaceChanged(holder, format, width, height);
        }

        private void drawFrame() {
            // Preferences are read on every frame, so changes made in settings appear without
            // restarting the wallpaper.
            clockStyle = AppPreferences.getClockPref(appContext);
            background = AppPreferences.getBackgroundPref(appContext);
            size = AppPreferences.getClockSizePref(appContext);

            if (lastBackground != background) {
                // Loads a fresh bitmap from the provider instead of rescaling the old one, scaled
                // straight to the last known surface size.
                MyWallpaperService.this.background = Bitmap.createScaledBitmap(imageLoader.getBackground(AppPreferences.getBackgroundPref(appContext)), surfaceWidth, surfaceHeight, true);
                lastBackground = background;
            }
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;

            try {
                c = holder.lockCanvas();
                if (c != null) {
                    Calendar time = Calendar.getInstance();

                    // HOUR is the 12-hour field (0 to 11), so each hour is 30 degrees around the
                    // dial.
                    int hour = time.get(Calendar.HOUR);
                    int minute = time.get(Calendar.MINUTE);
                    int second = time.get(Calendar.SECOND);
                    int ms = time.get(Calendar.MILLISECOND);

                    c.drawBitmap(MyWallpaperService.this.background, 0, 0, paint);
                    // Hands are rebuilt only when style or size changed, so decoding and scaling
                    // do not happen on every frame.
                    if (lastClockStyle != clockStyle || lastSize != size) {
                        dial = imageLoader.getDial(AppPreferences.getClockPref(appContext));
                        hourHand = imageLoader.getHourHand(AppPreferences.getClockPref(appContext));
                        minuteHand = imageLoader.getMinuteHand(AppPreferences.getClockPref(appContext));
                        secondHand = imageLoader.getSecondHand(AppPreferences.getClockPref(appContext));

                        int clockSize = AppPreferences.getClockSizePref(appContext) * 3;
                        clockSize = dpToPx(160 + clockSize);
                        dial = scaleBitmap(dial, clockSize, clockSize);
                        hourHand = scaleBitmap(hourHand, clockSize, clockSize);
                        minuteHand = scaleBitmap(minuteHand, clockSize, clockSize);
                        secondHand = scaleBitmap(secondHand, clockSize, clockSize);
                        lastClockStyle = clockStyle;
                        lastSize = size;
                    }
                    // The dial and every hand use the surface centre as both their position and
                    // their rotation pivot, so all images line up.
                    final int dialX = surfaceWidth / 2 - dial.getWidth() / 2;
                    final int dialY = surfaceHeight / 2 - dial.getHeight() / 2;
                    c.drawBitmap(dial, dialX, dialY, paint);

                    // Canvas rotations accumulate, so each hand is rotated relative to the previous one.
                    int rotation = (hour * 30) + (minute / 2);
                    // Hour angle, with whole minutes halved by integer division: at 3:20 it is 90
                    // + 10 = 100 degrees.
                    c.rotate(rotation, surfaceWidth / 2, surfaceHeight / 2);
                    c.drawBitmap(hourHand, surfaceWidth / 2 - hourHand.getWidth() / 2,
                            surfaceHeight / 2 - hourHand.getHeight() / 2, paint);

                    // Subtracting the hour angle turns the canvas only by the difference, so the
                    // total equals the minute angle; at 3:20:30 that is 120 + 3 - 100 = 23, for a
                    // total of 123 degrees.
                    rotation = (minute * 6) + (second / 10) - rotation;
                    c.rotate(rotation, surfaceWidth / 2, surfaceHeight / 2);
                    c.drawBitmap(minuteHand, surfaceWidth / 2 - minuteHand.getWidth() / 2,
                            surfaceHeight / 2 - minuteHand.getHeight() / 2, paint);

                    if (AppPreferences.getShowSecondPref(appContext)) {
                        // Takes the minute hand's turn off again, so the second hand below is
                        // turned by its own angle from 12 o'clock.
                        c.rotate(-((minute * 6) + (second / 10)), surfaceWidth / 2, surfaceHeight / 2);
                        if (AppPreferences.getSecondAnimationPref(appContext)) {
                            // Smooth mode adds milliseconds as a fraction of one 6-degree step,
                            // e.g. 30 s and 500 ms give 180 + 3 = 183 degrees.
                            c.rotate((second * 6) + (6.0F * ms / 1000.0F), surfaceWidth / 2, surfaceHeight / 2);

                        } else {
                            // Stepped mode moves exactly 6 degrees per whole second.
                            rotation = (second * 6);
                            c.rotate(rotation, surfaceWidth / 2, surfaceHeight / 2);
                        }
                        c.drawBitmap(secondHand, surfaceWidth / 2 - secondHand.getWidth() / 2,
                                surfaceHeight / 2 - secondHand.getHeight() / 2, paint);
                    }
                }
            } finally {
                if (c != null) {
                    try {
                        // Posting shows the frame; the finally block releases a locked canvas even
                        // if drawing throws.
                        holder.unlockCanvasAndPost(c);
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
            // Clears any pending run first, so at most one draw task stays queued even after extra
            // posts from the constructor or onVisibilityChanged.
            handler.removeCallbacks(drawTask);
            if (visible) {
                // Smooth mode reposts after 1 ms so the hand moves continuously; otherwise every
                // 200 ms, enough for whole-second steps.
                if (AppPreferences.getSecondAnimationPref(appContext))
                    handler.postDelayed(drawTask, 1);
                else
                    handler.postDelayed(drawTask, 200);
            }
        }
    }
}
