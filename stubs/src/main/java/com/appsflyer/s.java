// Stand-in for the AppsFlyer SDK's internal class s: the conversion-data callback b.
package com.appsflyer;

import java.util.Map;

final class s {
    interface b {
        void onConversionDataSuccess(Map<String, String> map);

        void onConversionDataFail(String reason);
    }
}
