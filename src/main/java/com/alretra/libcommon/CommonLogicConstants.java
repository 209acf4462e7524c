/*
 * Supplies the fixed strings and size the Facebook bridge uses to log, ask for login permissions,
 * request the friends list page by page and read its JSON answer. Each call builds a fresh array
 * or map, so a caller may change what it gets without affecting later calls.
 */
package com.alretra.libcommon;

import java.util.HashMap;

/**
 * Keys, paths and permissions of the Facebook Graph API that the Facebook bridge uses.
 */
public class CommonLogicConstants {
    /**
     * Width and height both return this value, so requested pictures are square.
     */
    private static final int FACEBOOK_PROFILE_IMAGE_SIZE = 200;

    public static String getTagFacebookLogic() {
        return "FacebookLogic";
    }

    public static String[] getFbDefaultLoginPermissions() {
        return new String[] {"public_profile", getFbPermissionUserFriends()};
    }

    public static String getFbPermissionUserFriends() {
        return "user_friends";
    }

    public static int getFacebookProfileImageSizeWidth() {
        return FACEBOOK_PROFILE_IMAGE_SIZE;
    }

    public static int getFacebookProfileImageSizeHeight() {
        return FACEBOOK_PROFILE_IMAGE_SIZE;
    }

    public static String getFbUserFriendsGraphPath() {
        return "me/friends";
    }

    public static HashMap<String, String> getFacebookUserFriendsParameters() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // With a size of 200 the value is id,name,picture.width(200).height(200).
        parameters.put("fields", "id,name,picture.width(" + FACEBOOK_PROFILE_IMAGE_SIZE + ").height(" + FACEBOOK_PROFILE_IMAGE_SIZE + ")");
        return parameters;
    }

    /**
     * Same text as the cursor key: the after cursor read from paging.cursors in one page is sent
     * back under this parameter to get the next page.
     */
    public static String getFbUserFriendsParametersKeyAfter() {
        return "after";
    }

    public static String getFbUserFriendsResultKeyPaging() {
        return "paging";
    }

    public static String getFbUserFriendsResultKeyPagingCursors() {
        return "cursors";
    }

    public static String getFbUserFriendsResultKeyPagingCursorsAfter() {
        return "after";
    }

    public static String getFbUserFriendsResultKeyData() {
        return "data";
    }

    public static String getFbUserFriendResultKeyId() {
        return "id";
    }

    public static String getFbUserFriendResultKeyName() {
        return "name";
    }

    public static String getFbUserFriendResultKeyPicture() {
        return "picture";
    }

    public static String getFbUserFriendResultKeyPictureData() {
        return "data";
    }

    public static String getFbUserFriendResultKeyPictureDataUrl() {
        return "url";
    }
}
