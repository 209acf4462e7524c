// Stand-in for the native game (the C++ side that the Java code reaches through JNI): under
// Robolectric these shadows replace the `native` methods; each call is logged and recorded in calls.
// The hidden-string getters give nothing (null).
package nativegame;

import android.util.Log;

import com.alretra.libcommon.facebook.FacebookLogicImplAndroid;
import com.jaldetra.ad.InterstitialAdListener;
import com.jaldetra.cgame.GameCommon;
import com.sp.ad.SPSDKAdChannel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

public class NativeGame {
    public static final List<String> calls = new ArrayList<String>();

    // Records a call as name[arg, ...], e.g. onLogin[true, logged in].
    static <T> T call(String name, Object... args) {
        String call = name + Arrays.deepToString(args);
        Log.i("NativeGame", call);
        calls.add(call);
        return null;
    }

    // Calls a Java method of the game's as the native game does through JNI, whatever its access.
    public static Object fromNative(Class<?> owner, String method, Object... args) throws Exception {
        for (Method candidate : owner.getDeclaredMethods()) {
            // Unlike JNI, which names a method by its signature and can also call instance
            // methods, this takes the first declared method with the same name and argument count
            // and invokes it with no receiver, so only static methods can be reached.
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                candidate.setAccessible(true);
                return candidate.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(owner.getName() + "." + method);
    }

    @Implements(GameCommon.class)
    public static class GameCommonNatives extends ShadowActivity {
        @Implementation protected static String GetTalkingDataAppId() { return call("GetTalkingDataAppId"); }
        @Implementation protected static String GetBase64GooglePublicKey() { return call("GetBase64GooglePublicKey"); }
        @Implementation protected static String GetVerifyUrl() { return call("GetVerifyUrl"); }
        @Implementation protected static String GetVerifyKey() { return call("GetVerifyKey"); }
    }

    @Implements(FacebookLogicImplAndroid.class)
    public static class FacebookNatives {
        @Implementation protected static void onLogin(boolean success, String reason) { call("onLogin", success, reason); }
        @Implementation protected static void onLogout() { call("onLogout"); }
        @Implementation protected static void onShare(boolean success) { call("onShare", success); }
        @Implementation protected static void onInvite(boolean success) { call("onInvite", success); }
        @Implementation protected static void onDeferredDeepLink(String deepLink) { call("onDeferredDeepLink", deepLink); }
        @Implementation protected static void setAllFriendsDataGot() { call("setAllFriendsDataGot"); }
        @Implementation protected static void insertFacebookFriendData(String userId, String name, String pictureUrl) {
            call("insertFacebookFriendData", userId, name, pictureUrl);
        }
        @Implementation protected static void setFacebookUserData(String userId, String firstName, String middleName, String lastName,
                String name, String link, String pictureUrl) {
            call("setFacebookUserData", userId, firstName, middleName, lastName, name, link, pictureUrl);
        }
    }

    @Implements(InterstitialAdListener.class)
    public static class InterstitialAdNatives {
        @Implementation protected static void nativeShowAdSucceeded(String adFlag, String admobUnitId, int[] unitIdsLoaded, int unitIdsLoadedCount) {
            call("nativeShowAdSucceeded", adFlag, admobUnitId, unitIdsLoaded, unitIdsLoadedCount);
        }
        @Implementation protected static void nativeShowAdFailed(String adFlag) { call("nativeShowAdFailed", adFlag); }
        @Implementation protected static void nativeTryLoadAd(String admobUnitId) { call("nativeTryLoadAd", admobUnitId); }
        /**
         * The recorded entry leaves out loadTime, so it reads nativeLoadAdSucceeded[unitId] with
         * just the one argument.
         */
        @Implementation protected static void nativeLoadAdSucceeded(String admobUnitId, int loadTime) { call("nativeLoadAdSucceeded", admobUnitId); }
        @Implementation protected static void nativeLoadAdFailed(String admobUnitId, String reason) { call("nativeLoadAdFailed", admobUnitId, reason); }
        @Implementation protected static void nativePresentScreen() { call("nativePresentScreen"); }
        @Implementation protected static void nativeDismissScreen() { call("nativeDismissScreen"); }
    }

    @Implements(SPSDKAdChannel.class)
    public static class AdChannelNatives {
        @Implementation protected void DidAdFinished(String channel, int result, int flag) { call("DidAdFinished", channel, result, flag); }
    }
}
