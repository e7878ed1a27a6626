package comida.clock.wallpaper.night.MitUtils.assetloader;

/**
 * File extensions appended to the asset names built for wallpaper parts.
 */
public class ImageSuffixes {
    public static String jpgSuffix = ".jpg";
    public static String pngSuffix = ".png";
}
