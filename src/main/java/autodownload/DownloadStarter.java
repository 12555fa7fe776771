package autodownload;

/**
 * Fonts go on downloading by themselves over Wi-Fi. While autoDownloadEnabled is set, the font
 * list tells the user so once (then clears it).
 */
public class DownloadStarter {
    public static boolean autoDownloadEnabled = true;
}
