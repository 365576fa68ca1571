/*
 * Builds the stored login-user record from a user bean, copying id, session, name, sex, birth year
 * and head image unchanged; a null bean gives null.
 */
package com.android.longcos.watchphone.domain.mapper;

import com.android.cydetra.watchphone.domain.model.UserBean;
import com.cydetra.business.common.model.LoginUserStorage;

public class UserMapper {
    public static LoginUserStorage toLoginUserStorage(UserBean from){
        LoginUserStorage to=null;
        if(from!=null) {
            to = new LoginUserStorage();
            to.setUserid(from.getUserid());
            to.setSession(from.getSession());
            to.setUserName(from.getUserName());
            to.setUserSex(from.getUserSex());
            to.setBirthYear(from.getBirthYear());
            to.setHeadImage(from.getHeadImage());
        }
        return to;
    }
}
