/*
 * Saving a user and updating one user field given as a key and value string pair, both declaring
 * IOException.
 */
package com.android.cydetra.watchphone.domain.repository;

import com.android.cydetra.watchphone.domain.model.UserBean;

import java.io.IOException;

/**
 * 用户仓库接口，负责用户资料的保存和更新。
 */
public interface UserRepository {
    void saveUser(UserBean user) throws IOException;

    void updateUserInfo(String userId, String key, String value) throws IOException;
}
