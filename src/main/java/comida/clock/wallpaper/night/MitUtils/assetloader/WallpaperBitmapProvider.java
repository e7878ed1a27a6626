/*
 * Builds numbered asset names for clock wallpaper parts and loads each one through
 * EncryptedBitmapLoader.loadBitmap, using the key from LoadMakSekure.assetKey. Each getter maps a
 * zero-based position to a one-based file name in its own asset folder. It decodes the file fresh
 * on every call with no caching, and returns null when loading throws.
 */
package comida.clock.wallpaper.night.MitUtils.assetloader;

import android.content.Context;
import android.graphics.Bitmap;

import comida.clock.wallpaper.night.MitUtils.LoadMakSekure;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class WallpaperBitmapProvider {
    Context context;
    LoadMakSekure secureLoader;

    public WallpaperBitmapProvider(Context context) {
        this.context = context;
        secureLoader = new LoadMakSekure(context);
    }

    /**
     * Example: pos 0 loads background/bg1.jpg and pos 4 loads bg5.jpg; backgrounds are the only
     * parts stored as JPEG.
     */
    public Bitmap getBackground(int pos) {
        Bitmap bitmap = null;
        String assetNameBackground = "bg" + (pos + 1) + ImageSuffixes.jpgSuffix;
        try {
            bitmap = EncryptedBitmapLoader.loadBitmap(context, assetNameBackground, "background", secureLoader.assetKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            // A missing asset or a bad key is printed and null is returned, so callers must handle
            // a null bitmap.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Example: pos 2 loads dial/dial_3.png.
     */
    public Bitmap getDial(int pos) {
        Bitmap bitmap = null;
        String assetNameDial = "dial_" + (pos + 1) + ImageSuffixes.pngSuffix;
        try {
            bitmap = EncryptedBitmapLoader.loadBitmap(context, assetNameDial, "dial", secureLoader.assetKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Hour hands come from the hhandle folder, for example pos 0 loads h_hand_1.png.
     */
    public Bitmap getHourHand(int pos) {
        Bitmap bitmap = null;
        String assetNameHHand = "h_hand_" + (pos + 1) + ImageSuffixes.pngSuffix;
        try {
            bitmap = EncryptedBitmapLoader.loadBitmap(context, assetNameHHand, "hhandle", secureLoader.assetKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Minute hands come from the mhandle folder, for example pos 1 loads m_hand_2.png.
     */
    public Bitmap getMinuteHand(int pos) {
        Bitmap bitmap = null;
        String assetNameMHand = "m_hand_" + (pos + 1) + ImageSuffixes.pngSuffix;
        try {
            bitmap = EncryptedBitmapLoader.loadBitmap(context, assetNameMHand, "mhandle", secureLoader.assetKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Second hands come from the shandle folder, for example pos 3 loads s_hand_4.png.
     */
    public Bitmap getSecondHand(int pos) {
        Bitmap bitmap = null;
        String assetNameSHand = "s_hand_" + (pos + 1) + ImageSuffixes.pngSuffix;
        try {
            bitmap = EncryptedBitmapLoader.loadBitmap(context, assetNameSHand, "shandle", secureLoader.assetKey());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
