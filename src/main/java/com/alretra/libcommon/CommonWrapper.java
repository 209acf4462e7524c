package com.alretra.libcommon;

/**
 * Gives the bridges called from native code the CommonActivity of the running game.
 */
public class CommonWrapper {
    private static final CommonWrapper s_instance = new CommonWrapper();
    private CommonActivity m_commonActivity = null;

    public static CommonWrapper getInstance() {
        return s_instance;
    }

    public CommonActivity getCommonActivity() {
        return m_commonActivity;
    }

    public void setCommonActivity(CommonActivity commonActivity) {
        m_commonActivity = commonActivity;
    }
}
