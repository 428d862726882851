package com.alvabex.vmmapping;

/**
 * Binds an observer to a mapped user model, so it hears about changes pushed for the same user.
 */
public final class UserInfoMapping {

    private UserInfoMapping() {
    }

    public static <T> void bind(T userInfo, ChangeObserver<T> observer) {
        if (userInfo == null || observer == null) {
            return;
        }
        ModelMappingCenter.observe(userInfo, observer);
    }
}
