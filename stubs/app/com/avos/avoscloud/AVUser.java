/*
 * Stand-in for LeanCloud's old SDK class com.avos.avoscloud.AVUser, which can't be had. "_User" rows and
 * follows (_Follower/_Followee rows) live in AVObject's in-memory store. The sign-in service is stood in:
 * signUp() stores a user with its password and makes it the current user, logOut() ends that; the app
 * never calls them, so nobody is signed in until a test does. An SMS code is not sent but kept, and
 * sentCode(phone) reads it (as the phone would).
 */
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class AVUser extends AVObject {

    /** objectId -> password, and phone -> the last SMS code sent to it. */
    private static final Map<String, String> PASSWORDS = new HashMap<>();
    private static final Map<String, String> SMS_CODES = new HashMap<>();
    /**
     * This is held only in memory, so a restart signs the user out. LeanCloud's SDK keeps the
     * current user on disk.
     */
    private static volatile AVUser sCurrentUser;
    private transient String mPassword;

    public AVUser() {
        super("_User");
    }

    public static AVUser getCurrentUser() {
        return sCurrentUser;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /** Saves this new user, whose username must be free, and makes it the current user. */
    public void signUp() throws AVException {
        // A missing or empty password is not refused here. LeanCloud's signUp fails without one.
        if (!new AVQuery<AVUser>("_User").whereEqualTo("username", getUsername()).find().isEmpty()) {
            throw new AVException("Username has already been taken");
        }
        save();
        synchronized (PASSWORDS) {
            PASSWORDS.put(getObjectId(), mPassword);
        }
        sCurrentUser = this;
    }

    public static void logOut() {
        sCurrentUser = null;
    }

    public String getUsername() {
        return getString("username");
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    /** The users who follow userObjectId. */
    public static <T extends AVUser> AVQuery<T> followerQuery(String userObjectId, Class<T> clazz) {
        return fellowship("_Follower", userObjectId, "follower");
    }

    /** The users whom userObjectId follows. */
    public static <T extends AVUser> AVQuery<T> followeeQuery(String userObjectId, Class<T> clazz) {
        return fellowship("_Followee", userObjectId, "followee");
    }

    private static <T extends AVUser> AVQuery<T> fellowship(String className, String userObjectId, String select) {
        AVQuery<T> query = new AVQuery<T>(className);
        query.whereEqualTo("user", createWithoutData("_User", userObjectId));
        query.mSelect = select;
        return query;
    }

    @SuppressWarnings("unchecked")
    public void followInBackground(final String userObjectId, final FollowCallback callback) {
        inBackground(() -> {
            unfollow(userObjectId);
            AVObject other = createWithoutData("_User", userObjectId);
            AVObject follower = new AVObject("_Follower");
            follower.put("user", other);
            follower.put("follower", this);
            follower.save();
            AVObject followee = new AVObject("_Followee");
            followee.put("user", this);
            followee.put("followee", other);
            followee.save();
        }, e -> callback.done(null, e));
    }

    @SuppressWarnings("unchecked")
    public void unfollowInBackground(final String userObjectId, final FollowCallback callback) {
        inBackground(() -> unfollow(userObjectId), e -> callback.done(null, e));
    }

    private void unfollow(String userObjectId) throws AVException {
        AVObject other = createWithoutData("_User", userObjectId);
        for (AVObject row : new AVQuery<AVObject>("_Follower").whereEqualTo("user", other)
                .whereEqualTo("follower", this).find()) {
            row.delete();
        }
        for (AVObject row : new AVQuery<AVObject>("_Followee").whereEqualTo("user", this)
                .whereEqualTo("followee", other).find()) {
            row.delete();
        }
    }

    /** Keeps a new 6-digit code for the user who has this phone number. */
    public static void requestMobilePhoneVerifyInBackground(final String phone, final RequestMobileCodeCallback callback) {
        inBackground(() -> {
            if (new AVQuery<AVUser>("_User").whereEqualTo("mobilePhoneNumber", phone).find().isEmpty()) {
                throw new AVException("No user has the mobile phone number " + phone);
            }
            synchronized (SMS_CODES) {
                SMS_CODES.put(phone, String.format(Locale.US, "%06d", new Random().nextInt(1000000)));
            }
        }, callback::done);
    }

    /** The last code "sent" to the phone, or null. */
    public static String sentCode(String phone) {
        synchronized (SMS_CODES) {
            return SMS_CODES.get(phone);
        }
    }

    /** Marks the user whose phone was sent this code as verified; the code is used up. */
    public static void verifyMobilePhoneInBackground(final String code, final AVMobilePhoneVerifyCallback callback) {
        inBackground(() -> {
            String phone = null;
            synchronized (SMS_CODES) {
                for (Map.Entry<String, String> e : SMS_CODES.entrySet()) {
                    phone = e.getValue().equals(code) ? e.getKey() : phone;
                }
                if (phone == null) {
                    throw new AVException("Invalid SMS code");
                }
                SMS_CODES.remove(phone);
            }
            for (AVUser user : new AVQuery<AVUser>("_User").whereEqualTo("mobilePhoneNumber", phone).find()) {
                user.put("mobilePhoneVerified", true);
                user.save();
            }
        }, callback::done);
    }

    public void updatePasswordInBackground(final String oldPassword, final String newPassword, final UpdatePasswordCallback callback) {
        inBackground(() -> {
            synchronized (PASSWORDS) {
                // Only the stored old password is checked here, not who is signed in. LeanCloud
                // also needs this user's own session.
                if (getObjectId() == null || !Objects.equals(PASSWORDS.get(getObjectId()), oldPassword)) {
                    throw new AVException("The old password is wrong");
                }
                PASSWORDS.put(getObjectId(), newPassword);
            }
        }, callback::done);
    }
}
