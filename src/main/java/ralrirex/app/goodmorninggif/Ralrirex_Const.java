/*
 * Holds app-wide settings as mutable static fields: ad placement ids, store and privacy-policy
 * links, a contact address and an ad switch, read directly by the ad screens.
 */
package ralrirex.app.goodmorninggif;

public class Ralrirex_Const
{
    public static String FB_INTRESTITIAL_AD_PUB_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String FB_NATIVE_AD_PUB_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String FB_BANNER_AD_PUB_ID = "YOUR_FB_BANNER_PLACEMENT_ID";


    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Sample+Developer";
    /**
     * This is markup, not a bare link: the screens pass it through Html.fromHtml and handle the
     * tap themselves.
     */
    public static String PRIVACY_POLICY = "<a href='http://policy.example/privacy-policy.html'>Ads by Sample Studio</a>";
    public static String PRIVACY_POLICY2 = "http://policy.example/privacy-policy.html";
    public static String EMAIL_ID = "contact@mail.example";

    public static boolean isActive_adMob = true;
}
