/*
 * Decrypts AES-encrypted image assets and decodes them into bitmaps, either as a batch kept in a
 * static cache or as a single image returned directly. Both methods open each asset from the given
 * folder, wrap its stream in a decrypting CipherInputStream keyed by the bytes of the key string,
 * decode it, then close the stream. Static fields hold the context, the asset names and the last
 * opened descriptor and streams, and every call overwrites them.
 */
package comida.clock.wallpaper.night.MitUtils.assetloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("StaticFieldLeak")
public class EncryptedBitmapLoader {
    public static Context appContext;
    public static FileInputStream fileStream;
    public static CipherInputStream cipherStream;
    public static AssetFileDescriptor assetDescriptor;
    /**
     * Insertion-ordered, so iteration follows the order in which each name was first loaded;
     * putting a name again replaces its bitmap but keeps its place.
     */
    public static LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<String, Bitmap>();
    public static ArrayList<String> assetNames;

    /**
     * Decodes every name under folder assetDirectory into the static cache, keyed by file name.
     * The cache is never cleared, so entries from earlier calls remain and a repeated name is
     * replaced. Any exception stops the loop, but the map is still returned with what was decoded
     * so far.
     */
    public static LinkedHashMap<String, Bitmap> loadBitmaps(Context context, String[] fileNames, String assetDirectory, String encodedKey) {
        try {
            appContext = context;
            AssetManager assetManager = appContext.getAssets();
            assetNames = new ArrayList(Arrays.asList(fileNames));
            for (int i = 0; i < fileNames.length; i++) {
                assetDescriptor = assetManager.openFd(assetDirectory + "/" + fileNames[i]);
                fileStream = assetDescriptor.createInputStream();
                // The key is the raw bytes of encodedKey; AES accepts only 16, 24 or 32 bytes,
                // otherwise init throws InvalidKeyException, which here ends the loop.
                SecretKeySpec keySpec = new SecretKeySpec(encodedKey.getBytes(), "AES");

                // With no mode given, AES uses the provider's default mode and padding, so the
                // assets must be encrypted the same way.
                Cipher dCipher = Cipher.getInstance("AES");
                dCipher.init(Cipher.DECRYPT_MODE, keySpec);

                cipherStream = new CipherInputStream(fileStream, dCipher);
                // decodeStream returns null when the decrypted data is not a decodable image, and
                // that null is stored under the name.
                Bitmap bitmap = BitmapFactory.decodeStream(cipherStream, null, null);
                bitmapCache.put(fileNames[i], bitmap);
                cipherStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapCache;
    }

    /**
     * Decodes one asset and never reads or writes the cache. Every failure propagates to the
     * caller, and a null result means the decrypted bytes were not a decodable image. assetNames
     * is replaced with a one-element list of this name.
     */
    public static Bitmap loadBitmap(Context context, String assetName, String assetDirectory, String encodedKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        appContext = context;
        AssetManager assetManager = appContext.getAssets();
        assetNames = new ArrayList(Arrays.asList(new String[]{assetName}));

        assetDescriptor = assetManager.openFd(assetDirectory + "/" + assetName);
        fileStream = assetDescriptor.createInputStream();
        SecretKeySpec keySpec = new SecretKeySpec(encodedKey.getBytes(), "AES");
        Cipher dCipher = Cipher.getInstance("AES");
        dCipher.init(Cipher.DECRYPT_MODE, keySpec);
        cipherStream = new CipherInputStream(fileStream, dCipher);
        Bitmap bitmap = BitmapFactory.decodeStream(cipherStream, null, null);
        cipherStream.close();
        return bitmap;
    }

}
